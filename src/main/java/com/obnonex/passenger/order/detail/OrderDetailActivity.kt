/*
 * Shows an order's detail screen as one of four pages: a payment page, a cancellation-fee payment
 * page, a finished-order page or a cancelled-order page. onCreateExecute reads the order data from
 * intent extras or sticky EventBus events and adds a map fragment. Only when the map's load
 * callback fires does refreshPage pick a PageState, and changePage then swaps a newly built view
 * into rl_root and sets the title bar. The recorded page decides which later EventBus events take
 * effect. A price-change event asks the presenter for a new bill, which returns through
 * onQueryPaymentInfoSuccess, and a jump event replaces the order data and switches pages.
 */
package com.obnonex.passenger.order.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvivia.library.app.mvp.PageView
import com.google.gson.Gson
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.CommonMapFunction
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.amap.map.MapFragment
import com.obnonex.passenger.amap.map.MapFragmentFactory
import com.obnonex.passenger.amap.map.c.OnMapLoaded
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.event.OrderDetailJumpEvent
import com.obnonex.passenger.event.OrderDetailPayChangePriceEvent
import com.obnonex.passenger.event.PaySelectCouponEvent
import com.obnonex.passenger.event.WxPayResultEvent
import com.obnonex.passenger.main.view.pay.PayView
import com.obnonex.passenger.order.detail.view.cancelview.CancelOrderView
import com.obnonex.passenger.order.detail.view.finishedorderview.FinishedOrderView
import com.obnonex.passenger.util.WebUtil
import com.obnonex.tracker.PageTracker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderDetailActivity : BaseMVPActivity<OrderDetailPresent>(), MapControl, IOrderDetailUi {

    companion object {

        /**
         * Passes the order detail as a Serializable extra, so refreshPage builds the finished or
         * cancelled page.
         */
        fun launchDetail(context: Activity, response: GetOrderDetailResponse) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderDetailResponse", response)
            context.startActivity(intent)
        }

        /**
         * Sends no extras, so onCreateExecute can only find data in sticky events posted before
         * this call.
         */
        fun launch(activity : Activity) {
            val intent = Intent(activity, OrderDetailActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Passes the bill as an extra, so refreshPage builds one of the two payment pages.
         */
        fun launchPayDetail(context: Activity, response: PaymentInfoResponse) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("payInfoResponse", response)
            context.startActivity(intent)
        }
    }

    /**
     * The two PAY states are built from payInfoResponse and the other two from
     * orderDetailResponse.
     */
    enum class PageState {
        WAIT_PAY_PAGE, CANCEL_PAY_PAGE, ORDER_FINISH_PAGE, CANCEL_PAGE
    }

    var mapFragment: MapFragment<*>? = null

    /**
     * Stays null until changePage runs for the first time, through setPageTitle.
     */
    private var page: PageState? = null
    private var finishedOrderView: FinishedOrderView? = null
    private var cancelOrderView: CancelOrderView? = null
    private var payView: PayView? = null
    private var orderDetailResponse: GetOrderDetailResponse? =null
    private var payInfoResponse: PaymentInfoResponse? = null
    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // Order data arrives in the intent (launchDetail, launchPayDetail) or else as sticky events,
        // which whoever opens this screen must post first. They are removed in onDestroy so a later
        // open does not pick up stale data.
        this.orderDetailResponse = intent.getSerializableExtra("orderDetailResponse") as GetOrderDetailResponse?
                ?: EventBus.getDefault().getStickyEvent(GetOrderDetailResponse::class.java)
        this.payInfoResponse = intent.getSerializableExtra("payInfoResponse") as PaymentInfoResponse?
                ?: EventBus.getDefault().getStickyEvent(PaymentInfoResponse::class.java)

        // Sends taps on the right-hand title text to onClick.
        getCachedView(R.id.tv_right).setOnClickListener(this)

        addMapFragment()
    }

    private fun addMapFragment() {
        // The Bundle passed is empty, so the fragment gets no arguments.
        mapFragment = MapFragmentFactory.createFragment(MapFragmentFactory.mapType, Bundle())
        mapFragment!!.setOnMapLoadedListener(mapLoadSuccessListener)
        // commit() is asynchronous. The page is built later, when the map reports that it has
        // loaded.
        supportFragmentManager.beginTransaction().add(R.id.map_container, mapFragment as Fragment, "mapFragment").commit()
    }


    override fun getMapFragmentInstance(): MapFragment<*> {
        // Throws if it is called before addMapFragment has run in onCreateExecute.
        return mapFragment!!
    }

    override  fun getPageName(): String {
        val pageStatus:String
       // With status 5 this returns the my_schedule_make string. With any other status, or with no
       // order detail, it returns an empty name.
       if( null!=orderDetailResponse &&5==orderDetailResponse!!.getStatus()){
           pageStatus =         resources.getString(R.string.my_schedule_make)
       }else{
           pageStatus =  ""
       }
        return pageStatus
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearData()
        EventBus.getDefault().removeStickyEvent(GetOrderDetailResponse::class.java)
        EventBus.getDefault().removeStickyEvent(PaymentInfoResponse::class.java)
    }

    private fun refreshPage() {
        // Order detail wins when both sources are present. With status 3 and cancelFlag 1 the
        // cancelled page is shown, with status 3 and any other flag the finished page, and with
        // status 4 the cancelled page. Any other status builds nothing, so page stays null.
        if (orderDetailResponse != null) {
            val status = orderDetailResponse?.getStatus()
            if (status != null && status == 3) {
                if (orderDetailResponse?.cancelFlag == 1) {
                    changePage(PageState.CANCEL_PAGE)
                } else {
                    changePage(PageState.ORDER_FINISH_PAGE)
                }
            } else if (status != null && status == 4) {
                changePage(PageState.CANCEL_PAGE)
            }
        } else if (payInfoResponse != null) {
            this.currentEvent = "5010"
            // orderId and cancelFee must be non-null here, or the !! throws. For example, a
            // cancelFee of 0 gives the waiting-payment page.
            presenter.setPaymentOrderId(payInfoResponse?.orderId!!)
            val cancelFee = payInfoResponse?.cancelFee!!
            if (cancelFee > 0) {
                changePage(PageState.CANCEL_PAY_PAGE)
            } else {
                PageTracker.putPageParam("pageStatus",resources.getString(R.string.my_schedule_not_pay))
                changePage(PageState.WAIT_PAY_PAGE)
            }
        }
    }

    /**
     * Each branch clears rl_root, builds a fresh view, fills it from the stored response, adds it
     * at full size, and then records the state through setPageTitle. Only payView is used after
     * this, by the event handlers.
     */
    private fun changePage(pageState: PageState) {
       when (pageState) {
           OrderDetailActivity.PageState.WAIT_PAY_PAGE -> {
               Logger.logDebugByObject(this, "PayView1 " + Gson().toJson(payInfoResponse))
               (getCachedView(R.id.rl_root) as RelativeLayout).removeAllViews()
               payView = PayView(this)
               // The final false here, against true on the cancellation-fee page, is the only
               // argument that differs between the two payment pages.
               payView?.setPaymentInfo(payInfoResponse!!, "1", false)
               (getCachedView(R.id.rl_root) as RelativeLayout).addView(payView, ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT)

               setPageTitle(PageState.WAIT_PAY_PAGE, R.drawable.btn_back_black, "未支付订单", null, getString(R.string.phone_call_us))
           }
           OrderDetailActivity.PageState.CANCEL_PAY_PAGE -> {
               Logger.logDebugByObject(this, "PayView2 " + Gson().toJson(payInfoResponse))
               (getCachedView(R.id.rl_root) as RelativeLayout).removeAllViews()
               payView = PayView(this)
               payView?.setPaymentInfo(payInfoResponse!!, "1", true)
               (getCachedView(R.id.rl_root) as RelativeLayout).addView(payView, ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT)
               setPageTitle(PageState.CANCEL_PAY_PAGE, R.drawable.btn_back_black, "行程结束", null, getString(R.string.phone_call_us))
           }
           OrderDetailActivity.PageState.ORDER_FINISH_PAGE -> {
               Logger.logDebugByObject(this, "FinishedOrderView " + Gson().toJson(orderDetailResponse))

               (getCachedView(R.id.rl_root) as RelativeLayout).removeAllViews()

               finishedOrderView = FinishedOrderView(this)
               // orderDetailResponse must be set before this page is chosen, or the !! throws.
               finishedOrderView?.setData(orderDetailResponse!!)

               (getCachedView(R.id.rl_root) as RelativeLayout).addView(finishedOrderView, ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT)

               setPageTitle(PageState.ORDER_FINISH_PAGE, R.drawable.btn_back_black, "行程结束", null, getString(R.string.phone_call_us))
           }
           OrderDetailActivity.PageState.CANCEL_PAGE -> {
               Logger.logDebugByObject(this, "CancelOrderView " + Gson().toJson(orderDetailResponse))

               (getCachedView(R.id.rl_root) as RelativeLayout).removeAllViews()
               cancelOrderView = CancelOrderView(this)
               cancelOrderView?.setData(orderDetailResponse!!)

               (getCachedView(R.id.rl_root) as RelativeLayout).addView(cancelOrderView, ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT)

               setPageTitle(PageState.CANCEL_PAGE, R.drawable.btn_back_black, "行程结束", null, getString(R.string.phone_call_us))
           }
       }
      }

    private fun setPageTitle(pageState: PageState, leftIconResId: Int?, title: String?, rightIconResId: Int?, rightText: String?) {
        // The state is stored first so that the event handlers see the new page. A null icon hides
        // its ImageView, and empty right text hides tv_right.
        page = pageState

        if (leftIconResId != null) {
            (getCachedView(R.id.iv_left) as ImageView).setImageResource(leftIconResId)
            (getCachedView(R.id.iv_left) as ImageView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.iv_left) as ImageView).visibility = View.GONE
        }

        if (rightIconResId != null) {
            (getCachedView(R.id.iv_right) as ImageView).setImageResource(rightIconResId)
            (getCachedView(R.id.iv_right) as ImageView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.iv_right) as ImageView).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(rightText)) {
            (getCachedView(R.id.tv_right) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.tv_right) as TextView).text = rightText
        } else {
            (getCachedView(R.id.tv_right) as TextView).visibility = View.GONE
        }

        (getCachedView(R.id.tv_title) as TextView).text = title
    }

    override fun onClick(v: View?) {
        val vid = v?.id

        // The customer service centre opens only when tv_right is visible and its text equals this
        // literal exactly. The phone_call_us string set by setPageTitle must therefore match it
        // for the tap to do anything.
        if (getCachedView(R.id.tv_right).id == vid && (getCachedView(R.id.tv_right) as TextView).visibility == View.VISIBLE && TextUtils.equals((getCachedView(R.id.tv_right) as TextView).text,
                        "联系客服")) {
            WebUtil.openCustomerServiceCenter(this)
        }
    }
     /**
      * Empty until the payment branch of refreshPage or setCurrentEvent sets it. currentEvent()
      * returns it.
      */
     private var currentEvent = ""

    override fun createPresenter(): OrderDetailPresent {
      return     OrderDetailPresent()
     }

    override fun getUI(): PageView
        = this

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(orderDetailPayChangePriceEvent: OrderDetailPayChangePriceEvent) {
        // Needs a bill with an orderId, so this throws on a screen opened with only order detail.
        // The refreshed bill comes back through onQueryPaymentInfoSuccess.
        presenter.changePrice(payInfoResponse?.orderId!!)
    }

    override fun onQueryPaymentInfoSuccess(response: PaymentInfoResponse) {

        // The new bill replaces the stored one, which the rebuilt page shows. The page choice comes
        // from its cancelFee, which mirrors the rule in refreshPage.
        payInfoResponse = response
        val cancelFee = payInfoResponse?.cancelFee!!
        if (cancelFee > 0) {
            changePage(PageState.CANCEL_PAY_PAGE)
        } else {
            changePage(PageState.WAIT_PAY_PAGE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(paySelectCouponEvent: PaySelectCouponEvent) {
        // Coupon choices act only on the waiting-payment page. The cancellation-fee page ignores
        // them.
        if (page == PageState.WAIT_PAY_PAGE) {
            if (paySelectCouponEvent.useCoupon) {
                payView?.setCouponInfo(paySelectCouponEvent.coupon)
            } else {
                payView?.clearCoupon()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wxPayResultEvent: WxPayResultEvent) {
        // Either payment page forwards the result. If payView was never built, the safe call does
        // nothing.
        if (page == PageState.WAIT_PAY_PAGE || page == PageState.CANCEL_PAY_PAGE) {
            payView?.onPaySuccess()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(orderDetailJumpEvent: OrderDetailJumpEvent) {
        // Runs before every case, including jump states that this handler otherwise ignores.
        presenter.clearData()
        when (orderDetailJumpEvent.pageState) {
            PageState.CANCEL_PAGE -> {
                orderDetailResponse = orderDetailJumpEvent.response

                // Posts the rebuild as a later message on the main looper, so it runs after this
                // event dispatch returns. The finished case rebuilds at once.
                Handler().post { changePage(PageState.CANCEL_PAGE) }

            }
            PageState.ORDER_FINISH_PAGE -> {
                orderDetailResponse = orderDetailJumpEvent.response
                changePage(PageState.ORDER_FINISH_PAGE)
            }
            else -> {
            }
        }
    }

    override fun currentEvent(): String {
        return currentEvent
    }

    override fun setCurrentEvent(currentEvent: String) {
        this.currentEvent = currentEvent
    }

    /**
     * This is the one entry point for the first page build. Until it fires, the page field is
     * null, and the event handlers that read it do nothing.
     */
    val mapLoadSuccessListener = object : OnMapLoaded {
        override fun mapLoadSuccess(commonMapFunction: CommonMapFunction) {
            refreshPage()
        }
    }

    /**
     * Created on first use by getCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * After clearing, the next lookups call findViewById again.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache?.clear()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    // Looks views up by id once and keeps them for later calls
    fun getCachedView(id: Int): View {
        // An id missing from the layout stores null and then makes the final !! throw.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view!!
    }
}
