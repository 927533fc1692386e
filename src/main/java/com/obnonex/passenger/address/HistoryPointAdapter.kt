/*
 * Fills a quick-adapter row from a HistoryPointResponse: address goes into textView4, addressPoi
 * goes into textView3, and false is passed to setGone for tv_recommend_up_point.
 */
package com.obnonex.passenger.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.HistoryPointResponse

class HistoryPointAdapter(layoutResId: Int, data: List<HistoryPointResponse>?) :
    BaseQuickAdapter<HistoryPointResponse, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: HistoryPointResponse) {
        helper.setText(R.id.textView4,item.address)
                .setText(R.id.textView3,item.addressPoi)
                .setGone(R.id.tv_recommend_up_point,false)
    }
}
