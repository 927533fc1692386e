/*
 * Shows a trip's estimated price, distance and duration. The caller passes the whole
 * EstimateOrderResponse as a Serializable extra through start, and onCreate reads it once and
 * fills three text views.
 */
package com.obnonex.passenger.fare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.EstimateOrderResponse
import com.obnonex.passenger.util.FormatUtil
import kotlinx.android.synthetic.main.activity_estimate_fare.*

/**
 * 预估费用明细：预估价、预计里程和时长
 */
class EstimateFareActivity : BaseActivity() {

    companion object {
        private const val EXTRA_ESTIMATE = "estimate"

        fun start(activity: Activity, estimate: EstimateOrderResponse) {
            val intent = Intent(activity, EstimateFareActivity::class.java)
            intent.putExtra(EXTRA_ESTIMATE, estimate)
            activity.startActivity(intent)
        }
    }

    // Built on first use, by the price formatting in onCreate.
    private val decimalFormat by lazy(EstimateFareFormat.instance)

    override fun getLayoutId(): Int {
        return R.layout.activity_estimate_fare
    }

    override fun getPageName(): String {
        return "费用预估"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_left.setOnClickListener(this)
        // A missing extra gives a default response rather than a crash, and the page then shows
        // its values. A price of 2350 becomes 23.5 before decimalFormat formats it.
        val estimate = intent.getSerializableExtra(EXTRA_ESTIMATE) as EstimateOrderResponse? ?: EstimateOrderResponse()
        // The price is in fen, the distance in metres and the duration in seconds.
        tv_price.text = decimalFormat.format(estimate.price / 100.0)
        // The distance goes to distanceFormat as a string and the seconds go to changeS2M, and
        // each result fills a format string.
        tv_distance.text = getString(R.string.estimate_fare_distance, FormatUtil.distanceFormat(estimate.distance.toString()))
        tv_duration.text = getString(R.string.estimate_fare_duration, FormatUtil.changeS2M(estimate.duration))
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }
}
