package com.obnonex.passenger.amap.map.modle

import com.amap.api.trace.TraceLocation

/**
 * 封装轨迹点类
 */
class PKListTraceLocationContainer {

    private var fiveTraceLocations: List<PKTraceLocation>? = null
    private var aMaplist: List<TraceLocation>? = null

    /**
     * 获取封装的自定义轨迹点
     */
    var pkTraceLocations: List<PKTraceLocation>
        get() {
            if (fiveTraceLocations != null) {
                if (fiveTraceLocations!!.isEmpty()) {
                    fiveTraceLocations = PKTraceLocation.listAmapTraceLocation2PKTraceLocation(aMaplist)
                }
            } else {
                fiveTraceLocations = PKTraceLocation.listAmapTraceLocation2PKTraceLocation(aMaplist)
            }
            return fiveTraceLocations!!
        }
        set(fiveTraceLocations) {
            this.fiveTraceLocations = fiveTraceLocations
        }

    /**
     * 获取封装轨迹点
     */
    fun getaMaplist(): List<com.amap.api.trace.TraceLocation> {
        if (aMaplist != null) {
            if (aMaplist!!.isEmpty()) {
                aMaplist = PKTraceLocation.listPKTraceLocation2AmapTraceLocation(fiveTraceLocations)
            }
        } else {
            aMaplist = PKTraceLocation.listPKTraceLocation2AmapTraceLocation(fiveTraceLocations)
        }
        return aMaplist!!
    }


    /**
     * No check that the two lists describe the same points; each getter trusts its own non-empty
     * list.
     */
    constructor(aMaplist: List<TraceLocation>, fiveTraceLocations: List<PKTraceLocation>) {
        this.aMaplist = aMaplist
        this.fiveTraceLocations = fiveTraceLocations
    }

    /**
     * 初始化经纬度 这里统一处理这个类
     */
    constructor(fiveTraceLocations: List<PKTraceLocation>) {
        this.fiveTraceLocations = fiveTraceLocations
    }


    fun setaMaplist(aMaplist: List<TraceLocation>) {
        this.aMaplist = aMaplist
    }

}
