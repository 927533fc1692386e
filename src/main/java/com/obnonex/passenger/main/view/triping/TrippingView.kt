/*
 * Shows a trip that is under way, on the map and in the panel. setData stores the order detail,
 * registers the order topic, places the destination and car markers, fills in the driver fields
 * and starts a fare loop that posts itself again and again. Results come back from the presenter
 * through setTrippingPageInfo (the fare) and getDriverPhoneSucceed (the call dialog).
 * detailResponse is state shared by the fare loop, the clicks and the SOS long press, and each of
 * them does nothing until setData has run. onDetachedFromWindow stops the loop, cancels the car
 * data and clears the map.
 */
package com.obnonex.passenger.main.view.triping

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.model.LatLng
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.util.system.ScreenUtils
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.GetRealTimePriceResponse
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.util.WebUtil
import com.obnonex.passenger.view.CommonBaseDialog
import com.obnonex.passenger.view.SosView
import kotlinx.android.synthetic.main.view_tripping_view.view.*

/**
 * 行程中：实时费用、联系司机、一键报警
 */
class TrippingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseCarView<TrippingPresenter>(context, attrs, defStyleAttr), ITrippingViewUI, View.OnClickListener {

    companion object {
        /** the fare is asked for again this often while the page is shown */
        const val PRICE_INTERVAL = 10 * 1000L
    }

    private var detailResponse: GetOrderDetailResponse? = null

    // Runs on this view's message queue. It asks for the fare only once an order is set, but it
    // reposts itself every PRICE_INTERVAL (10 000 ms) either way. It stops only when
    // removeCallbacks is called in setData or onDetachedFromWindow.
    private val refreshPrice = object : Runnable {
        override fun run() {
            detailResponse?.let { mPresenter?.getRealTimePrice(it.orderId) }
            postDelayed(this, PRICE_INTERVAL)
        }
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_tripping_view, null)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(root)
        iv_location.setOnClickListener(this)
        ivPhone.setOnClickListener(this)
        // Held for 2 s: the alarm is marked on the order and the emergency number dialled.
        sosView.setOnLongClickListener(object : SosView.OnLongClickListener {
            override fun onLongClickListener() {
                // With no order set yet, a long press neither marks an alarm nor dials.
                val orderId = detailResponse?.orderId ?: return
                mPresenter?.markAlarm(orderId, "一键报警")
                // The cast requires this view to sit inside a BaseActivity; any other host context
                // throws ClassCastException here.
                WebUtil.openPageByType(context as BaseActivity, WebUtil.TYPE_CALL_SOS)
            }
        })
    }

    override fun createPresenter(): TrippingPresenter {
        return TrippingPresenter()
    }

    override fun getUI(): IViewUi {
        return this
    }

    override fun getPageName(): String {
        return "行程中"
    }

    @SuppressLint("SetTextI18n")
    fun setData(detailResponse: GetOrderDetailResponse) {
        Logger.logDebugByObject(this, "setData detailResponse=" + GsonProvider.getInstance().gson.toJson(detailResponse))
        this.detailResponse = detailResponse
        registOrderTopic(detailResponse.orderTopic)

        val destination = LatLng(detailResponse.destinationLat, detailResponse.destinationLon)
        addMarker(destination, detailResponse.destination, false)
        val lastLatLng = detailResponse.lastLatLng
        if (lastLatLng != null) {
            // The car waits at its last known point until the next position arrives over MQTT.
            mMapControl?.getMapFragmentInstance()?.addCarMarker(detailResponse.orderTopic, mutableListOf(lastLatLng, lastLatLng))
            mMapControl?.getMapFragmentInstance()?.moveLocation(lastLatLng)
        } else {
            // With no last known car position, the camera centres on the pick-up point instead.
            mMapControl?.getMapFragmentInstance()?.moveLocation(LatLng(detailResponse.originLat, detailResponse.originLon))
        }

        ImageLoader.loadImage(context, ivAvatar, detailResponse.driverIcon, R.drawable.icon_driver)
        tvDriveName.text = detailResponse.driverName
        // For example, a star value of 4.8 and 120 orders shows "4.8分  120单".
        tvStarOrderNum.text = "${detailResponse.driverStar}分  ${detailResponse.driverOrderNum}单"
        ratingBar.rating = detailResponse.driverStar
        tvLicense.text = detailResponse.driverCardNum
        tvRouteDes.text = detailResponse.vehicleDescription
        tvEnd.text = detailResponse.destination

        // Clears any loop left by an earlier setData; without this, each new order would add
        // another 10 s loop and multiply the fare requests.
        removeCallbacks(refreshPrice)
        // post rather than postDelayed, so the first fare is asked for at once instead of 10 s
        // later.
        post(refreshPrice)
    }

    override fun setTrippingPageInfo(t: GetRealTimePriceResponse) {
        // The price is passed through FormatUtil.changeF2Y, placed into the tripping_price string
        // and parsed as HTML, so that string may carry markup.
        tvPrice.text = Html.fromHtml(String.format(resources.getString(R.string.tripping_price), FormatUtil.changeF2Y(t.price)))
    }

    /**
     * The trip is no longer running: the main page asks for the order's latest state.
     */
    override fun onTripException() {
        mPresenter?.handleTripException()
    }

    override fun getDriverPhoneSucceed(xNumber: String) {
        Logger.logDebugByObject(this, "getDriverPhoneSucceed xNumber=$xNumber")
        CommonBaseDialog.showDialog(context, R.layout.dialog_call_driver)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                    override fun onClick(dialog: CommonBaseDialog?, viewId: Int) {
                        when (viewId) {
                            R.id.tv_cancel -> dialog?.dismiss()
                            R.id.tv_ok -> {
                                // An empty number leaves the dialog open and only shows a toast.
                                if (xNumber.isNotEmpty()) {
                                    ScreenUtils.callPhone(xNumber, context)
                                    dialog?.dismiss()
                                } else {
                                    ToastUtil.showInfo("未获取到司机电话")
                                }
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_ok)
    }

    override fun onClick(v: View?) {
        // Every click is ignored until setData has stored an order.
        val detail = detailResponse ?: return
        when (v?.id) {
            R.id.iv_location -> {
                // The car's last point from MQTT, else its last known one, else the pick-up point.
                val last = getCarLastPos(detail.orderTopic)?.c?.lastOrNull()
                val latLng = if (last != null) LatLng(last.lat, last.lon) else detail.lastLatLng ?: LatLng(detail.originLat, detail.originLon)
                mMapControl?.getMapFragmentInstance()?.moveLocation(latLng)
            }
            R.id.ivPhone -> {
                // With an empty driverId no request is made and the user sees no response.
                if (detail.driverId.isNotEmpty()) {
                    mPresenter?.getDriverPhone(detail.driverId, detail.orderId)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Must run before the view goes away, or the fare loop would keep reposting and requesting
        // for a page that is no longer shown.
        removeCallbacks(refreshPrice)
        cancelAllCarMqttData()
        mMapControl?.getMapFragmentInstance()?.clearMap()
        super.onDetachedFromWindow()
    }
}
