/*
 * Drives the settings screen: each row's tap leads to another page, a web page, the logout flow or
 * the app-update flow, and the screen also renders the version row. Update state lives in the
 * companion, so it outlives any one screen. The presenter fills it through setHaveUpdate after
 * checkUpdate, and both initView and onUpdateChecked read isForce to show the red tip. Taps on the
 * update row read the same state to choose between a toast, a download over Wi-Fi, or a
 * mobile-data warning that leads to the download. Logout goes through a confirmation dialog, then
 * the presenter's loginOut, then loginOutSuccess, which tears down the session and opens the phone
 * login screen.
 */
package com.obnonex.passenger.main.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvivia.library.app.ActivityStack
import com.dorvivia.library.app.storage.file.FileCache
import com.dorvivia.library.util.network.NetworkUtils
import com.dorvivia.library.util.device.ChannelUtils
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.download.api.UpdateDownloader
import com.obnonex.passenger.R
import com.obnonex.passenger.address.CommonAddressActivity
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.contact.EmergencyContactActivity
import com.obnonex.passenger.main.setting.environment.EnvironmentActivity
import com.obnonex.passenger.mqtt.MqttManager
import com.obnonex.passenger.pay.PayTestActivity
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.user.login.PhoneLoginActivity
import com.obnonex.passenger.user.modifyphone.PhoneInfoActivity
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.util.WebUtil
import com.obnonex.passenger.view.CommonBaseDialog
import com.obnonex.passenger.view.RedTipTextView
import com.obnonex.tracker.PageTracker
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_setting.*

@NBSInstrumented
class SettingActivity : BaseMVPActivity<SettingActivityPersent>(), TraceFieldInterface, ISettingActivityUI {

    // Held in the companion, so values from the last check are still present when a new
    // SettingActivity is created, and initView can show the red tip before the new check answers.
    companion object {

        private var updateContent = ""
        private var updateUrl = ""
        private var isUpdating = false
        /**
         * Zero means no update is offered: onClick opens the update dialog only when this is above
         * zero, e.g. 1 opens it and 0 gives the already-updated toast, while the red tip shows for
         * any nonzero value.
         */
        private var isForce = 0
        private var appSize = 0.0
        /**
         * setHaveUpdate leaves this alone; the Wi-Fi download passes it, while the mobile-data
         * download passes 0 directly.
         */
        private var iconId = 0

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }

