package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 平台消息
 */
class PlatformMessagesResponse : Serializable
