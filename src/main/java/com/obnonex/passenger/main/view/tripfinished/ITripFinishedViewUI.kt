/*
 * Declares the single callback the finished-trip screen receives after a successful driver rating.
 */
package com.obnonex.passenger.main.view.tripfinished

import com.obnonex.passenger.main.view.base.IViewUi

interface ITripFinishedViewUI : IViewUi {

    /**
     * 评星级成功
     */
    fun rateDriverSucceed(rate: String)
}
