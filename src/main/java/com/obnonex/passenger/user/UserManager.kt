package com.obnonex.passenger.user

import android.app.Activity
import com.dorvivia.library.app.storage.prefs.DefaultPrefs
import com.dorvivia.library.digest.StringUtils
import com.obnonex.passenger.event.MsgEventConfig
import com.obnonex.passenger.event.TextHolder
import com.obnonex.passenger.message.ChatManager
import com.obnonex.passenger.user.login.PhoneLoginActivity
import org.greenrobot.eventbus.EventBus

/**
 * User manager.
 */
class UserManager private constructor() {

    /**
     * Gets login uid.
     *
     * @return the login uid
     */
    val loginUid: String
        get() = DefaultPrefs.getInstance().getString("sp_key_uid", "")

    /**
     * 是否登录
     *
     * @return the boolean
     */
    val isLogin: Boolean
        get() = !StringUtils.isEmpty(token)

    /**
     * Gets token.
     *
     * @return the token
     */
    val token: String
        get() = DefaultPrefs.getInstance().getString("sp_key_token", "")

    /**
     * Gets phone.
     *
     * @return the phone
     */
    val phone: String
        get() = DefaultPrefs.getInstance().getString("sp_key_last_login_phone", "")

    /**
     * Gets msg un read count.
     *
     * @return the msg un read count
     */
    val msgUnReadCount: Int
        get() = DefaultPrefs.getInstance().getInt("sp_key_msg_un_read_count", 0)

    /**
     * 登录后，保存相关参数
     *
     * @param uid        the uid
     * @param token      the token
     * @param isBind     whether the phone is bound
     * @param phone      the phone
     */
    fun save(uid: String, token: String, isBind: Boolean, phone: String) {
        // Login state depends on the token alone; uid is stored alongside it, but isLogin never
        // reads it.
        DefaultPrefs.getInstance().putString("sp_key_uid", uid)
        DefaultPrefs.getInstance().putString("sp_key_token", token)
        DefaultPrefs.getInstance().putBoolean("sp_key_bind_phone", isBind)
        DefaultPrefs.getInstance().putString("sp_key_last_login_phone", phone)
    }

    /**
     * 修改绑定手机号后，修改保存的手机参数
     *
     * @param phone the phone
     */
    fun modifyPhone(phone: String) {
        DefaultPrefs.getInstance().putString("sp_key_last_login_phone", phone)
    }

    /**
     * 收到推送消息
     */
    fun receivePushMessage() {
        // A missing count reads as 0, so the first push stores 1.
        val count = msgUnReadCount + 1
        DefaultPrefs.getInstance().putInt("sp_key_msg_un_read_count", count)
    }

    /**
     * 清除推送消息未读数
     */
    fun clearPushMessageCount() {
        DefaultPrefs.getInstance().putInt("sp_key_msg_un_read_count", 0)
    }

    /**
     * 判断是否绑定手机号
     */
    fun isBind(): Boolean = DefaultPrefs.getInstance().getBoolean("sp_key_bind_phone", false)

    /**
     * Has batch up boolean.
     *
     * @return the boolean
     */
    fun hasBatchUp(): Boolean {
        // True when either batch-up key holds a non-empty string; false only if both are empty or
        // absent.
        val batchUpOne = DefaultPrefs.getInstance().getString("sp_key_batchup_one", "")
        if (batchUpOne.isEmpty()) {
            val batchUpTwo = DefaultPrefs.getInstance().getString("sp_key_batchup_two", "")
            return !batchUpTwo.isEmpty()
        }
        return true
    }

    /**
     * 判断是否登录，如果没登录，弹出登录框
     *
     * @param activity the activity
     * @return the boolean
     */
    fun judgeLogin(activity: Activity): Boolean {
        // Launches the login screen and returns false when no token is stored.
        if (!isLogin) {
            PhoneLoginActivity.launch(activity)
            return false
        }
        return true
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Only posts the event; the stored uid and token stay until clearLoginParams runs.
        EventBus.getDefault().post(TextHolder(MsgEventConfig.MSG_EVENT_LOGIN_OUT))
    }

    /**
     * 退出登录时，清除登录相关参数
     */
    fun clearLoginParams() {
        // Phone and bind flag are kept; removing the token is what makes isLogin false.
        DefaultPrefs.getInstance().remove("sp_key_uid")
        DefaultPrefs.getInstance().remove("sp_key_token")

        ChatManager.logout()
    }

    /**
     * Built once, on first access of Generator, under JVM class-initialization locking.
     */
    private object Generator {
        val INSTANCE: UserManager = UserManager()
    }

    companion object {
        val instance = Generator.INSTANCE
    }

}
