/*
 * Splash screen. onCreateExecute activates the device, asks for a promotion and schedules openMain
 * after SPLASH_TIME. A promotion image is shown if one is returned; otherwise popularizeFailure
 * asks for the banner instead. openMain is reached either through the timer or through the skip
 * button, and it launches the main page and finishes this one.
 */
package com.obnonex.passenger.main.welcome

import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.mvp.PageView
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.BannerBean
import com.obnonex.passenger.bean.response.PopularizeResponse
import com.obnonex.passenger.event.MsgEventConfig
import com.obnonex.passenger.event.TextHolder
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ImageLoader
import kotlinx.android.synthetic.main.activity_welcome.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 开屏页：激活设备，展示推广活动（没有时展示开屏广告），然后进入首页
 */
class WelcomeActivity : BaseMVPActivity<WelcomePresenter>(), IWelcomeUI {

    companion object {
        /** how long the splash stays unless skipped */
        const val SPLASH_TIME = 3000L
    }

    /**
     * Kept in a field so that openMain can remove this same instance from the handler.
     */
    private val openMain = Runnable { openMain() }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun createPresenter(): WelcomePresenter {
        return WelcomePresenter()
    }

    override fun getUI(): PageView {
        return this
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_skip.setOnClickListener(this)
        presenter.passengerActivate()
        presenter.queryPopularize()
        handler.postDelayed(openMain, SPLASH_TIME)
    }

    override fun getPageName(): String {
        return "开屏"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_skip -> openMain()
        }
    }

    private fun openMain() {
        // Guards against a second call, for example the timer firing after skip has already called
        // finish(), which would launch MainActivity twice.
        if (isFinishing) {
            return
        }
        // When skip comes first, this cancels the pending timer.
        handler?.removeCallbacks(openMain)
        MainActivity.launch(this)
        finish()
    }

    override fun popularizeSuccess(response: PopularizeResponse) {
        Logger.logDebugByObject(this, "popularizeSuccess imageUrl=${response.imageUrl}")
        ImageLoader.load(this, iv_splash, response.imageUrl)
    }

    /**
     * No promotion is running: the splash banner is shown instead.
     */
    override fun popularizeFailure() {
        presenter.getADImage()
    }

    override fun getADImageSuccess(banner: BannerBean) {
        Logger.logDebugByObject(this, "getADImageSuccess imageUrl=${banner.imageUrl}")
        ImageLoader.load(this, iv_splash, banner.imageUrl)
    }

    /**
     * 退出登录或被挤下线：清掉登录信息，以未登录进入首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(holder: TextHolder) {
        // Any other event text is ignored.
        if (holder.text == MsgEventConfig.MSG_EVENT_LOGIN_OUT || holder.text == MsgEventConfig.MSG_EVENT_EXTRUDE_LOGIN_SUCCESS) {
            UserManager.instance.clearLoginParams()
        }
    }
}
