/*
 * Runs payment for a trip order and reports each outcome to an IPayUI. makePayRequest signs a
 * MakePayRequest, sends it to the server, and then acts on the reply according to payChannel: it
 * may pass payInfo to the Alipay or WeChat SDK, ask for a verification code, or report completion.
 * preparePay must run before wxPay, because wxPay reads the api field that preparePay sets. Alipay
 * runs on a separate thread and posts its result back through mHandler. The status queries, order
 * detail and fee confirmation are further server calls, each tied to the UI's view through
 * RxTransformers and each with its own success and error callbacks.
 */
package com.obnonex.passenger.main.view.pay

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alipay.sdk.app.PayTask
import com.dorvivia.library.app.AppContext
import com.dorvivia.library.json.gson.GsonProvider
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.request.MakePayRequest
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.MakePayResponse
import com.obnonex.passenger.bean.response.PayStatusResponse
import com.obnonex.passenger.main.view.carbase.BaseCarPresent
import com.obnonex.passenger.pay.PayResult
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.AppConfig
import com.obnonex.passenger.util.LogUtils
import com.obnonex.passenger.util.RequestParams
import com.obnonex.passenger.util.SignUtils
import com.obnonex.passenger.util.ToastUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class PayPresenter : BaseCarPresent<IPayUI>() {
    /**
     * Assigned only by preparePay. If wxPay runs before preparePay, reading this field throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: IWXAPI
    private val SDK_PAY_FLAG = 1
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter.
     * Alipay results posted from the worker thread in aliPay are handled there.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj holds the map returned by PayTask.payV2. The cast is unchecked.
                val result = msg.obj as Map<String, String>
                val payResult = PayResult(result)
                payResult.parseResult()
                // Both branches below call onPayCompleted, so the UI gets the same callback
                // whatever the status is. The branches differ only in the debug line they log.
                val resultStatus = payResult.resultStatus()
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ui.onPayCompleted()

                    Logger.logDebugByObject(this@PayPresenter, "支付宝支付成功")
                } else {
                    ui.onPayCompleted()
                    Logger.logDebugByObject(this@PayPresenter, "支付宝支付失败")
                }

                LogUtils.logJson("AliPay", payResult.toString())
            }
        }
    }

    /**
     * 初始化微信支付
     */
    fun preparePay() {
        Logger.logDebugByObject(this, "preparePay")

        // The API object is created with a null app id. It is bound to AppConfig.wechatAppId by
        // the registerApp call on the next line.
        api = WXAPIFactory.createWXAPI(AppContext.getInstance().context, null)
        api.registerApp(AppConfig.wechatAppId)
    }

    companion object {
        /**
         * The md5 of a pay request; the card screen signs the request it completes with it too.
         */
        fun sign(request: MakePayRequest): String {
            // A field is added to the signed parameters only when it is positive, or non-empty for
            // tripOrderNo. For example, a balance payment with couponId 0 and couponAmount 0 is
            // signed without either coupon key. The server must leave out the same keys when it
            // checks the signature.
            val sign = RequestParams()
            if (request.balanceAmount > 0) {
                sign.put("balanceAmount", request.balanceAmount)
            }
            if (request.bindId > 0) {
                sign.put("bindId", request.bindId)
            }
            if (request.couponAmount > 0) {
                sign.put("couponAmount", request.couponAmount)
            }
            if (request.couponId > 0) {
                sign.put("couponId", request.couponId)
            }
            if (request.payChannel > 0) {
                sign.put("payChannel", request.payChannel)
            }
            if (request.payable > 0) {
                sign.put("payable", request.payable)
            }
            if (!TextUtils.isEmpty(request.tripOrderNo)) {
                sign.put("tripOrderNo", request.tripOrderNo)
            }
            return SignUtils.sign(sign)
        }
    }

    fun makePayRequest(request: MakePayRequest) {
        // The signature is computed from the request's own fields before it is assigned. It must
        // be stored before the request is logged and sent, because both use the md5 value.
        request.md5 = sign(request)
        Logger.logDebugByObject(this, "发起支付 makePayRequest=" + GsonProvider.getInstance().gson.toJson(request))

        RxTransformers.bindToLayout(ApiClient.getInstance().makePay(request),
                ui.getView())
                .subscribe(object : RxObserver<MakePayResponse>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    override fun onSuccess(response: MakePayResponse) {
                        Logger.logDebugByObject(this@PayPresenter, "MakePayResponse=" + GsonProvider.getInstance().gson.toJson(response))
                        ui.setMakePayResponse(response)
                        ui.hideWaitDialog()

                        // 出发支付
                        when (request.payChannel) {
                            PayConstant.PAY_ALI -> aliPay(response.payInfo)
                            PayConstant.PAY_WX -> wxPay(response.payInfo)
                            PayConstant.PAY_COMPANY -> ui.showVerifyCode(response.payOrderNo, response.phoneNo)
                            PayConstant.PAY_BALANCE, PayConstant.PAY_CPP_PAY -> ui.onPayCompleted()
                        }
                    }

                    override fun onError(e: ApiException) {
                        Logger.logDebugByObject(this@PayPresenter, "MakePayResponse onError")
                        ui.hideWaitDialog()
                        ui.showError(e.msg)
                    }
                })
    }

    fun wxPay(orderInfo: String) {
        // Each of these two guards shows a toast and returns without calling any IPayUI method.
        // Both cast ui to View to reach its resources.
        if (!api.isWXAppInstalled) {
            val resources = (ui as View).context.resources
            ToastUtil.showInfo(resources.getString(R.string.wx_not_installed))

            Logger.logDebugByObject(this, "未安装微信")
            return
        }
        // The installed WeChat app must report an API level of at least
        // Build.PAY_SUPPORTED_SDK_INT for payment to be possible.
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            val resources = (ui as View).context.resources
            ToastUtil.showInfo(resources.getString(R.string.wx_not_supported))

            Logger.logDebugByObject(this, "微信版本不支持")
            return
        }
        // The JSONObject constructor throws JSONException if payInfo is not a JSON object. An
        // object that contains a retcode key makes the method return without sending anything.
        val obj = JSONObject(orderInfo)
        if (obj.has("retcode")) {
            return
        }
        val req = PayReq()
        // Each getString throws JSONException if its key is missing, so a partial payInfo never
        // reaches sendReq.
        req.appId = obj.getString("appid")
        req.partnerId = obj.getString("partnerid")
        req.prepayId = obj.getString("prepayid")
        req.nonceStr = obj.getString("noncestr")
        req.timeStamp = obj.getString("timestamp")
        req.packageValue = obj.getString("package")
        req.sign = obj.getString("sign")
        req.extData = "app data" // optional
        Log.e("pay", obj.toString())
        // sendReq only hands the request to the WeChat app. The payment result is not delivered to
        // this presenter.
        api.sendReq(req)

        Logger.logDebugByObject(this, "发起微信支付")
    }

    fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {
            // PayTask needs an Activity, so the UI must be a View whose context is an Activity.
            // Otherwise one of the casts throws on the worker thread.
            val alipay = PayTask((ui as View).context as Activity)
            // payV2 blocks until the Alipay flow returns. That is why this code runs on its own
            // thread. The second argument asks the SDK to show its loading indicator.
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())

            // Posting a Message moves the result back to mHandler's thread, which is where the ui
            // callbacks are made.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)

            // Inside this lambda, this refers to the PayPresenter, so the log is attributed to the
            // presenter.
            Logger.logDebugByObject(this, "发起支付宝支付")
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 查询支付订单状态
     */
    fun queryPayStatus(payOrderNo: String) {
        Logger.logDebugByObject(this, "queryPayStatus payOrderNo=" + payOrderNo)

        RxTransformers.bindToLayout(ApiClient.getInstance().queryPayStatus(payOrderNo, UserManager.instance.loginUid),
                ui.getView())
                .subscribe(object : RxObserver<PayStatusResponse>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    override fun onSuccess(response: PayStatusResponse) {
                        ui.hideWaitDialog()
                        ui.showPayStatus(response)
                    }

                    override fun onError(e: ApiException) {
                        ui.hideWaitDialog()
                        ui.onQueryPayStatusFailed()
                    }
                })
    }

    /**
     * 查询支付订单状态（自动查询，不重试）
     */
    fun autoQueryPayStatus(payOrderNo: String) {
        Logger.logDebugByObject(this, "autoQueryPayStatus payOrderNo=" + payOrderNo)

        RxTransformers.bindToLayout(ApiClient.getInstance().queryPayStatus(payOrderNo, UserManager.instance.loginUid),
                ui.getView())
                .subscribe(object : RxObserver<PayStatusResponse>() {
                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    override fun onSuccess(response: PayStatusResponse) {
                        ui.hideWaitDialog()
                        if (response.status == 2) {
                            ui.onPaySucceed()
                        } else {
                            ui.onPayPending()
                        }
                    }

                    override fun onError(e: ApiException) {
                        ui.hideWaitDialog()
                        ui.onPayPending()
                    }
                })
    }

    /**
     * 获取订单信息
     */
    fun getOrderDetail(orderId: String, eventCode: String) {
        // The order is fetched with the given eventCode and the constant 2. Unlike the pay calls,
        // this one uses bindToLayoutDetached.
        Logger.logDebugByObject(this, "getOrderDetail orderId=" + orderId)

        RxTransformers.bindToLayoutDetached(ApiClient.getInstance().getOrderDetail(orderId, eventCode, 2),
                ui.getView())
                .subscribe(object : RxObserver<GetOrderDetailResponse>(){
                    override fun onStart(disposable: Disposable?) {
                        ui.showWaitDialog()
                    }

                    override fun onSuccess(response: GetOrderDetailResponse) {
                        ui.hideWaitDialog()
                        ui.showOrderDetail(response)
                    }

                    override fun onError(e: ApiException) {
                        ui.hideWaitDialog()
                        ui.getOrderDetailError()
                    }
                })
    }

    /**
     * 确认费用
     */
    fun confirmFee(orderId: String) {
        // The request is sent with empty callbacks, so the UI gets no wait dialog and no result or
        // error from this call.
        Logger.logDebugByObject(this, "confirmFee orderId=" + orderId)
        RxTransformers.bindToLayoutDetached(ApiClient.getInstance().confirmFee(orderId),
                ui.getView())
                .subscribe(object : RxObserver<Void>(){
                    override fun onStart(disposable: Disposable?) {
                    }

                    override fun onSuccess(response: Void) {

                    }

                    override fun onError(e: ApiException) {

                    }
                })
    }


}
