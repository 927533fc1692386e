package com.obnonex.passenger.amap.map

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.dorvivia.library.app.storage.prefs.DefaultPrefs
import com.obnonex.passenger.amap.map.c.OnCameraChangeListener
import com.obnonex.passenger.amap.map.c.OnMapLoaded
import com.obnonex.passenger.amap.map.c.OnMyLocationListener
import com.obnonex.passenger.amap.map.overlay.AMapOverLay
import com.obnonex.passenger.bean.RoadLatLngBean
import com.obnonex.passenger.bean.RoadStatusBean

/**
 * 地图页面：承载地图视图，页面上的地图操作都经由它交给 [MapHelper] 的控制器、覆盖物和平滑移动三部分。
 * 子类提供具体地图库的视图和地图对象。
 */
abstract class MapFragment<T> : Fragment(), CommonMapFunction, AMapLocationListener {

    /**
     * Set once the map view has given its map, and cleared when the view is destroyed.
     */
    protected var mapHelper: MapHelper<T>? = null

    /**
     * Also called at once by setOnMapLoadedListener when the map is already ready.
     */
    private var onMapLoaded: OnMapLoaded? = null

    private var onMyLocationListener: OnMyLocationListener? = null

    /**
     * 创建地图视图
     */
    protected abstract fun createMapView(context: Context, savedInstanceState: Bundle?): View

    /**
     * 取出地图视图的地图并建好帮助类
     */
    protected abstract fun createMapHelper(context: Context): MapHelper<T>

    /**
     * 地图拖动监听，null 为取消
     */
    abstract fun setOnCameraChangeListener(listener: OnCameraChangeListener?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createMapView(inflater.context, savedInstanceState)
    }

    /**
     * The map counts as loaded as soon as the view has handed over its map: the loaded listener is
     * called here and a one-time location is started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built first, since every later step here goes through mapHelper.
        mapHelper = createMapHelper(view.context)
        // The location style is set before the location layer is enabled.
        mapHelper?.control?.setMyLocationStyle()
        setMyLocationEnabled(true)
        // The loaded listener runs before locating starts, so it can set up the map before any fix
        // is handled.
        onMapLoaded?.mapLoadSuccess(this)
        activate()
    }

    override fun onDestroyView() {
        // The helper is destroyed before the view goes. After this, every ?. call does nothing and
        // every !! call throws.
        mapHelper?.destroy()
        mapHelper = null
        super.onDestroyView()
    }

    /**
     * True from onViewCreated until onDestroyView.
     */
    fun isMapReady(): Boolean = mapHelper != null

    /**
     * A listener set after the map has loaded is called at once.
     */
    fun setOnMapLoadedListener(listener: OnMapLoaded) {
        onMapLoaded = listener
        if (isMapReady()) {
            listener.mapLoadSuccess(this)
        }
    }

    fun setOnMyLocationListener(listener: OnMyLocationListener) {
        onMyLocationListener = listener
    }

    /**
     * A good fix is kept as "lat,lng" under sp_key_my_latlng before the listener hears of it; a
     * failed one reaches the listener as null and leaves the stored point as it was.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        // An errorCode of 0 is the location library's success code.
        if (location != null && location.errorCode == 0) {
            DefaultPrefs.getInstance().putString("sp_key_my_latlng", LocationHelper.formatLatLng(location.latitude, location.longitude))
            onMyLocationListener?.sendMyLocation(location)
        } else {
            onMyLocationListener?.sendMyLocation(null)
        }
    }

    override fun activate() {
        mapHelper?.control?.activate(this)
    }

    override fun addMapCenterMarker(view: View) {
        mapHelper?.control?.addMapCenterMarker(view)
    }

    override fun setMapCenterMarkerIcon(view: View) {
        mapHelper?.control?.setMapCenterMarkerIcon(view)
    }

    override fun setScreenMarkerShow(isShow: Boolean) {
        mapHelper?.control?.setScreenMarkerShow(isShow)
    }

    override fun addMarker(latLng: LatLng, view: View, isZoom: Boolean): Marker {
        // Needs a ready map; unlike most calls here, it throws rather than doing nothing.
        return mapHelper!!.control.addMarker(latLng, view, isZoom)
    }

    /**
     * Moves to the point at the default zoom.
     */
    override fun moveLocation(latLng: LatLng) {
        moveLocation(latLng, MapResource.ZOOM)
    }

