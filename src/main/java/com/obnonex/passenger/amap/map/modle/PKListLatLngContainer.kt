/*
 * Keeps one route as paired lists of PKLatLng and AMap LatLng, and on read fills a null or empty
 * side from the other through the PKLatLng list converters, storing the result. Since filling
 * happens only on read, setting one side after the other was filled leaves the older converted
 * list in place.
 */
package com.obnonex.passenger.amap.map.modle

import com.amap.api.maps.model.LatLng

class PKListLatLngContainer {

    private var pkList: List<PKLatLng>? = null
    private var aMaplist: List<LatLng>? = null

    var pkLatLngs: List<PKLatLng>
        get() {
            if (pkList != null) {
                if (pkList!!.isEmpty()) {
                    pkList = PKLatLng.listAmapLatLng2PKLatLng(aMaplist)
                }
            } else {
                pkList = PKLatLng.listAmapLatLng2PKLatLng(aMaplist)
            }
            return pkList!!
        }
        set(pkList) {
            this.pkList = pkList
        }

    /**
     * An empty aMaplist is regenerated from pkList, so an explicitly set empty list does not
     * stick.
     */
    fun getaMaplist(): List<com.amap.api.maps.model.LatLng> {
        if (aMaplist != null) {
            if (aMaplist!!.isEmpty()) {
                aMaplist = PKLatLng.listPKLatLng2AmapLatLng(pkList)
            }
        } else {
            aMaplist = PKLatLng.listPKLatLng2AmapLatLng(pkList)
        }
        return aMaplist!!
    }

    constructor(aMaplist: List<com.amap.api.maps.model.LatLng>, pkList: List<PKLatLng>) {
        this.aMaplist = aMaplist
        this.pkList = pkList
    }
    constructor(pkList: List<PKLatLng>) {
        this.pkList = pkList
    }

    fun setaMaplist(aMaplist: List<LatLng>) {
        this.aMaplist = aMaplist
    }


    /**
     * True only when both sides are null or empty; it reads the fields directly, so checking it
     * never triggers a conversion.
     */
    val isEmpty: Boolean
        get() = ((this.pkList == null || this.pkList!!.isEmpty())
                && (this.aMaplist == null || this.aMaplist!!.isEmpty()))

    constructor()
}
