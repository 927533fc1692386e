/*
 * Shows the fee breakdown of one bill. Launcher passes an OrderStatementBean as a Serializable
 * extra, and onCreate writes the paid total, then adds one inflated row to ll_fee_items per
 * non-zero fee. The rows appear in the order of the addFee calls, with the coupon deduction last.
 * Every amount goes through format, which divides fen by 100 before FareDetailFormat's pattern.
 */
package com.obnonex.passenger.fare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.OrderStatementBean
import kotlinx.android.synthetic.main.activity_fare_detail.*

/**
 * 费用明细：实付金额，以及账单中不为 0 的各项费用和优惠券抵扣（金额为分）
 */
class FareDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_STATEMENT = "statement"

        /**
         * A single Launcher kept on the class, for callers that open this page.
         */
        val launcher = Launcher()
    }

    class Launcher {
        fun launch(activity: Activity, statement: OrderStatementBean) {
            val intent = Intent(activity, FareDetailActivity::class.java)
            intent.putExtra(EXTRA_STATEMENT, statement)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fare_detail
    }

    override fun getPageName(): String {
        return getString(R.string.fare_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = getString(R.string.fare_detail)
        iv_left.setOnClickListener(this)

        // A missing or wrong-typed extra falls back to a default OrderStatementBean instead of
        // failing.
        val statement = intent.getSerializableExtra(EXTRA_STATEMENT) as? OrderStatementBean ?: OrderStatementBean()
        tv_pay_cost.text = format(statement.payCost)
        addFee(R.string.fare_start_fee, statement.startFee, false)
        addFee(R.string.fare_mileage_fee, statement.mileageFee, false)
        addFee(R.string.fare_duration_fee, statement.durationFee, false)
        addFee(R.string.fare_long_distance_fee, statement.longDistanceFee, false)
        addFee(R.string.fare_night_fee, statement.nightFee, false)
        addFee(R.string.fare_wait_fee, statement.waitFee, false)
        addFee(R.string.fare_highway_fee, statement.highwayFee, false)
        addFee(R.string.fare_parking_fee, statement.parkingFee, false)
        addFee(R.string.fare_extra_fee, statement.extraFee, false)
        addFee(R.string.fare_coupon_amount, statement.couponAmount, true)
    }

    /**
     * One row per item the bill charges; a deduction shows with a minus sign.
     */
    private fun addFee(nameId: Int, fee: Long, isDeduction: Boolean) {
        // Only zero is skipped, so a negative fee still gets a row.
        if (fee == 0L) {
            return
        }
        val row = LayoutInflater.from(this).inflate(R.layout.item_fare_detail, ll_fee_items, false)
        row.findViewById<TextView>(R.id.tv_fee_name).setText(nameId)
        // A coupon of 500 fen reads "-", then format(500), then 元. The paid total at the top gets
        // no 元.
        row.findViewById<TextView>(R.id.tv_fee).text = (if (isDeduction) "-" else "") + format(fee) + "元"
        ll_fee_items.addView(row)
    }

    // 1250 fen becomes 12.5 before FareDetailFormat's pattern is applied.
    private fun format(fen: Long): String = FareDetailFormat.instance().format(fen / 100.0)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left -> finish()
        }
    }
}
