/*
 * Declares callbacks for a smoothly moving marker: one for each step of progress and one for
 * completion.
 */
package com.obnonex.passenger.amap.map.e

import com.obnonex.passenger.amap.map.modle.PKLatLng

interface PKSmoothListener {
    fun move(distance: Double, pkLatLng: PKLatLng, index: Int)
    fun smoothFinish()
}
