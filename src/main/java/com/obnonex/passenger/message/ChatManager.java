/*
 * Wraps the RongIMClient instant-messaging SDK behind static methods for conversations, unread
 * counts, text messages, history, read marks and message deletion; targeted calls use PRIVATE
 * conversations unless a type is passed in. Each public operation checks the shared static
 * connected flag. When the flag is false, the operation asks the server for an IM token through
 * ApiClient and connects with it in connectChat, and a ReadyCallback runs the matching private
 * do-method once the connect succeeds. init initialises the SDK, starts a first token fetch and
 * connect with no callback, and registers the incoming-message listener. Results reach callers
 * asynchronously through their callback objects.
 */
package com.obnonex.passenger.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obnonex.log.Logger;
import com.obnonex.passenger.app.AppApplication;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.BaseObserver;
import com.obnonex.passenger.app.api.exception.ApiException;
import com.obnonex.passenger.app.rx.RxTransformers;
import com.obnonex.passenger.bean.response.QueryImTokenResponse;
import com.obnonex.passenger.message.callback.ChatResultCallback;
import com.obnonex.passenger.message.callback.SendMessageCallback;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.passenger.util.LogUtils;

import io.reactivex.disposables.Disposable;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 融云聊天管理类
 */
public class ChatManager {

    private static String TAG = "ChatProvider";
    /**
     * Passed as the type both to the server token request and to connectChat: NO_RETRY marks the
     * first attempt and RETRY the single refetch after a rejected token. Both are boxed, but each
     * use meets an int, so they unbox to 0 and 1.
     */
    private static final Integer NO_RETRY = 0;
    private static final Integer RETRY = 1;
    /**
     * Set true after a successful connect and false again by disconnect or logout, so public calls
     * after either of those reconnect first.
     */
    private static boolean connected = false;

    /**
     * 初始化融云SDK
     */
    public static void init(Context context,String key,RongIMClient.OnReceiveMessageListener listener) {
        // Only the presence of key is checked, and its value is never handed to the SDK here; an
        // empty or null key skips setup entirely, listener included.
        if (!TextUtils.isEmpty(key)){
            Logger.logDebug(TAG,"融云初始化");
            // The SDK is initialised with the context alone before the token fetch below can lead
            // to connect.
            RongIMClient.init(context);
            // This first connect runs with a null callback, so success only sets connected, a
            // rejected token is refetched once, and other failures are only logged. If the user is
            // not logged in, nothing happens and a later public call fetches the token instead.
            queryImToken(null,NO_RETRY);
            RongIMClient.getInstance();
            // The listener is registered statically on RongIMClient, regardless of whether the
            // asynchronous connect started above has finished.
            RongIMClient.setOnReceiveMessageListener(listener);
            logAppKey(context);
        }

    }

