/*
 * Shows the vehicle and driver of one order. The caller passes the order id through start or
 * launcher.launch, onCreate reads it back and requests the car detail, and the answer fills the
 * text views. RxTransformers.bindToLifecycle wraps the request with the page's lifecycle provider.
 * onStart shows the loading view, and both outcomes call showEmpty before filling the views or
 * showing a toast.
 */
package com.obnonex.passenger.carinfor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.RxObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.CarDetailResponse
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_car_details.*

/**
 * 车辆信息：接单车辆的车牌、车型、颜色、座位数，司机及其网约车驾驶员证号
 */
class CarDetailsActivity : BaseActivity() {

    companion object {
        /**
         * The one extra key: start writes it and onCreate reads it, so both must use the same key.
         */
        private const val EXTRA_ORDER_ID = "orderId"

        fun start(activity: Activity, orderId: String) {
            val intent = Intent(activity, CarDetailsActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            activity.startActivity(intent)
        }
    }

    /**
     * The name the trip-finished and order-detail pages open this page by.
     */
    object launcher {
        /**
         * Only forwards to start, so both entries put the id under the same key.
         */
        fun launch(activity: Activity, orderId: String) {
            start(activity, orderId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_details
    }

    override fun getPageName(): String {
        return "车辆信息"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_left.setOnClickListener(this)
        // With no extra the id is an empty string, and the request is still sent with it.
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID) ?: ""
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getCarDetail(orderId), getLifecycleProvider())
                .subscribe(object : RxObserver<CarDetailResponse>() {
                    override fun onStart(disposable: Disposable?) {
                        showLoading()
                    }

                    override fun onSuccess(response: CarDetailResponse) {
                        showEmpty()
                        tv_plate.text = response.vehicleNo
                        tv_brand.text = response.brand
                        tv_color.text = response.color
                        // The seat count is the argument of the car_details_seats format string.
                        tv_seats.text = getString(R.string.car_details_seats, response.seats)
                        tv_driver.text = response.driverName
                        tv_certificate.text = response.certificateNo
                    }

                    // A failure shows the exception's message as an error toast and leaves the
                    // fields as the layout has them.
                    override fun onError(e: ApiException) {
                        showEmpty()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }
}
