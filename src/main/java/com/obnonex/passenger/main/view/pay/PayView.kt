package com.obnonex.passenger.main.view.pay

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.dorvivia.library.json.gson.GsonProvider
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.request.MakePayRequest
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.MakePayResponse
import com.obnonex.passenger.bean.response.PayStatusResponse
import com.obnonex.passenger.bean.response.PaymentCouponInfoBean
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.coupon.CouponActivity
import com.obnonex.passenger.event.OrderDetailJumpEvent
import com.obnonex.passenger.event.PaySuccessEvent
import com.obnonex.passenger.event.PaySuccessOrderDetailEvent
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.order.detail.OrderDetailActivity
import com.obnonex.passenger.user.bankcardpay.InputBackCardInfoActivity
import com.obnonex.passenger.user.bankcardpay.VerifyBankPhoneActivity
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ToastUtil
import kotlinx.android.synthetic.main.view_pay_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * 支付页：行程费或取消费，可选优惠券，按账单给出的渠道支付
 */
class PayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseCarView<PayPresenter>(context, attrs, defStyleAttr), IPayUI, View.OnClickListener {

    companion object {
        /**
         * setPaymentInfo's type when the bill is paid from the order detail page; the main page
         * passes TYPE_MAIN.
         */
        const val TYPE_ORDER_DETAIL = "1"
        const val TYPE_MAIN = "0"

        /** VerifyBankPhoneActivity answers on this request code */
        const val REQUEST_CODE_VERIFY_PHONE = 101
        /** the new-card payment (InputBackCardInfoActivity) answers on this request code */
        const val REQUEST_CODE_CARD_PAY = 102

        /**
         * Channels PayPresenter can finish, with the names the bill's payChannels use when it
         * sends bare codes ("1,6,2") instead of "code-name" pairs.
         */
        private const val CHANNEL_ALI = PayConstant.PAY_ALI
        private const val CHANNEL_WX = PayConstant.PAY_WX
        private const val CHANNEL_CARD = 3
        private const val CHANNEL_BALANCE = PayConstant.PAY_BALANCE
        /**
         * mapOf keeps insertion order, so when the bill names no channel the buttons come in this
         * order.
         */
        private val CHANNEL_NAMES = mapOf(CHANNEL_ALI to "支付宝", CHANNEL_WX to "微信", CHANNEL_CARD to "银行卡", CHANNEL_BALANCE to "余额")
    }

    private var paymentInfo: PaymentInfoResponse? = null
    private var type = TYPE_MAIN
    private var isCancelPay = false
    private var coupon: PaymentCouponInfoBean? = null
    /**
     * Empty until the server opens a pay order; an empty value means there is nothing to poll.
     */
    private var payOrderNo = ""
    /**
     * After onPayPending the pay button asks the server for the result instead of paying again.
     */
    private var isPending = false

    init {
        // Inflated without a parent, the root keeps no layout params of its own, so they are set
        // here.
        val root = LayoutInflater.from(context).inflate(R.layout.view_pay_view, null)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(root)
        ll_coupon.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        // wxPay needs the WeChat API registered before any payment is made.
        mPresenter?.preparePay()
    }

    override fun createPresenter(): PayPresenter {
        return PayPresenter()
    }

    override fun getUI(): IViewUi {
        return this
    }

    override fun getPageName(): String {
        return if (isCancelPay) "支付取消费" else "待支付"
    }