    /**
     * Reads RONG_CLOUD_APP_KEY from the application's manifest meta-data purely for the debug log;
     * a NameNotFoundException is printed and otherwise ignored.
     */
    private static void logAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String rong_cloud_app_key = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
            Logger.logDebug(TAG,"融云 appKey="+rong_cloud_app_key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void disconnect(){
        connected = false;
        RongIMClient.getInstance().disconnect();
    }

    public static void logout() {
        connected = false;
        RongIMClient.getInstance().logout();
    }

    /**
     * The type is forwarded to the server call and to connectChat. An API error is logged and
     * reported to the pending callback.
     */
    private static void queryImToken(ReadyCallback callback,int type) {
        // Returns before any network call, leaving connected false and calling neither onReady nor
        // onError on the given callback.
        if (!UserManager.Companion.getInstance().isLogin()) {
            return;
        }
        // applySchedulers wraps the token request, and BaseObserver routes the outcome to
        // onSuccessData or onError. onStart keeps no Disposable, so a pending request cannot be
        // cancelled from here.
        RxTransformers.applySchedulers(ApiClient.getInstance().getImToken(type)).subscribe(new BaseObserver<QueryImTokenResponse>() {
            @Override
            protected void onStart(Disposable disposable) {
            }

            @Override
            protected void onSuccessData(QueryImTokenResponse response) {
                Logger.logDebug(TAG,"queryImToken onSuccess");
                // type is forwarded so that a token fetched by the retry request gets no second
                // retry inside connectChat.
                connectChat(response.getToken(),callback,type);
            }

            @Override
            protected void onError(ApiException e) {
                Logger.logDebug(TAG,"queryImToken onError");
                // The caller's error path runs only for a non-null callback, so a failure from
                // init is only logged.
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * 融云连接
     * @param token
     * @param callback
     * @param type
     */
    public static void connectChat(String token, final ReadyCallback callback,final int type) {
        // When isAppProcess() returns false, no connect is attempted, connected stays false and
        // the callback is never called, so the deferred work is dropped.
        if (AppApplication.isAppProcess()) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Logger.logDebug(TAG,"connectChat onTokenIncorrect");
                    // Refetches the token once with RETRY. A second incorrect token stops the
                    // loop, because the type is then RETRY, and is reported to the callback.
                    if (type == NO_RETRY){
                        queryImToken(callback,RETRY);
                    } else if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onSuccess(String userid) {
                    Logger.logDebug(TAG,"connectChat onSuccess userId="+userid);
                    // The flag is set before onReady, so the deferred operation sees true and runs
                    // directly instead of fetching another token. The same holds for any public
                    // call it makes in turn, such as getConversation from
                    // doDeleteConversationMessages.
                    connected = true;
                    if (callback!=null){
                        callback.onReady();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Connect errors are logged and reported to any waiting ReadyCallback.
                    Logger.logDebug(TAG,"connectChat onError errorCode="+errorCode.getValue());
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }

    }

    /**
     * Run once the connection succeeds, to perform an operation that was deferred while
     * disconnected; onError runs instead when the token or the connection can't be had.
     */
    interface ReadyCallback{
        void onReady();

        /**
         * The default does nothing. Callers that override only onReady (updateConversationInfo,
         * clearUnreadStatus, markMessageRead, deleteMessages, deleteConversationMessages and
         * getConversation) therefore drop a failed token fetch or connect without notice, and
         * getConversation's callback is then never called.
         */
        default void onError() {
        }
    }

    /**
     *
     * 获取会话列表
     *
     * @param callback ResultCallback
     */
    public static void getConversationList(final ChatResultCallback callback) {
        // Each public operation below follows the same rule. When not connected, it fetches a
        // token, connects, and then runs the operation. If login fails the operation silently never
        // runs; if the token request or the connection fails, its callback gets the error.
        if (!connected){
            // Nothing records a connect in progress, so each call made while connected is false
            // starts its own token request and connect; two quick calls mean two connects.
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doGetConversationList(callback);
                }

                @Override
                public void onError() {
                    // ChatResultCallback.onError takes no arguments, so neither the API exception
                    // nor the SDK error code reaches the caller.
                    callback.onError();
                }
            },NO_RETRY);
        }else {
            doGetConversationList(callback);
        }

    }

    private static void doGetConversationList(final ChatResultCallback callback) {
        // No conversation type is passed, unlike the targeted calls below that fix PRIVATE; the
        // SDK's list is handed to the caller unchanged.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                Logger.logDebug(TAG,"getConversationList success");
                callback.onSuccess(conversationList);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug(TAG,"getConversationList onError");
                callback.onError();
            }
        });
    }

