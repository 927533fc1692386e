/*
 * Declares a no-argument callback fired when a marker is clicked.
 */
package com.obnonex.passenger.amap.map.c

interface OnMarkerOnclickListener {
    /**
     * marker被点击
     */
    fun markerIsClicked()
}
