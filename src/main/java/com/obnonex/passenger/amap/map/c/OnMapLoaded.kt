package com.obnonex.passenger.amap.map.c

import com.obnonex.passenger.amap.map.CommonMapFunction

/**
 * 地图初始化成功后
 */
interface OnMapLoaded {
    /**
     * 地图加载成功后
     */
    fun mapLoadSuccess(commonMapFunction: CommonMapFunction)
}
