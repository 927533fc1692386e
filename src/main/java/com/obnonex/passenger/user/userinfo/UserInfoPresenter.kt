/*
 * Loads and saves the user profile screen. dictionary sends its DictionaryResponse to setData,
 * getProfile sends its ProfileResponse to getProfileSuccess, and setProfile submits age, gender
 * and industry. Every request shows loading on start. The two loads use bindToLifecycle and call
 * showEmpty whether they succeed or fail. The save uses bindUntilDestroy and reports success
 * through a message dialog.
 */
package com.obnonex.passenger.user.userinfo

import android.content.DialogInterface
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.DictionaryResponse
import com.obnonex.passenger.bean.response.ProfileResponse
import io.reactivex.disposables.Disposable

class UserInfoPresenter : BasePresenter<IUserInfoUI>() {

    fun dictionary(){
        val observable = ApiClient.getInstance().dictionary
        RxTransformers.bindToLifecycle(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<DictionaryResponse>() {
            override fun onStart(d: Disposable?) {
                ui.showLoading()
            }

            // showEmpty runs before setData, so the loading state is cleared before the data is
            // applied.
            override fun onSuccessData(response: DictionaryResponse) {
                ui.showEmpty()
                ui.setData(response)
            }

            override fun onError(e: ApiException) {
                ui.showEmpty()
            }
        })
    }

    fun setProfile(age: String, gender: String, industry: String) {
        val observable = ApiClient.getInstance().setProfile(age, gender, industry)
        RxTransformers.bindUntilDestroy(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<Void>() {
            override fun onStart(d: Disposable?) {
                ui.showLoading()
            }

            // setProfileSuccess runs only when the dialog showing the user_info_finish string is
            // dismissed.
            override fun onSuccessData(response: Void?) {
                ui.showProgressWithMessage(ui.context.getString(R.string.user_info_finish),DialogInterface.OnDismissListener {
                    ui.setProfileSuccess()
                })
            }

            override fun onError(e: ApiException) {
                // On failure this calls only hideRetry. It shows no error message and does not
                // call setProfileSuccess.
                ui.hideRetry()
            }
        })
    }


    fun getProfile() {
        val observable = ApiClient.getInstance().profile
        RxTransformers.bindToLifecycle(observable, ui.lifecycleProvider).subscribe(object : BaseObserver<ProfileResponse>() {
            override fun onStart(d: Disposable?) {
                ui.showLoading()
            }

            override fun onSuccessData(response: ProfileResponse) {
                ui.showEmpty()
                ui.getProfileSuccess(response)
            }

            // A failed load leaves the screen empty and never calls getProfileSuccess.
            override fun onError(e: ApiException) {
                ui.showEmpty()
            }
        })
    }
}
