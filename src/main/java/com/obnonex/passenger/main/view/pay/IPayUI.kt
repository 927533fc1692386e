package com.obnonex.passenger.main.view.pay

import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.MakePayResponse
import com.obnonex.passenger.bean.response.PayStatusResponse
import com.obnonex.passenger.main.view.carbase.ICarViewUi

/**
 * UI of the payment page, driven by PayPresenter.
 */
interface IPayUI : ICarViewUi {

    /**
     * The pay order the server opened for this payment.
     */
    fun setMakePayResponse(response: MakePayResponse)

    /**
     * A card payment waits for the SMS code sent to phoneNo.
     */
    fun showVerifyCode(payOrderNo: String, phoneNo: String)

    /**
     * The answer to a pay status query the user asked for.
     */
    fun showPayStatus(response: PayStatusResponse)

    /**
     * The order after it was paid.
     */
    fun showOrderDetail(response: GetOrderDetailResponse)

    /**
     * The order could not be fetched after the payment was confirmed.
     */
    fun getOrderDetailError()

    /**
     * The pay app (or channel) has finished; the server has not confirmed yet.
     */
    fun onPayCompleted()

    /**
     * The server has not seen the payment yet.
     */
    fun onPayPending()

    /**
     * The server confirmed the payment.
     */
    fun onPaySucceed()

    /**
     * The pay status query itself failed, so the result is still unknown.
     */
    fun onQueryPayStatusFailed()

    /**
     * msg may be null; PayView then shows an empty error.
     */
    fun showError(msg: String?)
}
