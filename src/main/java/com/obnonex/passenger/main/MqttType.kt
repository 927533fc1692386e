package com.obnonex.passenger.main

/**
 * Short type keys for MQTT messages; values are compared as exact lowercase strings.
 */
object MqttType {
    const val PSG = "psg"

    const val ORDER = "ord"//司乘状态通知
    const val ROUTE = "route"//乘客轨迹点
    const val WAIT = "wait"//等待提醒
    const val LOC = "loc"//司机位置
}
