/*
 * Shows the account balance and a paged list of balance trade records, backed by
 * MyBalancePresenter. Both pull-to-refresh and load-more call presenter.refresh with the
 * activity's pageNum and a fixed page size, and the presenter answers through onRefresh,
 * onLoadMore or their error callbacks. setData moves pageNum forward after each delivered page,
 * replaces or appends rows, and marks the end of the data with a footer when a page comes back
 * short. The lifecycle and click hooks also report to the NBS tracing agent.
 */
package com.obnonex.passenger.user.balance

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.BalanceDetailsResponse
import com.obnonex.passenger.bean.response.TradeDetail
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.view.CommonEmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_my_balance.*
import java.text.DecimalFormat

@NBSInstrumented
class MyBalanceActivity : BaseMVPActivity<MyBalancePresenter>(),
    IMyBalanceUI{

    var mTrace: NBSTraceUnit? = null

    private lateinit var adapter: BaseQuickAdapter<TradeDetail, BaseViewHolder>

    /**
     * This is the next page to request, counted from 1. refresh resets it to 1 and each delivered
     * page adds one, so after a refresh and two load-mores it is 4.
     */
    private var pageNum = 1

    /**
     * This is the number of rows per request. A page with fewer rows than this is treated as the
     * last one.
     */
    private val pageSize = 10

    /**
     * This two-decimal formatter is shared by all row bindings and is created the first time a row
     * is bound.
     */
    private val df by lazy {
        DecimalFormat("0.00")
    }

    /**
     * The first page is requested as soon as the screen is created, without waiting for a pull
     * gesture.
     */
    override fun onCreateExecute(savedInstanceState: Bundle?) {
        initView()
        refresh()
    }

    private fun initView() {
        iv_close.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
       adapter = object : BaseQuickAdapter<TradeDetail, BaseViewHolder>(R.layout.item_balance_record, null) {
            override fun convert(helper: BaseViewHolder, item: TradeDetail) {
                helper.setText(R.id.tv_desc,getStatusText(item.incomeType))
                    .setText(R.id.tv_time,TimeFormatter.getDateToDate(item.transactionTime.time))
                    .setText(R.id.tv_type,item.getIncomeTypeText())
                // Amounts are stored in cents, so 1234 shows as -12.34 for types 2 and 3 or as
                // +12.34 for type 5. Other types set no price text or colour.
                when(item.incomeType){
                    2,3->{
                        helper.setText(R.id.tv_price,"-"+df.format(item.getAmount()/100.0))
                            .setTextColor(R.id.tv_price,Color.parseColor("#FF333333"))
                    }
                    5->{
                        helper.setText(R.id.tv_price,"+"+df.format(item.getAmount()/100.0))
                            .setTextColor(R.id.tv_price,Color.parseColor("#FFE87722"))
                    }
                }
            }
        }
        recyclerView.adapter = adapter

        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
               refresh()
            }

        })
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
               loadMore()
            }
        })

    }

    /**
     * When an existing instance receives a new intent, the list reloads from page 1.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.logDebugByObject(this,"onNewIntent:refresh")
        refresh()
    }

    private fun refresh() {
        pageNum = 1
        presenter.refresh(pageNum,pageSize)
    }

    /**
     * Unlike refresh, this leaves pageNum where setData moved it, so the request asks for the next
     * page.
     */
    private fun loadMore() {
        presenter.refresh(pageNum,pageSize)
    }

    override fun onRefresh(data: BalanceDetailsResponse) {
        tv_balance.text = getFormatBalance(data.balance)
        // Footers are cleared first because setData adds a new end-of-data footer whenever a page
        // is short. Without this step, each short refresh would stack another footer.
        adapter.removeAllFooterView()
        setData(true,data.list)
        refreshLayout.finishRefresh(true)
    }

    override fun onRefreshError() {
        refreshLayout.finishRefresh(false)
    }

    override fun onLoadMore(data: BalanceDetailsResponse) {
        // The balance label is updated from every page, not only from the first one.
        tv_balance.text = getFormatBalance(data.balance)
        setData(false,data.list)
        refreshLayout.finishLoadMore(true)
    }

    override fun showLoadMoreError() {
        refreshLayout.finishLoadMore(false)
    }

    /**
     * The balance is in cents, so 5 formats as 0.05 and 123456 formats as 1234.56.
     */
    private fun getFormatBalance(balance: Long): String {
        return DecimalFormat("0.00").format(balance/100.0)
    }

    private fun setData(isRefresh: Boolean, list: MutableList<TradeDetail>?) {
        // The counter is advanced before the size check, so it moves on even when the page is
        // empty.
        pageNum ++

        val size = list?.size ?: 0

        // A refresh replaces all rows, while a load-more appends and skips empty or null pages.
        // That skip is what keeps the non-null assertion below from failing.
        if (isRefresh) {
            adapter.setNewData(list)
        } else {
            if (size > 0) {
                // the Collection overload appends the page to the current items
                adapter.addData(list!!)
            }
        }

        // A short page ends further load-more and adds the end-of-list footer; for example, 7 rows
        // with pageSize 10 count as short, and so does a null list, counted as 0.
        if (size < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            addFooterView()
        }

        // The empty view for records is attached again on every delivered page.
        adapter.setEmptyView(CommonEmptyView(this, CommonEmptyView.EMPTY_FOR_RECORD))
    }

    private fun addFooterView() {
        // The footer is inflated against the RecyclerView's parent with attachToRoot false, so its
        // layout params are resolved without the view being added to that parent.
        val parent = recyclerView.parent as ViewGroup
        val view = layoutInflater.inflate(R.layout.item_footer_issue_invoice_no_order, parent,false)
        adapter.addFooterView(view)
    }


    override fun createPresenter(): MyBalancePresenter {
        return MyBalancePresenter()
    }

    override fun getUI(): IUI {
        return this
    }

    /**
     * The NBS enter and exit calls bracket the handler so that the click is traced. The close
     * button is matched by its view id and the right-hand text by its resource id.
     */
    override fun onClick(v: View) {
        NBSEventTraceEngine.onClickEventEnter(v, this)
        val id = v.id
        if (id == iv_close.id) {
           finish()
        } else if (id == R.id.tv_right) {
            GiftCardScanActivity.launch(this)
        }
        NBSEventTraceEngine.onClickEventExit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_balance
    }

    /**
     * Maps the income type to the row's description text, and any type without a case gets an
     * empty string.
     */
    fun getStatusText(type: Int): String {
        return when(type){
            2,3 -> "付款成功"
            5 -> "兑换成功"
            else -> ""
        }
    }

    companion object {
        /**
         * Starts this screen from any activity with a plain explicit intent.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MyBalanceActivity::class.java))
        }
    }

    /**
     * Each lifecycle override below notifies the NBS agent before calling super.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(this::class.java.name)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this::class.java.name)
        super.onPostResume()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
