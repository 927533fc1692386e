/*
 * Shows a list of payment coupons passed in through the launching intent, lets the user pick one
 * or choose none, and reports the choice by posting a PaySelectCouponEvent on the default
 * EventBus. launch packs the list and the preselected id into the intent. onCreateExecute reads
 * them back, builds the adapter, the header with the no-coupon checkbox and the row click
 * listener, and binds them to the recycler view. chooseCouponId and selectedCouponInfo hold the
 * shared selection state, where -1 means no coupon and every bind redraws the check marks from
 * chooseCouponId. Picking a coupon, checking the header box or pressing back each posts an event,
 * and the first two also close the screen.
 */
package com.obnonex.passenger.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.PaymentCouponInfoBean
import com.obnonex.passenger.event.PaySelectCouponEvent
import com.obnonex.passenger.util.FormatUtil
import com.obnonex.passenger.util.WebUtil
import kotlinx.android.synthetic.main.activity_coupon.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@NBSInstrumented
class CouponActivity : BaseMVPActivity<CouponPresenter>(), ICouponUI, TraceFieldInterface {
    override fun createPresenter(): CouponPresenter = CouponPresenter()
    /**
     * Click tracing enter and exit calls bracket the handler. Only the top-bar tv_right view is
     * registered with this listener, and it opens the coupon rule page.
     */
    override fun onClick(v: View) {
        NBSEventTraceEngine.onClickEventEnter(v,this@CouponActivity)
        when (v.id) {
            R.id.tv_right -> {
                WebUtil.openPageByType(this@CouponActivity, WebUtil.TYPE_COUPON_RULE)
            }
        }
        NBSEventTraceEngine.onClickEventExit()
    }

    /**
     * The coupon reported when the user backs out with a coupon chosen. It is null when
     * chooseCouponId matches no coupon in the list.
     */
    private var selectedCouponInfo: PaymentCouponInfoBean? = null

    private lateinit var adapter: BaseQuickAdapter<PaymentCouponInfoBean, BaseViewHolder>
    private lateinit var couponList: ArrayList<PaymentCouponInfoBean>
    /**
     * Id of the checked coupon, or -1 for none. Every bind reads it to decide which row is
     * checked.
     */
    private var chooseCouponId = -1

    private lateinit var headerView: View

    /**
     * Header checkbox meaning no coupon. It starts checked exactly when the incoming id is -1.
     */
    private lateinit var notUseCheckBox: CheckBox

