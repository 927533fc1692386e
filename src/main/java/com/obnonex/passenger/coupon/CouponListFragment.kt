/*
 * Base of the two my-coupon tabs: a subclass supplies the empty-view type and the note line, and
 * pushes data in through show. show keeps the list in coupons and, if the view exists, hands it to
 * the adapter. onCreateView builds the adapter from whatever coupons holds, so data that arrived
 * before the view was made, or while it was destroyed, still appears once the view exists.
 */
package com.obnonex.passenger.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.PaymentCouponInfoBean
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.view.CommonEmptyView
import java.text.SimpleDateFormat

/**
 * 我的优惠券的一页：优惠券列表，没有时显示空页面。数据可能在页面创建之前到达，先保存，创建时再显示
 */
abstract class CouponListFragment : Fragment() {

    /**
     * The last list given to show, kept across view rebuilds because the fragment outlives its
     * view.
     */
    private var coupons: List<PaymentCouponInfoBean>? = null
    private var adapter: BaseQuickAdapter<PaymentCouponInfoBean, BaseViewHolder>? = null
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    /** CommonEmptyView's type for this page. */
    protected abstract val emptyType: Int

    /** The note under a coupon (its expiry hint or why it can't be used). */
    protected abstract fun note(item: PaymentCouponInfoBean): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.fragment_coupon_list, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Each row shows the amount, title, description, validity and note. The validity reads
        // start-expire in yyyy.MM.dd only when both dates exist, and is limitText otherwise.
        val adapter = object : BaseQuickAdapter<PaymentCouponInfoBean, BaseViewHolder>(R.layout.item_my_coupon, coupons) {
            override fun convert(helper: BaseViewHolder, item: PaymentCouponInfoBean) {
                // Type 2 is a discount (amount is the discount x 10, 85 shows "8.5折"); others are money off in fen.
                helper.setText(R.id.tv_amount, if (item.type == 2) FormatUtil.subZeroAndDot(FormatUtil.divide10(item.amount)) + "折"
                        else "¥" + FormatUtil.subZeroAndDot(FormatUtil.changeF2Y(item.amount)))
                        .setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_desc, item.desc)
                        .setText(R.id.tv_time, if (item.startDate != null && item.expireDate != null)
                            dateFormat.format(item.startDate) + "-" + dateFormat.format(item.expireDate) else item.limitText)
                        .setText(R.id.tv_note, note(item))
            }
        }
        adapter.bindToRecyclerView(recyclerView)
        // Shown by the adapter while its list has no items.
        adapter.setEmptyView(CommonEmptyView(recyclerView.context, emptyType))
        this.adapter = adapter
        return recyclerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, so show only stores the list until the next onCreateView.
        adapter = null
    }

    protected fun show(list: List<PaymentCouponInfoBean>?) {
        coupons = list
        adapter?.setNewData(list)
    }
}
