package com.obnonex.passenger.pay

/**
 * 支付宝支付结果：payV2 返回的 resultStatus（"9000" 为成功）、result 和 memo
 */
class PayResult(private val rawResult: Map<String, String>?) {

    private var resultStatus: String = ""
    private var result: String = ""
    private var memo: String = ""

    /**
     * Reads the three fields out of the map payV2 returned; a missing one stays empty.
     */
    fun parseResult() {
        // A null map leaves all three fields empty.
        rawResult ?: return
        resultStatus = rawResult["resultStatus"] ?: ""
        result = rawResult["result"] ?: ""
        memo = rawResult["memo"] ?: ""
    }

    /**
     * Empty until parseResult() has been called.
     */
    fun resultStatus(): String = resultStatus

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
