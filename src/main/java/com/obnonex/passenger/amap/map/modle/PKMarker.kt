/*
 * Wraps a possibly null AMap Marker so callers can remove it without a null check.
 */
package com.obnonex.passenger.amap.map.modle

import com.amap.api.maps.model.Marker

/**
 *  地图标记点
 */
class PKMarker(amaptMarker: Marker?) {

    val amaptMarker: Marker?

    init {
        this.amaptMarker = amaptMarker
    }

    fun remove() {
        amaptMarker?.remove()
    }
}
