package com.obnonex.passenger.amap.map.overlay

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.services.route.DriveRouteResult
import com.obnonex.passenger.amap.map.MapResource
import com.obnonex.passenger.amap.map.e.AMapSmooth
import com.obnonex.passenger.bean.RoadLatLngBean
import com.obnonex.passenger.bean.RoadStatusBean

/**
 * 地图覆盖物：路线、行程后的轨迹、等待应答的光圈
 */
abstract class IOverLay<T> : MapResource<T>() {

    /**
     * Starts the pulse around latLng; AMapFragment passes the current map centre.
     */
    abstract fun scaleCircle(latLng: LatLng)

    /**
     * Stops the pulse started by scaleCircle.
     */
    abstract fun cancelCircle()

    /**
     * padding holds left, right, top, bottom.
     */
    abstract fun drawDrivingRoute(context: Context, result: DriveRouteResult?, errorCode: Int, padding: IntArray)

    /**
     * routeCoordinates are the route points; routeTrafficStatuses give the traffic state of
     * successive lengths, in metres, along them.
     */
    abstract fun drawRouteByCoordinates(routeCoordinates: List<RoadLatLngBean>, routeTrafficStatuses: List<RoadStatusBean>)

    abstract fun drawRouteAfterTrip(routeCoordinates: List<RoadLatLngBean>)

    /**
     * The listener to hand to the car markers so the drawn route follows the car.
     */
    abstract fun getCarMoveListner(): AMapSmooth.OnCarMoveListener

    /**
     * The listener to call when the map should zoom to the part of the route still to go.
     */
    abstract fun setIZoomToRestRoute(listener: AMapOverLay.IZoomToRestRoute)

    /**
     * Points of the route still to go.
     */
    abstract fun getRestRoute(): MutableList<LatLng>
}
