/*
 * Starts the ZXing scanner, takes the code it returns, and has GiftCardPresenter look the card up.
 * showCard fills in the amount and status and reveals the exchange button, which exchanges the
 * stored code. After a successful exchange the page returns to MyBalanceActivity and closes.
 */
package com.obnonex.passenger.user.balance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.google.zxing.integration.android.IntentIntegrator
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.QueryCardResponse
import kotlinx.android.synthetic.main.activity_gift_card_scan.*

/**
 * 扫描礼品卡（余额页右上角）：扫出卡码，查出面额和能否兑换，兑换后回到我的余额。
 */
class GiftCardScanActivity : BaseMVPActivity<GiftCardPresenter>(), GiftCardUI {

    /** The code of the card shown, the one 立即兑换 exchanges. */
    private var qrCode = ""

    override fun getLayoutId(): Int = R.layout.activity_gift_card_scan

    override fun getUI(): IUI = this

    override fun createPresenter(): GiftCardPresenter = GiftCardPresenter()

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.gift_card_title)
        iv_left.setOnClickListener(this)
        tv_scan.setOnClickListener(this)
        tv_exchange.setOnClickListener(this)
        // Only on first creation: a page recreated with saved state does not open the scanner
        // again.
        if (savedInstanceState == null) {
            IntentIntegrator(this).initiateScan()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner's page hands back the code it read; a cancelled scan has none.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents?.let {
            // Stored before the lookup, so a new scan replaces the code the exchange button sends
            // even before its lookup answers.
            qrCode = it
            presenter.queryCard(it)
        }
    }

    override fun showCard(card: QueryCardResponse) {
        // Amounts are in hundredths.
        tv_amount.text = getString(R.string.gift_card_amount, DecimalFormatFactory().format(card.amount / 100.0))
        // Status 1 shows usable; any other value shows used.
        tv_status.text = getString(if (card.status == 1) R.string.gift_card_usable else R.string.gift_card_used)
        // Shown only once a lookup succeeds; a failed lookup leaves the button as it was.
        tv_exchange.visibility = View.VISIBLE
    }

    override fun onExchanged() {
        // Back to the balance page below, which reads the balance and its trades again on the new intent.
        startActivity(Intent(this, MyBalanceActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left -> finish()
            R.id.tv_scan -> IntentIntegrator(this).initiateScan()
            // Exchanges the last scanned code, which stays empty until a scan returns one.
            R.id.tv_exchange -> presenter.exchange(qrCode)
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, GiftCardScanActivity::class.java))
        }
    }
}
