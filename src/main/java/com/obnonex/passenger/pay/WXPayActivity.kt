/*
 * Creates the WeChat API with the configured app id and has it dispatch incoming intents to
 * onResp. A pay response posts a WxPayResultEvent, and onEvent, a main-thread subscriber to that
 * same event, closes the page. Any other response type, or a first intent the API cannot handle,
 * closes the page at once.
 */
package com.obnonex.passenger.pay

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.obnonex.log.Logger
import com.obnonex.passenger.event.WxPayResultEvent
import com.obnonex.passenger.util.AppConfig
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信支付回调页：微信支付结束后由微信打开（清单中的 wxapi.WXPayEntryActivity 指向这里），
 * 把结果作为 WxPayResultEvent 发出，随即关闭。事件不带结果，支付页再向服务器查询是否已支付。
 */
class WXPayActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun getLayoutId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId)
        // An intent that doesn't come from WeChat carries no answer: nothing to wait for.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    /**
     * A new intent delivered to the open page replaces getIntent() and goes through handleIntent
     * like the first; here its return value is not checked.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only responses matter on this page.
     */
    override fun onReq(req: BaseReq) {
    }

    /**
     * errCode and errStr are only logged; the event carries no outcome, so success, failure and
     * cancel all post the same event.
     */
    override fun onResp(resp: BaseResp) {
        Logger.logDebugByObject(this, "微信支付结果 type=${resp.type} errCode=${resp.errCode} errStr=${resp.errStr}")
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(WxPayResultEvent())
        } else {
            // Non-pay responses post nothing and close the page directly.
            finish()
        }
    }

    /**
     * The answer has been handed on: this page has nothing more to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WxPayResultEvent) {
        finish()
    }

    override fun onClick(v: View?) {
    }
}
