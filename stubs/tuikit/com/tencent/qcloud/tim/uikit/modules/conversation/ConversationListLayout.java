// Stands in for TUIKit's conversation list (not served here): one text row per local conversation.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.TextRowAdapter;

public class ConversationListLayout extends RecyclerView {
    private final TextRowAdapter<ConversationInfo> rows =
            new TextRowAdapter<>(c -> (c.isTop() ? "[置顶] " : "") + c.getTitle());
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(rows);
        rows.listener = (view, position, head, longClick) -> {
            ConversationInfo info = rows.items.get(position);
            if (longClick && longClickListener != null) longClickListener.OnItemLongClick(view, position, info);
            if (!longClick && clickListener != null) clickListener.onItemClick(view, position, info);
        };
    }

    public void refresh() {
        rows.setItems(ConversationManagerKit.getInstance().getConversations());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }
}
