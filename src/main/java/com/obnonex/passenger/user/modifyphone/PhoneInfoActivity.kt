/*
 * Changes the account's phone number in two steps held in verified. First the current number
 * receives an SMS code, which verifyOrigin checks directly against the server. Then the field
 * takes a new number, whose code goes with the change through ModifyPhonePresenter. The presenter
 * also sends the SMS codes and loads captchas, reporting back through the IModifyPhoneUI
 * callbacks. A requested captcha's id is kept in imgId and sent with the next request, and once it
 * is reported verified the action that needed it runs again.
 */
package com.obnonex.passenger.user.modifyphone

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.AppConfigurationBean
import com.obnonex.passenger.bean.response.ImageCodeBean
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.Constants
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_phone_info.*

/**
 * 修改手机号：先用短信验证码验证原手机号，再给新手机号发验证码并提交。服务器要求时先输入图形验证码。
 */
class PhoneInfoActivity : BaseMVPActivity<ModifyPhonePresenter>(), IModifyPhoneUI {

    // No SMS error keeps the countdown running: each one lets the user ask again at once.
    override val requestCode = 0
    override val imageErrorCode = -100102
    // imageRequestType and imageTypeCode must differ: onImageCodeVerified picks the action to
    // repeat by comparing against them.
    override val imageRequestType = 1
    override val imageTypeCode = 2

    /** The present number is verified: the new number is being entered. */
    private var verified = false
    /** The image captcha on screen; empty until the server asks for one. */
    private var imgId = ""

    override fun getLayoutId(): Int = R.layout.activity_phone_info

    override fun getPageName(): String = getString(R.string.modify_phone_title)

    override fun createPresenter(): ModifyPhonePresenter = ModifyPhonePresenter()

    override fun getUI(): IUI = this

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.modify_phone_title)
        tb_get_code.setOnClickListener(this)
        iv_image_code.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        // Starts in the verify step, since verified is false.
        showStep()
        getPresenter().getValidateRule()
    }

    /** The present number is shown and can't be changed; then the field takes the new number. */
    private fun showStep() {
        // Each step begins clean: the code, the captcha answer, the captcha row and imgId are
        // reset and the countdown stopped, so nothing from the first step carries into the second.
        if (verified) {
            tv_phone_tip.setText(R.string.modify_phone_new_tip)
            et_phone.setText("")
            et_phone.isEnabled = true
            btn_next.setText(R.string.modify_phone_submit)
        } else {
            tv_phone_tip.setText(R.string.modify_phone_verify_tip)
            // Only a masked form is shown; phone() reads the real number from UserManager, so the
            // masked text is never sent.
            et_phone.setText(FormatUtil.maskPhone(UserManager.instance.phone))
            et_phone.isEnabled = false
            btn_next.setText(R.string.modify_phone_next)
        }
        et_code.setText("")
        et_image_code.setText("")
        ll_image_code.visibility = View.GONE
        imgId = ""
        setCountdown("0")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tb_get_code -> sendCode()
            R.id.iv_image_code -> getPresenter().getImageCode()
            // The same button verifies the current number in the first step and submits the change
            // in the second.
            R.id.btn_next -> if (verified) submit() else verifyOrigin()
        }
    }

    /** The number the code goes to: the present one, then the new one. */
    private fun phone(): String = if (verified) et_phone.text.toString().trim() else UserManager.instance.phone

    private fun checkPhone(): Boolean {
        // In the first step this validates the stored number, so it fails only if that number
        // isn't 11 characters.
        val phone = phone()
        when {
            phone.isEmpty() -> ToastUtil.showInfo(getString(R.string.login_phone_empty))
            phone.length != 11 -> ToastUtil.showInfo(getString(R.string.login_phone_wrong))
            else -> return true
        }
        return false
    }

    private fun sendCode() {
        if (!checkPhone()) {
            return
        }
        val imgCode = et_image_code.text.toString().trim()
        if (ll_image_code.visibility == View.VISIBLE && imgCode.isEmpty()) {
            ToastUtil.showInfo(getString(R.string.login_image_code_empty))
            return
        }
        // The SMS template differs by step: verifying the present number or setting the new one.
        val template = if (verified) Constants.MESSAGE_MODIFY_PHONE_TYPE else Constants.MESSAGE_VERIFY_PHONE_TYPE
        getPresenter().requestVerificationCode(phone(), template, imgId, imgCode)
    }

    // Returns null after a toast when the code is blank; callers stop on null.
    private fun code(): String? {
        val code = et_code.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtil.showInfo(getString(R.string.login_code_empty))
            return null
        }
        return code
    }

    private fun verifyOrigin() {
        val code = code() ?: return
        // Checked directly with the uid and token; the presenter takes no part in this step.
        val observable = ApiClient.getInstance().verifyOrigin(UserManager.instance.loginUid, code, UserManager.instance.token)
        RxTransformers.bindUntilDestroy(observable, lifecycleProvider).subscribe(object : BaseObserver<ImageCodeBean>() {
            override fun onStart(d: Disposable?) {
                showLoading()
            }

            override fun onSuccessData(data: ImageCodeBean?) {
                showEmpty()
                // Only success moves to the second step; showStep then empties the field for the
                // new number.
                verified = true
                showStep()
            }

            override fun onError(e: ApiException) {
                showEmpty()
                ToastUtil.showError(e.msg)
            }
        })
    }

    private fun submit() {
        if (!checkPhone()) {
            return
        }
        val code = code() ?: return
        // The new number and its code go with the uid and any captcha id and answer;
        // onModifySuccess closes the screen.
        getPresenter().modifyPhone(phone(), code, UserManager.instance.loginUid, imgId, et_image_code.text.toString().trim())
    }

    /** A customer-service number to call when the present number no longer gets SMS. */
    override fun setAppConfiguration(configuration: AppConfigurationBean) {
        if (!TextUtils.isEmpty(configuration.getMobileSos())) {
            tv_service_tip.text = getString(R.string.modify_phone_service, configuration.getMobileSos())
            tv_service_tip.visibility = View.VISIBLE
        }
    }

    override fun setCountdown(seconds: String) {
        // seconds must be numeric, as toInt throws NumberFormatException otherwise; zero or less
        // stops the countdown and re-enables the button.
        val time = seconds.toInt()
        if (time > 0) {
            tb_get_code.start(time)
        } else {
            tb_get_code.stop()
            tb_get_code.setText(R.string.login_get_code)
            tb_get_code.isEnabled = true
        }
    }

    // Asked for while requesting a code or while changing: the next of either sends the answer.
    override fun showImageCode(type: Int, bitmap: Bitmap, imgId: String) {
        // type isn't used here; onImageCodeVerified gets it back and decides what to repeat.
        showImageCode(bitmap, imgId)
    }

    override fun showImageCode(bitmap: Bitmap, imgId: String) {
        this.imgId = imgId
        iv_image_code.setImageBitmap(bitmap)
        et_image_code.setText("")
        ll_image_code.visibility = View.VISIBLE
    }

    override fun onModifySuccess() {
        finish()
    }

    override fun showImageCodeLoading() {
        showLoading()
    }

    // The captcha was accepted: the action that asked for it goes on.
    override fun onImageCodeVerified(type: Int) {
        showEmpty()
        // Repeating the action sends the answer with it, and sendCode or submit runs its checks
        // again.
        if (type == imageRequestType) {
            sendCode()
        } else if (type == imageTypeCode) {
            submit()
        }
    }

    override fun showApiError(e: ApiException) {
        showEmpty()
        ToastUtil.showError(e.msg)
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, PhoneInfoActivity::class.java))
        }
    }
}
