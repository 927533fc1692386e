/*
 * Fetches banner lists from the API and hands a single banner or a filtered list to callbacks.
 * getSplashBanner stores its full response in a shared field. getBanners and getActiveBanner only
 * read that field, so they have nothing to return until a splash request has succeeded.
 * getInviteUrl makes its own request and leaves the stored list alone.
 */
package com.obnonex.passenger.util

import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.BannerBean
import io.reactivex.disposables.Disposable

/**
 * banner 工具类
 */
object BannerUtil {

    /**
     * Last successful splash response. It is null until then, and each later success replaces it.
     */
    private var banners: List<BannerBean>? = null

    fun getSplashBanner(ui: IUI, callback: (BannerBean) -> Unit) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getBannerList("1,2,3"), ui.lifecycleProvider)
                .subscribe(object : RxObserver<List<BannerBean>>() {

                    override fun onStart(disposable: Disposable?) {

                    }

                    override fun onError(e: ApiException?) {

                    }

                    override fun onSuccess(response: List<BannerBean>?) {
                        banners = response
                        banners
                                ?.filter { t -> t.type == 2 }
                                ?.takeIf { it.isNotEmpty() }
                                ?.let {
                                    // Only the first type 2 entry is delivered. With no match, a
                                    // null response or an error, the callback never runs.
                                    callback.invoke(it[0])
                                }
                    }

                })
    }

    fun getBanners(callback: (List<BannerBean>) -> Unit) {
        // Does nothing while no response is stored. Otherwise it may pass an empty list when no
        // type 1 entry exists.
        banners?.run {
            callback.invoke(filter { it.type == 1 })
        }
    }

    fun getActiveBanner(): BannerBean? {
        return banners?.find { it.type == 3 }
    }


    fun getInviteUrl(activity: BaseActivity, callback: (BannerBean?) -> Unit) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getBannerList("4"), activity.lifecycleProvider)
                .subscribe(object : RxObserver<List<BannerBean>>() {

                    override fun onStart(disposable: Disposable?) {

                    }

                    override fun onError(e: ApiException?) {
                        callback.invoke(null)
                    }

                    override fun onSuccess(response: List<BannerBean>?) {
                        // Both error and success paths answer: null for an error or an empty or
                        // null list, otherwise the first entry.
                        if (response == null || response.isEmpty()) callback.invoke(null) else callback.invoke(response[0])
                    }

                })

    }
}
