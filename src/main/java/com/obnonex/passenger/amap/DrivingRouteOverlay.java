/*
 * Draws a driving route as one textured polyline from the start point through the points of each
 * step to the end point, with optional markers at the start of each step and at the through
 * points. The setters take effect only for the next addToMap: they choose the markers and whether
 * traffic status picks the texture of each stretch. addToMap fills routePoints and a texture index
 * list kept in step with it; zoomToSpan uses those points, and removeFromMap takes off the line
 * and every marker added.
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.obnonex.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点经各步路线到终点画一条线，可按路况分段着色，可在每步起点和途经点加标记
 */
public class DrivingRouteOverlay {
    private static final float ROUTE_WIDTH = 40;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;

    private boolean nodeIconVisible = true;
    private boolean throughPointIconVisible = true;
    private boolean colorfulLine = false;

    /**
     * Filled by addToMap and kept for zoomToSpan; empty until addToMap runs.
     */
    private final List<LatLng> routePoints = new ArrayList<LatLng>();
    /**
     * Every marker addToMap puts on the map, so that removeFromMap can remove them.
     */
    private final List<Marker> markers = new ArrayList<Marker>();
    private Polyline polyline;

    /**
     * throughPoints may be null; the context is not needed by this map library.
     */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisible(boolean nodeIconVisible) {
        this.nodeIconVisible = nodeIconVisible;
    }

    public void setThroughPointIconVisible(boolean throughPointIconVisible) {
        this.throughPointIconVisible = throughPointIconVisible;
    }

    /**
     * When on, each stretch is drawn in the colour of its traffic (from the steps' TMC data);
     * otherwise, or where a step has none, the normal route texture is used.
     */
    public void setColorfulLine(boolean colorfulLine) {
        this.colorfulLine = colorfulLine;
    }

    public void addToMap() {
        // List order fixes the index values: 0 normal, 1 yellow, 2 red, as returned by
        // getTextureIndex.
        List<BitmapDescriptor> textures = new ArrayList<BitmapDescriptor>();
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.bg_route));
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.bg_route_yellow));
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.bg_route_red));
        // One texture index per segment, i.e. for the stretch from point i to point i + 1.
        List<Integer> textureIndex = new ArrayList<Integer>();
        // Cleared so a repeated call doesn't append the route a second time.
        routePoints.clear();
        routePoints.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> stepPoints = step.getPolyline();
            // A step with no points gets no marker, since the marker sits on its first point.
            if (nodeIconVisible && stepPoints != null && !stepPoints.isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions()
                        .position(toLatLng(stepPoints.get(0)))
                        .title(step.getAction())
                        .snippet(step.getInstruction())));
            }
            // With colouring on, each TMC's own polyline is added with its status texture in place
            // of the step's points; a step without TMC data falls back to its points and the
            // normal texture.
            if (colorfulLine && step.getTMCs() != null && !step.getTMCs().isEmpty()) {
                for (TMC tmc : step.getTMCs()) {
                    addPoints(tmc.getPolyline(), getTextureIndex(tmc.getStatus()), textureIndex);
                }
            } else {
                addPoints(stepPoints, 0, textureIndex);
            }
        }
        routePoints.add(endPoint);
        // The segment into the end point uses the normal texture, which keeps one index per
        // segment: e.g. start, 3 step points and end give 5 points and 4 indexes.
        textureIndex.add(0);
        if (throughPointIconVisible && throughPoints != null) {
            for (LatLonPoint throughPoint : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(throughPoint))));
            }
        }
        // The polyline is kept so removeFromMap can take it off.
        polyline = aMap.addPolyline(new PolylineOptions()
                .addAll(routePoints)
                .width(ROUTE_WIDTH)
                .setCustomTextureList(textures)
                .setCustomTextureIndex(textureIndex));
    }

    public void removeFromMap() {
        // Null before addToMap and after a removal, so removeFromMap can run more than once.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Fits the start, the end and the whole route inside the map less the given padding in pixels.
     */
    public void zoomToSpan(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        // Start and end are included directly, so the bounds hold even before addToMap fills
        // routePoints.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : routePoints) {
            builder.include(point);
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), paddingLeft, paddingRight, paddingTop, paddingBottom));
    }

    /**
     * A null list adds nothing, and the line then runs straight from the previous point to the
     * next one added.
     */
    private void addPoints(List<LatLonPoint> points, int texture, List<Integer> textureIndex) {
        if (points == null) {
            return;
        }
        for (LatLonPoint point : points) {
            // The segment reaching this point takes its texture.
            textureIndex.add(texture);
            routePoints.add(toLatLng(point));
        }
    }

    /**
     * 畅通 and 未知 use the normal texture, 缓行 yellow, 拥堵 and 严重拥堵 red.
     */
    private int getTextureIndex(String status) {
        if ("缓行".equals(status)) {
            return 1;
        }
        if ("拥堵".equals(status) || "严重拥堵".equals(status)) {
            return 2;
        }
        // Any other status, null included, uses the normal texture.
        return 0;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
