/*
 * Shows the user's coupons in two tabs, unused and expired, in a view pager whose two fragments
 * are fixed when the activity is created. onCreateExecute sets up the title bar, wires the adapter
 * and the tab layout, and then asks the presenter for coupons. The presenter calls back
 * onRequestData, which splits the list by status, rewrites the tab titles with counts and hands
 * each part to its fragment. The titles array, the fragments list and the adapter are shared
 * between setup and that callback. The lifecycle overrides report events to the NBS trace engine
 * and state monitor.
 */
package com.obnonex.passenger.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.FragmentAdapter
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.QueryCouponsResponse
import com.obnonex.passenger.util.WebUtil
import kotlinx.android.synthetic.main.activity_my_coupon.*

@NBSInstrumented
class MyCouponActivity : BaseMVPActivity<MyCouponPresenter>(), TraceFieldInterface ,IMyCouponUI{

    companion object {

        /**
         * Starts this screen from the given activity with an explicit intent that carries no
         * extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, MyCouponActivity::class.java)
            activity.startActivity(intent)
        }
    }


    // Tab labels passed to the adapter; onRequestData overwrites these entries in place and then
    // notifies the adapter.
    private val titles = arrayOf("未使用", "已失效")
    // The order must match titles: position 0 is the unused fragment and position 1 the expired
    // one, and onRequestData depends on these positions.
    private val fragments by lazy { arrayListOf<Fragment>(UnusedCouponFragment(), ExpiredCouponFragment()) }

    // Must be assigned before onRequestData runs, because reading an uninitialised lateinit
    // property throws.
    private lateinit var fragmentAdapter: FragmentAdapter

    override fun createPresenter(): MyCouponPresenter = MyCouponPresenter()

    override fun getUI(): IUI = this

    override fun getLayoutId(): Int {
        return R.layout.activity_my_coupon
    }


    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.my_coupon)
        tv_right.text = getString(R.string.useage_rule)
        // The activity itself handles this click in onClick.
        tv_right.setOnClickListener(this)

        //你的页面View正常初始化
        val manager = supportFragmentManager
        fragmentAdapter = FragmentAdapter(manager, titles, fragments)
        viewPager.adapter = fragmentAdapter

        // setupWithViewPager builds the tabs from the pager adapter's page titles, so the tab
        // labels follow what the adapter reports.
        tabLayout.setupWithViewPager(viewPager)

        // Called last, so the adapter and fragments already exist when the presenter delivers its
        // result.
        presenter.requestData()
    }

    /**
     * Description：请求成功后 赋值一次
     */
    override fun onRequestData(response: QueryCouponsResponse) {

        response.list?.apply {
            // Groups coupons by status code: status 1 feeds the unused tab, status 2 the expired
            // tab, and any other code is dropped. For example, statuses [1, 2, 1] give titles
            // 未使用(2) and 已失效(1).
            val byStatus = groupBy {
                it.status
            }
            // A missing group falls back to an empty list, so its count shows 0.
            val unUsedList = byStatus[1] ?: arrayListOf()
            val invalidList= byStatus[2] ?: arrayListOf()

            titles[0] = "未使用(${unUsedList.size})"
            titles[1] = "已失效(${invalidList.size})"
            fragmentAdapter.notifyDataSetChanged()

            // The type checks guard each call; if the fragments were reordered, the data would be
            // skipped without error.
            fragments[0].apply {
                if (this is UnusedCouponFragment) {
                    // Only the unused tab also gets the response's sysDate.
                    setCoupons(unUsedList, response.sysDate)
                }
            }
            fragments[1].apply {
                if (this is ExpiredCouponFragment) {
                    setCoupons(invalidList)
                }
            }
        }

        // A null list resets both counts to 0 and passes nulls to the fragments. An empty but
        // non-null list takes the branch above and passes empty lists instead.
        if (response.list == null) {
            titles[0] = "未使用(0)"
            titles[1] = "已失效(0)"
            fragmentAdapter.notifyDataSetChanged()

            fragments[0].apply {
                if (this is UnusedCouponFragment) {
                    setCoupons(null, null)
                }
            }
            fragments[1].apply {
                if (this is ExpiredCouponFragment) {
                    setCoupons(null)
                }
            }
        }


    }


    override fun getPageName(): String = resources.getString(R.string.coupons_home)

    // Wrapped in trace-engine enter and exit calls; any id other than tv_right does nothing.
    override fun onClick(v: View) {
        NBSEventTraceEngine.onClickEventEnter(v, this)
        when (v.id) {
            R.id.tv_right -> {//使用规则去使用介绍的网页
                WebUtil.openPageByType(this, WebUtil.TYPE_COUPON_RULE)
            }
        }
        NBSEventTraceEngine.onClickEventExit()
    }

    // @JvmField exposes traceUnit as a plain public Java field, with no getter or setter.
    @JvmField
    var traceUnit: NBSTraceUnit? = null


    // Post-create and post-resume are reported to the trace engine by class name before the
    // superclass handles them.
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(this::class.java.name)
        super.onPostCreate(savedInstanceState)
    }

    public override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this::class.java.name)
        super.onPostResume()
    }

    // Start and stop are reported to the application state monitor by class name before the
    // superclass runs.
    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
