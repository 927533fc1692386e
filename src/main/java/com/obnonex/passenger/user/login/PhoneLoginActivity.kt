/*
 * Logs in with a phone number and SMS code. The screen starts with the stored number and fetches
 * the terms line. Requesting a code starts a 60-second countdown that any error resets. The server
 * may answer a request with an image captcha, which must then be filled in before the next code
 * request and is sent along with the login. A successful login saves the user's data through
 * UserManager, posts a login-success event on EventBus and closes the screen.
 */
package com.obnonex.passenger.user.login

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.ImageCodeBean
import com.obnonex.passenger.bean.response.LoginResponse
import com.obnonex.passenger.bean.response.TermsResponse
import com.obnonex.passenger.event.MsgEventConfig
import com.obnonex.passenger.event.TextHolder
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.Constants
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.webview.WebViewActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_phone_login.*
import org.greenrobot.eventbus.EventBus

/**
 * 手机号验证码登录：服务器要求时先输入图形验证码，登录成功后保存登录信息并回到来的页面
 */
class PhoneLoginActivity : BaseActivity() {

    /** The image captcha on screen; empty until the server asks for one. */
    private var imgId = ""
    /**
     * Set only when the terms load; taps on tv_terms do nothing while it is null.
     */
    private var terms: TermsResponse? = null

    override fun getLayoutId(): Int = R.layout.activity_phone_login

    override fun getPageName(): String = getString(R.string.login_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefills the number last saved by UserManager.
        et_phone.setText(UserManager.instance.phone)
        tb_get_code.setOnClickListener(this)
        iv_image_code.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        tv_terms.setOnClickListener(this)
        getTerms()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the code request and the login first pass checkPhone; a failing number only
            // shows a toast.
            R.id.tb_get_code -> if (checkPhone()) sendSmsCode()
            R.id.iv_image_code -> getImageCode()
            R.id.btn_login -> if (checkPhone()) login()
            R.id.tv_terms -> terms?.let { WebViewActivity.start(this, it.termsUrl) }
        }
    }

    /**
     * Checks only that the number is non-empty and exactly 11 characters; each failure shows its
     * own toast and returns false.
     */
    private fun checkPhone(): Boolean {
        val phone = et_phone.phoneText
        when {
            phone.isEmpty() -> ToastUtil.showInfo(getString(R.string.login_phone_empty))
            phone.length != 11 -> ToastUtil.showInfo(getString(R.string.login_phone_wrong))
            else -> return true
        }
        return false
    }

    private fun sendSmsCode() {
        val imgCode = et_image_code.text.toString().trim()
        // The captcha answer is required only once the server has asked for one and the row is
        // visible.
        if (ll_image_code.visibility == View.VISIBLE && imgCode.isEmpty()) {
            ToastUtil.showInfo(getString(R.string.login_image_code_empty))
            return
        }
        // The countdown starts before the request goes out; every error path calls resetCountdown
        // so the user can ask again at once.
        tb_get_code.start(60)
        val observable = ApiClient.getInstance().sendSmsCode(et_phone.phoneText, Constants.MESSAGE_LOGIN_TYPE, imgId, imgCode)
        RxTransformers.bindUntilDestroy(observable, lifecycleProvider).subscribe(object : BaseObserver<ImageCodeBean>() {
            override fun onStart(d: Disposable?) {
            }

            override fun onSuccessData(data: ImageCodeBean?) {
                et_code.requestFocus()
            }

            // The server asks for an image captcha (or a new one, after a wrong answer) with it as data.
            override fun onErrorWithData(e: ApiException, data: ImageCodeBean) {
                // onError first stops the countdown and shows the message; the new captcha then
                // replaces the old one and clears its answer.
                onError(e)
                showImageCode(data)
            }

            override fun onError(e: ApiException) {
                resetCountdown()
                ToastUtil.showError(e.msg)
            }
        })
    }

    private fun resetCountdown() {
        tb_get_code.stop()
        tb_get_code.setText(R.string.login_get_code)
        tb_get_code.isEnabled = true
    }

    private fun getImageCode() {
        // Tapping the captcha image fetches a fresh one; a failure only shows a toast and keeps
        // the old image.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().imageCode, lifecycleProvider).subscribe(object : BaseObserver<ImageCodeBean>() {
            override fun onStart(d: Disposable?) {
            }

            override fun onSuccessData(data: ImageCodeBean) {
                showImageCode(data)
            }

            override fun onError(e: ApiException) {
                ToastUtil.showError(e.msg)
            }
        })
    }

    /**
     * The captcha arrives as Base64 image bytes; its id is kept so the next code request or login
     * names the captcha being answered.
     */
    private fun showImageCode(bean: ImageCodeBean) {
        imgId = bean.imgId
        // Base64.decode throws IllegalArgumentException on malformed input; decodeByteArray
        // returns null for undecodable bytes, which clears the image.
        val bytes = Base64.decode(bean.imgData, Base64.DEFAULT)
        iv_image_code.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        et_image_code.setText("")
        ll_image_code.visibility = View.VISIBLE
    }

    private fun login() {
        val code = et_code.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtil.showInfo(getString(R.string.login_code_empty))
            return
        }
        // The captcha id and answer go with the login as well, both empty when no captcha was
        // shown.
        val observable = ApiClient.getInstance().loginByPhone(et_phone.phoneText, code, imgId, et_image_code.text.toString().trim())
        RxTransformers.bindUntilDestroy(observable, lifecycleProvider).subscribe(object : BaseObserver<LoginResponse>() {
            override fun onStart(d: Disposable?) {
                showLoading()
            }

            override fun onSuccessData(data: LoginResponse) {
                showEmpty()
                // The saved phone comes from the response, not from the typed field.
                UserManager.instance.save(data.uid, data.token, data.isBind, data.phone)
                // Screens subscribed on EventBus learn of the login through this event.
                EventBus.getDefault().post(TextHolder(MsgEventConfig.MSG_EVENT_LOGIN_SUCCESS))
                finish()
            }

            override fun onError(e: ApiException) {
                showEmpty()
                ToastUtil.showError(e.msg)
            }
        })
    }

    /** Without the terms the line stays hidden; logging in doesn't wait for them. */
    private fun getTerms() {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().terms, lifecycleProvider).subscribe(object : BaseObserver<TermsResponse>() {
            override fun onStart(d: Disposable?) {
            }

            override fun onSuccessData(data: TermsResponse) {
                terms = data
                tv_terms.text = getString(R.string.login_terms, data.termsName)
                tv_terms.visibility = View.VISIBLE
            }

            // Errors are ignored, so the terms line just stays hidden.
            override fun onError(e: ApiException) {
            }
        })
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PhoneLoginActivity::class.java))
        }
    }
}
