/*
 * Shows an order that has already been rated, inside an MVP base view. Construction inflates the
 * layout, stretches it to fill this view, and resizes its big rating bar so it wraps its width and
 * matches the height of one decoded star drawable. The base view gets a new
 * AppraisedOrderPresenter from createPresenter and gets this view as its UI from getUI.
 */
package com.obnonex.passenger.order.detail.view.appraisedorderview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.main.view.base.BaseMvpView
import com.obnonex.passenger.main.view.base.IViewUi

/**
 * description：已评价订单
 */
@NBSInstrumented
class AppraisedOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseMvpView<AppraisedOrderPresenter>(context,attrs,defStyleAttr),IAppraisedOrderUI{
    override fun createPresenter(): AppraisedOrderPresenter {
        return AppraisedOrderPresenter()
    }

    override fun getUI(): IViewUi {
        return this
    }

    init {
        // The layout is inflated with a null parent, so the root's own layout params are dropped;
        // the MATCH_PARENT params set next replace them before addView.
        var view=LayoutInflater.from(context).inflate(R.layout.view_appraised_order_view,null)
        var layoutParam= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams=layoutParam
        addView(view)

        // The cast assumes the rating bar's parent in the layout is a LinearLayout; with any other
        // parent type this throws ClassCastException.
        var layoutParams= findViewById<RatingBar>(R.id.ratingBarBig).layoutParams as LinearLayout.LayoutParams
        layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT
        // rating bar is as tall as one star image
        layoutParams.height=NBSBitmapFactoryInstrumentation.decodeResource(this.resources, R.drawable.star_yellow_s).height
        findViewById<RatingBar>(R.id.ratingBarBig).layoutParams=layoutParams
    }

    /**
     * 设置订单详细消息
     */
    fun setData(detailResponse: GetOrderDetailResponse ) {
    }
}
