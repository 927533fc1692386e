/*
 * Declares a no-argument callback for touch events on the map.
 */
package com.obnonex.passenger.amap.map.c

interface OnPKMapTouch {
    /**
     * 地图的touch事件
     */
    fun onMapTouch()
}
