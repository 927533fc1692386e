package com.obnonex.passenger.user.modifyphone

import android.graphics.Bitmap
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.bean.response.AppConfigurationBean

/**
 * The change-phone screen as ModifyPhonePresenter drives it: the SMS countdown, the image captcha the
 * server asks for, and the outcome of the change.
 */
interface IModifyPhoneUI : IUI {

    /** An SMS error with this code leaves the countdown running. */
    val requestCode: Int

    /** The error code with which the server asks for an image captcha (sent as the error's data). */
    val imageErrorCode: Int

    /** The captcha was asked for while requesting an SMS code. */
    val imageRequestType: Int

    /** The captcha was asked for while changing the number. */
    val imageTypeCode: Int

    /**
     * The customer-service number to show comes from here.
     */
    fun setAppConfiguration(configuration: AppConfigurationBean)

    /** Seconds until another SMS code may be requested; "0" ends the countdown. */
    fun setCountdown(seconds: String)

    /**
     * type says which action asked: imageRequestType or imageTypeCode.
     */
    fun showImageCode(type: Int, bitmap: Bitmap, imgId: String)

    /** A new captcha for the one on screen. */
    fun showImageCode(bitmap: Bitmap, imgId: String)

    fun onModifySuccess()

    /**
     * While the captcha answer is checked.
     */
    fun showImageCodeLoading()

    /**
     * The answer passed; type says which action to resume.
     */
    fun onImageCodeVerified(type: Int)

    fun showApiError(e: ApiException)
}
