/*
 * Implements map operations on an AMap: camera moves and fits, gesture toggling, the my-location
 * icon style, markers, and single high-accuracy location requests. The constructor passes the map
 * and context to the inherited initMapResource, and the methods then read mMap and mContext,
 * asserting mMap non-null. The location client and its options are built lazily on the first
 * activate call and reused afterwards. screenMarker holds the marker made by addMapCenterMarker,
 * and the icon and info-window methods act on it and do nothing until it exists.
 */
package com.obnonex.passenger.amap.map.control

import android.content.Context
import android.graphics.Color
import android.view.View
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.MapResource
import com.obnonex.passenger.amap.map.modle.PKLatLng

//高德地图控制器
class AMapControl(aMap: AMap, context: Context) : IControl<AMap>() {

    /**
     * 地图定位client
     */
    private var mlocationClient: AMapLocationClient? = null

    /**
     * 地图定位参数
     */
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Each addMapCenterMarker call adds a new marker and keeps only the latest one here.
     */
    private var screenMarker: Marker? = null

    init {
        // Must run before any method below, since they all read mMap, and activate also reads
        // mContext.
        initMapResource(aMap, context)
    }

    /**
     * 激活当前位置
     */
    override fun activate(aMapLocationListener: AMapLocationListener) {

        // let serves only as a null check: the client and its options are built on the first call
        // alone, so later calls reuse the same client and only replace its listener. Once-location
        // mode means each start delivers a single fix.
        mlocationClient.let {
            if (it == null) {
                mlocationClient = AMapLocationClient(mContext)
                //初始化定位参数
                mLocationOption = AMapLocationClientOption()
                //设置定位一次
                mLocationOption!!.isOnceLocation = true
                //设置定位模式
                mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置定位参数
                mlocationClient!!.setLocationOption(mLocationOption)
            }
        }

        //设置定位监听
        mlocationClient!!.setLocationListener(aMapLocationListener)
        // Runs on every activate, so each call requests one fresh fix through the listener set
        // just above.
        mlocationClient!!.startLocation()

    }

    override fun moveMyLocation(latLng: LatLng, zoom: Float) {
        // The pan to latLng is animated, while the zoom is applied at once; addMarker, for
        // example, passes 18.
        mMap!!.animateCamera(CameraUpdateFactory.changeLatLng(latLng))
        mMap!!.moveCamera(CameraUpdateFactory.zoomTo(zoom))
    }

    override fun setAllGesturesEnabled(isEnable: Boolean) {
        mMap!!.uiSettings.setAllGesturesEnabled(isEnable)
    }

    /**
     * Shows the compass drawable as the location icon in a mode where it rotates with heading
     * without re-centring the map on each fix.
     */
    override fun setMyLocationStyle() {
        mMap!!.myLocationStyle = MyLocationStyle().apply {
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_compass))
            // The accuracy circle is hidden below by zero stroke width and fully transparent colours.
            myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
            strokeColor(Color.argb(0, 255, 255, 255))  // 设置为透明，不显示精度圆圈
            strokeWidth(0f)               // 设置圆圈边框宽度为 0
            radiusFillColor(Color.argb(0, 255, 255, 255))  // 设置为透明，不显示精度圆圈

        }
    }

    /**
     * Tilt and bearing are both 0, so any tilt or rotation the user applied is reset, and the zoom
     * is always MapResource.ZOOM.
     */
    override fun setCenter(pkLatLng: PKLatLng) {
        //设置当前地图的中心点，移动过程没有动画
        val update: CameraUpdate =
            CameraUpdateFactory.newCameraPosition(CameraPosition(pkLatLng.toLatLng(), MapResource.ZOOM, 0f, 0f))
        mMap!!.moveCamera(update)
    }

    override fun addMapCenterMarker(view: View) {
        // The camera target is turned into screen pixels, and the marker is then pinned to those
        // pixels, so it stays at that screen spot while the map moves beneath it.
        val target = mMap!!.cameraPosition?.target
        val screenPoint = mMap!!.projection?.toScreenLocation(target)
        screenMarker = mMap!!.addMarker(MarkerOptions().apply {
            zIndex(1000f)
            // 设置布局为图标
            icon(BitmapDescriptorFactory.fromView(view))
        })

        screenMarker?.setPositionByPixels(screenPoint!!.x, screenPoint.y)
    }

    override fun setScreenMarkerShow(isShow: Boolean) {
        if (screenMarker == null) return
        if (isShow) {
            // isInfoWindowShown is checked first, so show or hide is only called when the state
            // actually changes.
            if (!screenMarker?.isInfoWindowShown!!) {
                screenMarker?.showInfoWindow()
            }
        } else {
            if (screenMarker?.isInfoWindowShown!!) {
                screenMarker?.hideInfoWindow()
            }
        }
    }

    override fun setMapCenterMarkerIcon(view: View) {
        screenMarker?.setIcon(BitmapDescriptorFactory.fromView(view))
    }

    /**
     * With isZoom true, the camera pans to the new marker at zoom 18; the marker is returned so
     * callers can keep or remove it.
     */
    override fun addMarker(latLng: LatLng, view: View, isZoom: Boolean): Marker {
        val marker = mMap!!.addMarker(MarkerOptions()
                .position(latLng)
                // 设置布局为图标
                .icon(BitmapDescriptorFactory.fromView(view)))
        if (isZoom) {
            moveMyLocation(latLng, 18F)
        }
        return marker
    }

    override fun clearMap() {
        mMap!!.clear()
    }

    /**
     * Fits the camera so every point in the list is visible inside the given pixel margins.
     */
    override fun zoomToSpan(mutableList: MutableList<LatLng>, paddingArray: IntArray) {
        try {
            val builder = LatLngBounds.builder()
            mutableList.forEach {
                builder.include(it)
            }
            val bounds: LatLngBounds = builder.build()
            // paddingArray must hold at least four values in the order left, right, top, bottom; a
            // shorter array throws, and the catch below absorbs it.
            val paddingLeft = paddingArray[0]
            val paddingRight = paddingArray[1]
            val paddingTop = paddingArray[2]
            val paddingBottom = paddingArray[3]
            // newLatLngBoundsRect takes its padding in left, right, top, bottom order, which
            // matches the array layout read above.
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom))
            mMap!!.resetMinMaxZoomPreference()

        } catch (throwable: Throwable) {
            // Any failure is only printed, and the camera is left as it was.
            throwable.printStackTrace()
        }
    }
}
