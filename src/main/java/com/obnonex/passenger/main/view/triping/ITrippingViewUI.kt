/*
 * Callbacks through which the in-trip presenter gives the screen live fare data, an abnormal-trip
 * signal and the driver's virtual phone number.
 */
package com.obnonex.passenger.main.view.triping

import com.obnonex.passenger.bean.response.GetRealTimePriceResponse
import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface ITrippingViewUI : ICarViewUi {

    /**
     * 设置行程表信息
     */
    fun setTrippingPageInfo(t: GetRealTimePriceResponse)

    fun onTripException()

    /**
     * 获取司机虚拟电话成功
     */
    fun getDriverPhoneSucceed(xNumber: String)
}
