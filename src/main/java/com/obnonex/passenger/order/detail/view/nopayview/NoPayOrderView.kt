/*
 * Shows an unpaid order over a map, with a bottom card. The init block inflates the layout, sizes
 * the rating bar and wires the fee-detail link. setData places the origin and destination markers
 * and draws the trip route. After layout, it zooms the map to fit the route and both endpoints,
 * then fills in the driver's name, score, order count, plate and distance. The TextView.setPrice
 * extension renders a price with a large integer part, a smaller fraction and a small colored unit
 * suffix.
 */
package com.obnonex.passenger.order.detail.view.nopayview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.LocationHelper
import com.obnonex.passenger.bean.response.OrderStatementBean
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.fare.FareDetailActivity
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.dorvivia.library.util.system.DensityUtils

class NoPayOrderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseCarView<NoPayOrderPresenter>(context, attrs, defStyleAttr), View.OnClickListener, INoPayOrderUI {

    init {

        // Inflating with a null root drops the layout's root params, so MATCH_PARENT params are
        // set explicitly before adding the view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_no_pay_order_view, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view)
        var ratingBar = view.findViewById<RatingBar>(R.id.rating_bar)
        var params = ratingBar.getLayoutParams() as ConstraintLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The bar is made exactly as tall as the decoded small gray star bitmap, in pixels.
        params.height = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.star_gray_small).height
        // Assigning layoutParams again through the setter requests a relayout, so the edited
        // params take effect.
        findViewById<RatingBar>(R.id.rating_bar).layoutParams = params
        findViewById<TextView>(R.id.tvFeeDetail).setOnClickListener(this)
        var tvPrice: TextView = findViewById(R.id.tvPrice)
        tvPrice.setPrice("43")
    }

    override fun createPresenter(): NoPayOrderPresenter {
        return NoPayOrderPresenter()
    }

    override fun getUI(): IViewUi {
        return this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvFeeDetail -> {
                // The cast throws if the view was not created with an Activity context.
                FareDetailActivity.launcher.launch(context as Activity, OrderStatementBean())
            }
        }

    }

    @SuppressLint("SetTextI18n")
    public fun setData(bean: PaymentInfoResponse){
        val startLatlng = LatLng(bean.originLat,bean.originLon)
        val endLatlng = LatLng(bean.destinationLat,bean.destinationLon)
        addMarker(startLatlng,bean.origin,true)
        addMarker(endLatlng,bean.destination,false)
        // routeCoordinates must be non-null here and on the next line, or the !! throws.
        mMapControl?.getMapFragmentInstance()?.drawRouteAfterTrip(bean.routeCoordinates!!)
        val latLngs =  LocationHelper.toLatLngList(  bean.routeCoordinates!!);
        // The endpoints are added to the zoom points so both markers stay in frame even if the
        // route does not reach them.
        latLngs.add(startLatlng)
        latLngs.add(endLatlng)
        // Posting defers the zoom until after layout, when layout_bottom has a measured height
        // rather than 0.
        post(object : Runnable {
            override fun run() {
                // The fourth padding value adds the bottom card's height to 70dp, keeping the
                // route clear of the card.
                mMapControl?.getMapFragmentInstance()?.zoomToSpan(latLngs, intArrayOf(DensityUtils.dip2px(50F), DensityUtils.dip2px(50F), DensityUtils.dip2px(50F), DensityUtils.dip2px(70F)+findViewById<CardView>(R.id.layout_bottom).height));
            }
        })
        val orderDriverBean = bean.driverData
        findViewById<TextView>(R.id.tvDriveName).text = orderDriverBean.name
        // For a rate of 4.8 and 120 orders, this shows "4.8分 120单".
        findViewById<TextView>(R.id.tvStarOrderNum).text = "${orderDriverBean.rate}分 ${orderDriverBean.totalOrder}单"
        findViewById<RatingBar>(R.id.rating_bar).rating =orderDriverBean.rate
        findViewById<TextView>(R.id.tvLicense).text = orderDriverBean.vehicleNo
        // The all_destination format string is filled with the driver's distance and parsed as
        // HTML.
        findViewById<TextView>(R.id.tvRouteDes).text=Html.fromHtml(String.format(resources.getString(R.string.all_destination),orderDriverBean.distance));

    }

    /**
     * 设置金额格式
     * */
    fun TextView.setPrice(price: String) {
        // Example with "12.5": index is 2. The text "12.5 元" gets 24dp for "12", 14dp for ".5",
        // and 12dp plus color c_333333 for " 元".
        var index = price.indexOf('.')
        // A price without a '.' is all integer part, as "43" is.
        if (index == -1)
            index = price.length

        val priceStr = SpannableString(price + " 元")
        // The size spans are in dp, because the second argument is true.
        priceStr.setSpan(AbsoluteSizeSpan(24, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceStr.setSpan(AbsoluteSizeSpan(14, true), index, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The suffix " 元" is always two characters, so price.length + 2 is the end of the text.
        priceStr.setSpan(AbsoluteSizeSpan(12, true), price.length, price.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.c_333333)), price.length, price.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = priceStr

    }

}
