/*
 * Keeps a track as paired lists of PKTraceLocation and AMap TraceLocation, and on read derives a
 * missing or empty side from the other through the PKTraceLocation list converters. Converted
 * lists are stored back into the fields, so repeated reads reuse them until a setter replaces one
 * side.
 */
package com.obnonex.passenger.amap.map.modle

import com.amap.api.trace.TraceLocation

/**
 * 封装轨迹点类
 */
class PKListTraceLocationContainer {

    private var pkList: List<PKTraceLocation>? = null
    private var aMaplist: List<TraceLocation>? = null

    /**
     * 获取封装的自定义轨迹点
     */
    var pkTraceLocations: List<PKTraceLocation>
        get() {
            if (pkList != null) {
                if (pkList!!.isEmpty()) {
                    pkList = PKTraceLocation.listAmapTraceLocation2PKTraceLocation(aMaplist)
                }
            } else {
                // If both sides are null, the converter returns an empty list; it is stored, but
                // because it is empty it is rebuilt on each later read.
                pkList = PKTraceLocation.listAmapTraceLocation2PKTraceLocation(aMaplist)
            }
            return pkList!!
        }
        set(pkList) {
            this.pkList = pkList
        }

    /**
     * 获取封装轨迹点
     */
    fun getaMaplist(): List<com.amap.api.trace.TraceLocation> {
        if (aMaplist != null) {
            if (aMaplist!!.isEmpty()) {
                aMaplist = PKTraceLocation.listPKTraceLocation2AmapTraceLocation(pkList)
            }
        } else {
            aMaplist = PKTraceLocation.listPKTraceLocation2AmapTraceLocation(pkList)
        }
        return aMaplist!!
    }


    constructor(aMaplist: List<TraceLocation>, pkList: List<PKTraceLocation>) {
        this.aMaplist = aMaplist
        this.pkList = pkList
    }

    /**
     * 初始化经纬度 这里统一处理这个类
     */
    constructor(pkList: List<PKTraceLocation>) {
        this.pkList = pkList
    }


    fun setaMaplist(aMaplist: List<TraceLocation>) {
        this.aMaplist = aMaplist
    }

}
