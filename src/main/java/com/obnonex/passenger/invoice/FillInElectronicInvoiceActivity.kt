/*
 * A form screen for requesting an electronic invoice. It collects the title type, title, tax
 * number, content and email, and takes remark, address/phone and bank details from a bottom popup.
 * On submit it checks the intent extras for amount and order numbers, builds an
 * ApplyInvoiceRequest and passes it to the presenter. Presenter callbacks fill the form from the
 * last invoice, list up to three company matches, or open the success screen. Typing a company
 * title queues a delayed search through the handler. checkCommitInfo recomputes whether submit is
 * enabled on each type or text change.
 */
package com.obnonex.passenger.invoice

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.dorvivia.library.popup.BottomPopupWindow
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.request.ApplyInvoiceRequest
import com.obnonex.passenger.bean.response.ApplyInvoiceResponse
import com.obnonex.passenger.bean.response.CompanyMatchInfo
import com.obnonex.passenger.bean.response.QueryLastInvoiceResponse
import com.obnonex.passenger.invoice.presenter.FillInElectronicInvoicePresenter
import com.obnonex.passenger.invoice.ui.IFillInElectronicInvoiceUI
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.ToastUtil
import kotlinx.android.synthetic.main.activity_issue_invoice_fill.*
import kotlinx.android.synthetic.main.layout_invoice_popupwindow_more_info.view.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class FillInElectronicInvoiceActivity : BaseMVPActivity<FillInElectronicInvoicePresenter>(), IFillInElectronicInvoiceUI, TextWatcher {

    private var adapter: BaseQuickAdapter<CompanyMatchInfo, BaseViewHolder>? = null
    /**
     * Message code for the delayed company-name search; it is the one code NoLeakHandler acts on.
     */
    private val MSG_SEARCH = 1
    /**
     * Set to true just before code writes the title, so the title watcher moves the cursor to the
     * end and skips the search. The watcher resets it only when the company option is checked.
     */
    private var isSelectText = false
    /**
     * Created in onCreateExecute before the title watcher can post to it; onDestroy clears it.
     */
    private lateinit var noLeakHandler: Handler

    /**
     * Chosen from the radio state at call time, so the tracked page name follows the current title
     * type.
     */
    override fun getPageName(): String {
        if (rb_company.isChecked) {
            return resources.getString(R.string.invoice_enterprise_invoice)
        } else {
            return resources.getString(R.string.invoice_personal_invoice)
        }
    }

    override fun getLayoutId() = R.layout.activity_issue_invoice_fill

    override fun createPresenter() = FillInElectronicInvoicePresenter()

    override fun getUI(): IUI = this

    /**
     * 最后开票信息请求成功
     */
    override fun onLastInvoiceSuccess(response: QueryLastInvoiceResponse) {
        isSelectText = true
        // A titleType of 2 selects personal and any other value selects company. Checking a radio
        // fires the rg_type listener, which shows or hides the tax row.
        if (response.titleType == 2) {
            rb_personal.isChecked = true
        } else {
            rb_company.isChecked = true
        }
        et_invoice_title.setText(response.title.toString())
        et_tax_no.setText(response.taxNo.toString())
        // An empty content leaves whatever tv_content already shows.
        if (response.content.isNotEmpty()) {
            tv_content.text = response.content.toString()
        }
        et_email.setText(response.email.toString())
    }

    /**
     * 公司名称模糊查询成功
     */
    override fun onMatchedCompanySuccess(response: List<CompanyMatchInfo>) {
        // Keeps the first three matches: 5 results show 3, while 2 results show both. An empty
        // list still makes the list visible, with no rows.
        if (response.size >= 3) {
            var list = mutableListOf<CompanyMatchInfo>()
            response.forEach {
                if (response.indexOf(it) < 3) {
                    list.add(it)
                }
            }
            adapter?.setNewData(list)
        } else {
            adapter?.setNewData(response)
        }
        recycler_view.visibility = View.VISIBLE
    }

    /**
     * 申请开票成功
     */
    override fun onApplyInvoiceSuccess(response: ApplyInvoiceResponse) {
        // A response without invoiceNo counts as failure. Only a numbered invoice opens the
        // success screen, is posted on the EventBus and closes this screen.
        if (response.invoiceNo != null) {
            IssueInvoiceSuccessActivity.launch(this)
            EventBus.getDefault().post(response)
            finish()
        } else {
            ToastUtil.showInfo("开票失败")
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View) {
        if (v.id == ll_more_info.id) {

            // 页面追踪 start
            PageTracker.putPageParam("pageStatus", resources.getString(R.string.invoice_more_info))
            // 页面追踪 end

            var view = LayoutInflater.from(this).inflate(R.layout.layout_invoice_popupwindow_more_info, null)
            // A new popup is built on each tap and prefilled from the last confirmed values, so
            // closing it with iv_close drops any edits.
            pop = BottomPopupWindow(this, view)
            view.et_remark.setText(remark)
            view.et_address_phone.setText(addressAndPhone)
            view.et_bank_no.setText(bankNo)

            view.iv_close.setOnClickListener {
                pop?.dismiss()
            }
            view.btn_ok.setOnClickListener {
                pop?.dismiss()

                // Trimmed values are stored in the activity fields, which the submit branch reads
                // later.
                remark = view.et_remark.text.toString().trim()
                addressAndPhone = view.et_address_phone.text.toString().trim()
                bankNo = view.et_bank_no.text.toString().trim()
                // Counts the non-empty fields out of three. With remark and bank filled, tv_more
                // reads "共3项，已填2项", right-aligned; with none filled, the text is cleared and
                // left-aligned.
                var taskNumber = 0
                if (remark.isNotEmpty()) {
                    taskNumber++
                }
                if (addressAndPhone.isNotEmpty()) {
                    taskNumber++
                }
                if (bankNo.isNotEmpty()) {
                    taskNumber++
                }
                tv_more.text = "共3项，" + "已填${taskNumber}项"
                if (taskNumber > 0) {
                    tv_more.gravity = Gravity.RIGHT
                } else {
                    tv_more.gravity = Gravity.LEFT
                    tv_more.text = ""
                }
            }

            pop?.showAtLocation(ll_root)
        } else if (v.id == btn_commit.id) {
            // The checks run in order: email format, order numbers, then amount range. The first
            // failure shows a toast and stops the submit.
            if(!FormatUtil.isValidEmail(et_email.text.trim().toString())){
                ToastUtil.showInfo("请输入正确的邮箱")
                return
            }
            if (intent.getStringExtra("payOrderNos") == null) {
                ToastUtil.showInfo("无支付订单号，无法开发票")
                return
            }
            // The 1000000 limit matches the 1万元 message, so the amount is in hundredths of a yuan:
            // 999999 passes and 1000000 is rejected.
            if (intent.getLongExtra("amount", 0) <= 0) {
                ToastUtil.showInfo("开票金额必须大于0元")
                return
            }
            if (intent.getLongExtra("amount", 0) >= 1000000) {
                ToastUtil.showInfo("开票金额超过1万元，无法开票")
                return
            }
            var userId = UserManager.instance.loginUid
            var amount = intent.getLongExtra("amount", 0)
            var payOrderNos = intent.getStringExtra("payOrderNos")
            // Only company invoices send the tax number; personal ones send an empty string. Type
            // 1 is company and 2 is personal, the same mapping as titleType in
            // onLastInvoiceSuccess.
            var dutyCode = if (rb_company.isChecked) et_tax_no.text.toString().trim() else ""
            var invoiceType = if (rb_company.isChecked) 1 else 2
            var invoiceTitle = et_invoice_title.text.toString().trim()
            var invoiceContent = tv_content.text.toString().trim()
            var remark = remark
            var addressPhone = addressAndPhone
            var bankInfo = bankNo
            var email = et_email.text.toString().trim()

            // The arguments are positional, so their order must match the ApplyInvoiceRequest
            // constructor. The last two are fixed at "1" and "".
            var request = ApplyInvoiceRequest(
                    addressPhone, amount, bankInfo, invoiceContent,
                    email, invoiceType, userId, payOrderNos,
                    remark, dutyCode, invoiceTitle, "1", "")
            Logger.logDebugByObject(this, "applyInvoice: " + request.toString())
            presenter.applyInvoice(request)
        }
    }

    /**
     * 初始化界面参数
     */
    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // The handler must exist before the title watcher below can post searches to it.
        noLeakHandler = NoLeakHandler(WeakReference<FillInElectronicInvoiceActivity>(this))
        presenter.cancelCallbacks()

        // 初始化标题
        tv_title.setText(R.string.issue_electronic_invoice)

        ll_more_info.setOnClickListener(this)
        btn_commit.setOnClickListener(this)


        addCheckChangeListener()

        // The amount extra is converted with changeF2Y and inserted into an HTML string resource
        // for display.
        var amount = FormatUtil.changeF2Y(intent.getLongExtra("amount", 0))
        tv_amount.setText(Html.fromHtml(String.format(getString(R.string.invoice_price_yuan), amount)))

        /*
            公司抬头自动匹配
         */
        adapter = object : BaseQuickAdapter<CompanyMatchInfo, BaseViewHolder>(R.layout.item_company_match, null) {
            override fun convert(helper: BaseViewHolder?, item: CompanyMatchInfo?) {
                helper?.setText(R.id.tv_title, item?.title)
                helper?.setText(R.id.tv_no, item?.taxNo)
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Picking a match fills the title and tax number. The flag is set first so the title
        // change does not start a new search, then the list is emptied and hidden.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            isSelectText = true
            et_invoice_title.setText((adapter.data.get(position) as CompanyMatchInfo).title.toString())
            et_tax_no.setText((adapter.data.get(position) as CompanyMatchInfo).taxNo.toString())
            adapter.setNewData(null)
            recycler_view.visibility = View.GONE
        }
        et_invoice_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Submit state is recomputed on every title change, including for personal titles,
                // before the company check returns early.
                checkCommitInfo()

                if (!rb_company.isChecked) return

                if (isSelectText) {
                    if (editable != null) {
                        et_invoice_title.setSelection(editable.length)
                    }
                    isSelectText = false
                } else {
                    // Fewer than 2 characters hides the list: "上" hides it, while "上海" schedules a
                    // search one second later unless more typing replaces it.
                    if (editable == null || editable!!.length < 2) {
                        recycler_view.visibility = View.GONE
                    } else {
                        // A search still waiting for an earlier title is replaced by this one.
                        if (noLeakHandler.hasMessages(MSG_SEARCH)) {
                            noLeakHandler.removeMessages(MSG_SEARCH)
                        }
                        val msg = Message()
                        msg.what = MSG_SEARCH
                        msg.obj = editable.toString()
                        noLeakHandler.sendMessageDelayed(msg, 1000)
                    }
                }
            }
        })

        // The activity itself watches tax number and email, only to refresh the submit state.
        et_tax_no.addTextChangedListener(this)
        et_email.addTextChangedListener(this)


    }

    fun addCheckChangeListener() {
        // Switching to personal hides the tax row and the suggestions. The submit check runs again
        // because the tax number is then no longer required.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == rb_company.id) {
                ll_tax_number.visibility = View.VISIBLE
            } else if (checkedId == rb_personal.id) {
                ll_tax_number.visibility = View.GONE
                recycler_view.visibility = View.GONE
            }
            checkCommitInfo()
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        checkCommitInfo()
    }

    /**
     * A company invoice needs a title, a tax number and an email; a personal one needs only a
     * title and an email. The email format is checked only when submit is tapped.
     */
    private fun checkCommitInfo() {
        val isCompany = rb_company.isChecked
        val isInputTaxNo = !isCompany ||  et_tax_no.text.length > 0 //不是企业或者填写了税号
        btn_commit.isEnabled = (et_invoice_title.text.isNotEmpty()
                && isInputTaxNo
                && et_email.text.isNotEmpty())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending searches so none reach the presenter after the screen is destroyed.
        noLeakHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the looper of the thread that creates it. It sends the title text stored in msg.obj
     * to presenter.queryMatchedCompany and ignores other message codes.
     */
    inner class NoLeakHandler(activity: WeakReference<FillInElectronicInvoiceActivity>) : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg == null) {
                return
            }
            when (msg.what) {
                MSG_SEARCH -> {
                    Logger.logDebugByObject(this, "queryOrdersForInvoice :" + msg.obj.toString())
                    presenter.queryMatchedCompany(msg.obj.toString())
                }
            }
        }

    }

    /**
     * Replaced each time the more-info popup opens; the close and OK listeners dismiss it through
     * this field.
     */
    var pop: BottomPopupWindow? = null
    /**
     * These popup values persist across openings, default to empty and are sent as they are on
     * submit.
     */
    private var remark: String = ""
    private var addressAndPhone: String = ""
    private var bankNo: String = ""

    companion object {
        /**
         * Supplies the amount and payOrderNos extras that the amount label and the submit checks
         * read.
         */
        fun launch(activity: Activity, amount: Long, payOrderNos: String) {
            var intent = Intent(activity, FillInElectronicInvoiceActivity::class.java)
            intent.putExtra("amount", amount)
            intent.putExtra("payOrderNos", payOrderNos)
            activity.startActivity(intent)
        }
    }
}
