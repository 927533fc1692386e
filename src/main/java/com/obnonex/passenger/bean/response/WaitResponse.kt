package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 等待界面的状态
 */
class WaitResponse : Serializable
