/*
 * Joins the sorted params as "a=1&b=2", with null values written as "null", and returns its UTF-8
 * MD5 in lowercase hex.
 */
package com.obnonex.passenger.util

import java.security.MessageDigest

/**
 * 请求签名：参数按名排序拼成 "k1=v1&k2=v2"，取其md5（32位小写十六进制）
 */
object SignUtils {

    fun sign(params: RequestParams): String {
        val text = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
