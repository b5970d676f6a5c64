// Stands in for TUIKit's MessageLayout (not served here): one text row per message of the local conversation.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TextRowAdapter;
import java.util.List;

public class MessageLayout extends RecyclerView {
    private final TextRowAdapter<MessageInfo> rows = new TextRowAdapter<>(m -> m.extra);
    private OnItemClickListener listener;
    private String chatId;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(rows);
        rows.listener = (view, position, head, longClick) -> {
            MessageInfo info = rows.items.get(position);
            if (listener == null) return;
            if (head) listener.onUserIconClick(view, position, info);
            else if (longClick) listener.onMessageLongClick(view, position, info);
        };
    }

    public void setMessages(String chatId, List<MessageInfo> messages) {
        this.chatId = chatId;
        rows.setItems(messages);
        if (!messages.isEmpty()) scrollToPosition(messages.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** A menu with one entry, delete, which removes the message from the local conversation. */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add("删除");
        menu.setOnMenuItemClickListener(item -> {
            ConversationManagerKit.getInstance().removeMessage(chatId, messageInfo);
            setMessages(chatId, ConversationManagerKit.getInstance().getMessages(chatId));
            return true;
        });
        menu.show();
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }
}
