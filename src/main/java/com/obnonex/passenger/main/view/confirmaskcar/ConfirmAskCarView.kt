/*
 * Shows the confirm-ride panel over the map for a chosen start and end point. showUibyTag places
 * the two markers, starts a route search through the map fragment and asks the presenter for a
 * fare estimate. The answers come back in onDriveRouteSearched, which draws the route and keeps it
 * for redrawing, and in showEstimateOrder, which renders duration and price and keeps the
 * response. The commit button only calls createOrder once both the start/end event and the
 * estimate are stored. All map work goes through mMapControl, so it is skipped when the hosting
 * context is not a MapControl.
 */
package com.obnonex.passenger.main.view.confirmaskcar

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dorvivia.library.digest.StringUtils
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.text.SpanUtils
import com.dorvivia.library.util.network.NetworkUtils
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.CoordinateConverter
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.bean.response.EstimateOrderResponse
import com.obnonex.passenger.event.StartOrEndPointEvent
import com.obnonex.passenger.fare.EstimateFareActivity
import com.obnonex.passenger.main.view.base.BaseMvpView
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.home.HomeView
import com.obnonex.passenger.main.view.network.CommonNetWorkActivity
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ToastUtil

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 确定上车点和目的地view
 */
class ConfirmAskCarView : BaseMvpView<ConfirmAskCarPresent>, View.OnClickListener, RouteSearch.OnRouteSearchListener, IConfirmAskCarUi {
    /**
     * Only the driving result is used. The bus, walk and ride callbacks of the listener interface
     * do nothing.
     */
    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {

    }


