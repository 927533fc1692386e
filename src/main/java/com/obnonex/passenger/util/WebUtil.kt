/*
 * Opens in-app web pages, a phone call or dialer, or the invoice screen, chosen by an integer type
 * code and using links from a cached AppConfigurationBean. The cache lives in appConfigurationBean
 * and is shared by every caller. fetchAppConfiguration fills it quietly in the background.
 * openPageByType reads it when present; otherwise loadConfigThenOpen fetches it behind a loading
 * indicator, stores it and calls openPageByType again. Once cached, openPageByType never
 * refetches, so later config changes appear only through another fetchAppConfiguration call.
 */
package com.obnonex.passenger.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindToLifecycle
import com.obnonex.passenger.bean.response.AppConfigurationBean
import com.obnonex.passenger.invoice.IssueInvoiceActivity
import com.obnonex.passenger.webview.BindCardWebActivity
import com.obnonex.passenger.webview.WebViewActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable

object WebUtil {

    /**
     * Null until a fetch succeeds. Each success replaces it whole. A failed fetch leaves the
     * previous value in place.
     */
    var appConfigurationBean: AppConfigurationBean? = null

    /*-------------------------------------------- 活动链接-（邀请、拉新） --------------------------------------------*/
    fun showBanner(activity: BaseActivity) {
        // A null banner and a banner with a null or empty activityUrl both end with the same "not
        // open" toast, so the user cannot tell the two cases apart.
        BannerUtil.getInviteUrl(activity) { inviteBanner ->
            val banner = inviteBanner ?: kotlin.run {
                ToastUtil.showInfo("活动未开启")
                return@getInviteUrl
            }

            if (banner.activityUrl.isNullOrEmpty()) {
                ToastUtil.showInfo("活动未开启")
                return@getInviteUrl
            } else {
                WebViewActivity.start(activity, banner.activityUrl)
            }
        }
    }


    /**
     * Codes passed to openPageByType. Code 11, and any other value without a branch, reaches the
     * empty else branch and does nothing.
     */
    const val TYPE_USER_GUIDE = 1          //  用户指南
    const val TYPE_LAW_PROTOCOL = 2       // 法律协议
    const val TYPE_ABOUT = 3                   //  关于我们
    const val TYPE_INVOICE_RULE = 4      //  发票规则
    const val TYPE_INVOICE_HELP = 5     // 开票帮助
    const val TYPE_COMMON_PROBLEM = 6  // 常见问题
    const val TYPE_CALL_SOS = 7                  //  拨号
    const val TYPE_LOGIN_TERMS = 8          //  登录协议
    const val TYPE_CANCEL_RULE = 9          //  订单取消规则
    const val TYPE_COUPON_RULE = 10          //  优惠劵使用规则
    const val TYPE_UNUSED_11 = 11
    const val TYPE_CUSTOMER_SERVICE_CENTER = 12          //  联系客服
    const val TYPE_INVITE_BONUS = 13
    const val TYPE_PRICE_RULES = 14  // 计价规则
    const val TYPE_INVOICE = 15     // 开具发票


    /*-------------------------------------------- 联系客服中心 --------------------------------------------*/
    @JvmStatic
    fun openCustomerServiceCenter(activity: BaseActivity) {
        // Goes through the same cache-or-fetch path, so the first call may show a loading
        // indicator before the page opens.
        openPageByType(activity, TYPE_CUSTOMER_SERVICE_CENTER)
    }

