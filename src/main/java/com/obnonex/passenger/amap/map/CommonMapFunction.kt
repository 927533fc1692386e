/*
 * Declares the map operations the passenger screens call: markers and moving car markers, route
 * search and route drawing, camera moves and span zooming, gesture and location switches, and
 * clearing the map. Only the contract is given here, and the behavior comes from the implementing
 * class.
 */
package com.obnonex.passenger.amap.map

import android.content.Context
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.obnonex.passenger.amap.map.overlay.AMapOverLay
import com.obnonex.passenger.bean.RoadLatLngBean
import com.obnonex.passenger.bean.RoadStatusBean

/**
 * 公共地图方法，逻辑相同地图地图类库实现方法
 */
interface CommonMapFunction {
    fun addMapCenterMarker(view: View)
    fun addMarker(latLng: LatLng, view: View, isZoom: Boolean): Marker
    fun addCarMarker(driverId: String, points: MutableList<LatLng>): SmoothMoveMarker
    fun addMoveCarMarker(driverId: String, time: Int, points: MutableList<LatLng>, isShowPop: Boolean): SmoothMoveMarker
    fun setRouteSearchListener(context: Context, fromAndTo: RouteSearch.FromAndTo, onRouteSearchListener: RouteSearch.OnRouteSearchListener)
    fun setInfoWindowAdapter(infoWindowAdapter: AMap.InfoWindowAdapter)
    fun moveLocation(latLng: LatLng)
    fun moveLocation(latLng: LatLng, zoom: Float)
    fun setMyLocationEnabled(isEnabled: Boolean)
    /**
     * The result may be null and is passed together with its errorCode.
     */
    fun drawDrivingRoute(context: Context, result: DriveRouteResult?, errorCode: Int, padding: IntArray)
    fun drawRouteAfterTrip(routeCoordinates: MutableList<RoadLatLngBean>)
    /**
     * Takes the route points and their traffic statuses as separate lists, plus a listener of type
     * IZoomToRestRoute.
     */
    fun drawRouteByCoordinates(routeCoordinates: MutableList<RoadLatLngBean>, routeTrafficStatuses: MutableList<RoadStatusBean>, listener: AMapOverLay.IZoomToRestRoute)
    fun zoomToSpan(mutableList: MutableList<LatLng>, paddingArray: IntArray)
    fun clearMap()
    fun setAllGesturesEnabled(isEnable: Boolean)
    fun activate()
    fun scaleCircle()
    fun cancelCircle()
    /**
     * Paired with cancleCarMoveListener, as scaleCircle is paired with cancelCircle.
     */
    fun setCarMoveListner(latLng: LatLng)
    fun cancleCarMoveListener()
    fun setMapCenterMarkerIcon(view: View)
    /**
     * The return type is nullable, so callers must handle a missing position.
     */
    fun getCurrentCarLatLng(): LatLng?
    fun getRestRoute(): MutableList<LatLng>
    fun removeAllCarMarker()
    fun setScreenMarkerShow(isShow: Boolean)
}