    /**
     * This is set only when the context implements MapControl. While it is null, every marker,
     * route and clear call below is skipped through safe calls.
     */
    private var mMapControl: MapControl? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        if(context is MapControl){
            mMapControl = context
        }
        // The layout is inflated without a parent, so the root's layout_* attributes are not
        // applied. That is why the next line sets params that fill this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_confirm_ask_view, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view)
        val location: ImageView = findViewById<ImageView>(R.id.iv_location)
        location.setOnClickListener(this)
        val text_commit = findViewById<TextView>(R.id.text_commit)
        text_commit.setOnClickListener(this)
        val llEstimateFare = findViewById<LinearLayout>(R.id.llEstimateFare)
        llEstimateFare.setOnClickListener(this)
    }

    /**
     * Created on first use, when the first estimate is formatted; its point is a '.' in every
     * locale.
     */
    private val decimalFormat: DecimalFormat by lazy {
        DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    }
    /**
     * Holds the last drive result so that the location button can redraw the route without a new
     * search.
     */
    private var result: DriveRouteResult? = null

    private var appointTimeInMillis: Long = 0

    private lateinit var startOrEndPointEvent: StartOrEndPointEvent

    private lateinit var estimateOrderResponse: EstimateOrderResponse

    /**
     * A value of -1 means no route callback has arrived yet. The location button does nothing
     * until onDriveRouteSearched replaces it.
     */
    private var errorCode:Int = -1

    /**
     * 是否是预约用车
     */
    private var tag = HomeView.TAG_NOW

    override fun createPresenter(): ConfirmAskCarPresent {
        return ConfirmAskCarPresent()
    }

    /**
     * The fields are stored first because later clicks and createOrder read them. A tag that
     * matches neither TAG_NOW nor TAG_APPOINT leaves the button text and time row unchanged. It is
     * still sent as an appointment ("2") to both presenter calls.
     */
    fun showUibyTag(startOrEndPointEvent: StartOrEndPointEvent, tag: String, appointTimeInMillis:Long,appointTime:String){
        Logger.logDebugByObject(this, "showUibyTag startOrEndPointEvent=${GsonProvider.getInstance().gson.toJson(startOrEndPointEvent)} tag=$tag appointTimeInMillis=$appointTimeInMillis appointTime=$appointTime")
        this.tag = tag
        this.appointTimeInMillis = appointTimeInMillis
        this.startOrEndPointEvent = startOrEndPointEvent
        when (tag) {
            HomeView.TAG_NOW -> {
                findViewById<TextView>(R.id.text_commit).text = resources.getString(R.string.ask_car)
                findViewById<LinearLayout>(R.id.layout_time).visibility = View.GONE
                findViewById<ImageView>(R.id.view_horizontal_line).visibility = View.GONE
            }
            HomeView.TAG_APPOINT -> {
                findViewById<TextView>(R.id.text_commit).text = resources.getString(R.string.string_appoint_car)
                findViewById<LinearLayout>(R.id.layout_time).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.view_horizontal_line).visibility = View.VISIBLE
            }
        }
        //在预约用车的时候，切换时间显示预约时间
        if(findViewById<TextView>(R.id.text_time).visibility == View.VISIBLE){
            findViewById<TextView>(R.id.text_time).text = appointTime
        }
        val startPoint = LatLng(startOrEndPointEvent.startLat, startOrEndPointEvent.startLng)
        val endPoint = LatLng(startOrEndPointEvent.endLat, startOrEndPointEvent.endLng)
        //添加起点marker
        addMarker(startPoint, startOrEndPointEvent.startAddress, true)
        //添加目的地点marker
        addMarker(endPoint, startOrEndPointEvent.endAddress, false)
        // RouteSearch needs AMap LatLonPoint values, so both map LatLng points are converted.
        val startAmapPoint = CoordinateConverter.toLatLonPoint(startPoint)
        val endAmapPoint = CoordinateConverter.toLatLonPoint(endPoint)
        val fromAndTo = RouteSearch.FromAndTo(startAmapPoint, endAmapPoint)
        // This registers this view as the route listener for the given start and end. The result
        // arrives in onDriveRouteSearched.
        mMapControl?.getMapFragmentInstance()?.setRouteSearchListener(context,fromAndTo,this)
        mPresenter?.run {
            // The destination fields come before the origin fields in this call. The last argument
            // is "1" for TAG_NOW and "2" for any other tag.
            estimateOrder(startOrEndPointEvent.endLat.toString(), startOrEndPointEvent.endLng.toString(),
                    startOrEndPointEvent.endAddress, "0", "01", startOrEndPointEvent.startAddress,
                    startOrEndPointEvent.startLat.toString(), startOrEndPointEvent.startLng.toString(), "", if (tag == HomeView.TAG_NOW) "1" else "2")
        }
    }

    /**
     * Both the left and right labels get the abbreviated address. The origin uses the green icon.
     * The destination uses the red icon and recolors only the right label.
     */
    private fun addMarker(latLng: LatLng, address: String, isOrigin: Boolean) {
        val markerView = View.inflate(context, R.layout.layout_center_marker, null)
        val image: ImageView = markerView.findViewById(R.id.image)
        val textLeft = markerView.findViewById<TextView>(R.id.text_left_marker)
        val textRight = markerView.findViewById<TextView>(R.id.text_right_marker)
        textLeft?.text = StringUtils.abbreviate(address)
        textRight?.text = StringUtils.abbreviate(address)
        if (isOrigin) {
            image.setImageResource(R.drawable.icon_site_green)
        } else {
            image.setImageResource(R.drawable.icon_site_red)
            textRight?.setTextColor(ContextCompat.getColor(context, R.color.c_BC5100))
        }
        mMapControl?.getMapFragmentInstance()?.addMarker(latLng, markerView, false)
    }

    /**
     * Storing the response is what unlocks the commit button and the estimate-fare row in onClick.
     */
    override fun showEstimateOrder(response: EstimateOrderResponse) {
        Logger.logDebugByObject(this, "showEstimateOrder response=${GsonProvider.getInstance().gson.toJson(response)}")
        estimateOrderResponse = response
        //处理行程信息
        val textTripInfo = findViewById<TextView>(R.id.text_trip_info)
        // The converted duration is the only enlarged (1.5x) and colored part, between "预计 " and "
        // 分钟".
        textTripInfo.text = (SpanUtils.of("")
                .append("预计 ")
                .append(FormatUtil.changeS2M(response.duration))
                .relativeSize(1.5F)
                .foregroundColor(ContextCompat.getColor(context, R.color.c_c69214))
                .append(" 分钟")
                .build())
        val price = getFormatPrice(response.price)
        // The "0.00" pattern with US symbols always yields a '.', so index is never -1 here. For
        // example, "12.50" gives index 2: "12" is drawn 1.5x larger and ".50" at normal size, both
        // in the same color, followed by " 元".
        val index = price.indexOf('.')
        findViewById<TextView>(R.id.text_price).text = SpanUtils.of("").append("预估费用 ").append(price.substring(0, index)).relativeSize(1.5F).foregroundColor(ContextCompat.getColor(context, R.color.c_E87722)).append(price.substring(index, price.length)).foregroundColor(ContextCompat.getColor(context, R.color.c_E87722)).append(" 元").build()
    }

    private fun getFormatPrice(price: Long): String {
        // The long is divided by 100 as a double and always shown with two decimals. For example,
        // 1250 gives "12.50" and 5 gives "0.05".
        return decimalFormat.format(price / 100.toDouble())
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_location -> {
                //箭头点击刷新路线
                if(errorCode == -1){
                    return
                }
                // The fourth value is the bottom panel's height, measured at click time, matching
                // the call in onDriveRouteSearched.
                mMapControl?.getMapFragmentInstance()?.drawDrivingRoute(context, result, errorCode, intArrayOf(0, 0, 0, findViewById<LinearLayout>(R.id.layout_bottom).height))
            }
            R.id.text_commit -> {
                //如果无网络，跳转到无网络页面
                if (!NetworkUtils.isConnected(context)) {
                    // This cast, like the later ones in onClick, requires the view to be hosted
                    // directly by an Activity.
                    CommonNetWorkActivity.start(context as Activity)
                    return
                }
                //如果还没有查询到估价信息，对用户的用车操作提示
                if(!(this@ConfirmAskCarView::startOrEndPointEvent.isInitialized) || !(this@ConfirmAskCarView::estimateOrderResponse.isInitialized)){
                    ToastUtil.showInfo("暂没查询到估价信息")
                    return
                }
                //点击呼叫马上需要判断登录，未登录则去登录
                if (UserManager.instance.judgeLogin(context as Activity)) {
                    //查询是否存在欠费的订单
                    if(UserManager.instance.hasBatchUp()){
                        ToastUtil.showInfo(context.getString(R.string.exception_order_tip))
                        return
                    }
                    createOrder()
                }
            }

            R.id.llEstimateFare -> {
                // Clicks are silently ignored until an estimate has arrived.
                if(this@ConfirmAskCarView::estimateOrderResponse.isInitialized)EstimateFareActivity.start(context as Activity, estimateOrderResponse)
            }
        }
    }

    /**
     * This method does not check initialization itself. Both lateinit properties must already be
     * set, as onClick ensures, or the reads below throw.
     */
    fun createOrder(){
        Logger.logDebugByObject(this, "createOrder")
        // Any tag other than TAG_NOW is sent as an appointment.
        val appoint = if (tag == HomeView.TAG_NOW) "1" else "2"
        mPresenter?.run {
            // The first argument is appointTimeInMillis, which stays 0 until showUibyTag sets it.
            // Distance, price and duration are taken from the stored estimate, not from the drive
            // route result.
            judgeCreateOrder(appointTimeInMillis.toString(), "", startOrEndPointEvent.endLat.toString(),
                    startOrEndPointEvent.endLng.toString(), startOrEndPointEvent.endAddress,
                    startOrEndPointEvent.endPoi, "", estimateOrderResponse.distance.toString(),
                    estimateOrderResponse.price.toString(), estimateOrderResponse.duration.toString(),
                    appoint, startOrEndPointEvent.startPoi,
                    startOrEndPointEvent.startLat.toString(), startOrEndPointEvent.startLng.toString(),
                    startOrEndPointEvent.startAddress, "1", "0", "01", "1", "1", "1", "", "0")
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Callbacks that arrive after the view is destroyed are dropped, so no map or view work
        // happens on a dead page.
        if(isDestoryView){
            return
        }
        // The result and code are stored before drawing so that the location button can repeat the
        // same draw later.
        this.result = result
        this.errorCode = errorCode
        mMapControl?.getMapFragmentInstance()?.drawDrivingRoute(context, result, errorCode, intArrayOf(0, 0, 0, findViewById<LinearLayout>(R.id.layout_bottom).height))
    }

    override fun getUI(): IViewUi = this

    override fun getPageName(): String = "呼叫车辆"

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the map fragment's content when this view leaves the window.
        mMapControl?.getMapFragmentInstance()?.clearMap()
    }

    /**
     * Draws the digits before the '.' at 20sp and the '.' plus the decimals at 12sp. For example,
     * "8.00" shows "8" large and ".00" small. A string without '.' leaves the text unchanged.
     */
    private fun TextView.setPrice(price: String) {
        val index = price.indexOf('.')
        if (index == -1) {
            return
        }
        val sb = SpannableString(price)
        sb.setSpan(AbsoluteSizeSpan(20, true), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(AbsoluteSizeSpan(12, true), index,
                price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.c_333333)), price.length, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = sb
    }
}
