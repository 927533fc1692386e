/*
 * Drives the journey-share request: the activity shows its loading state when the subscription
 * starts and clears it on either outcome. On error it toasts the message, and on success it opens
 * the share dialog with the returned parameters.
 */
package com.obnonex.passenger.util

import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.ShareParams
import com.obnonex.passenger.view.ShareDialog
import io.reactivex.disposables.Disposable

class ShareJourneyObserver(private val activity: BaseActivity) : RxObserver<ShareParams>() {


    override fun onStart(disposable: Disposable?) {
        activity.showLoading()
    }

    override fun onError(e: ApiException) {
        activity.showEmpty()

        // Only a non-null message is shown, so an error without one just clears the loading state.
        if (e != null && e.msg != null) {
            ToastUtil.showError(e.msg!!)
        }
    }

    override fun onSuccess(params: ShareParams) {
        activity.showEmpty()

        if (params != null) {
            ShareDialog(activity, params, ShareUtil.umShareListener).show("分享行程给")
        }

    }
}
