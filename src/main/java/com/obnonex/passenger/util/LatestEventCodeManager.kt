/*
 * Maps an order event code to the MainActivity page to show for it. Several codes share a page:
 * both waiting codes open the wait-for-answer page, the trip-start and in-trip codes share the
 * tripping page, and all four codes from trip end through payment result land on the pay page.
 */
package com.obnonex.passenger.util

import com.obnonex.passenger.main.MainActivity

object LatestEventCodeManager {
    @JvmStatic
    fun getLatestEvent(eventCode : String): MainActivity.PageState {

        // 根据不同的事件编号处理逻辑
        return when (eventCode) {
            "1010" -> {
                // 等待应答中
                MainActivity.PageState.WAIT_ANSWER_PAGE
            }
            "1020" -> {
                // 平台应答
                MainActivity.PageState.WAIT_ANSWER_PAGE
            }
            "2010" -> {
                // 等待司机到达
                MainActivity.PageState.WAIT_ARRIVE_PAGE
            }
            "2020" -> {
                // 司机已到达
                MainActivity.PageState.DRIVER_ARRIVED_PAGE
            }
            "2030" -> {
                // 开始出行
                MainActivity.PageState.TRIPPING_PAGE
            }
            "4010" -> {
                // 行程中
                MainActivity.PageState.TRIPPING_PAGE
            }
            "4020" -> {
                // 订单结束待支付
                MainActivity.PageState.PAY_PAGE
            }
            "4021" -> {
                // 进入支付页面
                MainActivity.PageState.PAY_PAGE
            }
            "5010" -> {
                // 订单支付成功
                MainActivity.PageState.PAY_PAGE
            }
            "5020" -> {
                // 订单支付失败
                MainActivity.PageState.PAY_PAGE
            }
            else -> {
                // Any code not listed, including an empty string, falls back to the home page.
                MainActivity.PageState.HOME_PAGE
            }
        }
    }
}
