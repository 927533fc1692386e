/*
 * Shows the waiting-for-answer state on the map. setData must run first. It installs this view as
 * the info window adapter and places a pickup marker with its popup. It also subscribes to the
 * order topic and starts the presenter's count-up and near-car polling. Presenter ticks come back
 * through setPopTimeText into the popup's text. Queue updates arrive through setQueneAndTime.
 * Cancelling goes from the button to a duty query, then a confirmation dialog, then cancleOrder,
 * and on success the page returns home. Detaching tears down the timer, presenter and map
 * overlays.
 */
package com.obnonex.passenger.main.view.answer

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dorvivia.library.json.gson.GsonProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.CreateOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.event.StartOrEndPointEvent
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.main.view.MainDialogUtils
import com.obnonex.passenger.main.view.carbase.BaseCarView
import kotlinx.android.synthetic.main.view_wait_answer_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * 等待应答
 */
@NBSInstrumented
class WaitAnswerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCarView<WaitAnswerPresenter>(context, attrs, defStyleAttr), IWaitAnswerUI ,View.OnClickListener,AMap.InfoWindowAdapter{
    init {
        // The layout is inflated without a parent, so its layout params are set by hand to fill
        // this view before it is added.
        val rootLayout = LayoutInflater.from(context).inflate(R.layout.view_wait_answer_view,null)
        rootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        addView(rootLayout)
        iv_location.setOnClickListener(this)
        text_cancel.setOnClickListener(this)
    }



    /**
     * Holds the pickup point set in setData. It is returned by getPollLatLng and used to recenter
     * the map, so it is null until setData runs.
     */
    private var latLng:LatLng? =null
    private var text_left_value : TextView? =null
    /**
     * Lowest queue position shown so far. Because it starts at 10, a first report of 10 or more
     * still displays 10.
     */
    private var lastRankNum=10

    /**
     * The tracked page name depends on whether the queue card is currently visible.
     */
    override fun getPageName(): String {
        return if (card_view.visibility==View.VISIBLE){
            "等待应答_实时排队"
        }else{
            "等待应答_排车量空闲"
        }
    }


    override fun createPresenter(): WaitAnswerPresenter {
        return WaitAnswerPresenter()
    }

    override fun getUI(): IWaitAnswerUI {
        return this
    }

    override fun getPollLatLng(): LatLng? {
        return latLng
    }

    /**
     * Each call inflates a fresh popup and keeps its text view, so setPopTimeText writes into the
     * most recently built info window. Ticks that arrive before the first call update nothing.
     */
    override fun getInfoWindow(marker: Marker?): View{
        val markerView = View.inflate(context, R.layout.layout_map_popwindow_wait_answer, null)
        text_left_value = markerView?.findViewById(R.id.text_left_value)
        text_left_value?.setTextColor(ContextCompat.getColor(context,R.color.c_C69214))
        return markerView!!
    }

    override fun getInfoContents(marker: Marker?): View?  =null

    /**
     * Set only in setData, so a cancel click or cancel callback before that throws because the
     * property is lateinit.
     */
    private lateinit var createOrderResponse: CreateOrderResponse
    fun setData(startOrEndPointEvent: StartOrEndPointEvent,
                createOrderResponse: CreateOrderResponse, getOrderDetailResponse: GetOrderDetailResponse?) {
        Logger.logDebugByObject(this, "startOrEndPointEvent=${GsonProvider.getInstance().gson.toJson(startOrEndPointEvent)}")
        Logger.logDebugByObject(this, "createOrderResponse=${GsonProvider.getInstance().gson.toJson(createOrderResponse)}")
        Logger.logDebugByObject(this, "getOrderDetailResponse=${GsonProvider.getInstance().gson.toJson(getOrderDetailResponse)}")
        this.createOrderResponse = createOrderResponse
        latLng = LatLng(startOrEndPointEvent.startLat, startOrEndPointEvent.startLng)
        // The adapter is installed before the marker is added and shown, so showInfoWindow builds
        // its popup through getInfoWindow.
        mMapControl?.mapFragmentInstance?.setInfoWindowAdapter(this)


        val markerView = View.inflate(context, R.layout.layout_center_marker, null)
        val imageView = markerView.findViewById<ImageView>(R.id.image)
        val leftTextView: TextView? = markerView.findViewById(R.id.text_left_marker)
        val rightTextView: TextView? = markerView.findViewById(R.id.text_right_marker)
        imageView.setImageResource(R.drawable.icon_site_green)
        leftTextView?.text = startOrEndPointEvent.startAddress
        rightTextView?.text = startOrEndPointEvent.startAddress
        val marker = mMapControl?.mapFragmentInstance?.addMarker(latLng!!, markerView, true)
        // 默认显示信息窗口
        marker?.showInfoWindow()
        registOrderTopic(createOrderResponse.orderTopic)
        mMapControl?.mapFragmentInstance?.moveLocation(latLng!!)
        // The offset is the server's now minus orderDate, so the counter resumes from the order's
        // age. A missing detail or an orderDate of 0 starts it at 0.
        val alreadyTime = if (getOrderDetailResponse == null || getOrderDetailResponse.orderDate==0L){
            0L
        } else{
            getOrderDetailResponse.now?.toLong()!! - getOrderDetailResponse.orderDate
        }
        mPresenter?.startCountTime(alreadyTime)
        mPresenter?.intervalQueryNearCar()
    }