    /**
     * 打开相关类型的网页
     *
     * @param activity activity
     * @param type     网页类型
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun openPageByType(activity: BaseActivity, type: Int) {
        // With no cached config, the request is deferred. After a successful fetch the retry finds
        // the cache filled, so each call fetches at most once. If the fetch fails, nothing opens.
        if (null != appConfigurationBean) {
            when (type) {
                TYPE_USER_GUIDE -> WebViewActivity.start(activity, appConfigurationBean!!.userGuide) // 用户指南
                TYPE_LAW_PROTOCOL -> WebViewActivity.start(activity, appConfigurationBean!!.lawTerms) // 法律协议
                TYPE_ABOUT -> WebViewActivity.start(activity, appConfigurationBean!!.aboutUsUrl) // 关于我们
                TYPE_INVOICE_RULE -> WebViewActivity.start(activity, appConfigurationBean!!.invoiceRule) // 发票规则
                TYPE_INVOICE_HELP -> WebViewActivity.start(activity, appConfigurationBean!!.invoiceHelpProblem) // 开票帮助
                TYPE_COMMON_PROBLEM -> WebViewActivity.start(activity, appConfigurationBean!!.commonProblem) // 常见问题
                TYPE_CALL_SOS -> {
                    // If CALL_PHONE is granted, ACTION_CALL places the call straight away. If it
                    // is denied, ACTION_DIAL only opens the dialer with the number filled in,
                    // which needs no permission. The cache is read when the result arrives, not
                    // when the request is made.
                    RxPermissions(activity).request(Manifest.permission.CALL_PHONE).subscribe { aBoolean ->
                        val intent = if (aBoolean) {
                            Intent(Intent.ACTION_CALL)
                        } else {
                            Intent(Intent.ACTION_DIAL)
                        }
                        // For example, a mobileSos of "12345" gives the URI "tel:12345".
                        var phone = "tel:" + appConfigurationBean!!.getMobileSos() // 客服电话
                        intent.data = Uri.parse(phone)
                        activity.startActivity(intent)
                    }
                }
                TYPE_LOGIN_TERMS -> WebViewActivity.start(activity, appConfigurationBean!!.loginTerm) // 登录协议
                TYPE_CANCEL_RULE -> WebViewActivity.start(activity, appConfigurationBean!!.cancelRule) // 订单取消规则
                TYPE_COUPON_RULE -> WebViewActivity.start(activity, appConfigurationBean!!.couponRule) // 优惠劵使用规则
                // TextUtils.isEmpty treats null and "" alike, so either value shows the toast
                // instead of opening a blank page.
                TYPE_INVITE_BONUS -> if (TextUtils.isEmpty(appConfigurationBean!!.shareUrl)) {
                    ToastUtil.showInfo("活动未开启")
                } else {
                    WebViewActivity.start(activity, appConfigurationBean!!.shareUrl) //  邀请有礼的网页
                }
                TYPE_CUSTOMER_SERVICE_CENTER -> WebViewActivity.start(activity, appConfigurationBean!!.contactServiceUrl) //  联系客服
                TYPE_PRICE_RULES -> WebViewActivity.start(activity, appConfigurationBean!!.priceRules) // 计价规则
                TYPE_INVOICE -> { // 开具发票
                    // Only a value of exactly 0 blocks invoicing. Any other value launches the
                    // invoice screen.
                    if (appConfigurationBean!!.isUseInvoice == 0) { // 不可用
                        val msg = appConfigurationBean!!.notUseInvoiceMsg
                        // Uses the server's message when it is non-empty, and the default text
                        // otherwise.
                        ToastUtil.showInfo(if (msg.isNotEmpty()) msg else "开票服务暂不可用")
                    } else { // 可用
                        IssueInvoiceActivity.launch(activity)
                    }
                }
                else -> {}
            }
        } else {
            loadConfigThenOpen(activity, type) // 先获取配置再打开
        }
    }

    /**
     * Both callbacks call showEmpty, so the loading state started in onStart is cleared whether
     * the fetch succeeds or fails.
     */
    private fun loadConfigThenOpen(activity: BaseActivity, type: Int) {
        ApiClient.getInstance().getAppConfiguration()
            .bindToLifecycle(activity.lifecycleProvider)
            .subscribe(
                object : RxObserver<AppConfigurationBean>() {
                    override fun onStart(disposable: Disposable?) {
                        activity.showLoading()
                    }

                    override fun onSuccess(response: AppConfigurationBean) {
                        activity.showEmpty()
                        // The cache is stored before the retry so that openPageByType takes the
                        // cached branch instead of looping back here.
                        appConfigurationBean = response
                        openPageByType(activity, type)
                    }

                    override fun onError(e: ApiException) {
                        activity.showEmpty()
                        ToastUtil.showInfo(e.msg)
                    }
                }
            )
    }


    @JvmStatic
    fun fetchAppConfiguration(activity: BaseActivity) {
        // Pre-loads the config without any UI. Errors are swallowed, so openPageByType will later
        // fetch on its own if this fetch failed.
        ApiClient.getInstance().getAppConfiguration()
            .bindToLifecycle(activity.lifecycleProvider)
            .subscribe(
                object : RxObserver<AppConfigurationBean>() {
                    override fun onSuccess(response: AppConfigurationBean) {
                        appConfigurationBean = response
                    }

                    override fun onError(e: ApiException) {
                    }

                    override fun onStart(disposable: Disposable?) {
                    }
                }
            )
    }

    /**
     * 打开绑定银行卡页面
     *
     * @param activity    activity
     * @param bindCardUrl 绑定url
     */
    fun openBindCardPage(activity: BaseActivity, bindCardUrl: String) {
        // Passes the given URL straight through. The config cache is not involved.
        BindCardWebActivity.start(activity, bindCardUrl)
    }
}
