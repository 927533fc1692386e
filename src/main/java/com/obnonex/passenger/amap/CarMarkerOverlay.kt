/*
 * Keeps car markers for drivers on an AMap, one per driver id, in two maps: one for static markers
 * and one for smooth-moving markers. Each add method looks up the driver first and creates a
 * marker only when none exists, so repeated calls return or update the same one. removeFromMap
 * takes every tracked marker off the map and empties both maps.
 */
package com.obnonex.passenger.amap

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.obnonex.passenger.R

class CarMarkerOverlay constructor(private val mAMap: AMap) {
    private var smootMarkers: HashMap<String, SmoothMoveMarker>
    private var markers: HashMap<String, Marker>
    private var marker: Marker? = null

    init {
        smootMarkers = HashMap()
        markers = HashMap()
    }

    /**
     * 添加一个司机点标记，仅仅显示
     *
     * @param driverId 司机id
     * @param isShowPop 是否显示信息窗
     * @return 司机标记
     */
    fun addCarMarker(driverId: String, isShowPop: Boolean): Marker {
        // An existing marker is returned as is, so isShowPop only takes effect when the marker is
        // first created.
        var marker = markers[driverId]
        if (marker == null) {
            val descriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_car)
            // Only the icon is set here, not a position.
            marker = mAMap.addMarker(MarkerOptions().icon(descriptor))

            markers[driverId] = marker
            if (isShowPop) {

                marker?.showInfoWindow()
            }
        }
        return marker!!
    }

    /**
     * 创建一个平滑移动的车标点
     *
     * @param driverId    司机id
     * @param rotateAngle 旋转角度
     * @param points      移动线路
     * @param isShowPop   是否显示信息窗
     * @return 车标
     */
    fun addMoveCarMarker(driverId: String, rotateAngle: Float, points: List<LatLng>, isShowPop: Boolean): SmoothMoveMarker {
        var smoothMarker = smootMarkers[driverId]
        if (smoothMarker == null) {
            smoothMarker = SmoothMoveMarker(mAMap)
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car))
            smootMarkers.put(driverId, smoothMarker)
        }

        // 平滑移动总时长（秒）
        smoothMarker.setTotalDuration(10);
        smoothMarker.setRotate(rotateAngle)
        smoothMarker.setPoints(points)

        if (isShowPop) {
            // Checked first so an info window that is already open is not shown again.
            if (!smoothMarker.getMarker().isInfoWindowShown()) {
                smoothMarker.getMarker().showInfoWindow();
            }
        }

        smoothMarker.startSmoothMove()
        return smoothMarker
    }

    /**
     * Only drops the map entry; the marker stays on the map, and removeFromMap can no longer reach
     * it.
     */
    fun removeKey(driverId: String){
        smootMarkers.remove(driverId)
    }

    /**
     * 清空所有的司机标记和移动司机标记，即从地图上移除
     */
    fun removeFromMap() {
        for (s in smootMarkers.values) {
            s.removeMarker()
        }
        for (m in markers.values) {
            m.remove()
        }
        markers.clear()
        smootMarkers.clear()
    }

}
