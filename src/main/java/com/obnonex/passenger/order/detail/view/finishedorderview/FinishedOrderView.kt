/*
 * Shows a finished ride: it draws the trip route and its start and end markers on the map, fills
 * the driver, vehicle, time, address and fare views from a GetOrderDetailResponse, and lets the
 * passenger rate the driver. setData must run before any click or dialog handler, because those
 * read the lateinit orderDetailResponse, orderId and rate fields that it sets. A rating goes from
 * the bottom dialog through the presenter's rateDriver, and the view then gets rateDriverSucceed.
 * That marks the order rated and calls OrderDetailHelper, whose success callback returns to the
 * main screen and posts the CouponResponse on the EventBus.
 */
package com.obnonex.passenger.order.detail.view.finishedorderview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.SpannableString
import android.text.Spanned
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
import com.dorvivia.library.util.system.DensityUtils
import com.google.gson.Gson
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.LocationHelper
import com.obnonex.passenger.bean.response.CouponResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.carinfor.CarDetailsActivity
import com.obnonex.passenger.fare.FareDetailActivity
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.order.detail.OrderDetailHelper
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.util.WebUtil
import com.obnonex.passenger.view.CommonBaseDialog
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * A map-based car view that also routes its own clicks and receives the IFinishedOrderUI
 * callbacks; its presenter comes from createPresenter.
 */
class FinishedOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCarView<FinishedOrderPresenter>(context, attrs,
    defStyleAttr),
    View.OnClickListener,IFinishedOrderUI {

    private lateinit var orderDetailResponse:GetOrderDetailResponse
    private lateinit var orderId: String
    /**
     * Star value as a string, "0" to "5", or "6" when the super-satisfied image is picked; the
     * dialog listeners write it and the comment button sends it.
     */
    private lateinit var rate: String
    /**
     * Kept so rateDriverSucceed can dismiss the rating dialog it belongs to.
     */
    private var appraiseDialog: CommonBaseDialog? = null
    private var isAppraised = false
    /**
     * The "0.00" pattern always yields two decimals, which setPrice relies on to split the integer
     * and fraction parts.
     */
    private val decimalFormat by lazy {
        DecimalFormat("0.00")
    }
    init {

        // Inflated with a null parent, so the XML root's layout params are dropped; the next line
        // sets MATCH_PARENT explicitly.
        val rootLayout = LayoutInflater.from(context).inflate(R.layout.view_finished_order_view, null)
        rootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(rootLayout)
        // 设置星星的宽高
        findViewById<RatingBar>(R.id.rating_bar)
            .layoutParams
            .apply {
                // The cast assumes the rating bar sits in a ConstraintLayout; any other parent
                // would throw ClassCastException.
                this as ConstraintLayout.LayoutParams
                width=ConstraintLayout.LayoutParams.WRAP_CONTENT
                // The bitmap is decoded only to read its pixel height, so the bar is exactly as
                // tall as one star drawable.
                height=BitmapFactory.decodeResource(getResources(), R.drawable.star_gray_small).height
            }
            .let {
           // Assigning layoutParams again makes the view re-layout with the new height.
           findViewById<RatingBar>(R.id.rating_bar)
               .layoutParams=it
        }

        // Each clickable view sends its clicks to onClick, which dispatches on the view id.
        findViewById<TextView>(R.id.tvPrice).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAppraise).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFareDetail).setOnClickListener(this)
        findViewById<TextView>(R.id.tvInvoice).setOnClickListener(this)
        findViewById<TextView>(R.id.tvInvite).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flLicense).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun setData(bean: GetOrderDetailResponse) {
        // The response, orderId and (later) rate are stored because onClick and the dialogs use
        // them after setData returns.
        this.orderDetailResponse=bean
        orderId = bean.orderId

        //路线数据
        val startLatLng = LatLng(bean.originLat, bean.originLon)
        val endLatLng = LatLng(bean.destinationLat, bean.destinationLon)
        // The boolean tells addMarker whether this is the start point (true) or the destination
        // (false).
        addMarker(startLatLng , bean.origin , true)
        addMarker(endLatLng , bean.destination , false)
        mMapControl?.apply {
            getMapFragmentInstance()?.apply {
                drawRouteAfterTrip(bean.routeCoordinates!!)
            }
        }
        // The endpoints are added to the route points so the zoom always covers both markers, even
        // if the route list is short.
        val points = LocationHelper.toLatLngList(bean.routeCoordinates!!)
        points.add(startLatLng)
        points.add(endLatLng)

        // Posted so it runs after layout, when layout_bottom has a measured height; the last
        // padding adds 70dp plus that card height so the route is not hidden under the card.
        post(object : Runnable {
            override fun run() {
                mMapControl?.apply {
                    getMapFragmentInstance()?.apply {
                        zoomToSpan(
                            points, intArrayOf(
                                DensityUtils.dip2px(50f
                                ), DensityUtils.dip2px(50f
                                ), DensityUtils.dip2px(50f
                                ),
                                DensityUtils.dip2px(70f
                                ) + this@FinishedOrderView.findViewById<CardView>(R.id.layout_bottom).height
                            )
                        )
                    }
                }
            }
        })
        //路线数据end

        ImageLoader.load(context,findViewById(R.id.ivAvatar), bean.driverIcon, R.drawable.icon_driver)
        findViewById<TextView>(R.id.tvDriveName).text = bean.driverName
        // For example, driverStar 4.8 and driverOrderNum 120 give "4.8分 120单".
        findViewById<TextView>(R.id.tvStarOrderNum).text =  "${bean.driverStar}分 ${bean.driverOrderNum}单"
        findViewById<RatingBar>(R.id.rating_bar).rating=bean.driverStar
        findViewById<TextView>(R.id.tvLicense).text = bean.driverCardNum

        findViewById<TextView>(R.id.tvRouteDes).text = bean.vehicleDescription

        // A zero or negative date leaves the time text as the layout defines it.
        if (bean.orderDate > 0) {
            findViewById<TextView>(R.id.tvRouteTime).text = TimeFormatter.formatDate(bean.orderDate)
        }

        findViewById<TextView>(R.id.tvStart).text = bean.origin
        findViewById<TextView>(R.id.tvEnd).text = bean.destination

        // actualAmount is treated as cents: 2350 becomes "23.50"; toLong drops any fractional part
        // first.
        setPrice(findViewById(R.id.tvPrice), getFormatPrice(bean.actualAmount.toLong()));

        // A rateState of 0 means not yet rated, so the rating dialog opens as soon as the data
        // arrives; otherwise the stored stars are kept for the read-only dialog.
        if (bean.rateState == 0) {
            isAppraised = false
            findViewById<TextView>(R.id.tvAppraise).text = "评价"
            showAppraiseDialog()
        } else {
            findViewById<TextView>(R.id.tvAppraise).text = "已评价"
            isAppraised = true
            rate=bean.rateStars.toString()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAppraise -> {
                // Each branch also records the page status for tracking before or after the dialog
                // is shown.
                if (isAppraised) {
                    PageTracker.putPageParam("pageStatus", resources.getString(R.string.my_schedule_complete_evaluation))
                    showAppraisedDialog(rate)
                } else {
                    showAppraiseDialog()
                    PageTracker.putPageParam("pageStatus", resources.getString(R.string.my_schedule_complete_not_evaluation))
                }
            }

            R.id.tvFareDetail ->{
                Logger.logDebugByObject(this,"FareDetailActivity ${Gson().toJson(orderDetailResponse.statementData)}")
                // The actual amount is written into statementData before launching, so the fare
                // screen gets the paid cost on the same object it displays.
                orderDetailResponse.statementData.apply {
                    payCost=orderDetailResponse.actualAmount
                }
                // Requires the view to be hosted directly in an Activity; the cast throws
                // otherwise, as do the BaseActivity casts below.
                FareDetailActivity.launcher.launch(context as Activity, orderDetailResponse.statementData)
            }

            R.id.tvInvoice ->{
                WebUtil.openPageByType(context as BaseActivity, WebUtil.TYPE_INVOICE)
            }

            R.id.tvInvite ->{
                WebUtil.showBanner(context as BaseActivity)
            }

            R.id.flLicense ->{
                // This local orderId is read from the response and shadows the field.
                val orderId = orderDetailResponse.orderId
                Logger.logDebugByObject(this,"CarDetailsActivity it}")
                CarDetailsActivity.launcher.launch(context as Activity, orderId)
            }
        }
    }

    /**
     * Runs after the presenter's rateDriver succeeds: it closes the dialog, switches the label to
     * the rated state, then starts the coupon request.
     */
    override fun rateDriverSucceed(rate: String) {
        appraiseDialog?.dismiss()
        findViewById<TextView>(R.id.tvAppraise).text = "已评价"
        isAppraised = true
        requestRateDriver()
    }

    private fun requestRateDriver(){

        // The loading, error and success states are shown through the host BaseActivity.
        OrderDetailHelper(context,orderId,object :OrderDetailHelper.Callback{
            override fun onLoading() {
                (context as BaseActivity).showLoading()
            }

            override fun onError(msg: String) {
                (context as BaseActivity).showEmptyMessage(msg)
            }

            override fun onSuccess(response: CouponResponse) {
                (context as BaseActivity).showMessageWithCallback("提交成功"){
                    // Only after the user acknowledges the message does it go back to the main
                    // screen and post the CouponResponse for EventBus subscribers.
                    MainActivity.navigator.backToMain(getUI().getView().context as Activity)
                    EventBus.getDefault().post(response)
                }
            }
        }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showAppraiseDialog() {
        // The dialog sits at the bottom with dp margins and cannot be cancelled, so it closes only
        // through ivClose or rateDriverSucceed.
        appraiseDialog = CommonBaseDialog.showDialog(context, R.layout.dialog_appraise_order_view)
            .setGravity(
                Gravity.BOTTOM, DensityUtils.dip2px(15f
                ), 0, DensityUtils.dip2px(15f
                ),
                DensityUtils.dip2px(20f
                )
            )
            .setCancelable(false)
            .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                override fun onClick(dialog: CommonBaseDialog?, viewId: Int) {
                    when (viewId) {
                        R.id.ivClose -> dialog?.dismiss()
                        R.id.ivInvite -> WebUtil.showBanner(context as BaseActivity)
                        // Sends whatever rate the listeners last wrote; the comment button is
                        // disabled while that value is "0".
                        R.id.tvComment -> mPresenter?.rateDriver(orderId,rate)
                    }
                }
            }, R.id.ivClose, R.id.tvComment, R.id.ivInvite)

        val ratingBarBig: RatingBar? = appraiseDialog?.findView(R.id.ratingBarBig)
        val flNoSatisfied = appraiseDialog?.findView<FrameLayout>(R.id.flNoSatisfied)
        val superSatisfied = appraiseDialog?.findView<ImageView>(R.id.ivSuperSatisfied)
        val tvAppraiseDes = appraiseDialog?.findView<TextView>(R.id.tvAppraiseDes)
        val tvComment = appraiseDialog?.findView<TextView>(R.id.tvComment)

        // Returns false so the RatingBar still handles every event itself; only an ACTION_UP left
        // of the bar's edge, while the rating is at most 1, changes state here.
        ratingBarBig?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (ratingBarBig.rating <= 1) {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (event.x - 0 < 11) {

                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (event.x - 0 < 0) {

                            } else if (event.x - 0 == 0f) {

                            } else {

                            }
                        }
                        // A release at a negative x resets to the zero state: rate "0" and submit
                        // disabled, while the text still reads very_no_satisfaction.
                        MotionEvent.ACTION_UP -> if (event.x - 0 < 0) {
                            rate = "0"
                            flNoSatisfied?.visibility = View.VISIBLE
                            superSatisfied?.visibility = View.GONE
                            tvAppraiseDes?.text = context.getString(R.string.very_no_satisfaction)
                            tvComment?.isEnabled = false
                        }
                    }
                }
                return false
            }
        })

        // toInt truncates half stars, for example 3.5 becomes case 3; submit is enabled first and
        // only case 0 disables it again.
        ratingBarBig?.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            tvComment?.isEnabled = true
            when (rating.toInt()) {
                0 -> {
                    // With zero stars the description is cleared, so nothing can be submitted
                    // until a star is chosen.
                    rate = "0"
                    tvAppraiseDes?.text = ""
                    tvComment?.isEnabled = false
                }
                1 -> {
                    rate = "1"
                    flNoSatisfied?.visibility = View.VISIBLE
                    superSatisfied?.visibility = View.GONE
                    tvAppraiseDes?.text = context.getString(R.string.very_no_satisfaction)
                }
                2 -> {
                    rate = "2"
                    flNoSatisfied?.visibility = View.VISIBLE
                    superSatisfied?.visibility = View.GONE
                    tvAppraiseDes?.text = context.getString(R.string.no_satisfaction)
                }
                3 -> {
                    rate = "3"
                    flNoSatisfied?.visibility = View.VISIBLE
                    superSatisfied?.visibility = View.GONE
                    tvAppraiseDes?.text = context.getString(R.string.commonly)
                }
                4 -> {
                    rate = "4"
                    flNoSatisfied?.visibility = View.VISIBLE
                    superSatisfied?.visibility = View.GONE
                    tvAppraiseDes?.text = context.getString(R.string.satisfaction)
                }
                5 -> {
                    rate = "5"
                    flNoSatisfied?.visibility = View.VISIBLE
                    superSatisfied?.visibility = View.GONE
                    tvAppraiseDes?.text = context.getString(R.string.very_satisfaction)
                }
            }
        }


        // Tapping this (visible for any 1 to 5 rating) sets 5 stars first. If the rating changes,
        // the change listener runs during that call and sets rate "5" and the visibilities, so the
        // lines after it must come last to override them with rate "6" and the super-satisfied
        // image.
        flNoSatisfied?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ratingBarBig?.rating = 5f
                flNoSatisfied.visibility = View.GONE
                superSatisfied?.visibility = View.VISIBLE
                rate = "6"
            }
        })

        // Reverses the choice above: plain 5 stars, the not-satisfied frame shown again and rate
        // "5".
        superSatisfied?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ratingBarBig?.rating = 5f
                flNoSatisfied?.visibility = View.VISIBLE
                superSatisfied.visibility = View.GONE
                rate = "5"
            }
        })
    }

    /**
     * @param rate 评价具体星级
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showAppraisedDialog(rate: String) {
        // A read-only copy of the rating dialog, with only close and invite buttons and no submit.
        val appraisedDialog = CommonBaseDialog.showDialog(context, R.layout.dialog_appraised_order_view)
            .setGravity(
                Gravity.BOTTOM, DensityUtils.dip2px(15f
                ), 0, DensityUtils.dip2px(15f
                ),
                DensityUtils.dip2px(20f
                )
            )
            .setCancelable(false)
            .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                override fun onClick(dialog: CommonBaseDialog?, viewId: Int) {
                    when (viewId) {
                        R.id.ivClose -> dialog?.dismiss()
                        R.id.ivInvite -> WebUtil.showBanner(context as BaseActivity)
                    }
                }
            }, R.id.ivClose, R.id.ivInvite)

        // The !! means dialog_appraised_order_view must contain all four ids, or this throws.
        val ratingBarBig = appraisedDialog.findView<RatingBar>(R.id.ratingBarBig)!!
        val flNoSatisfied = appraisedDialog.findView<FrameLayout>(R.id.flNoSatisfied)!!
        val superSatisfied = appraisedDialog.findView<ImageView>(R.id.ivSuperSatisfied)!!
        val tvAppraiseDes = appraisedDialog.findView<TextView>(R.id.tvAppraiseDes)!!

        // Set before the rating below, so setting it fills in the description; it has no case for
        // 0.
        ratingBarBig.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            when (rating.toInt()) {
                1 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    superSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.very_no_satisfaction)
                }
                2 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    superSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.no_satisfaction)
                }
                3 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    superSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.commonly)
                }
                4 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    superSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.satisfaction)
                }
                5 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    superSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.very_satisfaction)
                }
            }
        }
        // For example, "6" shows 5 stars plus the super-satisfied image, and "4" sets 4 stars,
        // which triggers the listener; a non-numeric string throws NumberFormatException.
        if (java.lang.Float.valueOf(rate) > 5) {
            ratingBarBig.rating = 5f
            flNoSatisfied.visibility = View.GONE
            superSatisfied.visibility = View.VISIBLE
        } else {
            ratingBarBig.rating = java.lang.Float.valueOf(rate)
        }

    }

  /**
   * Supplies the presenter that BaseCarView exposes as mPresenter.
   */
  override fun createPresenter(): FinishedOrderPresenter = FinishedOrderPresenter()

   /**
    * The view is its own UI, so getUI().getView().context is this view's context.
    */
   override fun getUI(): IViewUi = this

    private fun getFormatPrice(price: Long): String {
        // Converts cents to yuan with two decimals: 99 becomes "0.99".
        return decimalFormat.format(price / 100.0)
    }

    /**
     * Converts meters to kilometers with two decimals: 1500 becomes "1.50".
     */
    private fun getFormatDistance(distance: Long): String {
        return decimalFormat.format(distance / 1000.0)
    }

    /**
     * 金额字体
     * 整数:30
     * 小数:14
     * 单位:12
     */
    private fun setPrice(textView: TextView, p: String) {
        // For "23.50" the index is 2: characters 0 to 2 get 30sp, 2 to 5 ("." and the fraction)
        // get 14sp, and 5 to 7, the " 元" suffix, get 12sp in c_333333; true means the sizes are in
        // dip.
        val index = p.indexOf('.')
        // Without a '.', the method returns and the text view keeps its previous text.
        if (index == -1) return

        SpannableString("$p 元").let {
            //按小数点将字符串分段，然后分别设置大小和颜色
            it.setSpan(AbsoluteSizeSpan(30, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(AbsoluteSizeSpan(14, true), index, p.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(
                AbsoluteSizeSpan(12, true),
                p.length, p.length + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //使用 Spanned.SPAN_INCLUSIVE_EXCLUSIVE  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            //分别表示前面包括(INCLUSIVE), 而后面不包括(EXCLUSIVE)
            //以及前后均不包括(EXCLUSIVE)
            it.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(textView.context , R.color.c_333333)),
                p.length, p.length + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The same SpannableString carries every span, so one assignment applies them all.
            textView.text = it
        }
    }
}
