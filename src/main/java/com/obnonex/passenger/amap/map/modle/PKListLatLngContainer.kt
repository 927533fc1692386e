package com.obnonex.passenger.amap.map.modle

import com.amap.api.maps.model.LatLng

/**
 * Holds the same path as PKLatLng and LatLng lists, filling whichever side is missing from the
 * other on first read.
 */
class PKListLatLngContainer {

    private var fiveLatLngs: List<PKLatLng>? = null
    private var aMaplist: List<LatLng>? = null

    /**
     * A null or empty list is rebuilt from aMaplist; if both are empty the result is an empty
     * list.
     */
    var pkLatLngs: List<PKLatLng>
        get() {
            if (fiveLatLngs != null) {
                if (fiveLatLngs!!.isEmpty()) {
                    fiveLatLngs = PKLatLng.listAmapLatLng2PKLatLng(aMaplist)
                }
            } else {
                fiveLatLngs = PKLatLng.listAmapLatLng2PKLatLng(aMaplist)
            }
            return fiveLatLngs!!
        }
        set(fiveLatLngs) {
            this.fiveLatLngs = fiveLatLngs
        }

    /**
     * An empty aMaplist is regenerated from fiveLatLngs, so an explicitly set empty list does not
     * stick.
     */
    fun getaMaplist(): List<com.amap.api.maps.model.LatLng> {
        if (aMaplist != null) {
            if (aMaplist!!.isEmpty()) {
                aMaplist = PKLatLng.listPKLatLng2AmapLatLng(fiveLatLngs)
            }
        } else {
            aMaplist = PKLatLng.listPKLatLng2AmapLatLng(fiveLatLngs)
        }
        return aMaplist!!
    }

    constructor(aMaplist: List<com.amap.api.maps.model.LatLng>, fiveLatLngs: List<PKLatLng>) {
        this.aMaplist = aMaplist
        this.fiveLatLngs = fiveLatLngs
    }
    constructor(fiveLatLngs: List<PKLatLng>) {
        this.fiveLatLngs = fiveLatLngs
    }

    fun setaMaplist(aMaplist: List<LatLng>) {
        this.aMaplist = aMaplist
    }


    /**
     * True only when neither list holds any point.
     */
    val isEmpty: Boolean
        get() = ((this.fiveLatLngs == null || this.fiveLatLngs!!.isEmpty())
                && (this.aMaplist == null || this.aMaplist!!.isEmpty()))

    constructor()
}
