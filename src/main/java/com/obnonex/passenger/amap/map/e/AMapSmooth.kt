/*
 * Animates car icons along lists of points on an AMap map, keeping one SmoothMoveMarker per driver
 * id in a concurrent map. A marker is created on first use and reused after that, and
 * removeAllCarMarker takes each one off the map and empties the cache. Only addMoveCarMarker
 * attaches a move listener, which feeds both getCurrentCarLatLng and the OnCarMoveListener.
 */
package com.obnonex.passenger.amap.map.e

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.obnonex.passenger.R
import java.util.concurrent.ConcurrentHashMap

/**
 * 高德地图平滑移动marker使用的类
 */
 class AMapSmooth(aMap: AMap, context: Context) : ISmooth<AMap>() {


    /**当地图移动的时候 后去最后的位置([.addMoveCarMarker]结束后取最后的位置)  */
    private var latLng: LatLng? = null

    /**
     * Only animations started by addMoveCarMarker report to this listener.
     */
    override fun setCarMoveListener(onCarMoveListener: OnCarMoveListener?) {
        this.onCarMoveListener = onCarMoveListener
    }

    private var onCarMoveListener: OnCarMoveListener? = null

    /**key是driverId，value是smootMarker  */
    private val smootMarkers = ConcurrentHashMap<String, SmoothMoveMarker>()


    init {
        initMapResource(aMap, context)
    }


    override fun removeAllCarMarker() {
        for (marker in smootMarkers.values) {
            marker.removeMarker()
        }
        // Clearing the cache means the next add for any driver id builds a fresh marker.
        smootMarkers.clear()
    }

    override fun addCarMarker(driverId: String, points: MutableList<LatLng>): SmoothMoveMarker {
        var smoothMarker: SmoothMoveMarker?
        //判断是什么marker
        smoothMarker = smootMarkers[driverId]
        // Reusing the cached marker means repeated calls for one driver id move a single icon
        // instead of stacking new ones.
        if (smoothMarker == null) {
            smoothMarker = SmoothMoveMarker(mMap)
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car))
            smootMarkers[driverId] = smoothMarker
        }

        smoothMarker?.setPoints(points)
        // The duration is fixed at 5 seconds whatever the point count. No move listener is
        // attached here, so getCurrentCarLatLng is not updated.
        smoothMarker?.setTotalDuration(5)
        smoothMarker?.startSmoothMove()


        return smoothMarker
    }

    /**
     * 添加平滑移动的车辆marker
     *
     * @param driverId   司机id
     * @param time   单位  s
     * @param points   移动经过的点
     * @param isShowPop  是否显示信息窗口
     */
    override fun addMoveCarMarker(driverId: String, time: Int , points: MutableList<LatLng>, isShowPop: Boolean): SmoothMoveMarker {
        var smoothMarker: SmoothMoveMarker?
        //判断是什么marker
        smoothMarker = smootMarkers[driverId]
        if (smoothMarker == null) {
            smoothMarker = SmoothMoveMarker(mMap)
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car))
            smootMarkers[driverId] = smoothMarker
        }

        smoothMarker.setPoints(points)
        // The time is in seconds, so 10 spreads the whole path over ten seconds.
        smoothMarker.setTotalDuration(time)

        // The shown check avoids reopening the window on a reused marker. A false isShowPop leaves
        // an already open window open.
        if (isShowPop && !smoothMarker.marker.isInfoWindowShown) {
            smoothMarker.marker.showInfoWindow()
        }

        // This replaces any earlier listener on the marker. The distance is ignored and the
        // marker's current position is reported instead.
        smoothMarker.setMoveListener(object : SmoothMoveMarker.MoveListener {
            override fun move(distance: Double) {
                latLng = smoothMarker.position
                onCarMoveListener?.onMove(smoothMarker.position)

            }

        })
        smoothMarker.startSmoothMove()
        return smoothMarker
    }

    /**
     * 获取当前地图锁移动的位置
     */
    override fun getCurrentCarLatLng(): LatLng? {
        return latLng
    }


    interface OnCarMoveListener {
        fun onMove(latLng: LatLng)
    }
}
