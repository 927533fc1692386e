/*
 * Shows a screen after an order is cancelled, where the passenger picks one cancellation reason
 * and submits it. onCreateExecute reads the order id from the launch intent and calls initData.
 * initData fetches the reasons into initList and calls loadMore(1) to show the first slice, and
 * the "more" footer calls loadMore(2) for the rest. Each loadMore builds a new adapter over list
 * with a header, the "more" footer and the confirm footer. The confirm button's enabled state and
 * tag carry the one chosen reason, which submitWhy sends with orderId.
 */
package com.obnonex.passenger.order.ordercancel

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.base.BaseMVPActivity
import io.reactivex.disposables.Disposable

class OrderCancelSuccessActivity : BaseMVPActivity<OrderCancelSuccessPresenter>(), IOrderCancelSuccessUI {

    override fun getLayoutId(): Int {
        return R.layout.activity_order_cancel_success
    }

    override fun createPresenter(): OrderCancelSuccessPresenter {
        return OrderCancelSuccessPresenter()
    }

    override fun getUI(): IUI {
        return this
    }

    private lateinit var footerViewMore: View
    private lateinit var footerViewConfirm: View
    /**
     * Index of the last reason in the first slice: loadMore(1) copies indices 0 through 6
     * inclusive, so seven reasons show before "more".
     */
    private val ONE_NUM = 6
    /**
     * Full reason list from the server; list holds only the reasons now shown and is the adapter's
     * data.
     */
    private var initList: ArrayList<String> = ArrayList()
    private var list: ArrayList<String> = ArrayList()
    /**
     * The box checked most recently, which is unchecked when another box is checked; it is
     * lateinit, so the listener tests isInitialized before reading it.
     */
    private lateinit var oldCheckBox: CheckBox
    private var adapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    private lateinit var orderId: String

    companion object {
        /**
         * The order id goes under the "orderId" extra that onCreateExecute reads.
         */
        fun launch(activity: Activity, orderId: String) {
            val intent = Intent(activity, OrderCancelSuccessActivity::class.java)
            intent.putExtra("orderId", orderId)
            activity.startActivity(intent)
        }
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // orderId is assigned only for a non-empty extra, and submitWhy reads it later.
        if (intent != null && intent.hasExtra("orderId")) {
            val orderIdString = intent.getStringExtra("orderId")
            if (!orderIdString.isNullOrEmpty()) {
                orderId = intent.getStringExtra("orderId")
            }
        }

        val titleTV = findViewById<TextView>(R.id.tv_title)
        titleTV.text = getString(R.string.order_cancel_success)

        initData()
    }

    /**
     * Runs on every loadMore, so each call inflates new header and footer views and replaces both
     * adapter and footerViewMore.
     */
    fun setAdapter(reasons: List<String>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val headerView =
                LayoutInflater.from(this).inflate(R.layout.view_order_cancel_success_header_view, null)

        footerViewMore =
                LayoutInflater.from(this).inflate(R.layout.view_order_cancel_success_more_foot_view, null)
        footerViewMore.findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(this)

        footerViewConfirm =
                LayoutInflater.from(this).inflate(R.layout.view_order_cancel_success_confirm_foot_view, null)
        footerViewConfirm.findViewById<Button>(R.id.button_confirm).setOnClickListener(this)

        adapter = object :
                BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_cancel_success, reasons) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.setText(R.id.checkBox, item)
                // A recycled row shows its own reason's state: checked only for the reason the
                // enabled confirm button holds. The old listener goes first so this fires nothing.
                val confirm = footerViewConfirm.findViewById<Button>(R.id.button_confirm)
                helper?.getView<CheckBox>(R.id.checkBox)?.setOnCheckedChangeListener(null)
                helper?.getView<CheckBox>(R.id.checkBox)?.isChecked = confirm.isEnabled && confirm.tag == item
                if (confirm.isEnabled && confirm.tag == item) {
                    oldCheckBox = helper!!.getView(R.id.checkBox)
                }

