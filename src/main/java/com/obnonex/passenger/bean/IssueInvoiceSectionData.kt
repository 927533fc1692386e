/*
 * The header constructor makes a month title row, and the other constructor wraps one order.
 */
package com.obnonex.passenger.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.obnonex.passenger.bean.response.OrderInfoForInvoiceResponse

/**
 * 按行程开票列表的一行：月份头，或一条可开票订单及其勾选和背景状态
 */
class IssueInvoiceSectionData : SectionEntity<OrderInfoForInvoiceResponse> {

    /**
     * Whether the order row is ticked for invoicing.
     */
    var isChecked: Boolean = false

    /**
     * Row background drawable; 0 or less means a plain white row.
     */
    var resId: Int = 0

    /**
     * Lets the list hide the divider under a row.
     */
    var isShowBottomLine: Boolean = true

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(t: OrderInfoForInvoiceResponse) : super(t)
}
