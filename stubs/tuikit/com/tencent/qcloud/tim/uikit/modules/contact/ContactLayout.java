// Stands in for TUIKit's ContactLayout (not served here): a title bar over the contact list.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

public class ContactLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final ContactListView contactListView;

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context, null);
        contactListView = new ContactListView(context, null);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contactListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ContactListView getContactListView() {
        return contactListView;
    }

    public void initDefault() {
        contactListView.loadData();
    }
}