    companion object {
        const val KEY_COUPON_LIST = "coupon_list"
        const val KEY_CHOOSE_COUPON_ID = "choose_coupon_id"

        /**
         * Pass -1 as chooseCouponId to open the screen with the no-coupon box checked.
         */
        fun launch(activity: Activity, couponList: ArrayList<PaymentCouponInfoBean>, chooseCouponId: Int) {
            val b = Bundle()
            b.putSerializable(KEY_COUPON_LIST, couponList)
            b.putInt(KEY_CHOOSE_COUPON_ID, chooseCouponId)

            val intent = Intent(activity, CouponActivity::class.java).also {
                it.putExtras(b)
            }
            activity.startActivity(intent)
        }
    }


    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // Both extras must be present. The list is cast without a null check, and a missing id
        // reads as 0 rather than -1.
        couponList = intent.extras.getSerializable(KEY_COUPON_LIST) as ArrayList<PaymentCouponInfoBean>
        chooseCouponId = intent.extras.getInt(KEY_CHOOSE_COUPON_ID)
        // find yields null for -1 or for an id absent from the list.
        selectedCouponInfo = couponList.find { it.id == chooseCouponId }
        // initAdapter must run before addItemClickListener and addHeaderView, which use the
        // lateinit adapter. initHeaderView relies on chooseCouponId having been read above.
        initAdapter()
        addItemClickListener()
        initHeaderView()
        adapter.addHeaderView(headerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)

    }


    private fun initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_item_coupon_header_view, null)
        notUseCheckBox = headerView.findViewById<CheckBox>(R.id.cb_not_use)
        // The initial state is set before the listener is attached, so opening with no coupon does
        // not post an event and finish at once.
        if (chooseCouponId == -1) {
            notUseCheckBox.isChecked = true
        } else {
            notUseCheckBox.isChecked = false
        }
        notUseCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Only a change to checked acts: it clears the choice, reports no coupon and
                // closes. Unchecking, which also happens when a coupon row is picked, just swaps
                // the accessibility text.
                if (notUseCheckBox.isChecked) {
                    notUseCheckBox.contentDescription = resources.getString(R.string.use_coupons)
                    chooseCouponId = -1
                    adapter.notifyDataSetChanged()
                    EventBus.getDefault().post(PaySelectCouponEvent(false, null))
                    finish()
                } else
                    notUseCheckBox.contentDescription = resources.getString(R.string.not_use_coupons)

            }

        })
    }

    private fun initAdapter() {
        // One formatter is shared by every bind and uses the default locale and time zone.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")
        adapter = object : BaseQuickAdapter<PaymentCouponInfoBean, BaseViewHolder>(R.layout.layout_item_coupon_can_use, couponList) {
            override fun convert(helper: BaseViewHolder, item: PaymentCouponInfoBean) {
                helper.setText(R.id.tvCouponTitle, item.title)

                // The date range is written only when both dates are present.
                if (item.startDate != null && item.expireDate != null) {
                    helper.setText(R.id.tvTimeLimit,
                            dateFormat.format(item.startDate) + "-" + dateFormat.format(item.expireDate))
                }

                helper.setText(R.id.tv_desc, item.desc)

                // getExpireDesc is computed twice per bind, and an empty or null result hides the
                // hint view.
                if (TextUtils.isEmpty(getExpireDesc(item.expireDate, item.sysDate))) {
                    helper.setGone(R.id.tv_expire_text, false)
                } else {
                    helper.setGone(R.id.tv_expire_text, true)
                    helper.setText(R.id.tv_expire_text, getExpireDesc(item.expireDate, item.sysDate))
                }
                // Type 2 shows the amount split at the dot into an integer part and an optional
                // fraction part. For example, a formatted text of 8.5 fills tv_one with 8 and
                // tv_two with 5, while 8 fills only tv_one. Other types show the amount through
                // changeF2Y in the money layout.
                if (item.type == 2) {
                    helper.setGone(R.id.ll_coupon_money,  false)
                    helper.setGone(R.id.ll_discount,  true)
                    val list = FormatUtil.subZeroAndDot(FormatUtil.divide10(item.amount)).split(".")
                    when (list.size) {
                        1 -> {
                            helper.setGone(R.id.tv_one, true)
                            helper.setGone(R.id.tv_two,  false)

                            helper.setText(R.id.tv_one, list[0])
                        }
                        2 -> {
                            helper.setGone(R.id.tv_one, true)
                            helper.setGone(R.id.tv_two,  true)
                            helper.setText(R.id.tv_one, list[0])
                            helper.setText(R.id.tv_two, list[1])
                        }
                    }
                } else {
                    helper.setGone(R.id.ll_coupon_money,  true)
                    helper.setGone(R.id.ll_discount,  false)
                    helper.setText(R.id.tvCouponMoney, FormatUtil.subZeroAndDot(FormatUtil.changeF2Y(item.amount)))

                }
                helper.setText(R.id.tv_limit_text, item.limitText)

                // Status 1 marks a usable coupon: dark text and a visible checkbox. Any other
                // status greys the row, shows the not-usable card and the invalid reason, and
                // hides the checkbox. The click listener later reads that card's visibility to
                // tell the two cases apart.
                if (item.status == 1) {
                    helper.setTextColor(R.id.tvCouponTitle, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))
                    helper.setTextColor(R.id.tvTimeLimit, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))
                    helper.setTextColor(R.id.tvCouponMoney, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))
                    helper.setTextColor(R.id.tvMoneySign, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))
                    helper.setTextColor(R.id.tv_one, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))
                    helper.setTextColor(R.id.tv_two, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))
                    helper.setTextColor(R.id.tv_discount_text, ContextCompat.getColor(this@CouponActivity, R.color.c_333333))

                    helper.setGone(R.id.card_can_not_use,  false)
                    helper.setGone(R.id.cb_coupon,  true)
                    helper.setGone(R.id.tv_invalid_reason,  false)

                } else {
                    helper.setTextColor(R.id.tvCouponTitle, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setTextColor(R.id.tvTimeLimit, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setTextColor(R.id.tvCouponMoney, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setTextColor(R.id.tvMoneySign, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setTextColor(R.id.tv_one, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setTextColor(R.id.tv_two, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setTextColor(R.id.tv_discount_text, ContextCompat.getColor(this@CouponActivity, R.color.c_aaaaaa))
                    helper.setGone(R.id.card_can_not_use,  true)
                    helper.setGone(R.id.cb_coupon,  false)
                    helper.setGone(R.id.tv_invalid_reason,  true)
                    helper.setText(R.id.tv_invalid_reason, item.invalidReason)
                }

                // Runs on every bind; selectedCouponInfo was already taken from the list when the
                // screen opened, so it holds even if the chosen coupon's row never scrolls into view.
                if (chooseCouponId == item.id) {
                    selectedCouponInfo = item
                    helper.setChecked(R.id.cb_coupon,  true)
                } else {
                    helper.setChecked(R.id.cb_coupon,  false)
                }



                // The header takes adapter position 0, so data rows sit at positions 1 to
                // data.size, and this matches only the last coupon. With three coupons, the row at
                // position 3 shows the bottom view.
                if (helper.adapterPosition == data.size) {
                    helper.setGone(R.id.bottom,  true)
                } else {
                    helper.setGone(R.id.bottom,  false)
                }
            }

        }
    }

    private fun addItemClickListener() {
        // The lambda's adapter parameter shadows the field, and the listener is set on that same
        // adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            val cardView = view.findViewById<View>(R.id.card_can_not_use)
            val checkBox = view.findViewById<CheckBox>(R.id.cb_coupon)
            // A gone card_can_not_use means the row was bound as usable. Tapping a greyed row only
            // sets its accessibility text.
            if (cardView.visibility == View.GONE) {
                view.contentDescription = resources.getString(R.string.check_not_use)
                // Tapping the checked coupon deselects it and keeps the screen open without
                // posting. Tapping another coupon clears the header box, records the coupon, posts
                // it and closes.
                if (checkBox.isChecked) {
                    checkBox.isChecked = false
                    chooseCouponId = -1
                    selectedCouponInfo = null
                    adapter.notifyDataSetChanged()
                } else {
                    notUseCheckBox.isChecked = false
                    checkBox.isChecked = true
                    chooseCouponId = (adapter.getItem(position) as PaymentCouponInfoBean).id
                    selectedCouponInfo = (adapter.getItem(position) as PaymentCouponInfoBean)
                    adapter.notifyDataSetChanged()
                    EventBus.getDefault().post(PaySelectCouponEvent(true, selectedCouponInfo))
                    finish()
                }

            } else {
                view.contentDescription = resources.getString(R.string.check_failure)
            }
        }
    }

    // Hint text when the coupon expires one or two days after sysDate, otherwise null
    private fun getExpireDesc(expireDate: Date?, sysDate: Date?): String? {
        if (expireDate == null || sysDate == null) {
            return null
        }

        var sysDateCal: Calendar? = Calendar.getInstance()
        if (sysDate != null) {
            sysDateCal = Calendar.getInstance().also { it.time = sysDate }
        }

        val tomorrow = Calendar.getInstance()
        if (sysDateCal == null) {
            return null
        }
        // tomorrow is expireDate moved back one day. Calendar.add carries across year boundaries,
        // so the year check below still holds when the expiry falls on the first day of a year.
        tomorrow.time = expireDate
        tomorrow.add(Calendar.DAY_OF_YEAR, -1)

        // Only year and day of year are compared, so time of day is ignored. For example, with
        // expireDate on day 60 of a year, a sysDate on day 59 returns the first hint, day 58
        // returns the second, and day 60 itself returns null.
        if (sysDateCal[Calendar.YEAR] == tomorrow[Calendar.YEAR]) {
            if (sysDateCal[Calendar.DAY_OF_YEAR] == tomorrow[Calendar.DAY_OF_YEAR]) {
                return "明天过期"
            }
        }

        val tomorrow2 = Calendar.getInstance().also {
            it.time = tomorrow.time
            it.add(Calendar.DAY_OF_YEAR, -1)   // 后天
        }

        if (sysDateCal[Calendar.YEAR] == tomorrow2[Calendar.YEAR]) {
            if (sysDateCal[Calendar.DAY_OF_YEAR] == tomorrow2[Calendar.DAY_OF_YEAR]) {
                return "后天过期"
            }
        }

        return null
    }

    /**
     * Only a back press reaches here. The pick and header-box paths call finish directly, so each
     * way out posts one event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // onBackPressed reports the current choice; -1 means no coupon, otherwise
        // selectedCouponInfo is sent as it was set when the screen opened, by binding or a click.
        if (chooseCouponId == -1) {
            EventBus.getDefault().post(PaySelectCouponEvent(false, null))
        } else
            EventBus.getDefault().post(PaySelectCouponEvent(true, selectedCouponInfo))
    }

    override fun getUI(): IUI = this
    override fun getPageName(): String {
        return resources.getString(R.string.pay_check_coupons)
    }

    override fun getLayoutId() = R.layout.activity_coupon


    /**
     * The tracing agent is notified before the superclass code runs in this and the next three
     * lifecycle callbacks.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(this@CouponActivity::class.java.name)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this@CouponActivity::class.java.name)
        super.onPostResume()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    /**
     * Public field for the tracing agent's trace unit. Nothing in this class reads or writes it.
     */
    @JvmField
    var traceUnit: NBSTraceUnit? = null
}
