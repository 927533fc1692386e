/*
 * Presenter for the chat screen, linking the IChatUI view to ChatManager for RongIM work and to
 * ApiClient for HTTP requests. Network calls are bound to the UI's lifecycle provider through
 * RxTransformers and report results or errors back to the view. ChatManager callbacks check that
 * the UI exists and is not finishing before touching it. Sent messages pass through the
 * SendMessageCallback stages, each stage wrapping the message in a new MessageItem for the view,
 * and are also posted as a ReceiveMessageEvent like incoming messages.
 */
package com.obnonex.passenger.message.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.dorvivia.library.json.gson.GsonProvider
import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.DriverVirtualPhoneBean
import com.obnonex.passenger.bean.MessageItem
import com.obnonex.passenger.event.ReceiveMessageEvent
import com.obnonex.passenger.message.ChatManager
import com.obnonex.passenger.message.ui.IChatUI
import com.obnonex.passenger.message.callback.ChatResultCallback
import com.obnonex.passenger.message.callback.SendMessageCallback
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.LogUtils
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/**
 * 聊天MVP 控制器
 */
class ChatPresenter : BasePresenter<IChatUI>() {

    /**
     * 获取快速回复内容
     */
    fun getQuickMessages() {
        // The request is bound until the UI's destroy event, and onStart does nothing, so no
        // loading indicator is shown for quick replies.
        RxTransformers
            .bindUntilDestroy(ApiClient.getInstance().quickMessages, ui.lifecycleProvider())
            .subscribe(object : BaseObserver<ArrayList<String>>() {
                override fun onStart(d: Disposable) {
                }

                override fun onSuccessData(messages: ArrayList<String>) {
                    // Drops a response that arrives after the screen is gone or closing.
                    if (ui == null || ui.isFinishing) {
                        return
                    }
                    ui.setQuickMessages(messages)

                    Logger.logDebugByObject(this@ChatPresenter,
                        "getQuickMessages=" + GsonProvider.getInstance().gson.toJson(messages))
                }

                override fun onError(e: ApiException) {
                    // Errors only show a toast; the UI is not called, so no quick replies are set.
                    ToastUtil.showError(e.msg)
                }
            })
    }

    /**
     * 获取历史消息
     *
     * @param targetId appId
     */
    fun getHistoryMessages(targetId: String, oldestMessageId: Int) {
        // Passes oldestMessageId as the starting point and 30 as the batch size to ChatManager.
        ChatManager.getHistoryMessages(targetId, oldestMessageId, 30, object : ChatResultCallback<List<Message>> {
            override fun onSuccess(data: List<Message>?) {
                if (ui == null || ui.isFinishing) {
                    return
                }
                // A null or empty result shows the empty state, and setHistoryMessages is not
                // called.
                if (data == null || data.isEmpty()) {
                    ui.showEmpty()
                    return
                }
                val messages = ArrayList<MessageItem>()
                // Reverses the returned list in place, so the UI gets the opposite of
                // ChatManager's order; for example [m3, m2, m1] becomes [m1, m2, m3]. The log line
                // below therefore prints the reversed order.
                Collections.reverse(data)
                for (message in data) {
                    val item = MessageItem()
                    item.message = message
                    messages.add(item)
                }
                ui.setHistoryMessages(messages)

                Logger.logDebugByObject(this@ChatPresenter, "getHistoryMessages=" + GsonProvider.getInstance().gson.toJson(data))
            }

            override fun onError() {
                if (ui == null || ui.isFinishing) {
                    return
                }
                ui.showLoadError()
            }
        })
    }

    /**
     * 发送消息
     *
     * @param targetId appId
     * @param content  消息内容
     */
    fun sendTextMessage(targetId: String, content: String, name: String, url: String) {
        // The sender's UserInfo is the logged-in uid with the phone masked by FormatUtil and no
        // portrait. The name and url arguments describe the chat partner, not the sender.
        ChatManager.sendMessage(content, targetId,
            UserInfo(UserManager.instance.loginUid, FormatUtil.maskPhone(UserManager.instance.phone), null),
            object : SendMessageCallback {
                override fun onAttached(message: Message) {
                    // Runs before the UI check, so the partner's name and avatar are cached and
                    // the event is posted even while the screen is finishing.
                    refreshUserInfoCache(targetId, name, url)

                    // Reuses the incoming-message event, so listeners for received messages also
                    // see this outgoing one.
                    EventBus.getDefault().post(ReceiveMessageEvent(message))

                    if (ui != null && !ui.isFinishing) {
                        val item = MessageItem()
                        item.message = message
                        ui.addMessage(item)
                    }
                }

                override fun onSuccess(message: Message) {
                    if (ui != null && !ui.isFinishing) {
                        val item = MessageItem()
                        item.message = message
                        // updateMessage gets a new MessageItem wrapping the delivered message, not
                        // the item that was added in onAttached.
                        ui.updateMessage(item)
                    }
                }

                override fun onError(message: Message) {
                    if (ui != null && !ui.isFinishing) {
                        val item = MessageItem()
                        item.message = message
                        // Hands the failed message to the view in a new MessageItem so it can be
                        // shown as failed.
                        ui.failMessage(item)
                    }
                }
            })
    }

    /**
     * 更新用户缓存信息
     *
     * @param targetId appId
     * @param name     昵称
     * @param url      头像
     */
    fun refreshUserInfoCache(targetId: String, name: String, url: String) {
        ChatManager.updateConversationInfo(targetId, name, url)
    }

    /**
     * 清除未读标记
     *
     * @param targetId appId
     */
    fun clearMessagesUnreadStatus(targetId: String) {
        ChatManager.clearUnreadStatus(targetId)
    }

    /**
     * 获取虚拟号码
     *
     * @param driverId 车主ID
     * @param orderId  订单号
     */
    fun getDriverPhone(driverId: String, orderId: String) {
        // Unlike the other requests this uses bindToLifecycle, not bindUntilDestroy, and the UI
        // is not checked for finishing before use.
        RxTransformers.bindToLifecycle(
            ApiClient.getInstance().getDriverVirtualPhone(driverId, orderId),
            ui.lifecycleProvider())
            .subscribe(object : BaseObserver<DriverVirtualPhoneBean>() {
                // Loading starts at subscription, and both onSuccessData and onError hide it.
                override fun onStart(d: Disposable) {
                    ui.showLoading()
                }

                override fun onSuccessData(response: DriverVirtualPhoneBean) {
                    LogUtils.logVerbose("TKL", "==onSuccess==" + response.xNumber)
                    ui.hideLoading()
                    // xNumber from the response is the number given to the view; the same value is
                    // logged above and below.
                    ui.showDriverPhone(response.xNumber)
                    Logger.logDebugByObject(this@ChatPresenter, "getDriverPhone number=" + response.xNumber)
                }

                override fun onError(e: ApiException) {
                    ui.hideLoading()
                    ToastUtil.showError(e.msg)
                }
            })
    }

    /**
     * 标记消息已读
     *
     * @param messageId 消息ID
     */
    fun setMessageRead(messageId: Int) {
        // Delegates to ChatManager by integer message id; the UI is not updated here.
        ChatManager.markMessageRead(messageId)
    }
}
