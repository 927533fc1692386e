/*
 * Keeps a generic map object and Context for subclasses between initMapResource and destroy, plus
 * shared padding and camera defaults.
 */
package com.obnonex.passenger.amap.map

import android.content.Context
import android.graphics.Point

/**
 * 地图描述类
 */
open class MapResource<T> {

    //地图对象（AMap）
     protected var mMap: T? = null

    //Context对象
     protected var mContext: Context? = null

    private var screenPoint: Point? = null

    /**
     * mMap and mContext stay null until this runs.
     */
    fun initMapResource(map: T, context: Context) {
        mMap = map
        mContext = context
    }

    fun destroy(){
        mMap = null
        mContext = null
    }

    companion object {
        //设置地图padding的4个值
        private const val LEFT_BORDER = 30
        private const val TOP_BORDER = 30
        private const val RIGHT_BORDER = 30
        private const val BOTTOM_BORDER = 30

        /**
         * Companion vars, so one value is shared by all instances.
         */
        var ZOOM: Float = 16f
        var TILT: Float = 0f
        var BEARING: Float = 0f
    }

}
