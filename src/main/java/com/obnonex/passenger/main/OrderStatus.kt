/*
 * Groups order constants: String codes for order states and events, Int codes for order-list
 * categories, and String flags for order type and responsibility. As const vals they are inlined
 * where used, so changing a value requires rebuilding the callers.
 */
package com.obnonex.passenger.main

object OrderStatus {
    const val APPOINT_FAILURE = "1010" //预约派单失败

    const val AdminChangeMoneyEvent = "1020"//后台人员调价
    const val CLOSE_DRIVER_NO_RESPONSIBILITY_CANCEL= "1021"

    const val CLOSE_DRIVER_RESPONSIBILITY_CANCEL = "2010"//司机责任方取消
    const val CLOSE_PASSENGER_NO_RESPONSIBILITY_CANCEL = "2020"//乘客无责方取消
    const val CLOSE_PASSENGER_RESPONSIBILITY_CANCEL = "2030"//乘客责任方取消
    const val CLOSE_PLATFORM = "4010"//平台关闭订单
    const val DriverCancelPassengerFaultEvent = "4020"
    /**
     * These six are Int while the codes around them are String, so compare them only with
     * integers; "1" never equals 1.
     */
    const val ORDER_APPOINT_DISPATCH_STATUS = 1//订单预约中
    const val ORDER_CANCEL_STATUS = 2
    const val ORDER_FINSIH_STATUS = 3//订单完成
    const val ORDER_HAS_APPOINT_STATUS = 4//已预约订单
    const val ORDER_ING_STATUS = 5//进行中的订单
    const val ORDER_NOPAY_STATUS = 6//未支付的订单
    const val OVER_EVALUATE = "6040"
    const val OVER_WAIT_DRIVER_EVALUATE = "7010"//结束服务等待司机评价
    const val OVER_WAIT_DRIVER_PASSENGER_EVALUATE = "7011"//结束等待司机评价乘客
    const val OVER_WAIT_PASSENGER_DRIVER_EVALUATE = "7020"//结束服务等待乘客评价
    const val ROUTE = "7030"
    const val TOGO_DRIVER_COFIRM_MONEY = "7040"//去确认金额的订单
    const val TOGO_OUT_POINT = "7070"


    /**
     * The order-type and duty flags reuse "1" and "2", so a value identifies its constant only
     * within its own group.
     */
    const val TYPE_APPOINT_ORDER = "1" //预约订单
    const val TYPE_ACTUAL_TIME_ORDER = "2" //实时单

    const val TYPE_HAS_DUTY = "1" //有责
    const val TYPE_NO_DUTY = "2" //无责

    /*Order Status*/
    const val WAIT_ORDER_DRIVER_TAKE = "4021" //等待司机接单
    const val WAIT_ORDER_DRIVER_TAKE_POINT = "5010" //等待司机到达上车点
    const val WAIT_ORDER_PASSENGER_CREATE = "5020"
    const val WAIT_ORDER_SYSTEM_DISPATCH = "6010" //系统正在派单
    const val WAIT_PAY = "6020" //待支付
    const val WAIT_PLATFORM_PAY = "6030" //待平台支付
}
