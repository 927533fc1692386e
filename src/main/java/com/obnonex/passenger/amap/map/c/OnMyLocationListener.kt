package com.obnonex.passenger.amap.map.c

import android.location.Location

/**
 * 定位成功后回调接口
 */
interface OnMyLocationListener {
    /**
     * 定位成功后
     */
    fun sendMyLocation(location: Location?)
}
