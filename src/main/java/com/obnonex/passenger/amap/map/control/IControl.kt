/*
 * Declares the map-control contract, generic over the map type T and extending MapResource<T>,
 * that a map backend such as AMapControl implements. It covers markers and the single
 * screen-centre marker, one-shot location, camera moves and fits, gestures, location style and
 * clearing the map.
 */
package com.obnonex.passenger.amap.map.control

import android.view.View
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.obnonex.passenger.amap.map.MapResource
import com.obnonex.passenger.amap.map.modle.PKLatLng

//地图控制器
abstract class IControl<T> : MapResource<T>() {

    /**
     * 添加标记，可选移动到该位置
     */
    abstract fun addMarker(latLng: LatLng, view: View, isZoom: Boolean): Marker

    /**
     * 添加地图中心marker
     */
    abstract fun addMapCenterMarker(view: View)

    abstract fun activate(aMapLocationListener: AMapLocationListener)

    abstract fun moveMyLocation(latLng: LatLng, zoom: Float)

    abstract fun setCenter(pkLatLng: PKLatLng)

    /**
     * AMapControl reads paddingArray as left, right, top, bottom pixel margins around the fitted
     * points.
     */
    abstract fun zoomToSpan(mutableList: MutableList<LatLng>, paddingArray: IntArray)

    abstract fun setAllGesturesEnabled(isEnable: Boolean)

    abstract fun setMapCenterMarkerIcon(view: View)

    abstract fun setScreenMarkerShow(isShow: Boolean)

    abstract fun setMyLocationStyle()

    abstract fun clearMap()

}
