/*
 * Compile-time keys for the server host and the third-party SDKs (WeChat, QQ, push, analytics,
 * crash reporting, IM), inlined wherever they are used.
 */
package com.obnonex.passenger.util

/**
 * 第三方SDK的key。这里没有真实的key，只有占位值，任何校验都不会通过。
 */
object AppConfig {
    const val serverHost = "placeholder"
    const val wechatAppId = "placeholder"
    const val wechatAppSecret = "placeholder"
    const val qqAppId = "placeholder"
    const val qqAppKey = "placeholder"
    const val pushAppKey = "placeholder"
    const val analyticsAppKey = "placeholder"
    const val crashAppId = "placeholder"
    const val nbsLicenseKey = "placeholder"
    const val imAppKey = "placeholder"
}
