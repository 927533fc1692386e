package com.obnonex.passenger.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts points between the map (LatLng), the search service (LatLonPoint) and navigation
 * (NaviLatLng); all three use the same coordinate system, so only the type changes.
 */
public class CoordinateConverter {

    /**
     * Latitude and longitude are copied unchanged; nothing is rounded or shifted.
     */
    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng fromNaviLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }
}
