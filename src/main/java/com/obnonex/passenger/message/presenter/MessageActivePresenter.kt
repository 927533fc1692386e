/*
 * Presenter for the activity-message page. It loads one page of PlatformMessage items from
 * ApiClient and hands it to IMessageActiveUI. The platform id and page number are sent as strings,
 * and the request is bound to the UI lifecycle until destroy. Page 1 and later pages go to
 * different UI callbacks, and every failure goes to one error callback.
 */
package com.obnonex.passenger.message.presenter

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.PlatformMessage
import com.obnonex.passenger.message.ui.IMessageActiveUI
import io.reactivex.disposables.Disposable

/**
 * 活动消息页控制器
 */
class MessageActivePresenter : BasePresenter<IMessageActiveUI>() {

    /**
     * 获取消息列表
     *
     * @param platformId 平台ID
     * @param pageId     页码
     */
    fun getActiveMessages(platformId: Int, pageId: Int) {
        // Both integers are turned into strings here because the API call takes strings; for
        // example platformId 3 and pageId 2 are sent as "3" and "2".
        val  observable= ApiClient.getInstance()
            .getPlatformMessageList(platformId.toString(), pageId.toString())
        RxTransformers
            .bindUntilDestroy(observable,ui.lifecycleProvider)
            .subscribe(object : BaseObserver<List<PlatformMessage>>() {
                override fun onStart(d: Disposable) {
                }

                override fun onSuccessData(response: List<PlatformMessage>) {
                    // The page's state view shows loading until the list arrives.
                    ui.hideProgress()
                    // pageId 1 is a first load through getActiveMessagesSuccess; any other value,
                    // for example 2, goes to loadMoreMessagesSuccess.
                    if (pageId == 1) {
                        ui.getActiveMessagesSuccess(response)
                    } else {
                        ui.loadMoreMessagesSuccess(response)
                    }
                }

                override fun onError(e: ApiException) {
                    // A failure on any page, first or later, reports the same loadMessageError.
                    ui.loadMessageError()
                }
            })
    }
}
