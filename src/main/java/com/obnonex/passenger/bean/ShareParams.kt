package com.obnonex.passenger.bean

import java.io.Serializable

/**
 * 分享参数（行程分享、邀请有奖）
 */
class ShareParams : Serializable
