/*
 * Shows a map-backed order panel built from a PaymentInfoResponse. The init block inflates the
 * layout and wires the cancel-rule link, so setData works only after construction. setData drops
 * start and end markers, then fits the map to both points from a draw callback, leaving room for
 * the bottom panel. It also fills in the route time and both addresses. The base class gets its
 * presenter from createPresenter and its UI from getUI, which returns this view.
 */
package com.obnonex.passenger.order.detail.view.cancelpayview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.amap.api.maps.model.LatLng
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.util.system.DensityUtils
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.util.WebUtil
import kotlinx.android.synthetic.main.view_cancel_pay_order_view.view.*

class CancelPayOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCarView<CancelPayPresenter>(context, attrs, defStyleAttr), ICancelPayUI, View.OnClickListener {

    private var paymentInfo: PaymentInfoResponse? = null

    // With a null parent, inflate applies no layout params, so match-parent params are set by
    // hand; text_cancle_rule and the other synthetic fields resolve only once this addView has
    // run.
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_cancel_pay_order_view, null)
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

    override fun createPresenter(): CancelPayPresenter {
        return CancelPayPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            text_cancle_rule.id -> {
                // Needs the hosting context to be a BaseActivity; any other context makes this
                // cast throw ClassCastException.
                WebUtil.openPageByType(context as BaseActivity, WebUtil.TYPE_CANCEL_RULE)
            }

            else -> {}
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun setData(bean: PaymentInfoResponse) {
        paymentInfo = bean
        val startLatLng = LatLng(bean.originLat, bean.originLon)
        val endLatLng = LatLng(bean.destinationLat, bean.destinationLon)

        addMarker(startLatLng, bean.origin, true)
        addMarker(endLatLng, bean.destination, false)

        // The zoom is applied from a draw callback, so layout_bottom has a measured height when
        // the bottom padding is computed. It zooms once: the listener goes after that draw, as it
        // can't be removed while the tree is drawing.
        viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener{
            override fun onDraw() {
                // When mMapControl or its fragment is null, no zoom happens, but the listener is
                // still removed. The last padding entry is 70dp plus layout_bottom's pixel height:
                // at density 2 with a 300px panel that gives 140 + 300 = 440px.
                mMapControl?.getMapFragmentInstance()?.zoomToSpan(mutableListOf(LatLng(bean.originLat,bean.originLon),LatLng(bean.destinationLat,bean.destinationLon)), intArrayOf(DensityUtils.dip2px(50f),DensityUtils.dip2px(50f),DensityUtils.dip2px(50f),DensityUtils.dip2px(70f)+layout_bottom.height))
                val listener = this
                post { viewTreeObserver.removeOnDrawListener(listener) }
            }
        })

        // The text fields are set at once and do not wait for the zoom callback.
        tvRouteTime.text = TimeFormatter.formatDateTime(bean.orderDate)
        tvStart.text = bean.origin
        tvEnd.text = bean.destination

    }

}
