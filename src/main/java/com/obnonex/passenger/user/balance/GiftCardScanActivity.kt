package com.obnonex.passenger.user.balance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R

/**
 * 扫描礼品卡（余额页右上角）。The scan and the exchange (ApiClient.queryCard / exchangeCard) are not
 * written yet: the page only stands where the balance page opens it.
 */
class GiftCardScanActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_gift_card_scan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.gift_card_title)
        findViewById<View>(R.id.iv_left).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, GiftCardScanActivity::class.java))
        }
    }
}