    /**
     * @param type TYPE_ORDER_DETAIL or TYPE_MAIN: where the page goes once the order is paid
     * @param isCancelPay the bill is the cancel fee (cancelFee) rather than the trip fare (payable)
     */
    fun setPaymentInfo(info: PaymentInfoResponse, type: String, isCancelPay: Boolean) {
        Logger.logDebugByObject(this, "setPaymentInfo info=" + GsonProvider.getInstance().gson.toJson(info) + " type=$type isCancelPay=$isCancelPay")
        this.paymentInfo = info
        this.type = type
        this.isCancelPay = isCancelPay
        // A new bill starts from scratch, so a pending flag or pay order left from an earlier bill
        // cannot turn the button into a status query.
        payOrderNo = ""
        isPending = false
        tv_pay_tip.visibility = View.GONE

        tv_route.text = "${info.origin} → ${info.destination}"
        tv_fee_title.text = if (isCancelPay) "取消费" else "行程费用"
        // Coupons apply to the trip fare only; the one the bill names is taken at first.
        coupon = if (isCancelPay) null else info.coupons.firstOrNull { it.id == info.couponId }
        // The coupon row shows only for the trip fare and only when the bill lists coupons.
        ll_coupon.visibility = if (!isCancelPay && info.coupons.isNotEmpty()) View.VISIBLE else View.GONE

        // Called again for each bill; without clearing, the buttons would pile up.
        rg_pay_channel.removeAllViews()
        parseChannels(info.payChannels).forEach { (code, name) ->
            val button = RadioButton(context)
            // The RadioGroup checks buttons by id, so each needs its own.
            button.id = View.generateViewId()
            // pay() reads the channel code back from the tag.
            button.tag = code
            button.text = if (code == CHANNEL_BALANCE) "$name（${FormatUtil.changeF2Y(info.balance)}元）" else name
            rg_pay_channel.addView(button)
        }
        // The first channel is chosen, so pay() normally finds one checked.
        if (rg_pay_channel.childCount > 0) {
            rg_pay_channel.check(rg_pay_channel.getChildAt(0).id)
        }
        showAmount()
    }

    /**
     * payChannels is "1,6,2" or "1-支付宝,6-微信"; channels PayPresenter has no branch for are left
     * out, and an empty list offers them all.
     */
    private fun parseChannels(payChannels: String): List<Pair<Int, String>> {
        // Example: " 3-储蓄卡 , abc, ,3" gives [(3, "储蓄卡"), (3, "银行卡")]; "abc" and the blank entries
        // are dropped.
        val channels = payChannels.split(",").map { it.trim() }.filter { it.isNotEmpty() }.mapNotNull {
            // With no "-", substringBefore returns the whole entry, so a bare code parses too.
            val code = it.substringBefore("-").trim().toIntOrNull()
            if (code == null || !CHANNEL_NAMES.containsKey(code)) null
            else Pair(code, if (it.contains("-")) it.substringAfter("-").trim() else CHANNEL_NAMES.getValue(code))
        }
        // An empty result falls back to every known channel rather than offering no way to pay.
        return if (channels.isEmpty()) CHANNEL_NAMES.toList() else channels
    }

    private fun getFee(): Long {
        // With no bill the fee is 0.
        val info = paymentInfo ?: return 0
        return if (isCancelPay) info.cancelFee else info.payable
    }

    /**
     * The amount left to pay after the chosen coupon, never below 0.
     */
    private fun getPayAmount(): Long {
        // Example: a fee of 1500 with a coupon deducting 2000 gives 0, not -500.
        return Math.max(getFee() - (coupon?.deductAmount ?: 0), 0)
    }

    private fun showAmount() {
        tv_amount.text = "${FormatUtil.changeF2Y(getFee())}元"
        // The fee line shows the amount before the coupon; the pay button shows it after.
        tv_coupon.text = coupon?.let { "${it.title} -${FormatUtil.changeF2Y(it.deductAmount)}元" } ?: "不使用优惠券"
        tv_pay.text = "确认支付${FormatUtil.changeF2Y(getPayAmount())}元"
    }

    /**
     * A null coupon means none is used.
     */
    fun setCouponInfo(coupon: PaymentCouponInfoBean?) {
        this.coupon = coupon
        showAmount()
    }

    fun clearCoupon() {
        coupon = null
        showAmount()
    }

    /**
     * The pay app or the card's SMS check reported the payment done: the server confirms it.
     */
    fun onPaySuccess() {
        // Without a pay order number there is nothing to ask the server about, so the payment is
        // taken as confirmed.
        if (payOrderNo.isNotEmpty()) {
            mPresenter?.autoQueryPayStatus(payOrderNo)
        } else {
            onPaySucceed()
        }
    }

