/*
 * Presenter for the driver-message page. It reads and removes RongIM conversations through
 * ChatManager and asks ApiClient whether a driver can be chatted with. ChatManager callbacks
 * update IMessageDriverUI only while it exists and is not finishing, and their error paths do
 * nothing. The permission check shows loading from subscription until a result or an error
 * arrives, then reports a boolean together with an order id.
 */
package com.obnonex.passenger.message.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.IsCanWeChat
import com.obnonex.passenger.message.ChatManager
import com.obnonex.passenger.message.ui.IMessageDriverUI
import com.obnonex.passenger.message.callback.ChatResultCallback
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation

/**
 * 车主消息页控制器
 */
class MessageDriverPresenter : BasePresenter<IMessageDriverUI>() {

    /**
     * 获取会话列表
     */
    fun getConversationList() {
        ChatManager.getConversationList(object : ChatResultCallback<List<Conversation>> {
            override fun onSuccess(data: List<Conversation>?) {
                if (ui == null || ui.isFinishing) {
                    return
                }

                // data may be null and is passed to showConversations unchanged.
                ui.showConversations(data)
            }

            // Errors are ignored, so the view keeps whatever list it already showed.
            override fun onError() {

            }
        })
    }

    /**
     * 移除会话消息
     *
     * @param targetId appId
     */
    fun deleteConversation(targetId: String) {
        ChatManager.removeConversation(targetId, object : ChatResultCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                if (ui == null || ui.isFinishing) {
                    return
                }
                // The list is refreshed after any successful callback, whatever Boolean value it
                // carries.
                ui.refreshList()
            }

            override fun onError() {
            }
        })
    }

    /**
     * 获取车主是否微信开关状态
     * @param driverId driverId
     */
    fun getIsCanChat(driverId:String){
        // The request is bound until the UI's destroy event, like the other ApiClient calls in
        // these presenters.
        RxTransformers.bindUntilDestroy( ApiClient.getInstance().checkCanWeChat(driverId), ui.lifecycleProvider())
            .subscribe(object : BaseObserver<IsCanWeChat>() {
                override fun onStart(d: Disposable) {
                    ui.showLoading()
                }

                override fun onSuccessData(response: IsCanWeChat) {
                    ui.hideLoading()
                    // canChat 0 maps to false; any other value, for example 1, maps to true. The
                    // response's orderId is passed in both cases.
                    if(response.canChat==0){
                        ui.showChatState(false,response.orderId)
                    }else{
                        ui.showChatState(true,response.orderId)
                    }

                }

                override fun onError(e: ApiException) {
                    ui.hideLoading()
                    // An error counts as chat not allowed and passes an empty order id.
                    ui.showChatState(false,"")
                }
            })
    }

}
