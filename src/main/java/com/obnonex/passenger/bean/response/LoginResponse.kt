package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 登录结果
 */
class LoginResponse : Serializable
