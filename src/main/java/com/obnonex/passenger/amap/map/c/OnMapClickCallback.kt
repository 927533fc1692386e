/*
 * Declares a callback that receives the PKMarker involved in a map click.
 */
package com.obnonex.passenger.amap.map.c

import com.obnonex.passenger.amap.map.modle.PKMarker

public interface OnMapClickCallback {

    /**
     * 地图被点击
     * @param pkMarker 当前点击的marker
     */
    fun onMapClicked(pkMarker: PKMarker)
}
