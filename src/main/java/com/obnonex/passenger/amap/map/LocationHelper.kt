package com.obnonex.passenger.amap.map

import com.amap.api.maps.model.LatLng
import com.obnonex.passenger.bean.RoadLatLngBean

/**
 * 坐标转换：服务端的路线点、本地保存的 "纬度,经度" 文字与地图的 LatLng 之间
 */
object LocationHelper {

    fun toLatLng(bean: RoadLatLngBean): LatLng = LatLng(bean.lat, bean.lon)

    fun toLatLngList(routeCoordinates: List<RoadLatLngBean>): MutableList<LatLng> {
        val list = ArrayList<LatLng>()
        routeCoordinates.forEach { list.add(toLatLng(it)) }
        return list
    }

    /**
     * Reads a point saved as "lat,lng" (see [formatLatLng]); empty or unreadable text gives 0,0,
     * which callers treat as no known location.
     */
    fun parseLatLng(text: String?): LatLng {
        // Parts after the second are ignored; for example, "1,2,3" reads as 1,2.
        val parts = text?.split(",")
        val lat = parts?.getOrNull(0)?.trim()?.toDoubleOrNull()
        val lng = parts?.getOrNull(1)?.trim()?.toDoubleOrNull()
        if (lat == null || lng == null) {
            return LatLng(0.0, 0.0)
        }
        return LatLng(lat, lng)
    }

    /**
     * Uses Double.toString, so parseLatLng reads it back; for example, 31.2,121.5 becomes
     * "31.2,121.5".
     */
    fun formatLatLng(latitude: Double, longitude: Double): String = "$latitude,$longitude"
}
