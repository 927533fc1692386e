package com.obnonex.passenger.amap.map.amp

import android.content.Context
import com.amap.api.maps.AMap
import com.obnonex.passenger.amap.map.MapHelper
import com.obnonex.passenger.amap.map.control.AMapControl
import com.obnonex.passenger.amap.map.control.IControl
import com.obnonex.passenger.amap.map.e.AMapSmooth
import com.obnonex.passenger.amap.map.e.ISmooth
import com.obnonex.passenger.amap.map.overlay.AMapOverLay
import com.obnonex.passenger.amap.map.overlay.IOverLay

//地图帮助类
class AMapHelper(aMap: AMap, context: Context) : MapHelper<AMap>(aMap, context) {
    /**
     * Each factory receives the same map and context that the helper was built with.
     */
    override fun createControl(fiveMap: AMap, context: Context): IControl<*> = AMapControl(fiveMap, context)

    /**
     * The overlay is backed by AMapOverLay.
     */
    override fun createOverLay(fiveMap: AMap, context: Context): IOverLay<*> = AMapOverLay(fiveMap, context)

    /**
     * Smooth movement is backed by AMapSmooth.
     */
    override fun createSmooth(fiveMap: AMap, context: Context): ISmooth<*> = AMapSmooth(fiveMap, context)
}
