/*
 * Shows the passenger's orders as a paged pull-to-refresh list, where each row's swipe-to-delete,
 * status color and price depend on the order status. The first page is requested once the base
 * class calls postDelayLoadComplete. Pull-down, load-more and a payment-success event all go
 * through the presenter, whose success callbacks feed setData to replace or append rows.
 * mNextRequestPage is the shared paging state: it is reset to 1 on refresh, raised before each
 * load-more and lowered again if that load fails. The detail callbacks pass their response on
 * through EventBus and then open the main screen or the order detail screen.
 */
package com.obnonex.passenger.order.journey

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.dorvivia.library.util.system.DensityUtils
import com.google.gson.Gson
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.OrderResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.event.PaySuccessOrderDetailEvent
import com.obnonex.passenger.main.MainActivity
import com.obnonex.passenger.order.detail.OrderDetailActivity
import com.obnonex.passenger.util.AmountFormatter
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.util.WebUtil
import com.obnonex.passenger.view.CommonEmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_my_journey.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the view for MyJourneyPresenter and the click listener for the toolbar's right-hand
 * button.
 */
class MyJourneyActivity : BaseMVPActivity<MyJourneyPresenter>(), IMyJourneyUI {

    companion object {

        /**
         * Sends no extras, because the list loads itself after creation.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MyJourneyActivity::class.java))
        }

    }

    // 每一页数据量
    private val mPageSize = 5

    // 下次请求第几页数据
    private var mNextRequestPage = 1

    /**
     * Assigned only in initAdapter, so any callback that touches it before onCreateExecute has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseQuickAdapter<OrderResponse, BaseViewHolder>

    /**
     * super runs first, and the first page is requested here rather than in onCreateExecute.
     */
    override fun postDelayLoadComplete() {
        super.postDelayLoadComplete()
        // 请求第一页
        refresh()
    }

    override fun getPageName(): String {
        return resources.getString(R.string.my_schedule_home)
    }

    /**
     * The adapter must exist before the refresh listeners are attached, because every load
     * callback ends in setData, which uses mAdapter.
     */
    override fun onCreateExecute(savedInstanceState: Bundle?) {

        initToolBar()

        initAdapter()

        initSwipeRefreshLayout()
        
    }

    private fun initAdapter() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        //设置布局管理器
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with null data; rows arrive later through setNewData and addData.
        mAdapter = object : BaseQuickAdapter<OrderResponse, BaseViewHolder>(
                R.layout.item_my_journey,
                null) {
            override fun convert(helper: BaseViewHolder, item: OrderResponse) {
                val swipeLayout = helper.getView<SwipeMenuLayout>(R.id.swipeLayout)
                // tripTime goes through FormatUtil.changeS2M, and the result gets the suffix "分钟"
                // (minutes).
                val timeLong = FormatUtil.changeS2M(item.tripTime) + "分钟"
                val tvStatus = helper.getView<TextView>(R.id.tv_status)
                helper.setText(R.id.tv_title, item.carType)
                        .setText(R.id.tv_address_start, item.originPoi)
                        .setText(R.id.tv_address_end, item.destPoi)
                        .setText(R.id.tv_time, TimeFormatter.formatOrderDate(item.orderDate))
                        .setText(R.id.tv_timelong, timeLong)

                val tvPrice = helper.getView<TextView>(R.id.tv_price)
                // Swipe is switched back on for every bind because view holders are recycled;
                // without this, a row reused from a status 1, 2 or 5 order would stay locked.
                swipeLayout.setSwipeEnable(true)
                tvStatus.text = item.statusText
                // The duration is shown only when cancelFlag is exactly 0.
                helper.setVisible(R.id.tv_timelong, item.cancelFlag == 0L)
                // 按订单状态设置侧滑、状态颜色和价格显示
                when (item.status) {
                    // Status 1 rows cannot be swiped and show no price.
                    1 -> {
                        swipeLayout.setSwipeEnable(false)
                        tvStatus.setTextColor(ContextCompat.getColor(this@MyJourneyActivity,R.color.c_333333))
                        tvPrice.visibility = View.GONE
                    }

                    // Status 2 rows are locked and show orderPrice, which is converted to Long
                    // before FormatUtil.changeF2Y.
                    2 -> {
                        swipeLayout.setSwipeEnable(false)
                        tvStatus.setTextColor(ContextCompat.getColor(this@MyJourneyActivity,R.color.c_E87722))
                        tvPrice.visibility = View.VISIBLE
                        tvPrice.text = AmountFormatter.format(FormatUtil.changeF2Y(item.orderPrice.toLong()), "元",
                                DensityUtils.sp2px(AmountFormatter.largeTextSize()),
                                DensityUtils.sp2px(AmountFormatter.smallTextSize()),
                                DensityUtils.sp2px(AmountFormatter.smallTextSize()),
                                AmountFormatter.marginSize().toInt(),
                                AmountFormatter.marginSize().toInt(),
                                AmountFormatter.offset().toInt())
                    }

                    // Status 3 rows keep swipe enabled and show the receipted amount. The text is
                    // set even when the price is then hidden for a cancelFlag above 0.
                    3 -> {
                        tvStatus.setTextColor(ContextCompat.getColor(this@MyJourneyActivity,R.color.c_999999))
                        tvPrice.text = AmountFormatter.format(FormatUtil.changeF2Y(item.receipted), "元",
                                DensityUtils.sp2px(AmountFormatter.largeTextSize()),
                                DensityUtils.sp2px(AmountFormatter.smallTextSize()),
                                DensityUtils.sp2px(AmountFormatter.smallTextSize()),
                                AmountFormatter.marginSize().toInt(),
                                AmountFormatter.marginSize().toInt(),
                                AmountFormatter.offset().toInt())
                        if(item.cancelFlag>0){
                            tvPrice.visibility = View.GONE
                        }else {
                            tvPrice.visibility = View.VISIBLE
                        }
                    }

                    // Status 4 rows can be swiped but show no price.
                    4 -> {
                        tvStatus.setTextColor(ContextCompat.getColor(this@MyJourneyActivity,R.color.c_999999))
                        tvPrice.visibility = View.GONE
                    }

                    // Status 5 rows are locked and show estimatePrice instead of a final amount.
                    5 -> {
                        swipeLayout.setSwipeEnable(false)
                        tvStatus.setTextColor(ContextCompat.getColor(this@MyJourneyActivity,R.color.c_00B2A9))
                        tvPrice.visibility = View.VISIBLE
                        tvPrice.text = AmountFormatter.format(FormatUtil.changeF2Y(item.estimatePrice), "元",
                                DensityUtils.sp2px(AmountFormatter.largeTextSize()),
                                DensityUtils.sp2px(AmountFormatter.smallTextSize()),
                                DensityUtils.sp2px(AmountFormatter.smallTextSize()),
                                AmountFormatter.marginSize().toInt(),
                                AmountFormatter.marginSize().toInt(),
                                AmountFormatter.offset().toInt())
                    }
                    else -> {
                        tvStatus.setTextColor(ContextCompat.getColor(this@MyJourneyActivity,R.color.c_999999))
                    }
                }
                // Registering these child ids is what routes their taps to the
                // OnItemChildClickListener below.
                helper.addOnClickListener(R.id.btnDelete)
                        .addOnClickListener(R.id.layout_front)


            }
        }
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // position is the adapter position. The !! casts throw NullPointerException when there
            // is no item at that position or when the id is null.
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.btnDelete -> {
                        presenter.deleteOrder(position,
                                mAdapter.getItem(position)?.orderId!!)
                    }

                    R.id.layout_front -> {
                        // Only status 2 orders take the viewOrder path; every other status calls
                        // viewTrip, which also needs eventCode.
                        if (mAdapter.getItem(position)?.status == 2) {
                            presenter.viewOrder(mAdapter.getItem(position)?.orderId!!)
                        } else {
                            presenter.viewTrip(mAdapter.getItem(position)?.orderId!!,
                                    mAdapter.getItem(position)?.eventCode!!)
                        }

                        // The accessibility label is set only after the first tap on the row.
                        view.apply {
                            contentDescription = this@MyJourneyActivity.resources.getString(R.string.check_trip)
                        }
                    }
                }
            }

        })

        recyclerView.adapter = mAdapter
    }

    override fun onDeleteSuccess(position: Int) {
        // Removes the row at the position that was passed to deleteOrder when the delete button
        // was tapped.
        mAdapter.remove(position)
    }

    //行程详情页跳转
    override fun onOrderDetailSuccess(response: GetOrderDetailResponse) {
        // Ends any running refresh animation before navigating away.
        refreshLayout.finishRefresh(true)
        // Status 1 and 5 orders open MainActivity and use a plain post, which reaches only
        // subscribers registered at that moment.
        if (response.status == 1 || response.status == 5) {
            Logger.logDebugByObject(this@MyJourneyActivity, "MainActivity " + Gson().toJson(response))
            MainActivity.launch(this@MyJourneyActivity)
            EventBus.getDefault().post(response)
        } else {
            Logger.logDebugByObject(this@MyJourneyActivity, "OrderDetailActivity " + Gson().toJson(response))
            // The flag is set before posting, so the receiver sees it.
            response.tripToDetailList = true
            // A sticky post keeps the event for OrderDetailActivity, which subscribes only after
            // it is launched on the next line.
            EventBus.getDefault().postSticky(response)
            OrderDetailActivity.launch(this@MyJourneyActivity)
        }
    }

    //支付详情页跳转
    override fun onPayDetailSuccess(response: PaymentInfoResponse) {
        Logger.logDebugByObject(this@MyJourneyActivity, "OrderDetailActivity " + Gson().toJson(response))
        // Payment details travel the same way: flagged, posted sticky, then the detail screen
        // opens.
        response.tripToDetailList = true
        EventBus.getDefault().postSticky(response)
        OrderDetailActivity.launch(this@MyJourneyActivity)
    }


    private fun initSwipeRefreshLayout() {
        // Pull-down always restarts from page 1.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

        })
    }

    private fun initToolBar() {
        tv_title.text = getString(R.string.my_journey)
        tv_right.text = getString(R.string.invoice)
        tv_right.contentDescription = this@MyJourneyActivity.resources.getString(R.string.invoice)
        // Taps are handled by this activity's onClick.
        tv_right.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The trace enter and exit calls bracket the whole handler, so any new branch belongs
        // between them.
        NBSEventTraceEngine.onClickEventEnter(view, this)
        when (view.id) {
            R.id.tv_right -> {
                WebUtil.openPageByType(this, WebUtil.TYPE_INVOICE)
            }
        }
        NBSEventTraceEngine.onClickEventExit()
    }

    /**
     * 整数部分大字号，小数部分小字号，末尾追加灰色的“元”
     */
    fun TextView.setPrice(price: String) {
        // If there is no dot, the method returns and leaves the view's text unchanged.
        val dotIndex = price.indexOf('.')
        if (dotIndex == -1) {
            return
        }
        val spannable = SpannableString(price + " 元")
        // For "12.50", dotIndex is 2: "12" is 24dip, ".50" is 14dip, and the two appended
        // characters (space and 元) are 12dip grey. The true flag makes the sizes dip.
        spannable.setSpan(AbsoluteSizeSpan(24, true), 0, dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(14, true), dotIndex, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(12, true), price.length, price.length + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(0xff999999.toInt()), price.length, price.length + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spannable
    }


    // 请求第一页数据
    private fun refresh() {
        // The counter is reset before the request, so a later load-more asks for page 2.
        mNextRequestPage = 1
        presenter.loadFirstPage(this)
    }

    // 请求下一页数据
    private fun loadMoreData() {
        // Raised before the request. onLoadMoreError lowers it again, so after page 1 a failed
        // load of page 2 leaves the counter at 1 and the next try asks for page 2 again.
        mNextRequestPage++
        presenter.loadPage(this, mNextRequestPage)
    }

    // 设置列表数据
    private fun setData(isRefresh: Boolean, list: List<OrderResponse>) {
        //刷新
        if (isRefresh) {
            // On refresh the old rows are replaced, and on load-more the new ones are appended.
            mAdapter.setNewData(list)
        } else {
            mAdapter.addData(list)
        }

        // A new empty view is attached on every call; the adapter shows it only when it has no
        // rows.
        mAdapter.setEmptyView(CommonEmptyView(this, CommonEmptyView.EMPTY_ROUTE))

        // 不足最大请求数代表没有更多数据了
        if (list.size < mPageSize) {
            // Any short page ends paging: with a page size of 5, a page of 3 orders stops
            // load-more and adds the footer. An empty page after a full one does the same.
            refreshLayout.finishLoadMoreWithNoMoreData()
            addFooterView()
        }

    }

    /**
     * Delivered on the main thread, so refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessOrderDetailEvent) {
        refresh()
    }

    override fun onRefreshSuccess(response: List<OrderResponse>) {
        // 成功
        refreshLayout.finishRefresh(true)
        // The footer is cleared before setData can add it again, so repeated refreshes never stack
        // footers.
        mAdapter.removeAllFooterView()
        setData(true, response)

    }

    override fun onRefreshError(e: ApiException) {
        // On failure the rows and the page counter are left as they were.
        refreshLayout.finishRefresh(false)
    }

    override fun onLoadMoreSuccess(response: List<OrderResponse>) {
        // Rows are appended before the load-more indicator is released.
        setData(false, response)
        refreshLayout.finishLoadMore(true)
    }

    override fun onLoadMoreError(e: ApiException) {
        // The failed page is asked for again on the next load-more.
        mNextRequestPage--
        refreshLayout.finishLoadMore(false)
    }

    /**
     * 添加底部的view
     */
    private fun addFooterView() {
        // parent supplies layout params only; attachToRoot is false, so the adapter alone places
        // the footer.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val parent = recyclerView.parent as ViewGroup
        val footerView = layoutInflater.inflate(R.layout.item_footer_issue_invoice_no_order, parent,
                false)
        mAdapter.addFooterView(footerView)
    }

    override fun createPresenter(): MyJourneyPresenter {
        // A new presenter is created on every call.
        return MyJourneyPresenter()

    }

    override fun getUI(): IUI {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_journey
    }

    override fun loadBaseStateView(): Boolean {
        return true
    }

    override fun onPostCreate(bundle: Bundle?) {
        // The trace event is recorded before super.onPostCreate.
        NBSEventTraceEngine.onPostCreateEvent(javaClass.name)
        super.onPostCreate(bundle)
    }

    override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(javaClass.name)
        super.onPostResume()
    }

    override fun onStart() {
        // The start is reported before super.onStart, and the stop in onStop is reported before
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
