/*
 * Shows a paged, selectable list of orders for invoicing, grouped under month headers, and
 * forwards the chosen orders to the invoice form. Page requests go to the presenter with
 * `pageNo`/`pageSize`. Its success callbacks pass each page to `setData`, which inserts headers
 * and either replaces or appends the adapter rows. Every selection change runs `showBottomInfo`,
 * which recomputes the shared `amountSum` and `mPayOrderNos` fields that `onClick` later hands to
 * `FillInElectronicInvoiceActivity`. The first load starts from `postDelayLoadComplete`, and an
 * `ApplyInvoiceResponse` event reloads from page one.
 */
package com.obnonex.passenger.invoice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.view.ViewGroup

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.IssueInvoiceAdapter
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.IssueInvoiceSectionData
import com.obnonex.passenger.bean.response.ApplyInvoiceResponse
import com.obnonex.passenger.bean.response.OrderInfoForInvoiceResponse
import com.obnonex.passenger.invoice.ui.IRouteInvoiceUI
import com.obnonex.passenger.invoice.presenter.RouteInvoicePresenter
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.view.CommonEmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.android.synthetic.main.activity_route_invoice.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 开票界面
 */
class RouteInvoiceActivity : BaseMVPActivity<RouteInvoicePresenter>(), IRouteInvoiceUI {

    override fun createPresenter(): RouteInvoicePresenter = RouteInvoicePresenter()

    /**
     * 查找到订单
     */
    override fun onRefreshSuccess(response: List<OrderInfoForInvoiceResponse>) {
        // Any "no more orders" footer from an earlier short page is removed before `setData`,
        // because `setData` may add a new one and footers would otherwise stack across refreshes.
        refreshLayout.finishRefresh(true)
        invoiceAdapter.removeAllFooterView()
        setData(true, response)
        if (response.isNotEmpty()) {
            ll_bottom.visibility = View.VISIBLE
        } else {
            ll_bottom.visibility = View.GONE
        }
        // Recomputes the count, total and button state from the newly built rows, so totals from
        // the previous list do not carry over.
        showBottomInfo()
    }

    override fun onRefreshError(e: ApiException) {
        refreshLayout.finishRefresh(false)
    }


    override fun onLoadMoreSuccess(response: List<OrderInfoForInvoiceResponse>) {
        setData(false, response)
        refreshLayout.finishLoadMore(true)
    }

    override fun onLoadMoreError(e: ApiException) {
        refreshLayout.finishLoadMore(false)
    }


    private fun addFooterView() {
        val footView = layoutInflater.inflate(R.layout.item_footer_issue_invoice_no_order, recyclerView.parent as ViewGroup, false)
        invoiceAdapter.addFooterView(footView)

    }


    override fun onClick(v: View) {
        if (v.id == btn_next.id) {
            // `amountSum` and `mPayOrderNos` hold whatever `showBottomInfo` last computed from the
            // checked rows.
            Logger.logDebugByObject(this, "amount:$amountSum,mPayOrderNos:$mPayOrderNos")
            FillInElectronicInvoiceActivity.launch(this, amountSum, mPayOrderNos)
        }
    }

    private var amountSum: Long = 0
    /**
     * Comma-joined `payOrderNo` values of the checked rows, e.g. `"P1,P2"`.
     */
    private var mPayOrderNos: String = ""

    private lateinit var invoiceAdapter: IssueInvoiceAdapter

    var list: MutableList<IssueInvoiceSectionData> = mutableListOf()

    /**
     * Page numbers start at 1. `refresh` resets this and `loadMore` increments it before
     * requesting.
     */
    private var pageNo = 1
    /**
     * Also used in `setData` as the last-page test: a page with fewer rows ends loading more.
     */
    private var pageSize = 10

    override fun getPageName(): String = getResources().getString(R.string.invoice_trip_invoice)

    override fun postDelayLoadComplete() {
        super.postDelayLoadComplete()
        refresh()
    }

