// Stands in for the RongCloud IM SDK (IMLib), which no registry serves: a conversation as
// RongIMClient reports it, made from the messages it keeps on this machine.
package io.rong.imlib.model;

public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    /** The content of the conversation's newest message, or null when it has none. */
    private MessageContent latestMessage;
    private int unreadMessageCount;
    private long receivedTime;

    public static Conversation obtain(ConversationType conversationType, String targetId, String conversationTitle) {
        Conversation conversation = new Conversation();
        conversation.conversationType = conversationType;
        conversation.targetId = targetId;
        conversation.conversationTitle = conversationTitle;
        return conversation;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public enum ConversationType {
        /**
         * Only PRIVATE here; the SDK's ConversationType also has GROUP, CHATROOM, SYSTEM and other
         * types.
         */
        PRIVATE
    }
}
