/*
 * Wraps an AMap map view with the passenger screen's map features: map setup, the location marker
 * style, route searches, traffic-coloured route drawing, POI and car marker overlays, fitting the
 * camera to points, one-shot locating and reverse geocoding of the map centre. initMap must run
 * first, because most methods reach the map through the aMap field, which stays null until then;
 * those using safe calls then do nothing, and those using !! throw. Camera callbacks and reverse
 * geocoding are wired together by bindCameraListener, which also creates the geocoder they share.
 * destroyMap releases the location client and then the map.
 */
package com.obnonex.passenger.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.RouteSearch
import com.dorvivia.library.app.AppContext
import com.dorvivia.library.logging.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.CarMarkerOverlay
import com.obnonex.passenger.amap.PoiOverlay
import com.obnonex.passenger.bean.RoadStatusBean

/**
 * The view is its own location, camera and reverse-geocode listener; startLocation and
 * bindCameraListener register it.
 */
class MyMapView : MapView, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Kept from the constructor and used to build the route search and location clients.
     */
    private var context: Context
    private var locationClient: AMapLocationClient? = null// 声明AMapLocationClient类对象
    private var locationOption: AMapLocationClientOption? = null// 声明AMapLocationClientOption对象

    private var aMap: AMap? = null
    private var geocoderSearch: GeocodeSearch? = null

    /**
     * Replaced on every drawPoiMarker call, after the previous overlay is removed from the map.
     */
    var poiOverlay: PoiOverlay? = null
    /**
     * Created on the first car marker request and reused after that, including after
     * removeCarMarker.
     */
    var carMarkerOverlay//车辆图标
            : CarMarkerOverlay? = null
    /**
     * Receives the map centre (only when isRequestNearCar is set) and every successful
     * reverse-geocode result.
     */
    private var onCameraChangeListener //绑定页面的相机监听事件
            : OnCameraChangeListener? = null
    /**
     * Set by bindCameraListener; it gates only the centre-point callback, and reverse geocoding
     * runs either way.
     */
    private var isRequestNearCar //拖动地图时,定位范围内是否需要请求周围车辆
            = false
    private val strokeColor =
        Color.argb(0, 255, 255, 255)
    private val fillColor =
        Color.argb(0, 255, 255, 255)
    /**
     * Holds the polylines drawn by drawRouteByCoordinates so that removePolylines can take them
     * off the map.
     */
    var polyline: MutableList<Polyline> = ArrayList()
    private val smoothMoveMarkers: MutableList<SmoothMoveMarker> = ArrayList()

    /**
     * No map setup happens in any constructor; initMap has to be called once the view exists.
     */
    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.context = context
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        this.context = context
    }

    /**
     * 初始化地图
     */
    fun initMap() {
        // Reads the view's map; until this runs every aMap-based method sees null.
        aMap = map
        aMap?.uiSettings?.isMyLocationButtonEnabled = false //设置默认定位按钮是否显示
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isRotateGesturesEnabled = false //禁用手势旋转
        aMap?.uiSettings?.isTiltGesturesEnabled = false //禁用手势倾斜
        aMap?.isMyLocationEnabled = true // 可触发定位并显示用户位置
    }

    /**
     * 设置定位蓝点样式
     */
    fun setMyLocationStyle() {
        // Has no effect if called before initMap, since the safe call drops the style while aMap
        // is null.
        val style = MyLocationStyle()
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_compass))
        // Stroke and fill use alpha 0, so the accuracy circle is invisible.
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        style.strokeColor(strokeColor)
        style.strokeWidth(0f)
        style.radiusFillColor(fillColor)
        aMap?.myLocationStyle = style
    }

    /**
     * Does nothing before initMap.
     */
    fun setTrafficEnabled(enabled: Boolean) {
        if (aMap != null) {
            aMap!!.isTrafficEnabled = enabled
        }
    }

    /**
     * Each call builds a new RouteSearch, and the result arrives later on the given listener. The
     * query passes mode 0, no via-points, no avoid areas and an empty avoid-road name.
     */
    fun searchDriveRoute(
        fromAndTo: RouteSearch.FromAndTo,
        onRouteSearchListener: RouteSearch.OnRouteSearchListener
    ) {
        val routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(onRouteSearchListener)
        routeSearch.calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""))
    }

    /**
     * Same pattern as the drive search; the result arrives on the listener's walk-route callback.
     */
    fun searchWalkRoute(fromAndTo: RouteSearch.FromAndTo,onRouteSearchListener: RouteSearch.OnRouteSearchListener){
        val routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(onRouteSearchListener);
        val  query = RouteSearch.WalkRouteQuery(fromAndTo, 0)
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Registers on the shared navigation instance built from the application context, not on this
     * view; removing the listener is left to the caller.
     */
    fun addDriveNaviListener(aMapNaviListener: AMapNaviListener): AMapNavi {
        val aMapNavi = AMapNavi.getInstance(AppContext.getInstance().context)
        aMapNavi.addAMapNaviListener(aMapNaviListener)
        return aMapNavi
    }

    /**
     * 绘制正常导航路线
     * @param startPoint 起点
     * @param endPoint   终点
     * @param cords      路线坐标点
     * @param infoList   路况信息
     */
    fun drawRouteByCoordinates(
        startPoint: LatLng,
        endPoint: LatLng,
        cords: MutableList<LatLng>,
        infoList: List<RoadStatusBean>
    ) {
        // Clears the previous route first, so only the newest route remains visible.
        removePolylines()
        val textures: MutableList<BitmapDescriptor?> = ArrayList()
        val redTexture = BitmapDescriptorFactory.fromResource(R.drawable.bg_route_red)
        val yellowTexture = BitmapDescriptorFactory.fromResource(R.drawable.bg_route_yellow)
        val normalTexture = BitmapDescriptorFactory.fromResource(R.drawable.bg_route)
        textures.add(redTexture)
        textures.add(yellowTexture)
        textures.add(normalTexture)
        // Mutates the caller's list: the start is inserted at index 0 and the end is appended.
        // With an empty infoList nothing is drawn, but the list is still changed and the camera
        // still moves.
        cords.add(0, startPoint)
        cords.add(endPoint)
        // preI is the point where the current traffic span starts; a middle span that breaks
        // leaves it at the crossing point.
        var preI = 0
        var i = 0
        val len = infoList.size
        // Example: the points A,B,C,D have gaps of 50, 80 and 40 m, and the spans are {l=100,s=3}
        // and {l=200,s=1}. Span 0 adds A-B (sum 50); at B-C, 130 ≥ 100, so [A,B] is drawn red and
        // the loop breaks with preI=1. Span 1 adds B-C (sum 80), then reaches the final segment
        // C-D and, as the last span, draws [B,C,C,D] with the normal texture.
        while (i < len) {
            val l = infoList[i]!!.l
            val latLngs: MutableList<LatLng> = ArrayList()
            if (preI <= cords.size - 1) {
                // 每段路况的累计长度单独计算
                var sum: Long = 0
                for (j in preI until cords.size - 1) {
                    val coord = cords[j]
                    val next = cords[j + 1]
                    val distance = AMapUtils.calculateLineDistance(coord, next).toLong()
                    // The segment that crosses the span length is not added to a middle span, so
                    // that span ends one point early and the next span starts from that point.
                    // Only the last span adds the crossing segment before drawing. The last
                    // segment counts as crossing, since the truncated distances can sum to less
                    // than l.
                    if (sum + distance >= l || j == cords.size - 2) {
                        if (i == infoList.size - 1) {
                            latLngs.add(cords[j])
                            latLngs.add(cords[j + 1])
                            // The !! throws if initMap has not run.
                            val polyline = aMap?.addPolyline(
                                PolylineOptions().addAll(latLngs).width(60f)
                                    .setCustomTexture(textures[getColorIndex(infoList[i]!!.s)])
                            )!!
                            this.polyline.add(polyline)
                        } else {
                            val polyline = aMap?.addPolyline(
                                PolylineOptions().addAll(latLngs).width(60f)
                                    .setCustomTexture(textures[getColorIndex(infoList[i]!!.s)])
                            )!!
                            this.polyline.add(polyline)
                            Logger.debug("break")
                            // 下一段路况从当前点开始
                            break
                        }
                    } else {
                        latLngs.add(cords[j])
                        latLngs.add(cords[j + 1])
                        sum += distance
                    }
                    preI = j + 1
                }
            }
            i++
        }
        moveCameraToBounds(startPoint, endPoint)
    }
    //获取颜色索引
    private fun getColorIndex(status: Int): Int {
        return when (status) {
            4, 3 -> 0 //red
            1, 0 -> 2
            2 -> 1
            else -> 2
        }
    }

    //删除全部轨迹线
    fun removePolylines() {
        // Each stored polyline is taken off the map.
        if(polyline.isNullOrEmpty())return
        for (polyline1: Polyline in polyline!!) {
            polyline1.remove()
        }
    }

    fun drawPoiMarker(poiItems: List<PoiItem>) {
        if (poiOverlay != null) {
            poiOverlay!!.removeFromMap()
        }
        // Needs aMap from initMap; with null the overlay gets no map to draw on.
        poiOverlay = PoiOverlay(aMap, poiItems)
        poiOverlay!!.addToMap()
    }

    //删除poi图标
    fun removePoiMarker() {
        if (poiOverlay != null) {
            poiOverlay!!.removeFromMap()
        }
    }

    /**
     * 添加平滑移动车辆的图标
     * @param driverId 车辆ID
     * @param cords    移动的点
     */
    fun addSmoothMoveMarker(
        driverId: String,
        sumTime: Float,
        cords: List<LatLng>, isTest: Boolean
    ): SmoothMoveMarker {
        // aMap!! throws here if initMap has not been called.
        if (carMarkerOverlay == null) {
            carMarkerOverlay = CarMarkerOverlay(aMap!!)
        }
        // sumTime, the points and isTest are handed to the overlay unchanged, and its result is
        // forced non-null.
        return carMarkerOverlay?.addMoveCarMarker(
            driverId,
            sumTime,
            cords, isTest
        )!!
    }

    //添加汽车图标
    fun addCarMarker(driverId: String, isTest: Boolean): Marker {
        if (carMarkerOverlay == null) {
            carMarkerOverlay = CarMarkerOverlay(aMap!!)
        }
        return carMarkerOverlay?.addCarMarker(driverId, isTest)!!
    }

    //移除车辆标签
    fun removeCarMarker() {
        // The overlay object is kept, so later add calls reuse it.
        if (carMarkerOverlay != null) {
            carMarkerOverlay!!.removeFromMap()
        }
    }
    /**
     * 移动视野以展现全部的点
     * @param latLngs  聚合的点
     */
    fun moveCameraToBounds(vararg latLngs: LatLng?) {
        try {
            val boundsBuilder = LatLngBounds.builder()
            // Null points are skipped, so callers can pass optional positions directly.
            for (latLng in latLngs) {
                if (latLng != null) {
                    boundsBuilder.include(latLng)
                }
            }
            val bounds = boundsBuilder.build()
            if (aMap != null) {
                // Fits the bounds with 300 px padding and no animation, then clears any min/max
                // zoom limits.
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300))
                aMap!!.resetMinMaxZoomPreference()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Intentionally empty: work happens only once the camera stops.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {}

    /**
     * 相机移动结束后,解析中心点并进行反地理搜索
     * @param cameraPosition
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // The centre is parsed from the position's text, between the first "(" and the first ")".
        // For example, text containing "(39.9,116.4)" splits into "39.9" and "116.4", which gives
        // LatLonPoint(39.9, 116.4).
        val position = cameraPosition.toString()
        val indexStart = position.indexOf("(")
        val indexEnd = position.indexOf(")")
        val latLons = cameraPosition.toString().substring(indexStart + 1, indexEnd)
        val latLonStrings = latLons.split(",")
        val point = LatLonPoint(latLonStrings[0].toDouble(), latLonStrings[1].toDouble())
        if (onCameraChangeListener != null && isRequestNearCar) {
            onCameraChangeListener!!.onCameraChangeFinish(point)
        }
        // Runs whether or not the centre-point callback fired.
        reverseGeocode(point)
    }

    /**
     * 绑定相机监听
     * @param isResearchNearCar 是否需要搜索周围车辆
     */
    fun bindCameraListener(onCameraChangeListener: OnCameraChangeListener?, isResearchNearCar: Boolean) {
        isRequestNearCar = isResearchNearCar
        this.onCameraChangeListener = onCameraChangeListener
        if (onCameraChangeListener == null) {
            // A null listener unregisters this view from camera events; this.map is used, so this
            // works even before initMap.
            this.map.setOnCameraChangeListener(null)
        } else {
            this.map.setOnCameraChangeListener(this)
        }
        // A fresh geocoder is created on every bind, even when the listener is null;
        // reverseGeocode relies on this having run.
        geocoderSearch = GeocodeSearch(getContext())
        geocoderSearch!!.setOnGeocodeSearchListener(this)
    }

    /**
     * 绑定相机监听,不搜索周围车辆
     */
    fun setOnCameraChangeListener(onCameraChangeListener: OnCameraChangeListener?) {
        // Same as binding with nearby-car requests turned off.
        bindCameraListener(onCameraChangeListener, false)
    }

    /**
     * 反地理搜索
     */
    private fun reverseGeocode(point: LatLonPoint) {
        // Searches within 200 m of the point using AMap coordinates; the answer comes back in
        // onRegeocodeSearched.
        val query = RegeocodeQuery(point, 200f, GeocodeSearch.AMAP) // 范围200米
        geocoderSearch!!.getFromLocationAsyn(query)
    }

    /**
     * onCameraChangeFinish fires only when nearby-car requests are enabled; onSearchFinish fires
     * for each successful reverse geocode that has a formatted address.
     */
    interface OnCameraChangeListener {
        fun onCameraChangeFinish(point: LatLonPoint)
        fun onSearchFinish(regeocodeResult: RegeocodeResult)
    }

    /**
     * Forward geocoding is not used; the interface requires this method.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {}

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {
        // Failures and results without a formatted address are dropped silently.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.regeocodeAddress != null
                && regeocodeResult.regeocodeAddress.formatAddress != null) {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener!!.onSearchFinish(regeocodeResult)
                }
            }
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        // Stops the client and destroys it, then drops the reference so the next startLocation
        // builds a new one. With no client it only clears the field.
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        locationClient = null
    }

    /**
     * 开始定位
     */
    fun startLocation() {
        // The client and its options are built once and then reused until stopLocation.
        if (locationClient == null) {
            locationClient = AMapLocationClient(context)
            locationOption = AMapLocationClientOption()
            // 设置定位监听
            locationClient!!.setLocationListener(this)
            // 设置为单次定位
            locationOption!!.setOnceLocation(true)
            // 设置定位参数
            locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            locationClient!!.setLocationOption(locationOption)
        }
        //启动定位
        locationClient!!.startLocation()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            // Error code 0 is the location SDK's success code; a null location is ignored.
            if (aMapLocation.errorCode == 0) {
                val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                // Centres the map first, then zooms to level 18 as a second camera move.
                aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng)) // 移动地图
                aMap?.moveCamera(CameraUpdateFactory.zoomTo(18f)) // 缩放至18
            } else {
                Log.e(
                    "AmapErr",
                    "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                )
            }
        }
    }

    /**
     * 销毁地图,释放资源
     */
    fun destroyMap() {
        // Releases the location client before the map view itself is destroyed.
        stopLocation()
        onDestroy()
    }

}
