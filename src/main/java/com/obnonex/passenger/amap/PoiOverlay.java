/*
 * Places one marker per given place, with its title and snippet for the info window, and keeps the
 * markers so removeFromMap can take them all off and empty the list for later use.
 */
package com.obnonex.passenger.amap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组POI的标记：每个POI一个标记，标题和地址显示在信息窗口里
 */
public class PoiOverlay {
    private final AMap aMap;
    private final List<PoiItem> poiItems;
    private final List<Marker> poiMarkers = new ArrayList<Marker>();

    public PoiOverlay(AMap aMap, List<PoiItem> poiItems) {
        this.aMap = aMap;
        this.poiItems = poiItems;
    }

    /**
     * Calling it twice adds every marker twice; removeFromMap takes them all off.
     */
    public void addToMap() {
        for (PoiItem poiItem : poiItems) {
            // Each place must carry a point; its latitude and longitude become the marker
            // position.
            LatLng position = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            poiMarkers.add(aMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(poiItem.getTitle())
                    .snippet(poiItem.getSnippet())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : poiMarkers) {
            marker.remove();
        }
        poiMarkers.clear();
    }
}
