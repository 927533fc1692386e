package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 车辆详细信息
 */
class CarDetailResponse : Serializable