        /**
         * Overwrites every field except iconId in one call; isUpdating is what onClick checks
         * first, before isForce.
         */
        fun setHaveUpdate(_updateContent: String, _updateUrl: String, _isUpdating: Boolean, _isForce: Int, _appSize: Double) {
            updateContent = _updateContent
            updateUrl = _updateUrl
            isUpdating = _isUpdating
            isForce = _isForce
            appSize = _appSize
        }
    }

    override fun createPresenter(): SettingActivityPersent {
        return SettingActivityPersent()
    }

    override fun getUI(): ISettingActivityUI {
        return this
    }

    // initView runs first so the views exist and show the stored update state; checkUpdate then
    // answers asynchronously through onUpdateChecked.
    override fun onCreateExecute(savedInstanceState: Bundle?) {
        initView()
        getPresenter().checkUpdate()
    }

    /** The update check's answer is in the companion now: the red tip shows it as initView does. */
    override fun onUpdateChecked() {
        if (isForce != 0) {
            findViewById<RedTipTextView>(R.id.text_version_name).setRedTipsVisibility(1)
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).setText(getString(R.string.setting))   // title

        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)

        findViewById<TextView>(R.id.text_version).text = String.format(getString(R.string.version_name), ChannelUtils.getVersionName(this))
        // The logout row shows only for a logged-in user; loginOutSuccess hides it again.
        findViewById<TextView>(R.id.text_login_out).visibility = if (UserManager.instance.isLogin) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<TextView>(R.id.text_login_out).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_modify_password).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_common_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_contact).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_guide).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_law_protocol).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_about).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_version_update).setOnClickListener(this)

        // Reads whatever isForce the companion already holds, which can come from an earlier
        // check.
        if (isForce != 0) {
            findViewById<RedTipTextView>(R.id.text_version_name).setRedTipsVisibility(1)
        }
        dealEnvironment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getPageName(): String? {
        return resources.getString(R.string.setting_android)
    }

    override fun onClick(view: View) {
        // Every path must reach onClickEventExit to close this trace event, which is why the early
        // returns below call it themselves.
        NBSEventTraceEngine.onClickEventEnter(view, this)
        val viewId = view.id
        // Branches compare view ids; an id that matches no branch falls through to the trace exit
        // with no action.
        if (viewId == R.id.layout_modify_password) {

            PhoneInfoActivity.launch(this)
        } else if (viewId == R.id.text_login_out) {
            PageTracker.putPageParam("pageStatus", resources.getString(R.string.setting_out_login))
            CommonBaseDialog.create(this, R.layout.dialog_login_out)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                        override fun onClick(dialog: CommonBaseDialog?, i: Int) {
                            when (i) {
                                R.id.tv_cancel -> dialog?.dismiss()
                                R.id.tv_ok -> {
                                    dialog?.dismiss()
                                    // Only OK starts the logout request; cancel just closes the
                                    // dialog.
                                    getPresenter().loginOut()
                                }
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_ok)
                    .show()
        } else if (viewId == layout_common_address.id) {


            CommonAddressActivity.launch(this, false)
        } else if (viewId == layout_contact.id) {
            EmergencyContactActivity.launch(this)
        } else if (viewId == layout_user_guide.id) {
            WebUtil.openPageByType(this, WebUtil.TYPE_USER_GUIDE)
        } else if (viewId == layout_law_protocol.id) {
            WebUtil.openPageByType(this, WebUtil.TYPE_LAW_PROTOCOL)
        } else if (viewId == layout_about.id) {
            WebUtil.openPageByType(this, WebUtil.TYPE_ABOUT)
        } else if (viewId == ll_pay.id) {
            PayTestActivity.launch(this)
        } else if (viewId == layout_version_update.id) {
            // 需要判断是否在下载中
            if (isUpdating) {
                val message = getString(R.string.updating)
                ToastUtil.showInfo(message)
                NBSEventTraceEngine.onClickEventExit()
                return
            }
            // Checked after isUpdating, so a running download takes precedence; a value of 0 or
            // below means there is nothing newer to offer.
            if (isForce <= 0) {
                val message = getString(R.string.already_update)
                ToastUtil.showInfo(message)
                NBSEventTraceEngine.onClickEventExit()
                return
            }
            // Back cannot cancel this dialog, but a touch outside closes it; the listener only
            // receives taps on the two ids passed after it.
            CommonBaseDialog.create(this, R.layout.dialog_version_update)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setOnClickListener(object : CommonBaseDialog.DialogClickListener {
                        override fun onClick(dialog: CommonBaseDialog?, i: Int) {
                            when (i) {
                                R.id.tv_update_later -> dialog?.dismiss()
                                R.id.tv_update_now -> {
                                    PageTracker.putPageParam("pageStatus", resources.getString(R.string.android_update_download))
                                    // 点击立即更新需要判断当前网络是否wifi
                                    if (NetworkUtils.isWifi(this@SettingActivity)) {
                                        dialog!!.dismiss()
                                        UpdateDownloader.startDownload(this@SettingActivity, updateUrl, FileCache.getInstance().apkDir, iconId)
                                    } else {
                                        // On other networks the prompt stays open and is handed to
                                        // the warning, which closes it only if the user accepts
                                        // data use.
                                        notWifiWarning(dialog!!)
                                    }
                                }
                            }
                        }

                    }, R.id.tv_update_now, R.id.tv_update_later).show()
        } else if (viewId == ll_environment.id) {
            EnvironmentActivity.launch(this)
        }
        NBSEventTraceEngine.onClickEventExit()
    }

    /////////////////////////// 非Wifi提示下载

    private fun notWifiWarning(beforeDialog: CommonBaseDialog) {
        // Sizes under 1 show as 0 and others as the raw Double, e.g. 0.4 gives "0M" and 23.0 gives
        // "23.0M".
        val message = "当前为移动网络环境，是否使用流量更新？（安装包${if (appSize < 1) {
            "0"
        } else {
            appSize
        }}M）"
        CommonBaseDialog.create(this, R.layout.dialog_notwifi_hint)
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_notwifi_hint, message)
                .setOnClickListener(object : CommonBaseDialog.DialogClickListener {

                    override fun onClick(dialog: CommonBaseDialog?, i: Int) {
                        when (i) {
                            // Cancel closes only this warning, leaving the update prompt open
                            // behind it.
                            R.id.tv_notwifi_cancel -> dialog!!.dismiss()
                            R.id.tv_notwifi_justdown -> {
                                dialog!!.dismiss()
                                // Accepting closes both dialogs before the download starts.
                                beforeDialog.dismiss()
                                UpdateDownloader.startDownload(this@SettingActivity, updateUrl, FileCache.getInstance().apkDir, 0)
                            }
                        }
                    }
                }, R.id.tv_notwifi_justdown, R.id.tv_notwifi_cancel)
                .show()
    }

    /////////////////////////// 登出相关

    override fun loginOutSuccess() {
        findViewById<TextView>(R.id.text_login_out).visibility = View.GONE
        // MQTT cleanup runs on an io worker so it stays off the main thread; the steps after it do
        // not wait for it to finish.
        Schedulers.io().createWorker().schedule(Runnable { MqttManager.getInstance().clear() })
        UserManager.instance.logout()
        ActivityStack.getInstance().finishTop()
        PhoneLoginActivity.launch(this)
    }

    private fun dealEnvironment() {
        // Hides the environment and payment-test rows each time initView runs.
        findViewById<LinearLayout>(R.id.ll_environment).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
    }

    @JvmField
    var nbsTraceUnit: NBSTraceUnit? = null

    // These overrides report each lifecycle step to the tracing agent before handing it to super.
    override fun onPostCreate(bundle: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(this.javaClass.getName())
        super.onPostCreate(bundle)
    }

    override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.javaClass.getName())
        super.onPostResume()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }

}
