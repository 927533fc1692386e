// Stands in for the RongCloud IM SDK (IMLib 2.x), which no registry serves. The IM service can't be
// had here, so this client keeps the conversations and messages on this machine, in memory: a sent
// message is stored and answered as sent, history and unread counts come from what is stored, and a
// message that the driver side sends (receive, called by the backend stand-in) is stored and handed to
// the registered OnReceiveMessageListener. Every callback runs on the main thread, and all state is
// touched only there.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The connected user's id; null while not connected. */
    private String connectedUserId;
    /** Every stored message, oldest first (ids rise with the order of storing). */
    private final List<Stored> messages = new ArrayList<>();
    /** The conversations of the list, by type and target; a removed one's messages stay stored. */
    private final Map<String, Listed> conversations = new LinkedHashMap<>();
    /** Messages sent to this user while not connected; handed over on the next connect. */
    private final List<Message> offlineMessages = new ArrayList<>();
    private int lastMessageId;

    private RongIMClient() {
    }

    /** The app key is read from the manifest by the real SDK; there is no service to register with. */
    public static void init(Context context) {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Accepts any non-empty token and refuses an empty one. There is no service to resolve a token
     * to its user, so the token itself is taken as the connected user's id.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        INSTANCE.mainHandler.post(() -> {
            if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
                return;
            }
            INSTANCE.connectedUserId = token;
            callback.onSuccess(token);
            INSTANCE.deliverOfflineMessages();
        });
    }

    /**
     * A text message that the driver side (targetId) sends to this user, with the driver's name and
     * picture address (null when the driver has none) as its user info. It arrives at once while connected, otherwise on the next
     * connect. Called from any thread by the backend stand-in, in place of the IM service.
     */
    public static void receive(String targetId, String text, String senderName, String senderPortraitUri) {
        TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(new UserInfo(targetId, senderName,
                senderPortraitUri == null ? null : Uri.parse(senderPortraitUri)));
        final Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);
        message.setSentTime(System.currentTimeMillis());
        INSTANCE.mainHandler.post(() -> {
            INSTANCE.offlineMessages.add(message);
            if (INSTANCE.connectedUserId != null) {
                INSTANCE.deliverOfflineMessages();
            }
        });
    }

    private void deliverOfflineMessages() {
        List<Message> arrived = new ArrayList<>(offlineMessages);
        offlineMessages.clear();
        for (int i = 0; i < arrived.size(); i++) {
            Message message = arrived.get(i);
            message.setReceivedTime(System.currentTimeMillis());
            store(message, true);
            if (receiveMessageListener != null) {
                // left: how many messages of this batch are still to come
                receiveMessageListener.onReceived(message, arrived.size() - 1 - i);
            }
        }
    }

    public void disconnect() {
        mainHandler.post(() -> connectedUserId = null);
    }

    /**
     * Here this does the same as disconnect; in IMLib, logout also stops push notifications, which
     * disconnect keeps.
     */
    public void logout() {
        mainHandler.post(() -> connectedUserId = null);
    }

    /** The conversations of the list, newest message first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        mainHandler.post(() -> {
            List<Conversation> list = new ArrayList<>();
            for (Listed listed : conversations.values()) {
                list.add(conversation(listed.type, listed.targetId));
            }
            Collections.sort(list, (a, b) -> Long.compare(b.getReceivedTime(), a.getReceivedTime()));
            callback.onSuccess(list);
        });
    }

    /** Answers null when the conversation is not in the list. */
    public void getConversation(final Conversation.ConversationType type, final String targetId,
                                final ResultCallback<Conversation> callback) {
        mainHandler.post(() -> callback.onSuccess(
                conversations.containsKey(key(type, targetId)) ? conversation(type, targetId) : null));
    }

    /** Takes the conversation off the list; its messages stay. */
    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   final ResultCallback<Boolean> callback) {
        mainHandler.post(() -> {
            conversations.remove(key(type, targetId));
            callback.onSuccess(true);
        });
    }

    /** Sets the title of a conversation in the list (the portrait is not kept: nothing reads it). */
    public void updateConversationInfo(final Conversation.ConversationType type, final String targetId,
                                       final String title, String portraitUrl, final ResultCallback<Boolean> callback) {
        mainHandler.post(() -> {
            Listed listed = conversations.get(key(type, targetId));
            if (listed != null) {
                listed.title = title;
            }
            callback.onSuccess(listed != null);
        });
    }

    /** The unread received messages of all conversations in the list. */
    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        mainHandler.post(() -> {
            int count = 0;
            for (Stored stored : messages) {
                if (stored.isUnread() && conversations.containsKey(stored.key())) {
                    count++;
                }
            }
            callback.onSuccess(count);
        });
    }

    public void getUnreadCount(final Conversation.ConversationType type, final String targetId,
                               final ResultCallback<Integer> callback) {
        mainHandler.post(() -> callback.onSuccess(unreadCount(type, targetId)));
    }

    /** Marks every received message of the conversation read. */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId,
                                          final ResultCallback<Boolean> callback) {
        mainHandler.post(() -> {
            for (Stored stored : messages) {
                if (stored.received && stored.key().equals(key(type, targetId))) {
                    stored.message.getReceivedStatus().setRead();
                }
            }
            callback.onSuccess(true);
        });
    }

    /**
     * Stores the message (onAttached), then answers it as sent (onSuccess); without a connection
     * it stays stored and the send fails. The push texts are for the service's notifications.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        mainHandler.post(() -> {
            long now = System.currentTimeMillis();
            message.setSentTime(now);
            message.setReceivedTime(now);
            store(message, false);
            callback.onAttached(message);
            if (connectedUserId == null) {
                callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            } else {
                mainHandler.post(() -> callback.onSuccess(message));
            }
        });
    }

    /**
     * Up to count messages of the conversation older than oldestMessageId (from the newest when it
     * is -1 or 0), newest first.
     */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId,
                                   final int oldestMessageId, final int count,
                                   final ResultCallback<List<Message>> callback) {
        mainHandler.post(() -> {
            List<Message> page = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Stored stored = messages.get(i);
                if (stored.key().equals(key(type, targetId))
                        && (oldestMessageId <= 0 || stored.message.getMessageId() < oldestMessageId)) {
                    page.add(stored.message);
                }
            }
            callback.onSuccess(page);
        });
    }

    /** Answers false when no stored message has the id. */
    public void setMessageReceivedStatus(final int messageId, final Message.ReceivedStatus status,
                                         final ResultCallback<Boolean> callback) {
        mainHandler.post(() -> {
            boolean found = false;
            for (Stored stored : messages) {
                if (stored.message.getMessageId() == messageId) {
                    stored.message.setReceivedStatus(status);
                    found = true;
                }
            }
            callback.onSuccess(found);
        });
    }

    /** Deletes the messages; their conversations stay in the list. */
    public void deleteMessages(final int[] messageIds, final ResultCallback<Boolean> callback) {
        mainHandler.post(() -> {
            for (int id : messageIds) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).message.getMessageId() == id) {
                        messages.remove(i);
                    }
                }
            }
            callback.onSuccess(true);
        });
    }

    /** Gives the message its id and keeps it; its conversation joins the list if it isn't there. */
    private void store(Message message, boolean received) {
        message.setMessageId(++lastMessageId);
        message.setMessageDirection(received ? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND);
        Stored stored = new Stored(message, received);
        messages.add(stored);
        if (!conversations.containsKey(stored.key())) {
            conversations.put(stored.key(), new Listed(message.getConversationType(), message.getTargetId()));
        }
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = Conversation.obtain(type, targetId, conversations.get(key(type, targetId)).title);
        for (int i = messages.size() - 1; i >= 0; i--) {
            Stored stored = messages.get(i);
            if (stored.key().equals(key(type, targetId))) {
                conversation.setLatestMessage(stored.message.getContent());
                conversation.setReceivedTime(stored.message.getReceivedTime());
                break;
            }
        }
        conversation.setUnreadMessageCount(unreadCount(type, targetId));
        return conversation;
    }

    private int unreadCount(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Stored stored : messages) {
            if (stored.isUnread() && stored.key().equals(key(type, targetId))) {
                count++;
            }
        }
        return count;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    /** A conversation of the list, with the title given by updateConversationInfo. */
    private static class Listed {
        final Conversation.ConversationType type;
        final String targetId;
        String title;

        Listed(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** A stored message, and whether it was received (not sent by this user). */
    private static class Stored {
        final Message message;
        final boolean received;

        Stored(Message message, boolean received) {
            this.message = message;
            this.received = received;
        }

        String key() {
            return RongIMClient.key(message.getConversationType(), message.getTargetId());
        }

        boolean isUnread() {
            return received && !message.getReceivedStatus().isRead();
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        /** The token is refused: a new one must be fetched. */
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come. */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        /** No connection to send over. */
        RC_NET_UNAVAILABLE(30002);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
