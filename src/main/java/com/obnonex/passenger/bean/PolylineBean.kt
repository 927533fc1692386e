/*
 * A route stretch made of its points and one road status.
 */
package com.obnonex.passenger.bean

import com.amap.api.maps.model.LatLng

/**
 * 一段同一路况的路线
 */
class PolylineBean {

    @JvmField
    var points: MutableList<LatLng>? = null

    @JvmField
    var roadStatus: Int = 0

    fun setPoints(points: MutableList<LatLng>) {
        this.points = points
    }

    fun setRoadStatus(roadStatus: Int) {
        this.roadStatus = roadStatus
    }
}
