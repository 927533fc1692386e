/*
 * Drives the ride-confirmation step: it asks the API for a fare estimate, creates an order, and
 * fetches order detail or payment info for an order id. Each request is bound through
 * RxTransformers to ui.getView(). It shows the wait dialog when it starts, and the success and
 * error callbacks hide it. Only the estimate goes back to the view directly; order detail, the
 * created order request and payment info are posted on the default EventBus for their subscribers.
 * A create failure that carries data picks a dialog by scene code, and that dialog's right button
 * calls getOrderDetail or queryPaymentInfo.
 */
package com.obnonex.passenger.main.view.confirmaskcar

import com.dorvivia.library.json.gson.GsonProvider
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.request.CreateOrderRequest
import com.obnonex.passenger.bean.response.CreateOrderResponse
import com.obnonex.passenger.bean.response.EstimateOrderResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.main.view.MainDialogUtils
import com.obnonex.passenger.main.view.base.BaseViewPresent
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.tracker.PageTracker
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class ConfirmAskCarPresent : BaseViewPresent<IConfirmAskCarUi>() {

    /**
     * 预估费用
     */
    fun estimateOrder(
        destLatitude: String,
        destLongitude: String,
        destination: String,
        productCode: String,
        productGroupCode: String,
        start: String,
        startLatitude: String,
        startLongitude: String,
        useTime: String,
        sku: String
    ) {
        Logger.logDebugByObject(this, "estimateOrder")
        // All ten values go to the API as strings, in the order they were received. No parsing or
        // checking happens here.
        RxTransformers.bindToLayoutDetached(
            ApiClient.getInstance()
                .estimateOrder(
                    destLatitude,
                    destLongitude,
                    destination,
                    productCode,
                    productGroupCode,
                    start,
                    startLatitude,
                    startLongitude,
                    useTime,
                    sku
                ), ui.getView()
        )
            .subscribe(object : BaseObserver<EstimateOrderResponse>() {
                // The wait dialog opens when the request starts, and each of the callbacks below
                // closes it first.
                override fun onStart(disposable: Disposable) {
                    ui.showWaitDialog()
                }

                override fun onSuccessData(response: EstimateOrderResponse) {
                    ui.hideWaitDialog()
                    // The estimate is the only result handed straight to the view rather than
                    // posted on the EventBus.
                    ui.showEstimateOrder(response)
                }

                override fun onError(e: ApiException) {
                    ui.hideWaitDialog()
                    // On failure, the ApiException message is shown as an error toast and nothing
                    // is passed to the view.
                    ToastUtil.showError(e.msg)
                }

            })
    }

    /**
     * Packs its 23 positional strings into CreateOrderRequest in declaration order, then goes
     * through createOrder. Swapping two same-typed arguments at a call site still compiles but
     * sends the wrong fields.
     */
    fun judgeCreateOrder(
        appomentTime: String,
        createTime: String,
        destLat: String,
        destLon: String,
        destPoi: String,
        destination: String,
        dispatchScore: String,
        estimateDistance: String,
        estimatePrice: String,
        estimateTime: String,
        orderType: String,
        origin: String,
        originLat: String,
        originLon: String,
        originPoi: String,
        passengerId: String,
        productCode: String,
        productGroupCode: String,
        productId: String,
        requestId: String,
        sku: String,
        useTime: String,
        userType: String
    ) {
        createOrder(
            CreateOrderRequest(
                appomentTime,
                createTime,
                destLat,
                destLon,
                destPoi,
                destination,
                dispatchScore,
                estimateDistance,
                estimatePrice,
                estimateTime,
                orderType,
                origin,
                originLat,
                originLon,
                originPoi,
                passengerId,
                productCode,
                productGroupCode,
                productId,
                requestId,
                sku,
                useTime,
                userType
            )
        )
    }

    /**
     * 订单详情
     */
    fun getOrderDetail(orderId: String, eventCode: String) {
        Logger.logDebugByObject(this, "getOrderDetail orderId=$orderId")
        // The third argument to getOrderDetail is fixed at 0 for every call from this presenter.
        RxTransformers.bindToLayoutDetached(
            ApiClient.getInstance()
                .getOrderDetail(orderId, eventCode, 0), ui.getView()
        )
            .subscribe(object : BaseObserver<GetOrderDetailResponse>() {
                override fun onStart(disposable: Disposable?) {
                    ui.showWaitDialog()
                }

                override fun onSuccessData(response: GetOrderDetailResponse) {
                    ui.hideWaitDialog()
                    // The detail goes out on the default EventBus instead of to this view, so it
                    // reaches the subscribers registered for GetOrderDetailResponse.
                    EventBus.getDefault().post(response)
                }

                override fun onError(e: ApiException) {
                    ui.hideWaitDialog()
                    ToastUtil.showError(e.msg)
                }
            })
    }

    /**
     * 订单创建
     */
    fun createOrder(createOrderRequest: CreateOrderRequest) {
        // Public entry for order creation; judgeCreateOrder also passes through here.
        createOrderApi(createOrderRequest)
    }

    private fun createOrderApi(createOrderRequest: CreateOrderRequest) {
        // Logs the whole request, serialized to JSON with Gson, before it is sent.
        Logger.logDebugByObject(
            this,
            "createOrderApi createOrderRequest=${GsonProvider.getInstance().gson.toJson(
                createOrderRequest
            )}"
        )
        RxTransformers.bindToLayoutDetached(
            ApiClient.getInstance()
                .createOrder(createOrderRequest), ui.getView()
        )
            .subscribe(object : BaseObserver<CreateOrderResponse>() {
                override fun onStart(disposable: Disposable) {
                    ui.showWaitDialog()
                }

                override fun onSuccessData(response: CreateOrderResponse) {
                    ui.hideWaitDialog()
                    // The response is stored on the request object itself, so the one posted
                    // CreateOrderRequest event carries both the submitted fields and the server's
                    // reply.
                    createOrderRequest.createOrderResponse = response
                    EventBus.getDefault().post(createOrderRequest)
                }

                override fun onError(e: ApiException) {
                    ui.hideWaitDialog()
                    ToastUtil.showError(e.msg)
                }

                // Handles failures that come back with a body. The response may be null; then
                // sceneCode is null too and the else branch shows a toast.
                override fun onErrorWithData(
                    e: ApiException,
                    response: CreateOrderResponse?
                ) {
                    ui.hideWaitDialog()
                    // The scene code picks the dialog, and each dialog uses e.msg as its text.
                    // Codes 1 and 5 offer to open the conflicting order's detail, 2 and 3 show a
                    // single-button restriction tip, and 4 offers payment. For example, sceneCode
                    // 4 with conflictOrderNo "A1" makes the right button call
                    // queryPaymentInfo("A1").
                    when (response?.sceneCode) {
                        1 -> {
                            // run makes the activity the receiver, so the this passed to the
                            // dialog helper is the activity, not the observer.
                            activity.run {
                                MainDialogUtils.showWaitAnswerCancelDialog(this, R.drawable.icon_remind_yellow, e.msg,
                                    "", "确认", "查看预约", object : MainDialogUtils.DialogButtonListener {
                                        override fun rightButtonClick() {
                                            // This branch is reached only with a non-null
                                            // response, because a null response gives a null
                                            // sceneCode and goes to else.
                                            getOrderDetail(response!!.conflictOrderNo, response!!.eventCode)
                                        }

                                        override fun leftButtonClick() {}
                                    })
                            }
                            // Records a tracking page status made of a fixed prefix plus the error
                            // message. Scenes 4 and 5 record nothing.
                            PageTracker.putPageParam("pageStatus","预约_" + e.msg)
                        }
                        2, 3 -> {
                            activity.run {
                                MainDialogUtils.showSingleButtonTipDialog(this, R.drawable.icon_remind_red,"确认",
                                    "限制用车", e.msg, RestrictCarDialogListener()
                                )
                            }
                            // Scenes 2 and 3 share one dialog and one tracking entry, and
                            // RestrictCarDialogListener receives the dialog's button click.
                            PageTracker.putPageParam("pageStatus","限制叫车" + e.msg)
                        }
                        4 -> {
                            activity.run {
                                MainDialogUtils.showWaitAnswerCancelDialog(this, R.drawable.icon_remind_yellow, e.msg,
                                    "", "取消", "立即支付", object : MainDialogUtils.DialogButtonListener {
                                        override fun rightButtonClick() {
                                            // Calls queryPaymentInfo for the conflicting order;
                                            // its result is then posted on the EventBus.
                                            queryPaymentInfo(response!!.conflictOrderNo)
                                        }

                                        override fun leftButtonClick() {}
                                    })
                            }
                        }
                        5 -> {
                            activity.run {
                                MainDialogUtils.showWaitAnswerCancelDialog(this, R.drawable.icon_remind_yellow, e.msg,
                                    "", "取消", "立即查看", object : MainDialogUtils.DialogButtonListener {
                                        override fun rightButtonClick() {
                                            // Scene 5 uses the same detail lookup as scene 1, with
                                            // different button labels and no tracking entry.
                                            getOrderDetail(response!!.conflictOrderNo, response!!.eventCode)
                                        }

                                        override fun leftButtonClick() {}
                                    })
                            }
                        }
                        else -> {
                            // Any other or missing scene code falls back to a plain error toast.
                            ToastUtil.showError(e.msg)
                        }
                    }
                }
            })
    }

    /**
     * 支付信息
     */
    fun queryPaymentInfo(orderId: String) {
        Logger.logDebugByObject(this, "queryPaymentInfo orderId=$orderId")
        // Uses bindToLayout rather than the bindToLayoutDetached used by the other requests, and
        // also sends the logged-in user's uid from UserManager.
        RxTransformers.bindToLayout(
            ApiClient.getInstance()
                .getPaymentInfo(orderId, UserManager.instance.loginUid), ui.getView()
        )
            .subscribe(object : BaseObserver<PaymentInfoResponse>() {
                override fun onStart(disposable: Disposable?) {
                    ui.showWaitDialog()
                }

                override fun onSuccessData(response: PaymentInfoResponse) {
                    ui.hideWaitDialog()
                    // The requested order id is written onto the response before posting, so
                    // subscribers can tell which order the payment info belongs to.
                    response.orderId = orderId
                    EventBus.getDefault().post(response)
                }

                override fun onError(e: ApiException) {
                    ui.hideWaitDialog()
                    ToastUtil.showError(e.msg)
                }

            })
    }

}
