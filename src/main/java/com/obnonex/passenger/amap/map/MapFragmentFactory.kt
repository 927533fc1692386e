/*
 * Creates the map fragment for a map type and hands it the given arguments; only the AMap type is
 * known, and any other value throws IllegalArgumentException.
 */
package com.obnonex.passenger.amap.map

import android.os.Bundle
import com.obnonex.passenger.amap.map.amp.AMapFragment

/**
 * 按地图类型创建地图页面
 */
object MapFragmentFactory {

    /** 高德地图 */
    const val TYPE_AMAP = 0

    /** 应用所用的地图 */
    var mapType = TYPE_AMAP

    fun createFragment(mapType: Int, bundle: Bundle): MapFragment<*> {
        val fragment: MapFragment<*> = when (mapType) {
            TYPE_AMAP -> AMapFragment()
            else -> throw IllegalArgumentException("unknown map type $mapType")
        }
        fragment.arguments = bundle
        return fragment
    }
}
