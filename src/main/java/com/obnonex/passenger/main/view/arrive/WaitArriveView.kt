/*
 * Drives the passenger's screen while waiting for the driver to arrive. setData fills in the
 * driver and order details, places the origin and car markers on the map, asks for the driver's
 * route over MQTT and starts a count-up of time already waited. setData must run before the click
 * handlers, the cancel flow and the location button, since they read the detailResponse,
 * originLatLng and routeCoordinates it stores. Taps go to the presenter for the duty check,
 * cancellation and driver phone, and the IWaitArriveUI callbacks this view implements turn those
 * results into dialogs and EventBus events. On detach, car MQTT data, the timer and the map
 * overlays are torn down.
 */
package com.obnonex.passenger.main.view.arrive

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
import android.widget.RatingBar
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.util.system.DensityUtils
import com.dorvivia.library.util.system.ScreenUtils
import com.google.gson.Gson
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.LocationHelper
import com.obnonex.passenger.amap.map.overlay.AMapOverLay
import com.obnonex.passenger.bean.MqttListenerBean
import com.obnonex.passenger.bean.Payload
import com.obnonex.passenger.bean.RoadLatLngBean
import com.obnonex.passenger.bean.RoadStatusBean
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.carinfor.CarDetailsActivity
import com.obnonex.passenger.event.OrderCancelEvent
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.main.MqttType
import com.obnonex.passenger.main.OrderStatus
import com.obnonex.passenger.main.view.MainDialogUtils
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.message.ChatActivity
import com.obnonex.passenger.mqtt.MqttManager
import com.obnonex.passenger.util.Constants
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.NumberFormatTextUtil
import com.obnonex.passenger.util.ShareUtil
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.view.CommonBaseDialog
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_wait_arrive_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Also serves as the map's info-window adapter, so any marker window the map shows is popView,
 * whose two text views setPopText updates.
 */
class WaitArriveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseCarView<WaitArrivePresenter>(context, attrs, defStyleAttr), View.OnClickListener
, AMap.InfoWindowAdapter, IWaitArriveUI {
    companion object {
        /**
         * Length in milliseconds of the wait timer (10,000 s). The timer is used only to count up,
         * so this is a ceiling, and onFinish stops it there.
         */
        const val UPPER_LIMIT_TIME = 10000000L
    }

    // Inflated once in init and never added to this view's hierarchy. getInfoWindow hands this
    // same instance to the map for every marker.
    var popView: View? = null
    //底部行程距离
    private var text_left_value: TextView? = null
    //底部行程时间
    private var text_right_value: TextView? = null
    // Kept so cancelCountDown can stop the timer that setEventTime starts.
    private var waitTimer: CountDownTimer? = null
    private var originLatLng: LatLng? = null
    // Null until setData runs. The cancel, phone, chat, share and car-detail actions all read
    // their ids and names from it.
    private var detailResponse: GetOrderDetailResponse? = null
    // Set by drawRouteByCoordinates. The location button zooms to it when it is non-empty and
    // falls back to the origin otherwise.
    private var routeCoordinates: MutableList<RoadLatLngBean>? = null
    private lateinit var driverCardNum: String

    // Returning null leaves the whole window to getInfoWindow.
    override fun getInfoContents(p0: Marker?): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker?): View {
        return popView!!
    }

    init {

        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, which drops the root's layout params, so MATCH_PARENT params
        // are set by hand before adding it.
        val content = inflater.inflate(R.layout.view_wait_arrive_view, null)
        val layoutparams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        content.layoutParams = layoutparams
        this.addView(content)

        // The synthetic view references are looked up inside this view, so they resolve only after
        // content has been added above.
        iv_location.setOnClickListener(this)
        ivPhone.setOnClickListener(this)
        ivAdvices.setOnClickListener(this)
        flLicense.setOnClickListener(this)
        ivShare.setOnClickListener(this)

        val ratingBar = content.findViewById<RatingBar>(R.id.ratingBar)
        // Fixes the rating bar's height to the pixel height of the small grey star bitmap, so the
        // bar is exactly one star image tall.
        val layoutParams = ratingBar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = BitmapFactory.decodeResource(resources, R.drawable.star_gray_small).height
        ratingBar.layoutParams = layoutParams

        popView = View.inflate(context, R.layout.layout_map_popwindow_wait_arrive, null)
        text_left_value = popView?.findViewById(R.id.text_left_value)
        text_right_value = popView?.findViewById(R.id.text_right_value)

        text_cancel.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(detailResponse: GetOrderDetailResponse) {
        Logger.logDebugByObject(this, "detailResponse=${GsonProvider.getInstance().getGson().toJson(detailResponse)}")
        this.detailResponse = detailResponse
        // Registered before any marker is added, so the origin marker's window already uses
        // popView.
        mMapControl?.getMapFragmentInstance()?.setInfoWindowAdapter(this)
        originLatLng = LatLng(detailResponse.originLat, detailResponse.originLon)
        //起点地址图标
        addMarker(originLatLng!!, detailResponse.origin, true)
        // A saved lastLatLng means the pickup was already under way. The car marker starts there
        // on a two-point path made of that same point, and the camera returns to it at zoom 17
        // instead of centering on the origin.
        if (detailResponse.lastLatLng != null) {
            //安全接驾中
            //取上次地图状态,改变走势
            val lastLatlng = detailResponse.lastLatLng!!
            mMapControl?.getMapFragmentInstance()?.addCarMarker(detailResponse.orderTopic, mutableListOf(lastLatlng, lastLatlng))
            //还原
            mMapControl?.getMapFragmentInstance()?.moveLocation(lastLatlng, 17f)
        } else {
            mMapControl?.getMapFragmentInstance()?.moveLocation(originLatLng!!)
        }

        //注册司机位置
        registOrderTopic(detailResponse.orderTopic)
        //通过MQTT请求司机路线
        val sendBean = MqttListenerBean()
        sendBean.t = MqttType.ROUTE
        val payload = Payload()
        payload.t = Constants.MQTT_REQUEST_DRIVER_ROUTE_CODE
        sendBean.payload = payload
        // The MQTT publish runs on an RxJava IO worker so the send does not block the UI thread
        // that called setData.
        Schedulers.io().createWorker().schedule {
            MqttManager.getInstance().publish(detailResponse.orderTopic, 1, Gson().toJson(sendBean).toByteArray())
        }

        ImageLoader.loadImage(context, ivAvatar, detailResponse.driverIcon, R.drawable.icon_driver)
        tvArriveTime.text = Html.fromHtml(String.format(resources.getString(R.string.wait_driver_tips_1),
                FormatUtil.timeFormat(detailResponse.driverArriveTime.toString())))
        tvCancelTime.text = Html.fromHtml(String.format(resources.getString(R.string.wait_driver_tips_2), FormatUtil.timeFormat(detailResponse.canCancleTime.toString())))
        //车牌，车型
        tvRouteDes.text = detailResponse.vehicleDescription
        //司机名
        tvDriveName.text = detailResponse.driverName
        //司机单量和星级
        tvStarOrderNum.text = "${detailResponse.driverStar}分" + "  ${detailResponse.driverOrderNum}单"
        ratingBar.rating = detailResponse.driverStar
        //车牌号
        tvLicense.text = detailResponse.driverCardNum
        // The server's current time and the wait start time, both as Long milliseconds, seed the
        // waited-time counter.
        setEventTime(detailResponse.now.toLong(), detailResponse.passengerWaitTime.toLong())
    }

    override fun createPresenter(): WaitArrivePresenter {
        return WaitArrivePresenter()
    }

    // Stores the coordinates for the location button. The callback zooms the map to the part of
    // the route still ahead. Its padding array matches the one in onClick, and the third entry
    // grows with layout_top's height.
    fun drawRouteByCoordinates(routeCoordinates: MutableList<RoadLatLngBean>, routeTrafficStatuses: MutableList<RoadStatusBean>) {
        this@WaitArriveView.routeCoordinates = routeCoordinates
        mMapControl?.getMapFragmentInstance()?.drawRouteByCoordinates(routeCoordinates, routeTrafficStatuses, object : AMapOverLay.IZoomToRestRoute {
            override fun zoomToRestRoute(restRoutePoints: MutableList<LatLng>) {
                mMapControl?.getMapFragmentInstance()?.zoomToSpan(restRoutePoints, intArrayOf(DensityUtils.dip2px(80f),
                        DensityUtils.dip2px(80f), layout_top.height + DensityUtils.dip2px(70f),
                        DensityUtils.dip2px(50f)))
            }
        })
    }

    fun setPopText(distance: String, time: String) {
        Logger.logDebugByObject(this, "setPopText distance=$distance time=$time")
        text_left_value?.text = FormatUtil.distanceFormat(distance)
        // time must parse as a Long, or toLong throws NumberFormatException.
        text_right_value?.text = FormatUtil.millis2Min(time.toLong())
    }

    // Car MQTT data and the wait counter are cancelled before the map is released, so no late
    // position update reaches a released map and no tick writes to the detached view.
    override fun onDetachedFromWindow() {
        cancelAllCarMqttData()
        cancelCountDown()
        // The car move listener and car markers are removed before clearMap wipes the rest of the
        // overlays.
        mMapControl?.getMapFragmentInstance()?.cancleCarMoveListener()
        mMapControl?.getMapFragmentInstance()?.removeAllCarMarker()
        mMapControl?.getMapFragmentInstance()?.clearMap()
        super.onDetachedFromWindow()
    }


    private fun setEventTime(now: Long, timeMillis: Long) {
        Logger.logDebugByObject(this, "setEventTime now=$now timeMillis=$timeMillis")
        // Clamped at zero. With now = 1000 and timeMillis = 5000 the difference is -4000, so the
        // counter starts at 0 rather than going negative.
        val waitedMillis = ((if (now - timeMillis >= 0) now - timeMillis else 0)) // 已开始时间
        // Ticks every 1000 ms. Each tick recomputes the elapsed time from millisUntilFinished
        // instead of adding to a counter.
        waitTimer = object : CountDownTimer(UPPER_LIMIT_TIME, 1000) {
            override fun onFinish() {
                // Reached only after the full UPPER_LIMIT_TIME has elapsed. From then on the label
                // stays at its last value.
                cancelCountDown()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Ticks since start plus the prior wait, in whole seconds. With waitedMillis = 65000
                // and millisUntilFinished = UPPER_LIMIT_TIME - 3000, this gives (3000 + 65000) /
                // 1000 = 68.
                val currentSecond = (UPPER_LIMIT_TIME - millisUntilFinished + waitedMillis) / 1000
                tvAlreadyWait.text = Html.fromHtml(String.format(
                        resources.getString(R.string.already_wait),
                        NumberFormatTextUtil.getFriendlyTimeForSecond(currentSecond)
                ))
            }
        }.start()
    }

    override fun getUI(): IWaitArriveUI {
        return this
    }

    fun cancelCountDown() {
        // Setting the field to null makes repeat calls harmless, for example from onFinish and
        // then from onDetachedFromWindow.
        waitTimer?.cancel()
        waitTimer = null
    }

    /**
     * 获取是否有责取消接口返回
     */
    override fun setIsDutyInfo(response: GetIsDutyResponse) {
        Logger.logDebugByObject(this, "setIsDutyInfo response=${GsonProvider.getInstance().getGson().toJson(response)}")
        // Kept from the last duty check. The dialog below is built from the response argument
        // itself.
        isDutyResponse = response
        // An orderType of "2" selects the reservation wording. A response type of "1" picks the
        // red icon, and any other value picks the yellow one.
        val msg = if (detailResponse?.orderType == "2") "您将取消预约订单" else "您将取消订单"
        showCancelOrderDialog(if (response.type == "1") R.drawable.icon_remind_red else R.drawable.icon_remind_yellow, msg, response.msg)
        //埋点参数设置-取消是否有责
        if (response.type == "2") {
            PageTracker.putPageParam("pageStatus", " 无责取消订单_等待接驾")
        } else if (response.type == "1") {
            PageTracker.putPageParam("pageStatus", " 有责取消订单_乘客取消")
        }
    }

    private var isDutyResponse: GetIsDutyResponse? = null

    /**
     * 取消订单成功
     */
    override fun onCancleOrderSuccess(response: CancelOrderResponse) {
        Logger.logDebugByObject(this, "onCancleOrderSuccess response=${GsonProvider.getInstance().getGson().toJson(response)}")
        // The cancel event is posted for every outcome, but only a no-duty cancellation also sends
        // the main page back to HOME_PAGE. The order topic is unregistered in both cases.
        EventBus.getDefault().post(OrderCancelEvent(detailResponse?.orderId!!, response.hasDuty))
        if (response.hasDuty == OrderStatus.TYPE_NO_DUTY) {
            EventBus.getDefault().post(MainActivity.PageState.HOME_PAGE)
        }
        // 关闭MQTT订单相关的Topic
        unRegistOrderTopic(detailResponse?.orderTopic!!)
    }

    private fun showCancelOrderDialog(imgResId: Int, title: String, msg: String) {
        Logger.logDebugByObject(this, "showCancelOrderDialog title=$title msg=$msg")
        // Only the left "确认取消" button acts: it asks the presenter to cancel this order. The right
        // button does nothing in this listener.
        MainDialogUtils.showWaitAnswerCancelDialog(context, imgResId, title, msg, "确认取消", "暂不取消", object : MainDialogUtils.DialogButtonListener {
            override fun rightButtonClick() {

            }

            override fun leftButtonClick() {
                mPresenter?.cancleOrder(detailResponse?.orderId!!)
            }
        })
    }

    private fun showCabinLiftDialog(title: String, subTitle: String) {
        CommonBaseDialog.showDialog(context, R.layout.dialog_cabin_lift)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER, DensityUtils.dip2px(30f), 0, DensityUtils.dip2px(30f), 0)
                .setText(R.id.tvTitle, title)
                .setText(R.id.tvSubTitle, subTitle)
                .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                    // Only tvConfirm is registered for clicks, and it just dismisses the dialog.
                    override fun onClick(dialog: CommonBaseDialog?, viewId: Int) {
                        if (viewId == R.id.tvConfirm) {
                            dialog?.dismiss()
                        }
                    }
                }, R.id.tvConfirm)
    }

    override fun onClick(view: View?) {
        // Branches compare against the clicked view's id. A null view matches none of them.
        when (view?.id) {
        //定位
            iv_location.id -> {
                // With a non-empty route, the map zooms to the remaining route the map fragment
                // reports, or to the full stored route if that is null or empty. The return then
                // skips the fallback move to the origin. With no route yet, the camera centers on
                // the origin.
                routeCoordinates?.apply {
                    if (this.isNotEmpty()) {
                        val restRoutePoints = mMapControl?.getMapFragmentInstance()?.getRestRoute()
                        if (restRoutePoints != null && restRoutePoints.isNotEmpty()) {
                            mMapControl?.getMapFragmentInstance()?.zoomToSpan(restRoutePoints, intArrayOf(DensityUtils.dip2px(80f),
                                    DensityUtils.dip2px(80f), layout_top.height + DensityUtils.dip2px(70f),
                                    DensityUtils.dip2px(50f)))
                        } else {
                            val toLatLngList = LocationHelper.toLatLngList(this)
                            mMapControl?.getMapFragmentInstance()?.zoomToSpan(toLatLngList, intArrayOf(DensityUtils.dip2px(80f),
                                    DensityUtils.dip2px(80f), layout_top.height + DensityUtils.dip2px(70f),
                                    DensityUtils.dip2px(50f)))
                        }
                        return
                    }
                }
                mMapControl?.getMapFragmentInstance()?.moveLocation(originLatLng!!)
            }
        //取消订单
            text_cancel.id -> {
                // Cancelling starts with the duty check. The confirm dialog appears only when
                // setIsDutyInfo receives the result.
                mPresenter?.getIsDuty(detailResponse?.orderId!!)
            }
        //司机电话
            ivPhone.id -> {
                // The phone request is sent only for a non-empty driverId. The number comes back
                // through getDriverPhoneSucceed.
                detailResponse?.driverId?.apply {
                    if (this.isNotEmpty()) {
                        mPresenter?.getDriverPhone(this, detailResponse?.orderId)
                    }
                }
            }
        //车辆详情
            R.id.flLicense -> {
                detailResponse?.orderId?.apply {
                    // The cast assumes this view was inflated with an Activity context.
                    CarDetailsActivity.start(context as Activity, this)
                }
            }
        //聊天
            ivAdvices.id -> {
                // Chat opens only when both driverName and driverId are non-empty. The driverName@
                // label lets the inner block reach the name, because the inner apply rebinds this
                // to driverId. A missing driverIcon is passed as an empty string.
                detailResponse?.driverName?.apply driverName@{
                    if (this.isNotEmpty()) {
                        detailResponse?.driverId?.apply {
                            if (this.isNotEmpty()) {
                                ChatActivity.start(context as Activity, this,
                                        detailResponse?.orderId!!, this@driverName,
                                        detailResponse?.driverIcon ?: "", true)
                            }
                        }
                    }
                }
            }
        //分享
            ivShare.id -> {
                detailResponse?.orderId?.apply {
                    if (this.isNotEmpty()) {
                        // Sharing needs the hosting context to be a BaseActivity, and only happens
                        // for a non-empty orderId.
                        ShareUtil.shareJourney(context as BaseActivity, this)
                    }
                }
            }
        }
    }

    /**
     * 更新聊天消息
     */
    fun checkShowRemind(count: Int) {
        // Any positive count shows the unread dot. A count of zero or below hides it with GONE, so
        // it takes no layout space.
        if (count > 0) {
            //显示圆点
            ivRemind.visibility = View.VISIBLE
        } else {
            ivRemind.visibility = View.GONE
        }
    }

    override fun getDriverPhoneSucceed(phone: String) {
        Logger.logDebugByObject(this, "getDriverPhoneSucceed phone=$phone")
        // Reached after the ivPhone tap's presenter request succeeds. The call itself waits for
        // the dialog's confirm button.
        showCallDriverDialog(phone)
    }

    private fun showCallDriverDialog(driverPhone: String) {
        Logger.logDebugByObject(this, "showCallDriverDialog driverPhone=$driverPhone")
        CommonBaseDialog.showDialog(context, R.layout.dialog_call_driver)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                    override fun onClick(dialog: CommonBaseDialog?, viewId: Int) {
                        when (viewId) {
                            R.id.tv_cancel -> {
                                dialog?.dismiss()
                            }
                            R.id.tv_ok -> {
                                // An empty number keeps the dialog open and shows a toast. A
                                // non-empty number starts the call through the MainActivity
                                // context and then dismisses the dialog.
                                if (!driverPhone.isEmpty()) {
                                    ScreenUtils.callPhone(driverPhone, context as MainActivity)
                                    dialog?.dismiss()
                                } else {
                                    ToastUtil.showInfo("未获取到司机电话")
                                }
                            }
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_ok)
    }

    override fun getPageName(): String {
        return "等待接驾"
    }

}
