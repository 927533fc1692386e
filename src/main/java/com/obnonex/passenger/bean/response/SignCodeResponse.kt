package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 签约短信验证码
 */
class SignCodeResponse : Serializable
