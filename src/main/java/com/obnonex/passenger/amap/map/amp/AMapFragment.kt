/*
 * Shows an AMap TextureMapView inside a MapFragment and passes the fragment's resume, pause,
 * save-state and destroy-view calls on to that view. It also relays camera movement to one
 * OnCameraChangeListener. createMapView has to run before createMapHelper, because the helper
 * reads the map from mapView. When a drag ends, the centre point goes to the listener first, and a
 * reverse geocode search is then started; its answer comes back later in onRegeocodeSearched.
 * After onDestroyView both map fields are null, so the nullable setters do nothing until a new
 * view is made.
 */
package com.obnonex.passenger.amap.map.amp

import android.content.Context
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.obnonex.passenger.amap.map.MapFragment
import com.obnonex.passenger.amap.map.MapHelper
import com.obnonex.passenger.amap.map.c.OnCameraChangeListener

//高德地图页面
class AMapFragment : MapFragment<AMap>(), AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private var mapView: TextureMapView? = null

    private var aMap: AMap? = null

    private var onCameraChangeListener: OnCameraChangeListener? = null

    private var geocodeSearch: GeocodeSearch? = null

    override fun createMapView(context: Context, savedInstanceState: Bundle?): View {
        val view = TextureMapView(context)
        // The view gets the saved state here, and the other lifecycle calls reach it through the
        // overrides below.
        view.onCreate(savedInstanceState)
        mapView = view
        return view
    }

    /**
     * No zoom or location buttons and no rotate or tilt gestures; this fragment hears every camera
     * move and hands it on to the listener set in [setOnCameraChangeListener].
     */
    override fun createMapHelper(context: Context): MapHelper<AMap> {
        // mapView!! throws if createMapView has not run yet or the view has been destroyed.
        val map = mapView!!.map
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isRotateGesturesEnabled = false
        map.uiSettings.isTiltGesturesEnabled = false
        map.setOnCameraChangeListener(this)
        aMap = map
        return AMapHelper(map, context)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroy releases the map view. Nulling both fields turns the later ?. calls into
        // no-ops.
        mapView?.onDestroy()
        mapView = null
        aMap = null
    }

    override fun setInfoWindowAdapter(infoWindowAdapter: AMap.InfoWindowAdapter) {
        aMap?.setInfoWindowAdapter(infoWindowAdapter)
    }

    override fun setMyLocationEnabled(isEnabled: Boolean) {
        aMap?.isMyLocationEnabled = isEnabled
    }

    /**
     * The pulse is centred on the middle of the map.
     */
    override fun scaleCircle() {
        // If the map is not ready or is already gone, no pulse is drawn.
        val target = aMap?.cameraPosition?.target ?: return
        mapHelper?.overLay?.scaleCircle(target)
    }

    override fun setOnCameraChangeListener(listener: OnCameraChangeListener?) {
        onCameraChangeListener = listener
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        // This fires over and over during a drag, and the position is not passed on.
        onCameraChangeListener?.onCameraChange()
    }

    /**
     * The new map centre goes to the listener and is then reverse geocoded within 200 metres.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // Without a listener no search is started, because nobody would receive the result.
        val listener = onCameraChangeListener ?: return
        val target = cameraPosition?.target ?: return
        val point = LatLonPoint(target.latitude, target.longitude)
        listener.onCameraChangeFinish(point)
        // The search object is made on first use and kept for later drags, with this fragment as
        // its callback.
        val search = geocodeSearch ?: GeocodeSearch(mapView!!.context).also {
            it.setOnGeocodeSearchListener(this)
            geocodeSearch = it
        }
        // The result arrives asynchronously through onRegeocodeSearched, so it can come after
        // several newer drags.
        search.getFromLocationAsyn(RegeocodeQuery(point, 200f, GeocodeSearch.AMAP))
    }

    /**
     * Only a successful search with an address reaches the listener; a failure is dropped.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, errorCode: Int) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && result?.regeocodeAddress != null) {
            onCameraChangeListener?.onRegeocodeSearched(result)
        }
    }

    /**
     * Only reverse geocoding is requested here, so this callback stays empty.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, errorCode: Int) {}
}
