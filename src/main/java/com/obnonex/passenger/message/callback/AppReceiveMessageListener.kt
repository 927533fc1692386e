/*
 * Handles each message pushed by the RongIM client. If ChatPermissionChecker allows chat with the
 * message's targetId, the sender's user info is written to the conversation cache and the message
 * is posted on EventBus as a ReceiveMessageEvent. Otherwise the message is logged and deleted
 * through ChatManager. onReceived returns false on both paths.
 */
package com.obnonex.passenger.message.callback

import com.obnonex.log.Logger
import com.obnonex.passenger.event.ReceiveMessageEvent
import com.obnonex.passenger.message.ChatManager
import com.saicmobility.im.chat.permission.ChatPermissionChecker
import com.dorvivia.library.json.gson.GsonProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus

/**
 * 消息接收监听器
 */

class AppReceiveMessageListener : RongIMClient.OnReceiveMessageListener {

    /**
     * 收到消息的处理
     */
    override fun onReceived(message: Message, left: Int): Boolean {

        if (ChatPermissionChecker.canChat(message.targetId)) {
            Logger.logDebugByObject(this, "canChat message=" + GsonProvider.getInstance().gson.toJson(message))

            // Both content and its userInfo may be null; the cache update is then skipped, but the
            // event is still posted.
            if (message.content != null && message.content.userInfo != null) {
                ChatManager.updateConversationInfo(message.content.userInfo.userId, message.content.userInfo.name,
                    message.content.userInfo.portraitUri?.toString())
            }

            EventBus.getDefault().post(ReceiveMessageEvent(message))

        } else {
            Logger.logDebugByObject(this, "not canChat delete message=" + GsonProvider.getInstance().gson.toJson(message))

            // Deletes by messageId inside the conversation given by type and targetId, so nothing
            // is posted for a blocked sender.
            ChatManager.deleteConversationMessages(message.messageId, message.conversationType, message.targetId)
        }

        return false
    }
}
