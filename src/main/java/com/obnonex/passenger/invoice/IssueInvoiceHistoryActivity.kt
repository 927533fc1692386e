/*
 * Shows a paged list of past invoices, fetched through IssueInvoiceHistoryPresenter, which answers
 * through onSuccess, onLoadMore or onError. The first page is requested when postDelayLoadComplete
 * runs, and again on each pull-to-refresh. Each load-more asks for the next page number. A refresh
 * replaces the adapter's rows and removes any footer; a load-more appends rows and, when the page
 * comes back short, ends paging and adds a no-more footer. Tapping a row opens the detail screen
 * for that invoice.
 */
package com.obnonex.passenger.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.IssueInvoiceHistoryAdapter
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.InvoiceHisResponse
import com.obnonex.passenger.invoice.presenter.IssueInvoiceHistoryPresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceHistoryUI
import com.obnonex.passenger.view.CommonEmptyView
import kotlinx.android.synthetic.main.activity_issue_invoice_history.*

/**
 * 开票历史
 */
@NBSInstrumented
class IssueInvoiceHistoryActivity : BaseMVPActivity<IssueInvoiceHistoryPresenter>(), IIssueInvoiceHistoryUI {


    // Built in onCreateExecute, so the callbacks that use it must run after that.
    private lateinit var historyAdapter: IssueInvoiceHistoryAdapter

    // Page number for the next request: createData sets it to 1 and loadMoreData increments it
    // before each request.
    private var pageNo = 1
    // Also the threshold in onLoadMore, where a page with fewer rows than this is treated as the
    // last one.
    private var pageSize = 10


    // Handed to the adapter as its initial rows when the adapter is built.
    var list: MutableList<InvoiceHisResponse.InvoiceHisList> = ArrayList()

    // Starts the first page request once the base class reports that loading is complete.
    override fun postDelayLoadComplete() {
        super.postDelayLoadComplete()
        createData()
    }

    override fun getPageName(): String {
        return resources.getString(R.string.invoice_invoice_his)
    }

    // Refresh result: replaces all rows, sets the view shown when the list is empty, and removes
    // the footer that an earlier last page may have added.
    override fun onSuccess(response: InvoiceHisResponse) {
        this.refreshLayout.finishRefresh(true)
        historyAdapter.setNewData(response.list)
        historyAdapter.setEmptyView(CommonEmptyView(this, CommonEmptyView.EMPTY_INVOICE_HIS))
        historyAdapter.removeAllFooterView()
    }

    override fun onLoadMore(response: InvoiceHisResponse) {
        historyAdapter.addData(response.list)
        // With pageSize 10, a page of 7 rows ends paging and adds the footer, while a page of 10
        // rows allows another load-more.
        if (response.list.size < pageSize) {
            this.refreshLayout.finishLoadMoreWithNoMoreData()
            addFooterView()
        } else {
            this.refreshLayout.finishLoadMore(true)
        }
    }

    // Both are finished as failed because the error may belong to either a refresh or a load-more.
    override fun onError(e: ApiException) {
        this.refreshLayout.finishRefresh(false)
        this.refreshLayout.finishLoadMore(false)
    }


    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, IssueInvoiceHistoryActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_issue_invoice_history
    }

    override fun loadBaseStateView(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
    }

    override fun createPresenter(): IssueInvoiceHistoryPresenter {
        return IssueInvoiceHistoryPresenter()
    }

    override fun getUI(): IUI {
        return this
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.issue_invoice_history)
        historyAdapter = IssueInvoiceHistoryAdapter(list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = historyAdapter
        addItemClickListener()
        this.refreshLayout.setOnRefreshListener {
            createData()
        }
        this.refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
    }


    private fun addFooterView() {
        val inflater = layoutInflater
        // Inflated against the list's parent to get layout params but not attached, because
        // addFooterView attaches it.
        val view = inflater.inflate(R.layout.item_footer_issue_invoice_no_order, recyclerView.parent as ViewGroup, false)
        historyAdapter.addFooterView(view)
    }


    private fun addItemClickListener() {
        // Passes the tapped row's invoice number and type text, read from the adapter's current
        // data at that position, to the detail screen.
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            IssueInvoiceDetailActivity.launch(this,historyAdapter.data[position].invoiceNo ,historyAdapter.data[position].invoiceTypeText)
            view.contentDescription = resources.getString(R.string.his_invoice_list)
        }
    }

    /**
     * 刷新
     */
    private fun createData() {
        // Goes back to the first page before requesting it.
        pageNo = 1
        getPresenter().requestInvoiceHis(pageNo, pageSize)
    }

    /**
     * 加载更多
     */
    private fun loadMoreData() {
        // Incremented before the request, so the first load-more after a refresh asks for page 2.
        pageNo++
        getPresenter().requestInvoiceHis(pageNo, pageSize)
    }
}
