// Stands in for TUIKit's ContactListView (not served here); a stand-in that does not reach Tencent's IM cloud: it lists
// the two entry rows (group chats, blacklist) and no friends, as the friend list lives in that cloud.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.qcloud.tim.uikit.utils.TextRowAdapter;
import java.util.Arrays;

public class ContactListView extends RecyclerView {
    private final TextRowAdapter<ContactItemBean> rows = new TextRowAdapter<>(ContactItemBean::getNickname);
    private OnItemClickListener clickListener;
    private OnItemClickListener longClickListener;
    private OnItemClickListener headClickListener;

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(rows);
        rows.listener = (view, position, head, longClick) -> {
            OnItemClickListener l = head ? headClickListener : longClick ? longClickListener : clickListener;
            if (l != null) l.onItemClick(position, rows.items.get(position));
        };
    }

    public void loadData() {
        rows.setItems(Arrays.asList(new ContactItemBean("", "群聊"), new ContactItemBean("", "黑名单")));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemClickListener listener) {
        longClickListener = listener;
    }

    public void setOnItemHeadClickListener(OnItemClickListener listener) {
        headClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }
}
