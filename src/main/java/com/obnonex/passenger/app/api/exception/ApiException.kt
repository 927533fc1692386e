/*
 * An error with a numeric code and a changeable message. The message property reads msg, so
 * setErrMsg also changes getMessage.
 */
package com.obnonex.passenger.app.api.exception

/**
 * 接口错误：服务端返回的errCode和errMsg，或网络、解析失败（code 1000）
 */
class ApiException(
        @get:JvmName("getErrCode") val code: Int,
        @get:JvmName("getErrMsg") @set:JvmName("setErrMsg") var msg: String?
) : Exception(msg) {

    /**
     * Wraps a failure, taking its message and keeping it as the cause.
     */
    constructor(cause: Throwable, code: Int) : this(code, cause.message) {
        initCause(cause)
    }

    override val message: String?
        get() = msg
}
