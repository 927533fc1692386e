/*
 * Shows the summary of a finished trip: driver card, the route on the map, the fare and a
 * driver-rating flow. setData must run first. It fills the lateinit order fields, draws the
 * markers and the travelled route through the host's MapControl, and formats the fare. It then
 * either opens the rating dialog at once or stores the saved rating. The rating dialog writes the
 * shared rate field from its star bar and two toggles, and its submit button passes orderId and
 * rate to the presenter. rateDriverSucceed then sets isAppraised, so later taps open the read-only
 * dialog instead. Map calls do nothing when the hosting context is not a MapControl.
 */
package com.obnonex.passenger.main.view.tripfinished

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.util.system.DensityUtils
import com.dorvivia.library.digest.StringUtils
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.LocationHelper
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.bean.response.CouponResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.carinfor.CarDetailsActivity
import com.obnonex.passenger.fare.FareDetailActivity
import com.obnonex.passenger.main.view.base.BaseMvpView
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.order.detail.OrderDetailHelper
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.util.WebUtil
import com.obnonex.passenger.view.CommonBaseDialog
import kotlinx.android.synthetic.main.view_trip_finished_view.view.*
import java.text.DecimalFormat

/**
 * Implements the UI interface for the presenter and acts as the single click listener for every
 * view registered in init.
 */
class TripFinishedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMvpView<TripFinishedPresenter>(context, attrs, defStyleAttr),
    ITripFinishedViewUI,
    View.OnClickListener {

    /**
     * Null unless the hosting context implements MapControl. Every map call goes through ?., so
     * the screen still fills in without a map.
     */
    private var mMapControl: MapControl? = null
    /**
     * Always prints two decimals and at least one integer digit, so 5 hundredths gives "0.05". The
     * decimal separator comes from the default locale.
     */
    private val decimalFormat: DecimalFormat by lazy { DecimalFormat("###0.00") }
    /**
     * Assigned only in setData and read by onClick, the dialogs and rateDriverSucceed, so any of
     * those running before setData throws on the uninitialised property.
     */
    private lateinit var orderDetailResponse: GetOrderDetailResponse
    private lateinit var orderId: String
    /**
     * Chooses between the editable dialog and the read-only dialog when tvAppraise is tapped.
     */
    private var isAppraised: Boolean = false
    /**
     * Kept so that rateDriverSucceed can dismiss the editable dialog once the rating is accepted.
     */
    private var appraiseDialog: CommonBaseDialog? = null
    /**
     * Written by the dialog listeners or from rateStars in setData, then read on submit and when
     * the read-only dialog is shown.
     */
    private lateinit var rate: String//1-1星 2-2星 3-3星 4-4星 5-5星 6-5星及改进选项 0-未知

    init {
        if (context is MapControl) {
            mMapControl = context
        }

        // Inflated without a parent, so the layout params are set by hand before addView.
        val root = LayoutInflater.from(context).inflate(R.layout.view_trip_finished_view, null)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(root)

        val param = root.rating_bar.layoutParams as ConstraintLayout.LayoutParams
        param.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // Sets the small rating bar exactly as tall as one gray star bitmap. The bitmap is decoded
        // only to read its height.
        param.height =
            NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.star_gray_small).height
        rating_bar.layoutParams = param

        // All five views share onClick, which dispatches on the view id.
        tvAppraise.setOnClickListener(this)
        tvFareDetail.setOnClickListener(this)
        tvInvoice.setOnClickListener(this)
        tvInvite.setOnClickListener(this)
        flLicense.setOnClickListener(this)
    }

    /**
     * Dismisses the editable dialog and marks the order as rated, then reloads the order through
     * OrderDetailHelper and reports loading, error or success on the hosting BaseActivity. The
     * rate parameter is only logged, because the field already holds the submitted value.
     */
    override fun rateDriverSucceed(rate: String) {
        Logger.logDebugByObject(this, "rateDriverSucceed rate=$rate")
        appraiseDialog?.dismiss()
        tvAppraise.text = "已评价"
        isAppraised = true
        //刷新订单信息-获取价格、优惠券数据等
        OrderDetailHelper(context, orderId, object : OrderDetailHelper.Callback {
            override fun onLoading() {
                (context as BaseActivity).showLoading()
            }

            override fun onError(msg: String) {
                (context as BaseActivity).showEmptyMessage(msg)
            }

            // The CouponResponse is not read here; success only shows the confirmation message.
            override fun onSuccess(response: CouponResponse) {
                (context as BaseActivity).showProgressWithMessage("提交成功",
                    DialogInterface.OnDismissListener { }
                )
            }
        })
    }

    override fun onClick(v: View) {
        // The enter and exit trace calls bracket the whole dispatch, and no branch returns early
        // between them.
        NBSEventTraceEngine.onClickEventEnter(v, this)
        when (v.id) {
            tvAppraise.id -> {
                if (isAppraised) {
                    // Uses the rate field, which comes from setData for an already rated order or
                    // from the dialog after a fresh submission.
                    showAppraisedDialog(rate)
                } else {
                    showAppraiseDialog()
                }
            }
            tvFareDetail.id -> {
                // Copies actualAmount into statementData.payCost before launching. This mutates
                // the shared response object, so the fare page receives the paid amount.
                orderDetailResponse.statementData.payCost = orderDetailResponse.actualAmount
                FareDetailActivity.launcher.launch(
                    context as Activity,
                    orderDetailResponse.statementData
                )
            }
            tvInvoice.id -> {
                WebUtil.openPageByType(context as BaseActivity, WebUtil.TYPE_INVOICE)
            }
            tvInvite.id -> {
                WebUtil.openPageByType(context as BaseActivity, WebUtil.TYPE_INVITE_BONUS)
            }
            // Matches on the resource id instead of a view's id, which refers to the same view.
            R.id.flLicense -> {
                // Opens the car details page only when the order has a non-null id.
                orderDetailResponse.orderId?.let {
                    CarDetailsActivity.launcher.launch(
                        context as Activity,
                        it
                    )
                }
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 显示评价对话框
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showAppraiseDialog() {
        Logger.logDebugByObject(this, "showAppraiseDialog")
        PageTracker.putPageParam("pageStatus", resources.getString(R.string.evaluation_anonymous_evaluation))
        // The dialog sits at the bottom with dp margins and cannot be cancelled. It closes only
        // through ivClose or through rateDriverSucceed after a successful submission.
        appraiseDialog = CommonBaseDialog.showDialog(context, R.layout.dialog_appraise_order_view)
            .setGravity(Gravity.BOTTOM, DensityUtils.dip2px(15f), 0, DensityUtils.dip2px(15f), DensityUtils.dip2px(20f))
            .setCancelable(false)
            .setOnClickListener(
                CommonBaseDialog.DialogClickListener { dialog, viewId ->
                    when (viewId) {
                        R.id.ivClose -> {
                            dialog?.dismiss()
                        }
                        R.id.tvComment -> {
                            // Sends the current rate field. The dialog stays open until
                            // rateDriverSucceed dismisses it.
                            mPresenter?.rateDriver(orderId, rate)
                        }
                    }
                },
                R.id.ivClose,
                R.id.tvComment,
                R.id.ivInvite
            )
        // findView results are nullable here, so each later use goes through ?.
        val ratingBarBig = appraiseDialog?.findView<RatingBar>(R.id.ratingBarBig)
        val flNoSatisfied = appraiseDialog?.findView<FrameLayout>(R.id.flNoSatisfied)
        val ivSuperSatisfied = appraiseDialog?.findView<ImageView>(R.id.ivSuperSatisfied)
        val tvAppraiseDes = appraiseDialog?.findView<TextView>(R.id.tvAppraiseDes)
        val tvComment = appraiseDialog?.findView<TextView>(R.id.tvComment)
        //评分不超过1分时，手指在评分条左侧之外抬起则记为0分并显示非常不满意
        ratingBarBig?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // For example, with one star showing, if the finger lifts past the left edge, rate
                // becomes "0" and submit is disabled, even though the bar may still show one star.
                if (ratingBarBig.rating <= 1f) {
                    when (event?.action) {
                        MotionEvent.ACTION_UP -> {
                            if (event.x < 0) {
                                rate = "0"
                                flNoSatisfied?.visibility = View.VISIBLE
                                ivSuperSatisfied?.visibility = View.GONE
                                tvAppraiseDes?.text =
                                    context.getString(R.string.very_no_satisfaction)
                                tvComment?.isEnabled = false
                            }
                        }
                    }
                }
                // Returning false lets the RatingBar handle the event normally, so this listener
                // only adds the left-edge rule on top.
                return false
            }
        })
        ratingBarBig?.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
                tvComment?.isEnabled = true
                // toInt truncates, so 3.5 stars counts as 3. The else branch covers values outside
                // 0 to 5 and leaves rate unchanged.
                when (rating.toInt()) {
                    0 -> {
                        rate = "0"
                        tvAppraiseDes?.text = ""
                        tvComment?.isEnabled = false
                    }
                    1 -> {
                        rate = "1"
                        flNoSatisfied?.visibility = View.VISIBLE
                        ivSuperSatisfied?.visibility = View.GONE
                        tvAppraiseDes?.text =
                            context.getString(R.string.very_no_satisfaction)
                    }
                    2 -> {
                        rate = "2"
                        flNoSatisfied?.visibility = View.VISIBLE
                        ivSuperSatisfied?.visibility = View.GONE
                        tvAppraiseDes?.text =
                            context.getString(R.string.no_satisfaction)
                    }
                    3 -> {
                        rate = "3"
                        flNoSatisfied?.visibility = View.VISIBLE
                        ivSuperSatisfied?.visibility = View.GONE
                        tvAppraiseDes?.text =
                            context.getString(R.string.commonly)
                    }
                    4 -> {
                        rate = "4"
                        flNoSatisfied?.visibility = View.VISIBLE
                        ivSuperSatisfied?.visibility = View.GONE
                        tvAppraiseDes?.text =
                            context.getString(R.string.satisfaction)
                    }
                    5 -> {
                        rate = "5"
                        flNoSatisfied?.visibility = View.VISIBLE
                        ivSuperSatisfied?.visibility = View.GONE
                        tvAppraiseDes?.text =
                            context.getString(R.string.very_satisfaction)
                    }
                    else -> {
                        tvAppraiseDes?.text = ""
                    }
                }
            }

        //点击不做评分改进
        flNoSatisfied?.setOnClickListener {
            // The rating is set first because the change listener may run and set rate to "5" with
            // flNoSatisfied shown. The lines after it override that to rate "6" with the
            // super-satisfied icon.
            ratingBarBig?.rating = 5f
            flNoSatisfied.visibility = View.GONE
            ivSuperSatisfied?.visibility = View.VISIBLE
            rate = "6"
        }
        //点击取消评分改进
        ivSuperSatisfied?.setOnClickListener {
            // Reverses the toggle: the bar stays at five stars and rate returns to "5".
            ratingBarBig?.rating = 5f
            flNoSatisfied?.visibility = View.VISIBLE
            ivSuperSatisfied.visibility = View.GONE
            rate = "5"
        }
    }

    /**
     * 显示已评价对话框
     * @param rate String--已评价星级 1-1星 2-2星 3-3星 4-4星 5-5星 6-5星及改进选项
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showAppraisedDialog(rate: String) {
        Logger.logDebugByObject(this, "showAppraisedDialog rate=$rate")
        PageTracker.putPageParam("pageStatus", resources.getString(R.string.evaluation_evaluation_complete))
        // Read-only dialog. The !! lookups below throw if its layout lacks any of these views.
        val dialog = CommonBaseDialog.showDialog(context, R.layout.dialog_appraised_order_view)
            .setGravity(Gravity.BOTTOM, DensityUtils.dip2px(15f), 0, DensityUtils.dip2px(15f), DensityUtils.dip2px(20f))
            .setCancelable(false)
            .setOnClickListener(
                CommonBaseDialog.DialogClickListener { dialog, viewId ->
                    when (viewId) {
                        R.id.ivClose -> {
                            dialog?.dismiss()
                        }
                        R.id.ivInvite -> {
                            WebUtil.showBanner(context as BaseActivity)
                        }
                    }
                },
                R.id.ivClose,
                R.id.ivInvite
            )
        val ratingBarBig = dialog.findView<RatingBar>(R.id.ratingBarBig)!!
        val flNoSatisfied = dialog.findView<FrameLayout>(R.id.flNoSatisfied)!!
        val ivSuperSatisfied = dialog.findView<ImageView>(R.id.ivSuperSatisfied)!!
        val tvAppraiseDes = dialog.findView<TextView>(R.id.tvAppraiseDes)!!
        // Updates only the description and the toggle visibility, never the rate field, so this
        // dialog cannot change the stored rating.
        ratingBarBig.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
                when (rating.toInt()) {
                    1 -> {
                        flNoSatisfied.visibility = View.VISIBLE
                        ivSuperSatisfied.visibility = View.GONE
                        tvAppraiseDes.text = context.getString(R.string.very_no_satisfaction)
                    }
                    2 -> {
                        flNoSatisfied.visibility = View.VISIBLE
                        ivSuperSatisfied.visibility = View.GONE
                        tvAppraiseDes.text = context.getString(R.string.no_satisfaction)
                    }
                    3 -> {
                        flNoSatisfied.visibility = View.VISIBLE
                        ivSuperSatisfied.visibility = View.GONE
                        tvAppraiseDes.text = context.getString(R.string.commonly)
                    }
                    4 -> {
                        flNoSatisfied.visibility = View.VISIBLE
                        ivSuperSatisfied.visibility = View.GONE
                        tvAppraiseDes.text = context.getString(R.string.satisfaction)
                    }
                    5 -> {
                        flNoSatisfied.visibility = View.VISIBLE
                        ivSuperSatisfied.visibility = View.GONE
                        tvAppraiseDes.text = context.getString(R.string.very_satisfaction)
                    }
                }
            }
        // "6" shows as five stars plus the super-satisfied icon. The visibility lines come after
        // the rating assignment, so they win over the listener's case 5. A rate that is not a
        // number makes toFloat throw.
        if (rate.toFloat() > 5) {
            ratingBarBig.rating = 5f
            flNoSatisfied.visibility = View.GONE
            ivSuperSatisfied.visibility = View.VISIBLE
        } else {
            // For "0" the bar is empty, and the listener has no case for 0, so the description
            // keeps its layout text.
            ratingBarBig.rating = rate.toFloat()
        }
    }

    override fun createPresenter(): TripFinishedPresenter {
        return TripFinishedPresenter()
    }

    override fun getUI(): IViewUi {
        return this
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun setData(orderDetailResponse: GetOrderDetailResponse) {
        // The Gson instance is used only to serialise the response for the debug log.
        val gson: Gson = GsonProvider.getInstance().getGson()
        Logger.logDebugByObject(
            this,
            "setData orderDetailResponse=${NBSGsonInstrumentation.toJson(gson, orderDetailResponse)}"
        )
        this.orderDetailResponse = orderDetailResponse
        // Copied out so that the dialogs and rateDriverSucceed can use the id directly.
        orderId = orderDetailResponse.orderId
        addMapData()
        ImageLoader.load(
            context,
            ivAvatar,
            orderDetailResponse.driverIcon,
            R.drawable.icon_driver
        )
        tvDriveName.text = orderDetailResponse.driverName
        tvStarOrderNum.text =
            orderDetailResponse.driverStar.toString() + "分 " + orderDetailResponse.driverOrderNum + "单"
        rating_bar.rating = orderDetailResponse.driverStar
        tvLicense.text = orderDetailResponse.driverCardNum
        tvRouteDes.text = orderDetailResponse.vehicleDescription
        // The trip time is written only for a positive timestamp; otherwise the layout text stays.
        if (orderDetailResponse.orderDate > 0)
            tvRouteTime.text = TimeFormatter.format(orderDetailResponse.orderDate)
        tvStart.text = orderDetailResponse.origin
        tvEnd.text = orderDetailResponse.destination
        // actualAmount is treated as hundredths, so 1234 becomes "12.34" before it is styled.
        setPrice(tvPrice, getFormatPrice(orderDetailResponse.actualAmount.toLong()))
        // A rateState of 0 means the trip has not been rated, so the editable dialog opens
        // immediately. rate is not assigned in this branch.
        if (0 == orderDetailResponse.rateState) {
            isAppraised = false
            tvAppraise.text = "评价"
            showAppraiseDialog()
        } else {
            tvAppraise.text = "已评价"
            isAppraised = true
            // Stored as a string so that it matches the encoding the dialogs use.
            rate = orderDetailResponse.rateStars.toString()
        }
    }

    private fun getFormatPrice(price: Long): String {
        // For example, 1999 formats as "19.99" and 0 as "0.00".
        return decimalFormat.format(price / 100.00)
    }

    /**
     * Turns off the my-location layer, places the origin and destination markers, draws the
     * travelled route, and then zooms the map to fit all of them.
     */
    private fun addMapData() {
        mMapControl?.getMapFragmentInstance()?.setMyLocationEnabled(false);
        val originPoint =
            LatLng(orderDetailResponse.originLat, orderDetailResponse.originLon) // 起点
        val destinationPoint =
            LatLng(orderDetailResponse.destinationLat, orderDetailResponse.destinationLon)  // 终点
        addMarker(originPoint, orderDetailResponse.origin, true)
        addMarker(destinationPoint, orderDetailResponse.destination, false)
        // routeCoordinates must be non-null here; !! throws otherwise.
        mMapControl?.getMapFragmentInstance()?.drawRouteAfterTrip(orderDetailResponse.routeCoordinates!!)
        val latLngList: MutableList<LatLng> = LocationHelper.toLatLngList(orderDetailResponse.routeCoordinates!!)
        // The endpoints are added so the zoom covers the markers even when the route points do not
        // reach them.
        latLngList.add(originPoint)
        latLngList.add(destinationPoint)
        // Posted so that layout_bottom has been measured. Its height is added to the bottom
        // padding, keeping the route above that panel.
        post {
            mMapControl?.getMapFragmentInstance()?.zoomToSpan(
                latLngList,
                intArrayOf(
                    DensityUtils.dip2px(50f),
                    DensityUtils.dip2px(50f),
                    DensityUtils.dip2px(60f),
                    DensityUtils.dip2px(50f) + layout_bottom.height
                )
            )
        }
    }

    /**
     * Builds a marker view from a layout, puts the abbreviated address on both labels and picks
     * the icon by endpoint. The map fragment then adds it at latLng.
     */
    private fun addMarker(latLng: LatLng, address: String, isOrigin: Boolean) {
        val markerRoot: View =
            View.inflate(context, R.layout.layout_center_marker, null)
        val iconView = markerRoot.findViewById<ImageView>(R.id.image)
        // Either label may be absent from the marker layout, and the ?. calls below skip a missing
        // one.
        val textLeft = markerRoot.findViewById<TextView?>(R.id.text_left_marker)
        val textRight = markerRoot.findViewById<TextView?>(R.id.text_right_marker)
        textLeft?.text = StringUtils.abbreviate(address)
        textRight?.text = StringUtils.abbreviate(address)
        if (isOrigin) {
            // 起点
            iconView.setImageResource(R.drawable.icon_site_green)
        } else {
            // 终点
            iconView.setImageResource(R.drawable.icon_site_red)
            // Only the destination recolours its right label; the origin keeps the layout colour.
            textRight?.setTextColor(ContextCompat.getColor(context, R.color.c_BC5100))
        }
        mMapControl?.getMapFragmentInstance()?.addMarker(latLng, markerRoot, false)
    }

    /**
     * Appends " 元" and gives the integer part, the fraction and the unit their own sizes. For
     * "12.34", end is 2: 0..2 gets 30dp, 2..5 (".34") gets 14dp, and 5..7 (" 元") gets 12dp and the
     * dark colour.
     */
    private fun setPrice(textView: TextView, price: String) {
        Logger.logDebugByObject(textView, "setPrice price=$price")
        val end = price.indexOf('.')
        // If the formatted price has no '.', for example where the locale uses a comma, the method
        // returns and the TextView keeps its previous text.
        if (-1 == end) {
            return
        }

        val customPrice = "$price 元"
        val builder = SpannableString(customPrice)
        builder.setSpan(AbsoluteSizeSpan(30, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            AbsoluteSizeSpan(14, true),
            end,
            price.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The +2 covers the space and the unit character appended to customPrice.
        builder.setSpan(
            AbsoluteSizeSpan(12, true),
            price.length,
            price.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.c_333333)),
            price.length,
            price.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = builder
    }

    override fun onDetachedFromWindow() {
        // Clears the markers and the route from the map fragment before the view detaches.
        mMapControl?.getMapFragmentInstance()?.clearMap()
        super.onDetachedFromWindow()
    }

}
