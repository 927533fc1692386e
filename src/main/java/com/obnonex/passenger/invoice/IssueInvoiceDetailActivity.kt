/*
 * Shows the details of one issued invoice. On creation the screen reads the invoice number from
 * the launching intent and asks the presenter for the invoice details. When onSuccess receives the
 * response, it fills the views and stores the response as the tag of the route row. Tapping that
 * row opens the route list with the stored response, and tapping the service view opens customer
 * service. Click and lifecycle callbacks are also reported to the NBS tracing classes.
 */
package com.obnonex.passenger.invoice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.TextView
import com.dorvivia.library.app.mvp.PageView
import com.dorvivia.library.util.system.DensityUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.InvoiceDetailResponse
import com.obnonex.passenger.invoice.ui.IIssueInvoiceDetailUI
import com.obnonex.passenger.invoice.presenter.IssueInvoiceDetailPresenter
import com.obnonex.passenger.util.AmountFormatter
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.TimeFormatter
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.util.WebUtil
import kotlinx.android.synthetic.main.activity_issue_invoice_detail.*

@NBSInstrumented
/**
 * <p>开票详情</>
 **/

class IssueInvoiceDetailActivity : BaseMVPActivity<IssueInvoiceDetailPresenter>(), IIssueInvoiceDetailUI {
    override fun createPresenter(): IssueInvoiceDetailPresenter {
        return IssueInvoiceDetailPresenter()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onSuccess(response: InvoiceDetailResponse) {
        // The response is kept on the row's tag because onClick reads it back from there. Until
        // this runs the tag is null, so a tap shows an error toast instead of navigating.
        rl_issue_invoice.tag = response
        bindDetail(response)

    }

    override fun getPageName(): String {
        return resources.getString(R.string.invoice_already_invoice)
    }


    override fun getUI(): PageView {
        return this
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // These keys are the same ones the two-argument launch writes. onCreateExecute calls
        // createData, so invoiceNo must be set before the request is made.
        invoiceNo = intent.getStringExtra(KEY_INVOICE_NO)
        invoiceTypeText = intent.getStringExtra(KEY_INVOICE_TYPE_TEXT)
        findViewById<TextView>(R.id.tv_title).setText(R.string.issue_invoice_detail)
        // The activity is the listener for both views, and onClick tells them apart by view id.
        rl_issue_invoice.setOnClickListener(this)
        tv_service.setOnClickListener(this)
        createData()

    }

    override fun onClick(v: View) {
        // Every exit path, including the early return below, calls onClickEventExit to match this
        // enter call.
        NBSEventTraceEngine.onClickEventEnter(v, this)
        val id = v.id
        when (id) {
            rl_issue_invoice.id -> {
                val response = v.tag
                if (response == null) {
                    ToastUtil.showError("数据异常")
                    NBSEventTraceEngine.onClickEventExit()
                    return
                }
                IssueInvoiceDetailRouteListActivity.launch(this, v.tag as InvoiceDetailResponse)
            }
            tv_service.id -> WebUtil.openCustomerServiceCenter(this)

        }
        NBSEventTraceEngine.onClickEventExit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_issue_invoice_detail
    }

    override fun onError(e: ApiException) {

    }

    private fun createData() {
        getPresenter().requestInvoiceDetail(invoiceNo!!)
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.N)
    private fun bindDetail(response: InvoiceDetailResponse) {
        tv_status.text = "电子发票" + response.statusText
        tv_time.text = TimeFormatter.formatTime(response.applyTime)
        tv_email.text = response.email
        tv_invoice_looked.text = response.title
        // A titleType of 1 shows the tax number. Any other value hides the whole tax number row.
        if (response.titleType == 1) {
            tv_ein.text = response.taxNo
        } else {
            ll_ein.visibility = View.GONE
        }
        tv_content.text = response.content
        // The amount goes through FormatUtil.changeF2Y before formatting. The result is passed to
        // AmountFormatter as the price.
        val price = FormatUtil.changeF2Y(response.amount)

        // The same sp-to-px size is passed in all three size slots, and the unit margin is passed
        // twice.
        tv_price.text = AmountFormatter.format(price, "元", DensityUtils.sp2px(AmountFormatter.getTextSize()), DensityUtils.sp2px(AmountFormatter.getTextSize()), DensityUtils.sp2px(AmountFormatter.getTextSize()), AmountFormatter.getUnitMargin().toInt(), AmountFormatter.getUnitMargin().toInt(), AmountFormatter.getUnitOffset().toInt())

        tv_apply_time.text = TimeFormatter.formatTime(response.applyTime)
        tv_invoice_info.text = resources.getString(R.string.electronic_invoice)

        // The number of entries in response.list is put into the invoice_tirp string.
        tv_invoice_info.text = String.format(resources.getString(R.string.invoice_tirp), response.list.size.toString())
        // With two or more entries the text is a range from the first entry's orderTime to the
        // last one's. With exactly one entry only its time is shown. This code expects at least
        // one entry, since first() throws on an empty list.
        if (response.list.size > 1) {
            tv_invoice_info_time.text = TimeFormatter.formatTime(response.list.first().orderTime) + " - " + TimeFormatter.formatTime(response.list.last().orderTime)
        } else {
            tv_invoice_info_time.text = TimeFormatter.formatTime(response.list.first().orderTime)
        }
    }


    lateinit var invoiceNo: String
    private lateinit var invoiceTypeText: String

    // There are two launchers. One puts both extras on the intent, and the other starts the
    // activity with no extras.
    companion object Launcher {
        const val KEY_INVOICE_NO = "invoice_no"
        const val KEY_INVOICE_TYPE_TEXT = "invoice_type_text"
        fun launch(activity: Activity, invoiceNo: String, invoiceTypeText: String) {
            val intent = Intent(activity, IssueInvoiceDetailActivity::class.java)
            intent.putExtra(KEY_INVOICE_NO, invoiceNo)
            intent.putExtra(KEY_INVOICE_TYPE_TEXT, invoiceTypeText)
            activity.startActivity(intent)
        }

        fun launch(activity: Activity) {
            val intent = Intent(activity, IssueInvoiceDetailActivity::class.java)
            activity.startActivity(intent)
        }

    }

    // Each lifecycle override reports to the NBS engine or monitor before calling super.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(javaClass.name)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(javaClass.name)
        super.onPostResume()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
