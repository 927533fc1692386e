/*
 * Carries one track point as its own parcelable record and converts it to and from the AMap trace
 * SDK's TraceLocation. Building from a TraceLocation copies time, speed, coordinates and bearing;
 * the reverse builds a TraceLocation once from those same five values and caches it. The
 * companion's list helpers map each element through these two paths, and CREATOR rebuilds
 * instances from a Parcel in the field order that writeToParcel uses.
 */
package com.obnonex.passenger.amap.map.modle

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.trace.TraceLocation

/**
 *  轨迹点信息
 */
class PKTraceLocation : Parcelable {

    private var deviceId = ""//	terminalId	设备id
    private var receiveTime: Long = 0 //	receiveTime	上传时间
    private var speed: Float = 0f
    private var longitude = 0.0
    private var latitude = 0.0
    private var direction: Int = 0 // 位置方向
    private var acc: Int = 0//	acc	点火状态
    private var carStatus: Int = 0 // 车辆状态


    /**
     * Cache for amapTraceLocation; it is not written to the Parcel, so an unparcelled copy
     * rebuilds it on first read.
     */
    private var aMapTraceLocation: TraceLocation? = null


    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string becomes empty.
     */
    protected constructor(`in`: Parcel) {
        this.deviceId = `in`.readString() ?: ""
        this.receiveTime = `in`.readLong()
        this.speed = `in`.readFloat()
        this.longitude = `in`.readDouble()
        this.latitude = `in`.readDouble()
        this.direction = `in`.readInt()
        this.acc = `in`.readInt()
        this.carStatus = `in`.readInt()
    }

    constructor() {}

    /**
     * 初始化轨迹点
     */
    constructor(traceLocation: TraceLocation?) {
        // A null TraceLocation leaves every field at its default, for example coordinates 0.0,
        // 0.0; deviceId, acc and carStatus are never set here.
        if (traceLocation != null) {
            receiveTime = traceLocation.time
            speed = traceLocation.speed
            longitude = traceLocation.longitude
            latitude = traceLocation.latitude
            // The bearing is truncated toward zero, so 87.9f becomes direction 87 and comes back
            // as 87.0f.
            direction = traceLocation.bearing.toInt()
        }

    }


    val amapTraceLocation: TraceLocation
        get() {
            // Built only on first access; the fields have no setters, so the cached copy stays in
            // line with them.
            if (aMapTraceLocation == null) {
                aMapTraceLocation = TraceLocation()
                aMapTraceLocation!!.speed = speed
                aMapTraceLocation!!.latitude = latitude
                aMapTraceLocation!!.longitude = longitude
                aMapTraceLocation!!.time = receiveTime
                aMapTraceLocation!!.bearing = direction.toFloat()
            }
            return aMapTraceLocation!!
        }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.deviceId)
        dest.writeLong(this.receiveTime)
        dest.writeFloat(this.speed)
        dest.writeDouble(this.longitude)
        dest.writeDouble(this.latitude)
        dest.writeInt(this.direction)
        dest.writeInt(this.acc)
        dest.writeInt(this.carStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun listPKTraceLocation2AmapTraceLocation(pkTraceLocations: List<PKTraceLocation>?): List<TraceLocation> {
            val listTraceLocations = ArrayList<TraceLocation>()
            // Null or empty input gives a new empty list rather than null.
            if (pkTraceLocations != null && !pkTraceLocations.isEmpty()) {
                for (pkTraceLocation in pkTraceLocations) {
                    listTraceLocations.add(pkTraceLocation.amapTraceLocation)
                }
            }
            return listTraceLocations
        }

        fun listAmapTraceLocation2PKTraceLocation(aMapTracelocation: List<TraceLocation>?): List<PKTraceLocation> {
            val lists = ArrayList<PKTraceLocation>()
            if (aMapTracelocation != null && !aMapTracelocation.isEmpty()) {
                for (traceLocation in aMapTracelocation) {
                    lists.add(PKTraceLocation(traceLocation))
                }
            }
            return lists
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PKTraceLocation> = object : Parcelable.Creator<PKTraceLocation> {
            override fun createFromParcel(source: Parcel): PKTraceLocation {
                return PKTraceLocation(source)
            }

            override fun newArray(size: Int): Array<PKTraceLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

}
