package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 是否可以发起 IM 会话（不带 ResponseData 外壳）
 */
class CanChatResponse : Serializable
