/*
 * Draws a navigation route from an AMap navigation path onto a map, with its own textures for
 * route states, optional start and end markers, and a camera move that frames both endpoints. The
 * constructor converts the endpoints and fills the texture map. addToMap then lets the base
 * overlay draw the route, copies the path's coordinates, replaces any old markers and turns on
 * traffic colouring. removeFromMap clears the base drawing and the markers and then calls destroy.
 */
package com.obnonex.passenger.amap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.obnonex.passenger.R;
import com.obnonex.passenger.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaviRouteOverlay extends RouteOverLay {

    private Context context;
    private AMapNaviPath naviPath;
    private AMap aMap;
    /**
     * A width of zero makes addToMap draw nothing; nothing in this class changes it from 40.
     */
    private float routeWidth = 40;
    protected Marker startMarker;
    protected Marker endMarker;
    protected LatLng startPoint;
    protected LatLng endPoint;
    private List<LatLng> routePoints;
    /**
     * Read only inside addToMap, so set it through setShowMarkers before addToMap runs; a later
     * change does not add or remove markers by itself.
     */
    private boolean showMarkers = true;

    private boolean showTraffic = true;

    /**
     * Keys 0 to 5 are filled in the constructor. Keys 0 and 1 share one drawable, and keys 3, 4
     * and 5 all share the red one.
     */
    protected HashMap<Integer, BitmapDescriptor> custtextureHash = new HashMap<Integer, BitmapDescriptor>();

    public NaviRouteOverlay(Context context, AMap map, AMapNaviPath aMapNaviPath,
                            NaviLatLng start, NaviLatLng end) {
        super(map, aMapNaviPath, context);
        this.context = context;
        aMap = map;
        naviPath = aMapNaviPath;
        // The endpoints are converted once here. addMarkers and buildBounds use these copies, not
        // the first and last coordinates of the path.
        startPoint = CoordinateConverter.fromNaviLatLng(start);
        endPoint = CoordinateConverter.fromNaviLatLng(end);

        BitmapDescriptor startBit = BitmapDescriptorFactory
                .fromResource(R.drawable.bg_route);
        BitmapDescriptor endBit = BitmapDescriptorFactory
                .fromResource(R.drawable.bg_route);
        BitmapDescriptor busBit = BitmapDescriptorFactory
                .fromResource(R.drawable.bg_route_yellow);
        BitmapDescriptor slowBit = BitmapDescriptorFactory
                .fromResource(R.drawable.bg_route_red);
        BitmapDescriptor severBit = BitmapDescriptorFactory
                .fromResource(R.drawable.bg_route_red);

        BitmapDescriptor stop = BitmapDescriptorFactory
                .fromResource(R.drawable.bg_route_red);

        custtextureHash.put(0, startBit);
        custtextureHash.put(1, endBit);
        custtextureHash.put(2, busBit);
        custtextureHash.put(3, slowBit);
        custtextureHash.put(4, severBit);
        custtextureHash.put(5, stop);
    }

    private void clearState() {
    }

    public void setShowMarkers(boolean showMarkers) {
        this.showMarkers = showMarkers;
    }

    @Override
    public void addToMap() {
        // Any Throwable raised while drawing is caught and logged through LogUtils, so callers
        // never see an exception from this method.
        try {
            if (aMap != null) {
                if (routeWidth == 0)
                    return;

                if (naviPath == null) {
                    return;
                }

                // The base overlay draws the route line first. The early returns above skip the
                // whole draw when the width is zero or there is no path.
                super.addToMap();

                handleLimitAndForbiddenInfos();

                List<NaviLatLng> coords = naviPath.getCoordList();

                if (coords != null) {
                    int length = coords.size();
                    routePoints = new ArrayList<LatLng>(length);
                    for (NaviLatLng NaviLatLng : coords) {
                        // The false flag skips LatLng's range check, so the coordinates are copied
                        // exactly as the path gives them.
                        LatLng latLng = new LatLng(NaviLatLng.getLatitude(), NaviLatLng.getLongitude(), false);
                        routePoints.add(latLng);
                    }

                    // An empty coordinate list stops here: the base route is already drawn, but no
                    // markers or traffic colouring are set.
                    if (routePoints.size() == 0) {
                        return;
                    }

                    clearState();

                    // Old markers are removed before new ones are added, so calling addToMap twice
                    // does not leave duplicate start and end markers.
                    if (startMarker != null) {
                        startMarker.remove();
                        startMarker = null;
                    }

                    if (endMarker != null) {
                        endMarker.remove();
                        endMarker = null;
                    }

                    if (showMarkers) {
                        addMarkers();
                    }

                    // Runs whether or not markers were shown.
                    setTrafficLine(showTraffic);
                }
            }
        } catch (Throwable e) {
            LogUtils.logJson(this, e.toString());
        }
    }

    protected void addMarkers() {
        // Places the markers at the endpoints given to the constructor.
        startMarker = aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_site_green))
                .title("起点"));
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_site_red))
                .title("终点"));
    }

    /**
     * 移动镜头以显示起点和终点。
     */
    @Override
    public void zoomToSpan() {
        // Does nothing when there is no start point or no map.
        if (startPoint != null) {
            if (aMap == null) {
                return;
            }
            try {
                LatLngBounds bounds = buildBounds();
                // 350 is the padding in pixels kept between the bounds and the map edges;
                // animateCamera moves there with an animation.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, a start at (31.2, 121.4) and an end at (31.3, 121.5) give bounds with (31.2,
     * 121.4) as the southwest corner and (31.3, 121.5) as the northeast corner.
     */
    protected LatLngBounds buildBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return b.build();
    }

    @Override
    public void removeFromMap() {
        // The route of the base overlay is removed first, then the markers, and destroy runs last.
        super.removeFromMap();
        if (startMarker != null) {
            startMarker.remove();
        }

        if (endMarker != null) {
            endMarker.remove();
        }

        destroy();
    }
}
