package com.obnonex.passenger.bean

import java.io.Serializable

/**
 * 开票行程列表的测试数据项
 */
class InvoiceData : Serializable