                // Only one reason can be checked at a time; the checked reason is kept as the confirm button's tag
                helper?.getView<CheckBox>(R.id.checkBox)
                        ?.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (isChecked) {
                                // When a new box is checked, the old one is unchecked first. That
                                // fires the old box's listener, which disables confirm, and the
                                // steps below then re-enable confirm and store this reason, so
                                // this order must stay.
                                if (this@OrderCancelSuccessActivity::oldCheckBox.isInitialized && oldCheckBox != buttonView as CheckBox) {
                                    oldCheckBox.isChecked = false
                                }
                                oldCheckBox = buttonView as CheckBox
                                footerViewConfirm.findViewById<Button>(R.id.button_confirm).isEnabled = true
                                footerViewConfirm.findViewById<Button>(R.id.button_confirm).tag = item
                            } else {
                                // Unchecking leaves the old tag in place; the disabled button and
                                // the isEnabled test in convert keep that tag from counting.
                                footerViewConfirm.findViewById<Button>(R.id.button_confirm).isEnabled = false
                            }
                        }
            }
        }

        // Footers appear in the order they are added, so "more" sits above the confirm button.
        adapter?.addHeaderView(headerView)
        adapter?.addFooterView(footerViewMore)
        adapter?.addFooterView(footerViewConfirm)

        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.iv_left) {
            finish()
        } else if (viewId == R.id.ll_more) {
            // loadMore(2) rebuilds the adapter and footerViewMore, so the removal acts on the new
            // footer of the new adapter. This leaves the full list with only the confirm footer.
            loadMore(2)
            adapter?.removeFooterView(footerViewMore)
        } else if (viewId == R.id.button_confirm) {
            // A null tag means no reason has been checked yet.
            if (v?.tag != null) {
                submitWhy(v.tag.toString())
            }
        }
    }

    private fun submitWhy(reason: String) {
        // The request is tied to the activity's lifecycle through the UI's lifecycle provider.
        RxTransformers.bindToLifecycle(ApiClient.getInstance().updateCancelReason(orderId, reason), getUI().getLifecycleProvider())
                .subscribe(object : BaseObserver<Void>() {
                    override fun onStart(d: Disposable?) {
                        showLoading()
                    }

                    override fun onSuccessData(response: Void?) {
                        // The activity is released only after the success message is dismissed.
                        showMessageWithCallback("订单取消成功", DialogInterface.OnDismissListener {
                            release()
                        })
                    }

                    override fun onError(e: ApiException) {
                        showEmptyMessage(e.code.toString())
                    }

                })
    }

    // currNum 1 shows the first ONE_NUM + 1 reasons, 2 appends the remaining ones
    private fun loadMore(currNum: Int) {
        // For example, with 10 reasons currNum 1 shows indices 0–6 and currNum 2 adds 7–9. With 6
        // or fewer reasons, currNum 1 falls to the last branch and shows them all, and a later
        // currNum 2 has an empty range and adds nothing.
        if (initList.size > ONE_NUM && currNum == 1) {
            for (i in 0..ONE_NUM) {
                this.list.add(initList[i])
            }
        } else if (currNum == 2) {
            for (i in ONE_NUM + 1..initList.size - 1) {
                this.list.add(initList[i])
            }
        } else {
            this.list.addAll(this.initList)
        }
        setAdapter(this.list)
    }

    private fun initData() {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getCancelReasons(), getUI().getLifecycleProvider())
                .subscribe(object : BaseObserver<List<String>>() {
                    override fun onStart(d: Disposable?) {
                        this@OrderCancelSuccessActivity.showLoading()
                    }

                    override fun onSuccessData(response: List<String>) {
                        this@OrderCancelSuccessActivity.showEmpty()
                        // Reasons are appended to initList before loadMore(1) takes its slice.
                        this@OrderCancelSuccessActivity.initList.addAll(response)
                        loadMore(1)
                    }

                    override fun onError(e: ApiException) {
                        this@OrderCancelSuccessActivity.showEmptyMessage(e.code.toString())
                    }

                })
    }
}
