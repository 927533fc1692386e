package com.saicmobility.im.chat.permission

import com.obnonex.passenger.user.UserManager

/**
 * Whether a chat message may be shown: only while a passenger is logged in (a message that reaches
 * a logged-out app belongs to no one here) and only from a target that has an id.
 */
object ChatPermissionChecker {

    /**
     * Null and empty ids are both refused, and login is read afresh on each call.
     */
    fun canChat(targetId: String?): Boolean = UserManager.instance.isLogin && !targetId.isNullOrEmpty()
}
