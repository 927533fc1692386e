/*
 * Reads an order id, builds a sample bill with PayUtil according to the button pressed, posts it
 * as a sticky EventBus event, and opens OrderDetailActivity. Both buttons share the activity's
 * onClick.
 */
package com.obnonex.passenger.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R
import com.obnonex.passenger.order.detail.OrderDetailActivity
import kotlinx.android.synthetic.main.activity_pay_test.*
import org.greenrobot.eventbus.EventBus

/**
 * 支付测试（设置中的支付测试入口）：用 PayUtil 的示例账单（待支付或取消费）为输入的订单号打开订单详情的支付页
 */
class PayTestActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_pay_test

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = getString(R.string.pay_test)
        btn_pay_order.setOnClickListener(this)
        btn_pay_cancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The id is trimmed, but an empty id is still passed on to PayUtil.
        val orderId = et_order_id.text.toString().trim()
        // Clicks from any other view return before anything is posted or launched.
        val info = when (v?.id) {
            R.id.btn_pay_order -> PayUtil.buildTestPayOrderResponse(orderId)
            R.id.btn_pay_cancel -> PayUtil.buildTestPayCancelResponse(orderId)
            else -> return
        }
        // OrderDetailActivity takes the bill as a sticky event and shows it in its PayView.
        EventBus.getDefault().postSticky(info)
        // The event is posted before the launch; because it is sticky, it remains available when
        // the detail page subscribes later.
        OrderDetailActivity.launch(this)
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PayTestActivity::class.java))
        }
    }
}
