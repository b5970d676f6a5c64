// Stands in for TUIKit's TitleBarLayout (not served here): a plain bar holding a title.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarLayout extends LinearLayout {
    private final TextView title;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setPadding(0, 24, 0, 24);
        addView(title);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
