/*
 * Shows a cancelled order from a GetOrderDetailResponse on the map, with both addresses, the order
 * time and the cancel reason. Construction inflates the layout and wires the cancel-rule link, and
 * the presenter and UI hooks feed the base class. setData places start and end markers, then posts
 * a zoom so it runs on a later UI-thread turn.
 */
package com.obnonex.passenger.order.detail.view.cancelview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.model.LatLng
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.util.system.DensityUtils
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.util.WebUtil
import kotlinx.android.synthetic.main.view_cancel_order_view.view.*

class CancelOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCarView<CancelOrderViewPresenter>(context, attrs, defStyleAttr), ICancelOrderViewUI, View.OnClickListener {

    // Inflating with a null parent drops layout params, so match-parent is set explicitly; the
    // synthetic view fields work only after addView.
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_cancel_order_view, null)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(view)
        text_cancle_rule.setOnClickListener(this)
    }

    override fun getUI(): IViewUi {
        return this
    }

    override fun createPresenter(): CancelOrderViewPresenter {
        return CancelOrderViewPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            text_cancle_rule.id -> {
                // Requires the context to be a BaseActivity, otherwise the cast throws
                // ClassCastException.
                WebUtil.openPageByType(context as BaseActivity, WebUtil.TYPE_CANCEL_RULE)
            }

            else -> {}
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun setData(bean: GetOrderDetailResponse) {
        val startLatLng = LatLng(bean.originLat, bean.originLon)
        val endLatLng = LatLng(bean.destinationLat, bean.destinationLon)

        addMarker(startLatLng, bean.origin, true)
        addMarker(endLatLng, bean.destination, false)

        //重新布局后回调
        post {
            // layout_bottom.height is read when the posted block runs, not when setData is called.
            // At density 3 with a 450px panel, the last padding is 210 + 450 = 660px.
            mMapControl?.getMapFragmentInstance()?.zoomToSpan(
                mutableListOf(
                    LatLng(bean.originLat, bean.originLon),
                    LatLng(bean.destinationLat, bean.destinationLon)
                ),
                intArrayOf(
                    DensityUtils.dip2px(50f),
                    DensityUtils.dip2px(50f),
                    DensityUtils.dip2px(50f),
                    DensityUtils.dip2px(70f) + layout_bottom.height
                )
            )
        }

        // Only a positive timestamp is formatted; with zero or less, tvRouteTime keeps whatever
        // text it already had.
        if (bean.orderDate > 0)
            tvRouteTime.text = TimeFormatter.formatDateTime(datetime = bean.orderDate)
        tvStart.text = bean.origin
        tvEnd.text = bean.destination
        // The cancel reason is shown exactly as the response gives it.
        tvCancelDes.text = bean.reasonMsg
    }
}
