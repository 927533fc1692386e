/*
 * Builds the control, overlay and smooth-movement parts for one map through abstract factory
 * methods, run in that order while the base class is constructed, and destroy releases them in the
 * same order. Because the factories run during construction, a subclass's own fields are not yet
 * initialized when they are called.
 */
package com.obnonex.passenger.amap.map

import android.content.Context
import com.obnonex.passenger.amap.map.control.IControl
import com.obnonex.passenger.amap.map.e.ISmooth
import com.obnonex.passenger.amap.map.overlay.IOverLay

/**
 * 地图帮助类：为一张地图建好控制器、覆盖物和平滑移动三部分
 */
abstract class MapHelper<T>(map: T, context: Context) {

    val control: IControl<*> = createControl(map, context)

    val overLay: IOverLay<*> = createOverLay(map, context)

    val smooth: ISmooth<*> = createSmooth(map, context)

    abstract fun createControl(map: T, context: Context): IControl<*>

    abstract fun createOverLay(map: T, context: Context): IOverLay<*>

    abstract fun createSmooth(map: T, context: Context): ISmooth<*>

    /**
     * Lets go of the map and context held by the three parts.
     */
    fun destroy() {
        control.destroy()
        overLay.destroy()
        smooth.destroy()
    }
}
