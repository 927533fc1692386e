/*
 * Loads one page of the logged-in user's balance details and sends the result to the UI. Page 1
 * goes to onRefresh or onRefreshError, and any later page goes to onLoadMore or showLoadMoreError.
 * bindToLifecycle ties the request to the UI's lifecycle provider.
 */
package com.obnonex.passenger.user.balance

import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.bean.response.BalanceDetailsResponse
import com.obnonex.passenger.user.UserManager
import io.reactivex.disposables.Disposable

class MyBalancePresenter : BasePresenter<IMyBalanceUI>() {

    fun refresh(pageNum: Int, pageSize: Int) {
        // pageNum is only compared against 1, so callers must start paging at 1. A pageNum of 0
        // would be handled as a load-more.
        ApiClient.getInstance().queryBalanceDetails(UserManager.instance.loginUid, pageNum, pageSize)
            .bindToLifecycle(ui.getLifecycleProvider())
            .subscribe(object : BaseObserver<BalanceDetailsResponse>() {
                protected override fun onStart(d: Disposable?) {}

                protected override fun onSuccessData(response: BalanceDetailsResponse) {
                    if (pageNum == 1) {
                        ui.onRefresh(response)
                    } else {
                        ui.onLoadMore(response)
                    }
                }

                protected override fun onError(e: ApiException) {
                    if (pageNum == 1) {
                        ui.onRefreshError()
                    } else {
                        ui.showLoadMoreError()
                    }
                }
            })
    }
}
