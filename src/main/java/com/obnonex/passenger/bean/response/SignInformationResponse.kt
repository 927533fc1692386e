package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 签约信息
 */
class SignInformationResponse : Serializable
