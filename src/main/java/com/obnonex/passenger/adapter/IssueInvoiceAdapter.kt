/*
 * Binds a sectioned list of invoice-eligible orders, where header rows and order rows use separate
 * layouts. For each order row, convert looks at the neighbouring entries in data to choose a
 * rounded background and whether the bottom divider shows. It writes that choice back onto the
 * item itself, then renders the checkbox, time, route and amount. Check changes, whether from
 * tapping the row or the checkbox, update item.isChecked and are passed on to the listener given
 * to setOnCheckChangedListener. That method has to be called before any checkbox changes, because
 * the field is lateinit.
 */
package com.obnonex.passenger.adapter

import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.util.system.DensityUtils
import android.support.v4.content.ContextCompat
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.IssueInvoiceSectionData
import com.obnonex.passenger.util.AmountFormatter
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.TimeFormatter

class IssueInvoiceAdapter(data: List<IssueInvoiceSectionData>) :
    BaseSectionQuickAdapter<IssueInvoiceSectionData, BaseViewHolder>(
        R.layout.layout_item_issue_invoice_content,
        R.layout.layout_item_issue_invoice_title, data
    ) {

    /**
     * Background drawables for an order row's position in its group: TOP for the first row after a
     * header, BOT for the last row before a header or at the end of the list, MID for a row that
     * is alone between headers.
     */
    companion object {
        const val TOP = R.drawable.bg_shape_white_top_radius
        const val MID = R.drawable.bg_shape_item_white_no_stroke_radius
        const val BOT = R.drawable.bg_shape_white_bottom_radius
    }

    private lateinit var checkChangeListener: CompoundButton.OnCheckedChangeListener

    override fun convert(helper: BaseViewHolder, item: IssueInvoiceSectionData) {
        // indexOf compares with equals and returns the first match, so an item equal to an earlier
        // one gets that earlier position. Position 0 matches neither branch below and keeps
        // whatever resId it already had.
        val position = data.indexOf(item)

        // Pick the rounded background from the item's place between section headers
        if (position > 0 && position < data.size - 1) {
            // Example: for data [H, A, H], A sits at 1 with headers on both sides, so it is the
            // only row in its group and gets MID with no divider.
            if (data[position - 1].isHeader && data[position + 1].isHeader) {
                data[position].resId = MID
                data[position].isShowBottomLine = false
            } else {
                if (data[position - 1].isHeader) {
                    data[position].resId = TOP
                } else if (data[position + 1].isHeader) {
                    data[position].resId = BOT
                    data[position].isShowBottomLine = false
                } else {
                    // -1 fails the resId > 0 check further down, so the row gets a plain white
                    // background instead of a drawable.
                    data[position].resId = -1
                }
            }
        }

        // The last entry closes its group. It is MID if a header comes just before it and BOT
        // otherwise, and in both cases the divider is hidden.
        if (position == data.size - 1) {
            if (data[position - 1].isHeader) {
                data[position].resId = MID
                data[position].isShowBottomLine = false
            } else {
                data[position].resId =
                    BOT
                data[position].isShowBottomLine = false
            }

        }

        // setChecked on the checkbox also fires the checked-change listener below, so a tap on the
        // row reaches checkChangeListener as well.
        helper.itemView.setOnClickListener {
            item.isChecked = !item.isChecked
            helper.setChecked(R.id.cb_check, item.isChecked)
        }

        helper.setOnCheckedChangeListener(R.id.cb_check) { buttonView, isChecked ->
            item.isChecked = isChecked
            if (checkChangeListener != null) {
                checkChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        }
        // The listener is already attached here, so if a recycled checkbox held the other state,
        // this call also reports a change to the outer listener.
        helper.setChecked(R.id.cb_check, item.isChecked)
        if (item.resId > 0) {
            helper.itemView.setBackgroundResource(item.resId)
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        }

        // setGone shows the view when its flag is true. Rows that none of the branches above
        // touched keep their own isShowBottomLine value.
        helper.setGone(R.id.bottom_line, item.isShowBottomLine)

        // Unlike the detail and history adapters, the amount goes through changeF2Y before
        // keepOneDecimal. Font sizes are converted from dp to pixels, while margins and padding
        // are passed as plain ints.
        helper
            .setText(R.id.tv_time, TimeFormatter.timeFormat(item.t.orderTime))
            .setText(R.id.tv_address_start, item.t.origin)
            .setText(R.id.tv_address_end, item.t.destination)
            .setText(
                R.id.tv_amount,
                AmountFormatter.format(
                    FormatUtil.keepOneDecimal(FormatUtil.changeF2Y(item.t.amount)),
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

    override fun convertHead(helper: BaseViewHolder, item: IssueInvoiceSectionData) {
        helper.setText(R.id.tv_header, item.header)
    }

    /**
     * Has to run before the first check change, or reading the lateinit field throws.
     */
    fun setOnCheckChangedListener(listener: CompoundButton.OnCheckedChangeListener) {
        checkChangeListener = listener
    }


}
