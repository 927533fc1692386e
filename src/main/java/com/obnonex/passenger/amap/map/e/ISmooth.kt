package com.obnonex.passenger.amap.map.e

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.obnonex.passenger.amap.map.MapResource

/**
 * 平滑移动的车辆marker，一个司机一个
 */
abstract class ISmooth<T> : MapResource<T>() {

    /**
     * Called with each position of a car moved by [addMoveCarMarker]; null stops the calls.
     */
    abstract fun setCarMoveListener(onCarMoveListener: AMapSmooth.OnCarMoveListener?)

    /**
     * Clears both the map and the driverId cache.
     */
    abstract fun removeAllCarMarker()

    /**
     * In AMapSmooth the move always takes 5 seconds and reports no positions to the car-move
     * listener.
     */
    abstract fun addCarMarker(driverId: String, points: MutableList<LatLng>): SmoothMoveMarker

    /**
     * time is in seconds.
     */
    abstract fun addMoveCarMarker(driverId: String, time: Int, points: MutableList<LatLng>, isShowPop: Boolean): SmoothMoveMarker

    /**
     * Null until a car moved by addMoveCarMarker has reported a position.
     */
    abstract fun getCurrentCarLatLng(): LatLng?
}
