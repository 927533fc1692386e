/*
 * Shows a paged list of activity messages in a RecyclerView inside a layout that supports
 * pull-to-refresh and load-more, fetching pages through MessageActivePresenter. The first request
 * starts in postDelayLoadComplete, and both that request and pull-to-refresh go through refresh(),
 * which resets to page 1. Results return through getActiveMessagesSuccess, loadMoreMessagesSuccess
 * or loadMessageError, and each of these closes the layout's spinners. The two success callbacks
 * hand their rows to setData, which either replaces or appends adapter rows. Lifecycle and click
 * hooks also report to the NBS tracing agent.
 */
package com.obnonex.passenger.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.MessageActiveAdapter
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.PlatformMessage
import com.obnonex.passenger.message.presenter.MessageActivePresenter
import com.obnonex.passenger.message.ui.IMessageActiveUI
import com.obnonex.passenger.view.CommonEmptyView
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_message_active.*

/**
 * @describe 消息-活动-页面
 */
@NBSInstrumented
class MessageActiveActivity : BaseMVPActivity<MessageActivePresenter>(), TraceFieldInterface, IMessageActiveUI {

    // Starting list handed to the adapter in onCreateExecute; later pages reach the adapter
    // through setNewData or addData.
    private var activeMessages: MutableList<PlatformMessage> = ArrayList()

    // Pages are numbered from 1; refresh resets to 1 and load-more asks for the next page, counted
    // once it has arrived.
    private var pageId = 1
    // Fixed at 1 and sent with every page request; nothing in this class changes it.
    private var platformId = 1
    // Assigned in onCreateExecute; the success callbacks use it, so they must not run before that.
    private lateinit var activeAdapter: MessageActiveAdapter

    companion object {

        /**
         * Opens this screen from any Activity without extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, MessageActiveActivity::class.java)
            activity.startActivity(intent)
        }
    }

    // Clicks are only reported to the tracing engine as enter and exit; no view action is taken.
    override fun onClick(v: View?) {
        NBSEventTraceEngine.onClickEventEnter(v, this)
        NBSEventTraceEngine.onClickEventExit()
    }

    // The first page is requested here, after the base class's delayed load completes, rather than
    // in onCreateExecute.
    override fun postDelayLoadComplete() {
        super.postDelayLoadComplete()
        refresh()
    }

    override fun createPresenter(): MessageActivePresenter = MessageActivePresenter()

    override fun getUI(): IUI = this

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.active_message)

        iv_left.contentDescription = resources.getString(R.string.icon_back)

        activeAdapter = MessageActiveAdapter(activeMessages)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = activeAdapter

        // Listeners are attached after the adapter is set, so the results they trigger can reach
        // setData.
        initRefreshLayout()
    }

    /**
     * 刷新布局设置监听
     */
    private fun initRefreshLayout() {
        srel_message_active.setOnRefreshListener(OnRefreshListener {
            refresh()
        })
        srel_message_active.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })
    }


    // An empty page changes no rows, sets no no-more-data mark and attaches no empty view.
    // Example: a refresh returning 7 messages replaces the rows and ends load-more, while one
    // returning 10 leaves load-more available.
    private fun setData(isRefresh: Boolean, messages: List<PlatformMessage>) {
        if (messages.isNotEmpty()) {
            if (isRefresh) {
                activeAdapter.setNewData(messages)
            } else {
                activeAdapter.addData(messages)
            }

            // A page with fewer than 10 items is taken as the last one, so the layout's finishLoadMoreWithNoMoreData() call
            // runs after it.
            if (messages.size < 10) {
                srel_message_active.finishLoadMoreWithNoMoreData()
            }
            // The empty view is attached only after data arrives.
            activeAdapter.setEmptyView(CommonEmptyView(this, CommonEmptyView.EMPTY_MESSAGE))
        }
    }

    private fun refresh() {
        pageId = 1
        presenter.getActiveMessages(platformId, pageId)
    }

    private fun loadMore() {
        // pageId is advanced only in loadMoreMessagesSuccess, so a failed page is asked for again.
        presenter.getActiveMessages(platformId, pageId + 1)
    }

    override fun getActiveMessagesSuccess(messages: List<PlatformMessage>) {
        // The refresh spinner is closed as successful before the rows are replaced.
        srel_message_active.finishRefresh(true)
        setData(true, messages)
    }

    override fun loadMoreMessagesSuccess(messages: List<PlatformMessage>) {
        // Example: after page 1, a successful load of page 2 moves pageId from 1 to 2, so the next
        // load-more asks for page 3.
        pageId++
        srel_message_active.finishLoadMore(true)
        setData(false, messages)
    }

    // A single error callback serves both request kinds, so both spinners are closed as failed;
    // pageId is left as it was.
    override fun loadMessageError() {
        srel_message_active.finishRefresh(false)
        srel_message_active.finishLoadMore(false)
    }

    override fun getLayoutId(): Int = R.layout.activity_message_active

    override fun loadBaseStateView(): Boolean = true

    override fun getPageName(): String = resources.getString(R.string.message_activity_message)

    // Each lifecycle override reports the event to the tracing agent by class name before calling
    // super.
    override public fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(javaClass.name)
        super.onPostCreate(savedInstanceState)
    }
    override public fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(javaClass.name)
        super.onPostResume()
    }

    override public fun onStart() {
        // Start and stop go to the NBS application state monitor rather than the event trace
        // engine.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
    }
    override public fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
