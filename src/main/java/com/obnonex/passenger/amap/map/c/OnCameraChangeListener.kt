package com.obnonex.passenger.amap.map.c

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.RegeocodeResult

/**
 * 地图拖动监听：拖动中、拖动结束（地图中心点），以及中心点反地理编码的结果
 */
interface OnCameraChangeListener {
    /**
     * 地图拖动中
     */
    fun onCameraChange()

    /**
     * 拖动结束，latLonPoint 为地图中心点
     */
    fun onCameraChangeFinish(latLonPoint: LatLonPoint)

    /**
     * 中心点反地理编码成功（200 米范围）
     */
    fun onRegeocodeSearched(result: RegeocodeResult)
}