    override fun onClick(v: View?) {
        // Clicks before setPaymentInfo are ignored.
        val info = paymentInfo ?: return
        when (v?.id) {
            R.id.ll_coupon -> {
                // -1 when no coupon is chosen.
                CouponActivity.launch(context as Activity, ArrayList(info.coupons), coupon?.id ?: -1)
            }
            R.id.tv_pay -> {
                // While pending, the button asks for the result, so the same bill is not paid
                // twice.
                if (isPending) {
                    mPresenter?.queryPayStatus(payOrderNo)
                } else {
                    pay(info)
                }
            }
        }
    }

    private fun pay(info: PaymentInfoResponse) {
        // With nothing checked the id is -1 and findViewById returns null.
        val checked = rg_pay_channel.findViewById<RadioButton>(rg_pay_channel.checkedRadioButtonId)
        if (checked == null) {
            ToastUtil.showInfo("请选择支付方式")
            return
        }
        val channel = checked.tag as Int
        val amount = getPayAmount()
        // Balance is checked against the amount after the coupon.
        if (channel == CHANNEL_BALANCE && info.balance < amount) {
            ToastUtil.showInfo("余额不足")
            return
        }
        // balanceAmount is nonzero only for the balance channel; couponId and couponAmount are 0
        // without a coupon.
        val request = MakePayRequest(
                tripOrderNo = info.orderId,
                payChannel = channel,
                payable = amount,
                balanceAmount = if (channel == CHANNEL_BALANCE) amount else 0,
                couponId = coupon?.id ?: 0,
                couponAmount = coupon?.deductAmount ?: 0)
        if (channel == CHANNEL_CARD) {
            // The first bound card is used; there is no choice between cards here.
            val card = info.bindCards.firstOrNull()
            if (card == null) {
                // No bound card: the card screen takes the number, pays and checks the SMS code.
                InputBackCardInfoActivity.launch(context as Activity, REQUEST_CODE_CARD_PAY, request)
                return
            }
            request.bindId = card.bindId
            request.cardNo = card.cardNo
        }
        mPresenter?.makePayRequest(request)
    }

    override fun setMakePayResponse(response: MakePayResponse) {
        // Kept for the status queries that follow.
        payOrderNo = response.payOrderNo
    }

    override fun showVerifyCode(payOrderNo: String, phoneNo: String) {
        VerifyBankPhoneActivity.launch(context as Activity, phoneNo, payOrderNo)
    }

    override fun onPayCompleted() {
        // The pay app's word is not final; the server is asked.
        mPresenter?.autoQueryPayStatus(payOrderNo)
    }

    override fun onPayPending() {
        isPending = true
        tv_pay_tip.visibility = View.VISIBLE
        tv_pay_tip.text = "支付结果确认中，完成支付后可查询结果"
        tv_pay.text = "查询支付结果"
    }

    override fun showPayStatus(response: PayStatusResponse) {
        // Only status 2 counts as paid; any other status leaves the page waiting.
        if (response.status == 2) {
            onPaySucceed()
        } else {
            ToastUtil.showInfo("支付尚未完成")
        }
    }

    override fun onQueryPayStatusFailed() {
        ToastUtil.showError("查询支付结果失败")
    }

    override fun onPaySucceed() {
        val info = paymentInfo ?: return
        // The button goes back to paying once the server confirms.
        isPending = false
        tv_pay_tip.visibility = View.GONE
        // The paid order is fetched so it can be handed on in showOrderDetail.
        mPresenter?.getOrderDetail(info.orderId, info.eventCode)
    }

    /**
     * The paid order goes to the page that shows it: the trip-finished page on the main page, the
     * finished (or cancelled) order on the order detail page.
     */
    override fun showOrderDetail(response: GetOrderDetailResponse) {
        if (type == TYPE_ORDER_DETAIL) {
            EventBus.getDefault().post(PaySuccessOrderDetailEvent())
            EventBus.getDefault().post(OrderDetailJumpEvent(
                    if (isCancelPay) OrderDetailActivity.PageState.CANCEL_PAGE else OrderDetailActivity.PageState.ORDER_FINISH_PAGE, response))
        } else {
            EventBus.getDefault().post(PaySuccessEvent(response))
        }
    }

    override fun getOrderDetailError() {
        ToastUtil.showError("获取订单信息失败")
    }

    override fun showError(msg: String?) {
        // A null message shows as an empty toast.
        ToastUtil.showError(msg ?: "")
    }
}
