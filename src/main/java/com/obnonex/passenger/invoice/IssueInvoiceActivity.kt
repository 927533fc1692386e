/*
 * Shows the invoice menu screen: onCreateExecute sets the title and registers the activity as
 * click listener on four rows, and onClick routes each row by view id to the route-invoice screen,
 * invoice history, or a web page for rules or help. The presenter comes from createPresenter, and
 * the activity serves as its own UI.
 */
package com.obnonex.passenger.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.invoice.presenter.IssueInvoicePresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceUI
import com.obnonex.passenger.util.WebUtil
import kotlinx.android.synthetic.main.activity_issue_invoice.*

/**
 * @Description:     发票信息
 */
class IssueInvoiceActivity : BaseMVPActivity<IssueInvoicePresenter>(), IIssueInvoiceUI {

    // Compares the clicked view's id with each row id in turn; clicks from any other view fall
    // through with no action.
    override fun onClick(v: View) {
        val id = v.id
        if (id == llSpecial.id) {
            RouteInvoiceActivity.launch(this)
        }else if (id == llInvoiceHistory.id) {
            IssueInvoiceHistoryActivity.launch(this)
        }
        else if (id == llInvoiceRule.id) {
            WebUtil.openPageByType(this, WebUtil.TYPE_INVOICE_RULE)
        }
        else if (id == llInvoiceHelp.id) {
            WebUtil.openPageByType(this, WebUtil.TYPE_INVOICE_HELP)
        }
    }

    override fun getPageName(): String {
        return resources.getString(R.string.invoice_tool)
    }
    companion object {
        /**
         * Starts this screen from the given activity with an explicit intent that carries no
         * extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, IssueInvoiceActivity::class.java))
        }
    }

    override fun createPresenter(): IssueInvoicePresenter {
        return IssueInvoicePresenter()
    }

    override fun getUI(): IUI {
       return this
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.issue_invoice)
        llSpecial.setOnClickListener(this)
        llInvoiceHistory.setOnClickListener(this)
        llInvoiceRule.setOnClickListener(this)
        llInvoiceHistory.setOnClickListener(this)
        llInvoiceHelp.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_issue_invoice
    }

}
