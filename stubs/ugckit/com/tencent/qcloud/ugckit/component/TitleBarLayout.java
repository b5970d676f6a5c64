// Stands in for UGCKit's title bar (not served here): a back button over a title.
package com.tencent.qcloud.ugckit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.view.View;

public class TitleBarLayout extends LinearLayout {
    private final Button back;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new Button(context);
        back.setText("返回");
        addView(back);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
