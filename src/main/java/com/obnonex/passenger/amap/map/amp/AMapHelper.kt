/*
 * Binds the generic MapHelper to the AMap SDK by supplying AMap-backed control, overlay and smooth
 * objects, each factory building its implementation from the map and context it receives.
 */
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
     * AMapControl passes this map and context to initMapResource in its init block, before any of
     * its control methods can run.
     */
    override fun createControl(map: AMap, context: Context): IControl<*> = AMapControl(map, context)

    /**
     * The overlay is backed by AMapOverLay.
     */
    override fun createOverLay(map: AMap, context: Context): IOverLay<*> = AMapOverLay(map, context)

    override fun createSmooth(map: AMap, context: Context): ISmooth<*> = AMapSmooth(map, context)
}