    override fun getUI(): IUI = this

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.issue_route_invoice)
        // The selection line starts with a count of 0 until rows are checked.
        tv_select_order.text = Html.fromHtml(String.format(getString(R.string.select_text_nomal), 0))
        invoiceAdapter = IssueInvoiceAdapter(list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = invoiceAdapter

        addCheckChangeListener()

        btn_next.setOnClickListener(this)

        initSwipeRefreshLayout()
    }

    /**
     * 监听CheckBox改变
     */
    private fun addCheckChangeListener() {
        // 全选
        cb_all_check.setOnClickListener {
            val allCheck = cb_all_check.isChecked
            for (orderBean in invoiceAdapter.data) {
                // Header rows are skipped via `continue`. Every order row takes the select-all
                // box's new state.
                orderBean.isChecked = if (!orderBean.isHeader) {
                    cb_all_check.isChecked
                } else {
                    continue
                }
            }
            invoiceAdapter.notifyDataSetChanged()
            // `showBottomInfo` then recalculates totals and sets the select-all box again from the
            // actual row states.
            showBottomInfo()
        }
        // 选中某一条
        invoiceAdapter.setOnCheckChangedListener { compoundButton, isChecked ->
            var flag = true
            // When a row is unchecked, the button stays enabled only if some other row is still
            // checked. `showBottomInfo` then recomputes the button from the checked rows.
            if (!isChecked) {
                // 仍有其他选中的订单时可以继续
                flag = false
                for (item in invoiceAdapter.data) {
                    if (item.isChecked) {
                        flag = true
                        break
                    }
                }
            }

            btn_next.isEnabled = flag
            showBottomInfo()
            compoundButton.contentDescription = getResources().getString(R.string.check_trip_)

        }

    }

    /**
     * 底部选中订单的显示
     */
    @SuppressLint("StringFormatMatches")
    private fun showBottomInfo() {
        // This local `list` is the adapter's current rows, not the `list` field.
        val list = invoiceAdapter.data

        val orderList = list.filter {
            it.isChecked
        }

        // 拼接订单号
        val stringBuilder = StringBuilder()
        var amountSum = 0L
        // Example: checked rows P1 (amount 1500) and P2 (amount 250) give `"P1,P2"` and a sum of
        // 1750, with no trailing comma.
        for (index in orderList.indices) {
            stringBuilder.append(orderList[index].t.payOrderNo)
            if (index != orderList.size - 1) {
                stringBuilder.append(",")
            }
            // 计算价钱总和
            amountSum += orderList[index].t.amount
        }

        mPayOrderNos = stringBuilder.toString()
        this.amountSum = amountSum
        btn_next.isEnabled = orderList.isNotEmpty()

        // The select-all box is checked only when the checked count equals the number of order
        // rows. With no rows, 0 equals 0, so it is checked.
        cb_all_check.isChecked = orderList.size == invoiceAdapter.data.filter {
            !it.isHeader
        }.size

        // A positive total uses the string with both the count and the total passed through
        // `changeF2Y`. Otherwise, including when the checked orders total zero, only the count is
        // shown.
        if (amountSum > 0) {
            tv_select_order.text = Html.fromHtml(String.format(getString(R.string.select_text), orderList.size, FormatUtil.changeF2Y(amountSum)))
        } else {
            tv_select_order.text = Html.fromHtml(String.format(getString(R.string.select_text_nomal), orderList.size))
        }
    }


    companion object {

        fun launch(activity: Activity) {
            // Starts this screen with no extras; it loads its own data.
            activity.startActivity(Intent(activity, RouteInvoiceActivity::class.java))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_route_invoice
    }

    override fun loadBaseStateView(): Boolean {
        return true
    }


    /**
     * 初始化Refresh
     */
    private fun initSwipeRefreshLayout() {
        refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })

        refreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    private fun refresh() {

        pageNo = 1
        getPresenter().queryOrdersForInvoice(pageNo, pageSize)
    }

    private fun loadMore() {

        pageNo += 1
        getPresenter().queryOrdersForInvoice(pageNo, pageSize)
    }

    private fun setHeadText(time: String): String {
        // Orders from the current year show the month only; other years also show a two-digit
        // year.
        return if (TimeFormatter.isCurrentYear(time)) {
            TimeFormatter.format(time, "MM月")
        } else {
            TimeFormatter.format(time, "yy年MM月")
        }
    }

    /**
     * 拼接需要显示的数据
     */
    private fun setData(isRefresh: Boolean, list: List<OrderInfoForInvoiceResponse>) {

        val results = mutableListOf<IssueInvoiceSectionData>()
        // A header goes before each order whose month differs from the previous order's. For
        // example, orders from Mar, Mar, Feb give [Mar header, r1, r2, Feb header, r3].
        for (index in list.indices) {
            //头部
            if (index != 0) {// 比较先后的订单时间是否隔月
                if (TimeFormatter.isDifferentMonth(list[index].orderTime, list[index - 1].orderTime)) {
                    results.add(IssueInvoiceSectionData(true, setHeadText(list[index].orderTime)))
                }

            } else {
                // On refresh, the first order always gets a header.
                var newMonth = true

                // 加载更多时与已有数据的最后一条比较
                if (!isRefresh) {
                    if (invoiceAdapter.data.isNotEmpty())
                        // On load more, the first new order is compared with the adapter's last
                        // row. That row is an order, since each header is added directly before
                        // its order.
                        newMonth = TimeFormatter.isDifferentMonth(list[index].orderTime, invoiceAdapter.data.last().t.orderTime)
                }

                if (newMonth) {
                    results.add(IssueInvoiceSectionData(true, setHeadText(list[index].orderTime)))
                }
            }
            results.add(IssueInvoiceSectionData(list[index]))
        }

        // Refresh replaces all rows (dropping previous selections). Load more appends after the
        // existing rows.
        if (isRefresh) {
            invoiceAdapter.setNewData(results)
        } else {
            invoiceAdapter.addData(results)
            invoiceAdapter.notifyDataSetChanged()
        }
        invoiceAdapter.setEmptyView(CommonEmptyView(this, CommonEmptyView.EMPTY_ROUTE_INVOICE))
        // For example, 7 rows against a `pageSize` of 10 marks the last page: loading more stops
        // and the footer is shown.
        if (list.size < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            addFooterView()
        }
    }

    /**
     * Fires on the main thread when an invoice application is posted, reloading from page 1 so the
     * list is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApplyInvoiceResponse) {
        refresh()
    }
}
