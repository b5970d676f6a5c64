// Stands in for TUIKit's ConversationManagerKit (not served here); a stand-in that does not reach Tencent's IM cloud: it
// keeps, in memory, the conversations and messages sent from this device's chat screens.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<ConversationInfo> conversations = new ArrayList<>();
    private final Map<String, List<MessageInfo>> messages = new HashMap<>();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Pinned conversations first, then the most recent. */
    public synchronized List<ConversationInfo> getConversations() {
        List<ConversationInfo> sorted = new ArrayList<>();
        for (ConversationInfo c : conversations) if (c.isTop()) sorted.add(c);
        for (ConversationInfo c : conversations) if (!c.isTop()) sorted.add(c);
        return sorted;
    }

    public synchronized List<MessageInfo> getMessages(String id) {
        List<MessageInfo> list = messages.get(id);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void addMessage(ChatInfo chat, MessageInfo message) {
        ConversationInfo conversation = find(chat.getId());
        if (conversation == null) {
            conversation = new ConversationInfo();
            conversation.setId(chat.getId());
            conversation.setTop(chat.isTopChat());
        } else {
            conversations.remove(conversation);
        }
        conversation.setTitle(chat.getChatName());
        conversation.setGroup(chat.getType() == 2);
        conversation.setFriend(chat.isFriend());
        conversations.add(0, conversation);
        messages.computeIfAbsent(chat.getId(), k -> new ArrayList<>()).add(message);
    }

    public synchronized void removeMessage(String id, MessageInfo message) {
        List<MessageInfo> list = messages.get(id);
        if (list != null) list.remove(message);
    }

    public synchronized void deleteConversation(String id, boolean isGroup) {
        conversations.remove(find(id));
        messages.remove(id);
    }

    public synchronized void setConversationTop(String id, boolean isTop) {
        ConversationInfo conversation = find(id);
        if (conversation != null) conversation.setTop(isTop);
    }

    public synchronized void clearConversationMessage(String id) {
        messages.remove(id);
    }

    public synchronized void destroyConversation() {
        conversations.clear();
        messages.clear();
    }

    private ConversationInfo find(String id) {
        for (ConversationInfo c : conversations) if (c.getId() != null && c.getId().equals(id)) return c;
        return null;
    }
}
