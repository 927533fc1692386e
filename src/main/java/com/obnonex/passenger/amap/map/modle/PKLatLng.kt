package com.obnonex.passenger.amap.map.modle

import com.amap.api.maps.model.LatLng

/**
 *  经纬度点，与具体地图库无关
 */
data class PKLatLng(val lat: Double, val lng: Double) {

    /**
     * Makes a new AMap LatLng on each call.
     */
    fun toLatLng(): LatLng = LatLng(lat, lng)

    companion object {
        /**
         * Returns an empty list for null input; order of points is kept.
         */
        fun listAmapLatLng2PKLatLng(aMaplist: List<LatLng>?): List<PKLatLng> {
            // Lat and lng are copied as they are; nothing is converted between coordinate systems
            // here, so both sides must already use the same one.
            val lists = ArrayList<PKLatLng>()
            aMaplist?.forEach { lists.add(PKLatLng(it.latitude, it.longitude)) }
            return lists
        }

        /**
         * Returns an empty list for null input; order of points is kept.
         */
        fun listPKLatLng2AmapLatLng(pkLatLngs: List<PKLatLng>?): List<LatLng> {
            val lists = ArrayList<LatLng>()
            pkLatLngs?.forEach { lists.add(it.toLatLng()) }
            return lists
        }
    }
}