    /**
     * The display changes only when a report is lower than any position shown before. Position 1
     * hides the card without being recorded. For example, after 4 is shown, a report of 6 keeps 4
     * on screen. A non-numeric quenePerson makes toInt throw.
     */
    fun setQueneAndTime(quenePerson: String, time: String) {
        Logger.logDebugByObject(this, "setQueneAndTime quenePerson=$quenePerson time=$time")
        val rankNum = quenePerson.toInt()

        text_time.text=time
        if (lastRankNum>rankNum){
            if(rankNum==1){
                card_view.visibility=View.GONE
            }else{
                card_view.visibility=View.VISIBLE
                text_quene.text= quenePerson.toInt().toString()
                lastRankNum=rankNum
            }
        }else{
            text_quene.text=lastRankNum.toString()
        }
    }

    /**
     * Cancel does not cancel directly. It first requests the duty check for the order, and the
     * actual cancel is issued from the dialog in setIsDutyInfo.
     */
    override fun onClick(v: View) {
        when {
            v.id == iv_location.id -> {
                mMapControl?.mapFragmentInstance?.moveLocation(latLng!!)
            }
            v.id == text_cancel.id -> {
                mPresenter?.getIsDuty(createOrderResponse.orderId)
            }
        }
    }


    override fun setIsDutyInfo(response: GetIsDutyResponse) {
        Logger.logDebugByObject(this, "setIsDutyInfo response=${GsonProvider.getInstance().gson.toJson(response)}")
        MainDialogUtils.showWaitAnswerCancelDialog(context, R.drawable.icon_remind_yellow,
                "您将取消订单", response.msg, "确认取消", "继续等待",
                object :MainDialogUtils.DialogButtonListener{
                    // The left button confirms cancellation of the order created in setData. The
                    // right button adds no action of its own.
                    override fun leftButtonClick() {
                        mPresenter?.cancleOrder(createOrderResponse.orderId)
                    }

                    override fun rightButtonClick() {
                    }

                })
        // Type 2 only tags the tracked page status; the dialog is shown for every type.
        if (response.type.equals(2)){
            PageTracker.putPageParam("pageStatus", "无责取消订单_等待应答")
        }

    }




    /**
     * Posting HOME_PAGE tells EventBus subscribers to switch pages, and the order topic
     * subscription made in setData is dropped.
     */
    override fun onCancleOrderSuccess(response: CancelOrderResponse) {
        Logger.logDebugByObject(this, "onCancleOrderSuccess response=${GsonProvider.getInstance().gson.toJson(response)}")
        EventBus.getDefault().post(MainActivity.PageState.HOME_PAGE)
        unRegistOrderTopic(createOrderResponse.orderTopic)
    }



    override fun setPopTimeText(time: String) {
        text_left_value?.text= time
    }

    /**
     * Stops MQTT car data, the counter and the presenter first. It then removes circles, car-move
     * listening, car markers and the map contents before the framework's own detach runs.
     */
    override fun onDetachedFromWindow() {
        cancelAllCarMqttData()
        mPresenter?.cancleCountDown()
        mPresenter?.onDestoryView()
        mMapControl?.mapFragmentInstance?.cancelCircle()
        mMapControl?.mapFragmentInstance?.cancleCarMoveListener()
        mMapControl?.mapFragmentInstance?.removeAllCarMarker()
        mMapControl?.mapFragmentInstance?.clearMap()
        super.onDetachedFromWindow()
    }
}
