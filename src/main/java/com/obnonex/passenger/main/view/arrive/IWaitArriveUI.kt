/*
 * Waiting-for-driver UI that also receives the fetched driver phone number.
 */
package com.obnonex.passenger.main.view.arrive

import com.obnonex.passenger.main.view.carbase.ICarViewUi

/**
 *@description: 等待司机到达
 *@encode: utf-8
 */
interface IWaitArriveUI : ICarViewUi {
    fun getDriverPhoneSucceed(phone: String)
}
