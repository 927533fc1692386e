package com.obnonex.passenger.util

import java.util.TreeMap

/**
 * 请求参数，按参数名排序，用于签名
 */
class RequestParams : TreeMap<String, Any?>()
