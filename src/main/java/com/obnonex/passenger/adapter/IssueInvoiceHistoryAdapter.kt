/*
 * Binds invoice application history records into cards that show apply time, status text and
 * colour, a title-type label, product type and amount. As in the route detail adapter, only the
 * first card gets a 15 dp margin on the left, top and right. Each field is set through
 * helper?.let, while the amount and status lines dereference item with !!.
 */
package com.obnonex.passenger.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.InvoiceHisResponse
import com.obnonex.passenger.util.AmountFormatter
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.TimeFormatter
import com.dorvivia.library.util.system.DensityUtils

class IssueInvoiceHistoryAdapter(list: List<InvoiceHisResponse.InvoiceHisList>) :
    BaseQuickAdapter<InvoiceHisResponse.InvoiceHisList, BaseViewHolder>(
        R.layout.item_issue_invoice_history,
        list
    )
{
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: InvoiceHisResponse.InvoiceHisList?) {
        // indexOf uses equals, so any entry equal to the first one also gets the top margin.
        val position = data.indexOf(item)
        // The first card gets a top margin as well
        if (position == 0) {
            val rl: RelativeLayout =
                helper?.getView<RelativeLayout>(R.id.rl_container) as RelativeLayout
            val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
            // 15 dp in pixels, used for three sides; the bottom margin stays 0.
            val margin = FormatUtil.dp2px(mContext, 15f)
            rlp.setMargins(margin,margin,margin,0)
            rl!!.setLayoutParams(rlp)
        }
        helper?.let { it -> it.setText(R.id.tv_time, TimeFormatter.timeFormat(item!!.applyTime)) }
        helper?.let { it.setText(R.id.tv_status, item?.statusText) }
        // titleType 1 shows "企业". Any other value, or a null item, shows "个人".
        helper?.let { it.setText(R.id.tv_invoice_text, if (item != null && item!!.titleType == 1) "企业" else "个人") }
        helper?.let { it.setText(R.id.tv_invoice_type, item?.productTypeText) }
        // The amount is only kept to one decimal, with no changeF2Y step as in
        // IssueInvoiceAdapter.
        val amount = FormatUtil.keepOneDecimal(item!!.amount)
        helper?.let {
            it.setText(
                R.id.tv_price,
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
        helper?.let {
            // Status 1 colours the status text c_F25E53, and every other status uses
            // font_hint_gray. Both branches set a colour, so recycled cards never keep the
            // previous one.
            val color = if (item!!.status == 1) R.color.c_F25E53 else R.color.font_hint_gray
            it.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, color))
        }
    }
}
