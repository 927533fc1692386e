/*
 * Carries a start and an end point, each as address, POI text, latitude and longitude, and is
 * Serializable since every field is String or Double.
 */
package com.obnonex.passenger.event

import java.io.Serializable

class StartOrEndPointEvent(
    var startAddress: String,
    var startPoi: String,
    var startLat: Double,
    var startLng: Double,
    var endAddress: String,
    var endPoi: String,
    var endLat: Double,
    var endLng: Double
) :
    Serializable
