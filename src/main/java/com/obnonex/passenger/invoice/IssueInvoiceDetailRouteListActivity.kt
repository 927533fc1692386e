/*
 * Shows the trip list of an invoice's order detail. A caller starts the activity with an
 * InvoiceDetailResponse stored as a Serializable extra, and onCreateExecute reads it back. It then
 * passes the response's list to an IssueInvoiceDetailRouteAdapter on a vertical RecyclerView and
 * attaches a footer view to that adapter. The activity serves as its own page view for the
 * presenter it creates.
 */
package com.obnonex.passenger.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.dorvivia.library.app.mvp.PageView
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.IssueInvoiceDetailRouteAdapter
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.InvoiceData
import com.obnonex.passenger.bean.response.InvoiceDetailResponse
import com.obnonex.passenger.invoice.presenter.IssueInvoiceDetailRouteListPresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceDetailRouteListUI
import kotlinx.android.synthetic.main.activity_issue_invoice_detail_route_list.*

import java.util.ArrayList

/**
 * 开发票-订单详情-行程列表
 */
class IssueInvoiceDetailRouteListActivity : BaseMVPActivity<IssueInvoiceDetailRouteListPresenter>(), IIssueInvoiceDetailRouteListUI {

    companion object {
        /**
         * Extra key shared by the second launch overload and onCreateExecute, so both sides must
         * use this same key for the detail data to be found.
         */
        val KEY_ORDER_DETAIL = "order_detail"
        fun launch(activity: Activity) {
            val intent = Intent(activity, IssueInvoiceDetailRouteListActivity::class.java)
            activity.startActivity(intent)
        }

        fun launch(activity: Activity, invoiceDetailResponse: InvoiceDetailResponse) {
            val intent = Intent(activity, IssueInvoiceDetailRouteListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_ORDER_DETAIL, invoiceDetailResponse)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private lateinit var invoiceDetailResponse: InvoiceDetailResponse
    private lateinit var routeListAdapter: IssueInvoiceDetailRouteAdapter

    override fun onClick(v: View?) {
    }

    override fun createPresenter(): IssueInvoiceDetailRouteListPresenter = IssueInvoiceDetailRouteListPresenter()

    override fun getUI(): PageView = this

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // Expects the extra under KEY_ORDER_DETAIL to hold an InvoiceDetailResponse; the value is
        // kept in a lateinit field for the life of the activity.
        invoiceDetailResponse = intent.extras.getSerializable(KEY_ORDER_DETAIL) as InvoiceDetailResponse
        tv_title.setText(R.string.issue_invoice_detail)
        val list = invoiceDetailResponse.list
        routeListAdapter = IssueInvoiceDetailRouteAdapter(list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = routeListAdapter
        // Runs only after routeListAdapter is assigned, because the footer is added to that
        // lateinit adapter, which throws if read before it is set.
        addFooterView()
    }

    private fun addFooterView() {
        val inflater = this.layoutInflater
        // The RecyclerView's parent is passed only so the inflated footer gets proper layout
        // params; attachToRoot is false because the adapter adds the view itself.
        val view = inflater.inflate(R.layout.item_footer_issue_invoice_no_order, recyclerView.parent as ViewGroup, false)
        routeListAdapter.addFooterView(view)
    }

    private fun createTestData(): List<InvoiceData> {
        val list = ArrayList<InvoiceData>()
        for (i in 0 until 30) {
            list.add(InvoiceData())
        }
        return list
    }

    override fun getLayoutId(): Int = R.layout.activity_issue_invoice_detail_route_list

}
