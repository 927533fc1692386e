/*
 * Callbacks a welcome-screen view implements so its presenter can deliver a splash banner or
 * promotion data, or report that promotion loading failed.
 */
package com.obnonex.passenger.main.welcome

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.BannerBean
import com.obnonex.passenger.bean.response.PopularizeResponse

interface IWelcomeUI : IUI {

    /**
     * 获取广告成功
     */
    fun getADImageSuccess(banner: BannerBean)

    /**
     * 获取推广信息成功
     */
    fun popularizeSuccess(response : PopularizeResponse)

    /**
     * 获取推广信息失败
     */
    fun popularizeFailure()
}
