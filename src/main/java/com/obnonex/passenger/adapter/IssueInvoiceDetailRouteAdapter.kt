/*
 * Binds a flat list of order details into route cards that show product type, time, start and end
 * addresses, and amount. Only the first card gets fresh layout params, with a 15 dp margin on the
 * left, top and right and none at the bottom. The amount is rounded to one decimal without the
 * changeF2Y step that IssueInvoiceAdapter uses.
 */
package com.obnonex.passenger.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.InvoiceDetailResponse
import com.obnonex.passenger.util.AmountFormatter
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.TimeFormatter
import com.dorvivia.library.util.system.DensityUtils

class IssueInvoiceDetailRouteAdapter(list: List<InvoiceDetailResponse.OrderDetail>) :
    BaseQuickAdapter<InvoiceDetailResponse.OrderDetail, BaseViewHolder>(R.layout.item_issue_invoice_detail_route, list) {
    @RequiresApi(Build.VERSION_CODES.N)
    override fun convert(helper: BaseViewHolder?, item: InvoiceDetailResponse.OrderDetail?) {
        // indexOf uses equals, so a card equal to the first element also counts as position 0 and
        // gets the margins.
        val position = data.indexOf(item)
        // The first card gets a top margin as well
        if (position == 0) {
            // The new LayoutParams replace whatever rl_container had from the layout, keeping the
            // full width and a wrapped height.
            val rl: RelativeLayout =
                helper?.getView<RelativeLayout>(R.id.rl_container) as RelativeLayout
            val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // 15 dp is converted to pixels and used for the left, top and right margins. The
            // bottom margin is 0, so the gap to the next card comes from that card's own layout.
            val margin = FormatUtil.dp2px(mContext, 15f)
            rlp.setMargins(margin,margin,margin,0)
            rl!!.setLayoutParams(rlp)
        }
        helper?.let { it -> it.setText(R.id.tv_invoice_type, item?.productTypeText) }
        helper?.let { it.setText(R.id.tv_time, TimeFormatter.timeFormat(item!!.orderTime)) }
        helper?.let { it.setText(R.id.tv_address_start, item?.origin) }
        helper?.let { it.setText(R.id.tv_address_end, item?.destination) }
        // The amount is taken as it is and only kept to one decimal. item!! throws if the item is
        // null, even though the lines above use safe calls.
        val amount = FormatUtil.keepOneDecimal(item!!.amount)
        // The same AmountFormatter settings as the other invoice adapters, with dp sizes converted
        // to pixels and margins and padding passed as ints.
        helper?.let {
            it.setText(
                R.id.tv_amount,
                AmountFormatter.format(
                    amount,
                    "元",
                    DensityUtils.dip2px(AmountFormatter.integerSize()),
                    DensityUtils.dip2px(AmountFormatter.decimalSize()),
                    DensityUtils.dip2px(AmountFormatter.decimalSize()),
                    AmountFormatter.margin().toInt(),
                    AmountFormatter.margin().toInt(),
                    AmountFormatter.padding().toInt()
                )
            )
        }
    }
}
