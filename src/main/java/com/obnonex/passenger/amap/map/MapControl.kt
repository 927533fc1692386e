package com.obnonex.passenger.amap.map

interface MapControl {
    /**
     * The fragment's type parameter is left open so any map fragment can be returned.
     */
    fun getMapFragmentInstance(): MapFrament<*>
}
