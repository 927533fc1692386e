/*
 * Shows the driver-at-pickup screen. The view inflates its layout and fills in the driver and
 * order details from a GetOrderDetailResponse. It places the origin and car markers on the map and
 * runs a one-second timer that shows how long the driver has been waiting. setData has to run
 * first, because every click handler and presenter callback reads the stored detailResponse.
 * Cancelling goes text_cancel → presenter getIsDuty → setIsDutyInfo dialog → presenter cancleOrder
 * → onCancleOrderSuccess, which posts EventBus events and unregisters the order topic. The phone
 * button goes getDriverPhone → getDriverPhoneSucceed → call dialog.
 */
package com.obnonex.passenger.main.view.arrived

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.util.system.ScreenUtils
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.carinfor.CarDetailsActivity
import com.obnonex.passenger.event.OrderCancelEvent
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.main.OrderStatus
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.message.ChatActivity
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.NumberFormatTextUtil
import com.obnonex.passenger.util.ShareUtil
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.view.CommonBaseDialog
import org.greenrobot.eventbus.EventBus

/**
 * 描述：司机到达等待view
 */
class DriverArrivedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseCarView<DriverArrivedPresenter>(context, attrs, defStyleAttr), View.OnClickListener, AMap.InfoWindowAdapter, IDriverArrivedUI {

    companion object {
        /**
         * Total length given to the CountDownTimer: 10,000,000 ms, which is 10,000 s or about 2 h
         * 46 min. The remaining time is only used to work out how much time has passed, so the
         * wait display stops updating after this span.
         */
        const val UPPER_LIMIT_TIME = 10000000L//上限时间，毫秒
    }

    /**
     * Set by setData and then read by onClick, the cancel dialog and onCancleOrderSuccess, so
     * these all see the most recently loaded order.
     */
    private var detailResponse: GetOrderDetailResponse? = null
    private var isDutyResponse: GetIsDutyResponse? = null
    /**
     * Inflated once in init and handed back by getInfoWindow for every marker, so all markers
     * share this one view.
     */
    var popView: View? = null
    private var text_left_value: TextView? = null
    private var text_right_value: TextView? = null

