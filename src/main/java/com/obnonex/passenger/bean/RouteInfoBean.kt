package com.obnonex.passenger.bean

import java.io.Serializable

/**
 * 上传的乘客位置点
 */
class RouteInfoBean : Serializable