    override fun moveLocation(latLng: LatLng, zoom: Float) {
        mapHelper?.control?.moveMyLocation(latLng, zoom)
    }

    override fun zoomToSpan(mutableList: MutableList<LatLng>, paddingArray: IntArray) {
        mapHelper?.control?.zoomToSpan(mutableList, paddingArray)
    }

    override fun setAllGesturesEnabled(isEnable: Boolean) {
        mapHelper?.control?.setAllGesturesEnabled(isEnable)
    }

    /**
     * Clearing the map also drops the cached car markers, whose markers the clear has removed.
     */
    override fun clearMap() {
        mapHelper?.smooth?.removeAllCarMarker()
        mapHelper?.control?.clearMap()
    }

    /**
     * 驾车路线搜索，结果交给 onRouteSearchListener
     */
    override fun setRouteSearchListener(context: Context, fromAndTo: RouteSearch.FromAndTo, onRouteSearchListener: RouteSearch.OnRouteSearchListener) {
        // A new RouteSearch is made on each call, and the result reaches the listener rather than
        // being returned.
        val routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(onRouteSearchListener)
        // Asks for one driving route with the default strategy, no waypoints and no areas to
        // avoid.
        routeSearch.calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""))
    }

    override fun drawDrivingRoute(context: Context, result: DriveRouteResult?, errorCode: Int, padding: IntArray) {
        mapHelper?.overLay?.drawDrivingRoute(context, result, errorCode, padding)
    }

    override fun drawRouteAfterTrip(routeCoordinates: MutableList<RoadLatLngBean>) {
        mapHelper?.overLay?.drawRouteAfterTrip(routeCoordinates)
    }

    /**
     * The drawn route then follows the cars moved by [addMoveCarMarker], and listener hears once
     * the rest of the route is known.
     */
    override fun drawRouteByCoordinates(routeCoordinates: MutableList<RoadLatLngBean>, routeTrafficStatuses: MutableList<RoadStatusBean>, listener: AMapOverLay.IZoomToRestRoute) {
        // Before the map is ready nothing happens, and the listener is not kept.
        val helper = mapHelper ?: return
        helper.overLay.setIZoomToRestRoute(listener)
        helper.overLay.drawRouteByCoordinates(routeCoordinates, routeTrafficStatuses)
        // Set after the route is drawn, so the car movement follows the new route.
        helper.smooth.setCarMoveListener(helper.overLay.getCarMoveListner())
    }

    override fun getRestRoute(): MutableList<LatLng> {
        // Throws if the map isn't ready.
        return mapHelper!!.overLay.getRestRoute()
    }

    override fun cancelCircle() {
        mapHelper?.overLay?.cancelCircle()
    }

    override fun addCarMarker(driverId: String, points: MutableList<LatLng>): SmoothMoveMarker {
        // Throws if the map isn't ready.
        return mapHelper!!.smooth.addCarMarker(driverId, points)
    }

    override fun addMoveCarMarker(driverId: String, time: Int, points: MutableList<LatLng>, isShowPop: Boolean): SmoothMoveMarker {
        // Throws if the map isn't ready.
        return mapHelper!!.smooth.addMoveCarMarker(driverId, time, points, isShowPop)
    }

    override fun removeAllCarMarker() {
        mapHelper?.smooth?.removeAllCarMarker()
    }

    override fun getCurrentCarLatLng(): LatLng? {
        return mapHelper?.smooth?.getCurrentCarLatLng()
    }

    /**
     * The drawn route follows the moving car from latLng on.
     */
    override fun setCarMoveListner(latLng: LatLng) {
        val helper = mapHelper ?: return
        val carMoveListener = helper.overLay.getCarMoveListner()
        helper.smooth.setCarMoveListener(carMoveListener)
        // Called once straight away, so the route follows latLng without waiting for the car's
        // first move.
        carMoveListener.onMove(latLng)
    }

    override fun cancleCarMoveListener() {
        // The cars keep moving, but the drawn route no longer follows them.
        mapHelper?.smooth?.setCarMoveListener(null)
    }
}
