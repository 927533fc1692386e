package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 应用配置：各网页地址、客服电话、开票开关（isUseInvoice 0 为不可用）
 */
class AppConfigurationBean(
        @SerializedName("userGuide")
        var userGuide: String = "",
        @SerializedName("lawTerms")
        var lawTerms: String = "",
        @SerializedName("aboutUsUrl")
        var aboutUsUrl: String = "",
        @SerializedName("invoiceRule")
        var invoiceRule: String = "",
        @SerializedName("invoiceHelpProblem")
        var invoiceHelpProblem: String = "",
        @SerializedName("commonProblem")
        var commonProblem: String = "",
        @SerializedName("mobileSos")
        private var mobileSos: String = "",
        @SerializedName("loginTerm")
        var loginTerm: String = "",
        @SerializedName("cancelRule")
        var cancelRule: String = "",
        @SerializedName("couponRule")
        var couponRule: String = "",
        @SerializedName("shareUrl")
        var shareUrl: String = "",
        @SerializedName("contactServiceUrl")
        var contactServiceUrl: String = "",
        @SerializedName("priceRules")
        var priceRules: String = "",
        @SerializedName("isUseInvoice")
        var isUseInvoice: Int = 0,
        @SerializedName("notUseInvoiceMsg")
        var notUseInvoiceMsg: String = ""
) : Serializable {

    /**
     * 客服电话
     */
    fun getMobileSos(): String = mobileSos
}
