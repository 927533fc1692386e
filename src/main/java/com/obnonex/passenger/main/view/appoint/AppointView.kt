/*
 * Displays a booked ride on the map screen. setData fills the trip text from the order detail,
 * places start and end markers, and starts a driving-route search with this view as the listener.
 * When the route result arrives, it is stored and drawn with padding that keeps it clear of the
 * top layout and the cancel button. Tapping the location icon redraws the stored route. Cancelling
 * takes two steps: tapping cancel asks the presenter for duty info, setIsDutyInfo shows a
 * confirmation dialog, confirming asks the presenter to cancel, and success posts the home-page
 * state.
 */
package com.obnonex.passenger.main.view.appoint

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.util.system.DensityUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.CoordinateConverter
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.main.view.MainDialogUtils
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.util.FormatUtil
import kotlinx.android.synthetic.main.view_appoint_success_view.view.*
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
class AppointView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCarView<AppointPresent>(context, attrs, defStyleAttr), View.OnClickListener, RouteSearch.OnRouteSearchListener, IAppointViewUi {

    /**
     * Set only in setData, and both cancel steps read it, so tapping cancel before setData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderId: String ;
    private var result: DriveRouteResult? = null;
    /**
     * -1 means no route result has arrived yet, and onClick uses it to skip redrawing.
     */
    private var errorCode = -1;

    init {
        // Inflated without a parent, so the root gets match-parent layout params set by hand
        // before it is added to this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_appoint_success_view,null)
        val  layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams;
        addView(view)
        val ivLocation = findViewById<ImageView>(R.id.iv_location)
        ivLocation.setOnClickListener(this);
        findViewById<TextView>(R.id.text_cancel).setOnClickListener(this)
    }

    override fun createPresenter(): AppointPresent {
        return AppointPresent();
    }

    override fun getUI(): IViewUi {
        return this;
    }

    override fun getPageName(): String {
        return "预约_已预约"
    }

    /**
     * Reached after the cancel tap. response.msg becomes the dialog body. The left button confirms
     * the cancel, and the right button does nothing here.
     */
    override fun setIsDutyInfo(response: GetIsDutyResponse) {
        Logger.logDebugByObject(this@AppointView, "setIsDutyInfo response=" + GsonProvider.getInstance().getGson().toJson(response));
        MainDialogUtils.showWaitAnswerCancelDialog(context, R.drawable.icon_remind_yellow, "您将取消预约订单", response.msg, "确认取消", "暂不取消", object : MainDialogUtils.DialogButtonListener {
            override fun leftButtonClick() {
                mPresenter?.cancleOrder(orderId)
            }

            override fun rightButtonClick() {

            }

        });
    }

    /**
     * Must run before any tap handled in onClick. The trip line puts the formatted distance and
     * the price, converted by changeF2Y from a Long, into an HTML string resource.
     */
    fun setData(appointOrderBean: GetOrderDetailResponse) {
        Logger.logDebugByObject(this@AppointView,"setData appointOrderBean=" + GsonProvider.getInstance().getGson().toJson(appointOrderBean));
        orderId = appointOrderBean.orderId;
        findViewById<TextView>(R.id.text_trip_info).setText(Html.fromHtml(String.format(resources.getString(R.string.appoint_trip_price), FormatUtil.distanceFormat(appointOrderBean.distance), FormatUtil.changeF2Y(appointOrderBean.price.toLong()))));
        findViewById<TextView>(R.id.text_time).setText(FormatUtil.getAppointTime(appointOrderBean.appointTime));
        // Event code "1010" selects the success tip and "1020" the in-progress tip. Any other code
        // leaves the tip text as it was.
        if(appointOrderBean.eventCode == "1010"){
            findViewById<TextView>(R.id.text_notifiy_tip).setText(context.getString(R.string.appoint_success_tip));
        }else if(appointOrderBean.eventCode == "1020"){
            findViewById<TextView>(R.id.text_notifiy_tip).setText(context.getString(R.string.appointing_tip));
        }
        registOrderTopic(appointOrderBean.orderTopic);

        val startDestination = LatLng(appointOrderBean.originLat, appointOrderBean.originLon)
        val endDestination = LatLng(appointOrderBean.destinationLat, appointOrderBean.destinationLon)
        addMarker(startDestination, appointOrderBean.origin, true);
        addMarker(endDestination, appointOrderBean.destination, false)
        val startPoint = CoordinateConverter.toLatLonPoint(startDestination)
        val endPoint = CoordinateConverter.toLatLonPoint(endDestination)
        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        // The search result arrives later through onDriveRouteSearched. If there is no map control
        // or fragment, no search starts and errorCode stays -1.
        mMapControl?.getMapFragmentInstance()?.setRouteSearchListener(context, fromAndTo, this)
    }

    override fun onCancleOrderSuccess(response: CancelOrderResponse) {
        Logger.logDebugByObject(this@AppointView,"onCancleOrderSuccess response=" + GsonProvider.getInstance().getGson().toJson(response));
        // The order is cancelled, so the home-page state is posted on the default EventBus for its
        // subscribers.
        EventBus.getDefault().post(MainActivity.PageState.HOME_PAGE);
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        Logger.logDebugByObject(this@AppointView,"onDriveRouteSearched result=" + GsonProvider.getInstance().getGson().toJson(result));
        // A result arriving after the view is destroyed is neither stored nor drawn.
        if (isDestoryView) {
            return;
        }
        // Keeping the result and code lets the location button redraw without a new search.
        this.result = result;
        this.errorCode = errorCode;
        // The last two padding entries are 20dp plus the height of layout_top and of text_cancel.
        // For example, at density 2 with a 100px top layout, the entry is 40 + 100 = 140px.
        mMapControl?.getMapFragmentInstance()?.drawDrivingRoute(context, result, errorCode, intArrayOf(0, 0, DensityUtils.dip2px(20F) + layout_top.height, DensityUtils.dip2px(20F) + text_cancel.height));
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes this view's markers and route from the shared map when the view leaves the
        // window.
        mMapControl?.getMapFragmentInstance()?.clearMap()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id;
        when (viewId) {
            R.id.iv_location -> {
               // no route has been searched yet
               if(errorCode == -1){
                   return;
               }
                // Passes the stored errorCode along, so a failed search is handed to
                // drawDrivingRoute unchanged.
                mMapControl?.getMapFragmentInstance()?.drawDrivingRoute(context, result, errorCode, intArrayOf(0, 0, DensityUtils.dip2px(20F) + layout_top.height, DensityUtils.dip2px(20F) + text_cancel.height));
            }
            R.id.text_cancel -> {
                // Does not cancel directly: the duty response comes back through setIsDutyInfo.
                mPresenter?.getIsDuty(orderId);
            }
        }
    }

    /**
     * Bus, walk and ride results are ignored, because setData only calls for a driving route.
     */
    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
    }


    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }


    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }
}
