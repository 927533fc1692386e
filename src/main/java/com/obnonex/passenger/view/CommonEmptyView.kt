/*
 * A placeholder view for screens with no data. It inflates one shared layout into itself and fills
 * in the image and caption chosen by the type code passed to the constructor. The type is fixed
 * once the view is constructed.
 */
package com.obnonex.passenger.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obnonex.passenger.R

/**
 * Description：
 * 无数据时候的空界面
 */
class CommonEmptyView(context: Context, type: Int) : RelativeLayout(context) {

    /**
     * These are the type codes accepted by the constructor, and each one selects an image and
     * caption pair in init. Some pairs share a drawable: EMPTY_COUPON and EMPTY_COUPON_FAILURE
     * both use empty_coupon.
     */
    companion object {
        const val EMPTY_ROUTE_INVOICE = 1
        const val EMPTY_MESSAGE = 2
        const val EMPTY_INVOICE_HIS = 3
        const val EMPTY_ROUTE = 4
        const val EMPTY_COUPON = 5
        const val EMPTY_COUPON_FAILURE = 6
        const val EMPTY_FOR_RECORD = 7
    }

    init {
        // Inflating with this view as the root attaches the layout's children to it. That is what
        // lets the findViewById calls below reach iv_empty and tv_empty.
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this)
        // A type outside 1 to 7 matches no branch, so the view keeps whatever image and text the
        // layout itself defines.
        when (type) {
            EMPTY_ROUTE_INVOICE -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_route_invoice)
                findViewById<TextView>(R.id.tv_empty).text = "暂无开票行程"
            }
            EMPTY_MESSAGE -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_message)
                findViewById<TextView>(R.id.tv_empty).text = "暂无消息"
            }
            EMPTY_INVOICE_HIS -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_invoice_his)
                findViewById<TextView>(R.id.tv_empty).text = "暂无开票历史"
            }
            EMPTY_ROUTE -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_route_invoice)
                findViewById<TextView>(R.id.tv_empty).text = "暂无行程，赶紧去叫个车吧"
            }
            EMPTY_COUPON -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_coupon)
                findViewById<TextView>(R.id.tv_empty).text = "暂无可用优惠券"
            }
            EMPTY_COUPON_FAILURE -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_coupon)
                findViewById<TextView>(R.id.tv_empty).text = "暂无失效优惠券"
            }
            EMPTY_FOR_RECORD -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.empty_invoice_his)
                findViewById<TextView>(R.id.tv_empty).text = "暂无兑换记录"
            }
        }
    }
}
