package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 查看评价
 */
class AppraiseResponse : Serializable