    /**
     * 删除指定会话
     * @param targetId
     * @param callback
     */
    public static void removeConversation(final String targetId, final ChatResultCallback callback) {
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doRemoveConversation(targetId, callback);
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            },NO_RETRY);
        }else {
            doRemoveConversation(targetId, callback);
        }

    }

    private static void doRemoveConversation(final String targetId, final ChatResultCallback callback) {
        // Only a PRIVATE conversation with targetId is removed, and the SDK's Boolean result goes
        // to the caller as is.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Logger.logDebug(TAG,"removeConversation "+targetId+" onSuccess ");
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug(TAG,"removeConversation onError "+targetId);
                callback.onError();
            }
        });
    }

    /**
     * 获取所有会话的未读消息   总的未读消息
     * @param callback
     */
    public static void getTotalUnreadCount(final ChatResultCallback callback) {
        // Retry path, for example: with connected false, queryImToken(cb, 0) fetches a token and
        // connectChat(token, cb, 0) runs. If the SDK calls onTokenIncorrect, queryImToken(cb, 1)
        // fetches again, and a second onTokenIncorrect calls cb.onError, which reaches
        // callback.onError here.
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doGetTotalUnreadCount(callback);
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            },NO_RETRY);
        }else {
            doGetTotalUnreadCount(callback);
        }

    }

    private static void doGetTotalUnreadCount(final ChatResultCallback callback) {
        // Counts across all conversations with no type or target, unlike getUnreadCount below.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Logger.logDebug(TAG,"getTotalUnreadCount onSuccess "+integer);
                callback.onSuccess(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug(TAG,"getTotalUnreadCount onError");
                callback.onError();
            }
        });
    }

    /**
     *  获取某一个会话的未读消息   某个会话的未读消息
     * @param targetId
     * @param callback
     */
    public static void getUnreadCount(final String targetId, final ChatResultCallback<Integer> callback) {
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doGetUnreadCount(targetId,callback);
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            },NO_RETRY);
        }else {
            doGetUnreadCount(targetId,callback);
        }

    }

    private static void doGetUnreadCount(final String targetId, final ChatResultCallback<Integer> callback) {
        // Counts unread messages of the PRIVATE conversation with targetId only.
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Logger.logDebug(TAG,"getUnreadCount "+targetId + " Success "+integer);
                callback.onSuccess(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug(TAG,"getUnreadCount "+targetId + " error ");
                callback.onError();
            }
        });
    }

    /**
     * 发送消息
     * @param msg
     * @param targetId
     * @param userInfo
     * @param callback
     */
    public static void sendMessage(final String msg, final String targetId, final UserInfo userInfo, final SendMessageCallback callback){
        // This is the only operation whose deferred work runs on both onReady and onError, so the
        // caller still gets SDK send events after a failed connect. A logged-out user still gets
        // nothing, because queryImToken returns before either runs.
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doSendMessage(msg, targetId, userInfo, callback);
                }

                @Override
                public void onError() {
                    // Without a connection the SDK keeps the message and reports the send as failed.
                    doSendMessage(msg, targetId, userInfo, callback);
                }
            },NO_RETRY);
        }else {
            doSendMessage(msg,targetId,userInfo,callback);
        }


    }

    private static void doSendMessage(final String msg, final String targetId, UserInfo userInfo, final SendMessageCallback callback) {
        TextMessage textMessage = TextMessage.obtain(msg);
        // The given UserInfo is attached to the text content before that content is wrapped in a
        // PRIVATE Message for targetId.
        textMessage.setUserInfo(userInfo);
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            // Each of the three SDK events is forwarded to the matching SendMessageCallback method
            // with the SDK's Message; the error code is not passed on.
            @Override
            public void onAttached(Message message) {
                Logger.logDebug(TAG,"sendMessage "+targetId+" onAttached "+msg);
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                Logger.logDebug(TAG,"sendMessage "+targetId+" onSuccess "+msg);
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.logDebug(TAG,"sendMessage "+targetId+" onError "+msg);
                callback.onError(message);
            }
        });
    }

    /**
     * 获取历史消息
     * @param targetId
     * @param oldestMessageId
     * @param count
     * @param callback
     */
    public static void getHistoryMessages(final String targetId, final int oldestMessageId, final int count, final ChatResultCallback<List<io.rong.imlib.model.Message>> callback){
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doGetHistoryMessages(targetId, oldestMessageId, count, callback);
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            },NO_RETRY);
        }else {
            doGetHistoryMessages(targetId, oldestMessageId, count, callback);
        }
    }

    private static void doGetHistoryMessages(final String targetId, int oldestMessageId, int count, final ChatResultCallback<List<io.rong.imlib.model.Message>> callback) {
        // oldestMessageId and count go to the SDK unchanged; this method adds no paging or bounds
        // check of its own.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, oldestMessageId, count, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
            @Override
            public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                Logger.logDebug(TAG,"getHistoryMessages "+targetId + " onSuccess ");
                callback.onSuccess(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logDebug(TAG,"getHistoryMessages "+targetId + " onError ");
                callback.onError();
            }
        });
    }

    /**
     * 更新会话信息
     * @param targetId
     * @param userName
     * @param url
     */
    public static void updateConversationInfo(final String targetId, final String userName, final String url){
        // Callers get no result: a failed connect is dropped by ReadyCallback's default onError,
        // and the update's own outcome is only logged.
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doUpdateConversationInfo(targetId, userName, url);
                }
            },NO_RETRY);
        }else {
            doUpdateConversationInfo(targetId, userName, url);
        }
    }

    private static void doUpdateConversationInfo(String targetId, final String userName, String url) {
        //没有头像时使用默认图片 url
        if (url == null|| TextUtils.isEmpty(url)) {
            url = "https://www.passenger.example/image/user/abcdefg.jpeg";
        }
        // The update always targets a PRIVATE conversation; success and error are only written
        // through LogUtils.logJson, tagged with targetId and userName.
        RongIMClient.getInstance().updateConversationInfo(Conversation.ConversationType.PRIVATE, targetId, userName, url, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtils.logJson(TAG,"refreshUserInfoCache onSuccess"+targetId +"name="+userName);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logJson(TAG,"refreshUserInfoCache onError"+targetId +"name="+userName);
            }
        });
    }

    /**
     *  清除聊天内容的未读状态
     * @param targetId
     */
    public static void clearUnreadStatus(final String targetId){
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doClearUnreadStatus(targetId);
                }
            },NO_RETRY);
        }else {
            doClearUnreadStatus(targetId);
        }
    }

    private static void doClearUnreadStatus(String targetId) {
        // Clears the unread status of the PRIVATE conversation with targetId only; the caller
        // passes no callback, and the outcome is only logged.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtils.logJson(TAG,"clearMessagesUnreadStatus onSuccess");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logJson(TAG,"clearMessagesUnreadStatus onError");
            }
        });
    }

    public static void markMessageRead(final int messageId){
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doMarkMessageRead(messageId);
                }
            },NO_RETRY);
        }else {
            doMarkMessageRead(messageId);
        }
    }

    private static void doMarkMessageRead(final int messageId) {
        // A ReceivedStatus built from 1 has setRead and setRetrieved applied before it is written
        // for messageId; the result is only logged.
        Message.ReceivedStatus status = new Message.ReceivedStatus(1);
        status.setRead();
        status.setRetrieved();
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, status, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtils.logJson(TAG,"setMessageReceivedStatus onSuccess "+messageId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logJson(TAG,"setMessageReceivedStatus onError "+messageId);
            }
        });
    }


    /**
     * 根据 messageId 删除指定消息
     *
     * @param ids      要删除的消息 id 数组。
     */
    public static void deleteMessages(final int[] ids){
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doDeleteMessages(ids);
                }
            },NO_RETRY);
        }else {
            doDeleteMessages(ids);
        }

    }

    private static void doDeleteMessages(int[] ids) {
        // Both outcomes are ignored, including a false result, so callers cannot tell whether any
        // id was deleted; ids is passed through as given.
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    /**
     * 删除指定消息，删除后会话没有消息时一并删除会话
     * @param messageId
     * @param conversationType
     * @param targetid
     */
    public static void deleteConversationMessages(final int messageId, final Conversation.ConversationType conversationType,final String targetid){
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doDeleteConversationMessages(messageId, conversationType, targetid);
                }
            },NO_RETRY);
        }else {
            doDeleteConversationMessages(messageId, conversationType, targetid);
        }
    }

    /**
     * Deletes one message. Only when deletion reports true does it look up the conversation and
     * remove it if it still exists with no latest message. The nested getConversation call may
     * trigger another reconnect if connected is false. All failures are ignored.
     */
    private static void doDeleteConversationMessages(final int messageId, final Conversation.ConversationType conversationType, final String targetid) {
        // deleteMessages takes an array, so the single id is wrapped. No PRIVATE type is forced
        // here; the caller's conversationType is used for the lookup and the removal.
        int[] ids = new int[]{messageId};
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    //如果删除消息后Conversation的最新消息为空
                    getConversation(conversationType, targetid, new RongIMClient.ResultCallback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            // The conversation is null when it is already gone; nothing is left
                            // to remove then.
                            if (conversation != null && conversation.getLatestMessage() == null) {
                                //删除会话
                                RongIMClient.getInstance().removeConversation(conversationType, targetid, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 获取会话
     * @param conversationType
     * @param targetid
     * @param callback
     */
    public static void getConversation(final Conversation.ConversationType conversationType, final String targetid, final RongIMClient.ResultCallback<Conversation> callback){
        // The caller's SDK ResultCallback receives the conversation directly; if the user is
        // logged out or the connect fails, it is never called.
        if (!connected){
            queryImToken(new ReadyCallback() {
                @Override
                public void onReady() {
                    doGetConversation(conversationType, targetid, callback);
                }
            },NO_RETRY);
        }else {
            doGetConversation(conversationType, targetid, callback);
        }
    }

    private static void doGetConversation(Conversation.ConversationType conversationType, String targetid, RongIMClient.ResultCallback<Conversation> callback) {
        // No logging or wrapping happens here: the caller's callback gets the SDK's success and
        // error as delivered.
        RongIMClient.getInstance().getConversation(conversationType, targetid, callback);
    }


}
