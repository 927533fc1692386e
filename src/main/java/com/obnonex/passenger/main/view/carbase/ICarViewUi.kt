package com.obnonex.passenger.main.view.carbase

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.NearDriverCarBean
import com.obnonex.passenger.main.view.base.IViewUi

/**
 * UI of a page view that shows the cars near a point on the map and can cancel the order; driven
 * by BaseCarPresent, implemented by BaseCarView.
 */
interface ICarViewUi : IViewUi {

    /** The point near which cars are polled; null while there is none. */
    fun getPollLatLng(): LatLng?

    /** Puts a car on the map; the presenter keeps the marker under the car's topic. */
    fun addCarMarker(data: NearDriverCarBean): SmoothMoveMarker

    /** A car has left the list: forget its last move. */
    fun cancelCarMqttData(driverTopic: String)

    /** Takes every car off the map. */
    fun removeAllCarMarker()

    /** No car is near (or the query failed); the cars already shown stay. */
    fun onNoNearCar() {
    }

    /** The near-car query's status: code 0 and an empty tip when it succeeded, else its error. */
    fun showPopHint(errorCode: Int, tip: String)

    /**
     * Takes the server's on-duty answer as it stands.
     */
    fun setIsDutyInfo(response: GetIsDutyResponse)

    /**
     * Called once the server has answered the cancel request.
     */
    fun onCancleOrderSuccess(response: CancelOrderResponse)
}