    init {
        // Because the layout is inflated with a null parent, the root has no layout params, so
        // MATCH_PARENT params are set on it by hand before addView.
        val root = LayoutInflater.from(context).inflate(R.layout.view_driver_arrived_view, null)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.layoutParams = layoutParams
        addView(root)
        val flLicense = findViewById<FrameLayout>(R.id.flLicense)
        flLicense.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_location).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPhone).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAdvices).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivShare).setOnClickListener(this)
        findViewById<TextView>(R.id.text_cancel).setOnClickListener(this)

        val ratingBar = root.findViewById<RatingBar>(R.id.ratingBar)
        val lpRatingBar = ratingBar.layoutParams as ConstraintLayout.LayoutParams
        lpRatingBar.width = ViewGroup.LayoutParams.WRAP_CONTENT
        //评分条高度取星星图片的高度
        val finalBitmap = BitmapFactory.decodeResource(resources, R.drawable.star_gray_small)
        lpRatingBar.height = finalBitmap.height


        // The params are assigned back rather than only changed in place, so the new width and
        // height actually take effect.
        findViewById<RatingBar>(R.id.ratingBar).layoutParams = lpRatingBar

        popView = View.inflate(context, R.layout.layout_map_popwindow_wait_arrive, null)
        text_left_value = popView?.findViewById(R.id.text_left_value)
        text_right_value = popView?.findViewById(R.id.text_right_value)
    }


    /**
     * Pickup point taken from the order in setData; the location button moves the map back to it.
     */
    private var originLatLng: LatLng? = null

    /**
     * 设置订单信息数据
     *
     */
    @SuppressLint("SetTextI18n")
    fun setData(detailResponse: GetOrderDetailResponse) {
        Logger.logDebugByObject(this, "setData detailResponse=" + GsonProvider.getInstance().getGson().toJson(detailResponse))
        this.detailResponse = detailResponse
        // Registers this view as the info window adapter, so markers show popView instead of the
        // default window.
        mMapControl?.mapFragmentInstance?.setInfoWindowAdapter(this)
        originLatLng = LatLng(detailResponse.originLat, detailResponse.originLon)
        addMarker(originLatLng!!, detailResponse.origin, true)
        val lastLatLng = detailResponse.lastLatLng
        if (lastLatLng != null) {
            // With a last known car position, the car marker gets that point twice as its point
            // list and the camera zooms to 17 on it. Without one, the camera centres on the
            // origin.
            mMapControl?.mapFragmentInstance?.addCarMarker(detailResponse.orderTopic, arrayListOf(lastLatLng, lastLatLng))
            mMapControl?.mapFragmentInstance?.moveLocation(lastLatLng, 17f)
        } else {
            mMapControl?.mapFragmentInstance?.moveLocation(originLatLng!!)
        }
        // Subscribes to the order's topic; onCancleOrderSuccess unsubscribes from it again.
        registOrderTopic(detailResponse.orderTopic)
        ImageLoader.loadImage(context, findViewById<ImageView>(R.id.ivAvatar), detailResponse.driverIcon, R.drawable.icon_driver)
        findViewById<TextView>(R.id.tvRouteDes).text = detailResponse.vehicleDescription
        findViewById<TextView>(R.id.tvDriveName).text = detailResponse.driverName
        // For example, driverStar 4.8 and driverOrderNum 120 give "4.8分 120单".
        findViewById<TextView>(R.id.tvStarOrderNum).text = "${detailResponse.driverStar}分 ${detailResponse.driverOrderNum}单"
        findViewById<RatingBar>(R.id.ratingBar).rating = detailResponse.driverStar
        findViewById<TextView>(R.id.tvLicense).text = detailResponse.driverCardNum
        // orderType "1" uses the immediate-order template with goCarTime. Any other value uses the
        // appointment template with goCarTimeForAppoint. Either way the milliseconds are turned
        // into minutes and inserted into an HTML string.
        if (detailResponse.orderType == "1") {
            val textContent = resources.getString(R.string.driver_arrived_pls_in_5_min)
            findViewById<TextView>(R.id.tv).text = Html.fromHtml(String.format(textContent, FormatUtil.millis2Min(detailResponse.goCarTime)))
        } else {
            val textContent = resources.getString(R.string.driver_arrived_appoint_pls_in_5_min)
            findViewById<TextView>(R.id.tv).text = Html.fromHtml(String.format(textContent, FormatUtil.millis2Min(detailResponse.goCarTimeForAppoint)))
        }
        // Starts the wait timer from the server's current time and the driver's time, both
        // converted to Long.
        setEventTime(detailResponse.now.toLong(), detailResponse.driverTime.toLong())
    }
    /**
     * 设置倒计时
     * now 当前时间，timeMillis 司机时间
     */
    private var waitTimer: CountDownTimer? = null
    /**
     * offTime is how long the driver had already waited by the server's "now", clamped to 0 if
     * driverTime is later than now. Each tick adds the time passed since the timer started
     * (UPPER_LIMIT_TIME minus millisUntilFinished) to offTime. For example, with now − driverTime
     * = 90,000 ms, the first tick shows about 90 s, and 30 s later it shows about 120 s.
     */
    private fun setEventTime(now: Long, timeMillis: Long) {
        Logger.logDebugByObject(this, "setEventTime now=$now timeMillis=$timeMillis")
        var offTime = now - timeMillis
        offTime = if (offTime < 0) {
            0
        } else {
            offTime
        }
        waitTimer = object : CountDownTimer(UPPER_LIMIT_TIME, 1000) {
            override fun onFinish() {
                // When the time limit runs out, the timer reference is dropped the same way as on
                // a manual cancel.
                cancelCountDown()
            }

            override fun onTick(millisUntilFinished: Long) {
                var diff = UPPER_LIMIT_TIME - millisUntilFinished + offTime
                // Converted to whole seconds before it is formatted into the HTML "already waited"
                // text.
                diff /= 1000
                var str = NumberFormatTextUtil.getFriendlyTimeForSecond(diff)
                val textContent = resources.getString(R.string.driver_already_wait)
                str = String.format(textContent, str)
                findViewById<TextView>(R.id.tvDriverAlreadyWait).text = Html.fromHtml(str)
            }
        }.start()
    }


    /**
     * 取消倒计时
     */
    fun cancelCountDown() {
        Logger.logDebugByObject(this, "cancelCountDown")
        // Nulling the field after cancelling makes repeated calls, such as onFinish followed by
        // onDetachedFromWindow, do nothing.
        if (waitTimer != null) {
            waitTimer?.cancel()
            waitTimer = null
        }
    }

    /**
     * Dispatches on the clicked view's id. Every branch reads data stored by setData.
     */
    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        if (view.id == R.id.iv_location) {
            mMapControl?.mapFragmentInstance?.moveLocation(originLatLng!!)
        } else if (view.id == R.id.ivPhone) {
            // The phone number is only requested when a driverId is present; the result comes back
            // in getDriverPhoneSucceed.
            if (!detailResponse?.driverId.isNullOrEmpty()) {
                mPresenter?.getDriverPhone(detailResponse!!.driverId!!, detailResponse!!.orderId!!)
            }
        } else if (view.id == R.id.flLicense) {
            if (detailResponse?.orderId != null) {
                CarDetailsActivity.start(context as Activity, detailResponse?.orderId!!)
            }
        } else if (view.id == R.id.ivAdvices) {
            // The chat only opens when both the driver name and the driverId are non-empty.
            if (!detailResponse?.driverName.isNullOrEmpty() && !detailResponse?.driverId.isNullOrEmpty()) {
                ChatActivity.start(context as Activity, detailResponse?.driverId!!, detailResponse?.orderId!!, detailResponse?.driverName
                        ?: "", detailResponse?.driverIcon ?: "", true)
            }
        } else if (view.id == R.id.ivShare) {
            // Sharing is skipped when there is no orderId or it is empty.
            if (detailResponse?.orderId.isNullOrEmpty()) {
                return
            }
            ShareUtil.shareJourney(context as BaseActivity, detailResponse?.orderId
                    ?: "")
        } else if (view.id == R.id.text_cancel) {
            // First asks the presenter whether cancelling carries responsibility; the answer
            // arrives in setIsDutyInfo, which shows the confirm dialog.
            mPresenter?.getIsDuty(detailResponse?.orderId!!)
        } else if (view.id == R.id.cvDriver) {
            if (detailResponse?.orderId != null) {
                CarDetailsActivity.start(context as Activity, detailResponse?.orderId!!)
            }
        }
    }

    override fun getDriverPhoneSucceed(phone: String) {
        Logger.logDebugByObject(this, "getDriverPhoneSucceed phone=$phone")
        showCallDriverDialog(phone)
    }

    /**
     * A count above zero shows the reminder badge; zero or a negative count hides it with GONE.
     */
    fun checkShowRemind(count: Int) {
        Logger.logDebugByObject(this, "checkShowRemind count=$count")
        if (count > 0) {
            findViewById<ImageView>(R.id.ivRemind).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivRemind).visibility = View.GONE
        }
    }

    /**
     * 显示拨打司机电话的对话框
     */
    private fun showCallDriverDialog(driverPhone: String) {
        Logger.logDebugByObject(this, "showCallDriverDialog driverPhone" + driverPhone)
        // The dialog cannot be cancelled with Back, so it closes only through its buttons.
        // Pressing OK with an empty number keeps it open and shows a toast.
        CommonBaseDialog
                .showDialog(context, R.layout.dialog_call_driver)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                    override fun onClick(dialog: CommonBaseDialog?, id: Int) {
                        when (id) {
                            R.id.tv_ok -> {
                                if (driverPhone.isNotEmpty()) {//phone不空拨打电话
                                    ScreenUtils.callPhone(driverPhone, context as MainActivity)
                                    dialog?.dismiss()
                                } else {
                                    //提示获取电话失败
                                    ToastUtil.showInfo("未获取到司机电话")
                                }
                            }
                            R.id.tv_cancel -> {
                                dialog?.dismiss()
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_ok)
    }

    /**
     * Supplies the presenter that handles the phone, duty and cancel requests for this view.
     */
    override fun createPresenter(): DriverArrivedPresenter {
        return DriverArrivedPresenter()
    }

    /**
     * @param response type 2 表示无责 1 表示有责
     */
    override fun setIsDutyInfo(response: GetIsDutyResponse) {
        // Type "1" shows a red icon and every other type a yellow one. The title switches to the
        // appointment wording only when orderType is "2". The tracker page status is set only for
        // types "1" and "2", so other types show the dialog without setting it.
        Logger.logDebugByObject(this, "setIsDutyInfo response=" + GsonProvider.getInstance().getGson().toJson(response))
        isDutyResponse = response
        if (response.type == "1")
        {
            showCancelOrderDialog(R.drawable.icon_remind_red, if (detailResponse?.orderType == "2") "您将取消预约订单" else "您将取消订单", response.msg)
        } else {
            showCancelOrderDialog(R.drawable.icon_remind_yellow, if (detailResponse?.orderType == "2") "您将取消预约订单" else "您将取消订单", response.msg)
        }

        if ("2".equals(response.type)) {
            PageTracker.putPageParam("pageStatus", "无责取消订单_司机到站")
        } else if ("1".equals(response.type)) {
            PageTracker.putPageParam("pageStatus", "有责取消订单_乘客取消")
        }
    }

    /**
     * Posts an OrderCancelEvent carrying the orderId and the hasDuty value. Only when there is no
     * duty does it also post HOME_PAGE. Finally it stops listening to the order topic.
     */
    override fun onCancleOrderSuccess(response: CancelOrderResponse) {
        Logger.logDebugByObject(this, "onCancleOrderSuccess response=" + GsonProvider.getInstance().getGson().toJson(response))
        EventBus.getDefault().post(OrderCancelEvent(detailResponse?.orderId!!, response.hasDuty))
        if (response.hasDuty == OrderStatus.TYPE_NO_DUTY) {
            EventBus.getDefault().post(MainActivity.PageState.HOME_PAGE)
        }
        unRegistOrderTopic(detailResponse?.orderTopic!!)
    }

    /**
     * Unlike the call dialog, this one can be closed by tapping outside or pressing Back. Only
     * "确认取消" (tv_cancel) sends the cancel request; "暂不取消" (tv_waite) just closes the dialog.
     */
    private fun showCancelOrderDialog(imgResId: Int, title: String, msg: String) {
        Logger.logDebugByObject(this, "showCancelOrderDialog title=$title msg=$msg")
        CommonBaseDialog
                .showDialog(context, R.layout.dialog_wait_answer_cancel_order)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                    override fun onClick(dialog: CommonBaseDialog?, id: Int) {
                        when (id) {
                            R.id.tv_cancel -> {
                                dialog?.dismiss()
                                mPresenter?.cancleOrder(detailResponse?.orderId!!)
                            }
                            R.id.tv_waite -> {
                                dialog?.dismiss()
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_waite)
                .setText(R.id.tv_msg, msg)
                .setText(R.id.tv_title, title)
                .setImageResource(R.id.iv_tag, imgResId)
                .setText(R.id.tv_cancel, "确认取消")
                .setText(R.id.tv_waite, "暂不取消")
    }

    /**
     * Returns the shared popView as the whole info window for any marker.
     */
    override fun getInfoWindow(marker: Marker?): View {
        return popView!!
    }

    /**
     * Returns null because getInfoWindow already supplies the entire window.
     */
    override fun getInfoContents(p0: Marker?): View? {
        return null
    }

    /**
     * Stops the timer and clears the car move listener and car markers before the base class
     * detaches, so no ticks or marker updates reach a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        cancelCountDown()//去掉timer
        mMapControl?.mapFragmentInstance?.cancleCarMoveListener()
        mMapControl?.mapFragmentInstance?.removeAllCarMarker()
        super.onDetachedFromWindow()
    }

    override fun getUI(): IDriverArrivedUI {
        return this
    }

    override fun getPageName(): String {
        return "司机到站"
    }
}
