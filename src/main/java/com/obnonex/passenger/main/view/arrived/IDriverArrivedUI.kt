/*
 * Driver-arrived UI that also receives the fetched driver phone number.
 */
package com.obnonex.passenger.main.view.arrived

import com.obnonex.passenger.main.view.carbase.ICarViewUi

/**
 *@description: 接到司机
 *@encode: utf-8
 */
interface IDriverArrivedUI : ICarViewUi {
    fun getDriverPhoneSucceed(phone: String)
}
