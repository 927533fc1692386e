/*
 * Shown after an invoice has been issued, with two actions: one button closes this screen and the
 * other opens the invoice history list. onCreateExecute sets the title and registers this activity
 * as the click listener for both buttons. Each tap then arrives in onClick, which dispatches on
 * the view id.
 */
package com.obnonex.passenger.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.invoice.presenter.IssueInvoiceSuccessPresenter
import com.obnonex.passenger.invoice.ui.IIssueInvoiceSuccessUI
import kotlinx.android.synthetic.main.activity_issue_invoice_success.*

/**
 * 开票成功界面
 */
@NBSInstrumented
class IssueInvoiceSuccessActivity : BaseMVPActivity<IssueInvoiceSuccessPresenter>(), IIssueInvoiceSuccessUI {


    // Taps on any other view id are ignored. The issue button only finishes this screen, which
    // returns to the screen that launched it.
    override fun onClick(v: View) {
        when (v.id) {
            btn_issue_invoice.id -> finish()
            btn_invoice_history.id -> IssueInvoiceHistoryActivity.launch(this)
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, IssueInvoiceSuccessActivity::class.java))
        }
    }

    override fun getPageName(): String {
        return resources.getString(R.string.invoice_invoice_success)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_issue_invoice_success
    }


    // Without these registrations, onClick would never receive the button taps.
    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.issue_electronic_invoice)
        btn_issue_invoice.setOnClickListener(this)
        btn_invoice_history.setOnClickListener(this)
    }

    override fun createPresenter(): IssueInvoiceSuccessPresenter {
        return IssueInvoiceSuccessPresenter()
    }

    override fun getUI(): IUI {
        return this
    }

}
