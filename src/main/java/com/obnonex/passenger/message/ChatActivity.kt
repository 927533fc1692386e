/*
 * Chat with one driver, identified by the driverId that start() puts in the intent. messages is
 * the single list the adapter also shows. History pages are put at its front by
 * setHistoryMessages, messages sent or received are added at its end by addMessage, and
 * updateMessage replaces an entry in place by messageId. The presenter reports back only through
 * the IChatUI methods. Quick phrases and the input row are set up only when the canChat extra is
 * true; otherwise the page only shows messages. Incoming messages arrive as ReceiveMessageEvent
 * and are filtered down to this driver.
 */
package com.obnonex.passenger.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.dorvivia.library.util.system.ScreenUtils
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.ChatAdapter
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.MessageItem
import com.obnonex.passenger.event.ReceiveMessageEvent
import com.obnonex.passenger.message.presenter.ChatPresenter
import com.obnonex.passenger.message.ui.IChatUI
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.view.CommonBaseDialog
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.activity_chat.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 与司机聊天：快捷短语、收发消息、历史消息、拨打司机虚拟号。
 * canChat 为 false 时（订单已结束）只能查看消息。
 */
class ChatActivity : BaseMVPActivity<ChatPresenter>(), IChatUI {

    private lateinit var driverId: String
    private lateinit var orderId: String
    private lateinit var driverName: String
    private lateinit var driverIcon: String

    /** The shown messages, oldest first; the adapter keeps this same list. */
    private val messages: MutableList<MessageItem> = ArrayList()
    private lateinit var chatAdapter: ChatAdapter
    private val quickAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chat_quick, null) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tv_quick, item)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_chat

    override fun getUI(): IUI = this

    override fun createPresenter(): ChatPresenter = ChatPresenter()

    override fun getPageName(): String = getString(R.string.chat_page_name)

    override fun lifecycleProvider(): LifecycleProvider<ActivityEvent> = lifecycleProvider

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, so each lateinit field is set before anything
        // reads it.
        driverId = intent.getStringExtra(KEY_DRIVER_ID) ?: ""
        orderId = intent.getStringExtra(KEY_ORDER_ID) ?: ""
        driverName = intent.getStringExtra(KEY_DRIVER_NAME) ?: ""
        driverIcon = intent.getStringExtra(KEY_DRIVER_ICON) ?: ""

        tv_title.text = driverName
        iv_left.setOnClickListener(this)
        iv_phone.setOnClickListener(this)
        tv_send.setOnClickListener(this)

        chatAdapter = ChatAdapter(messages)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = chatAdapter
        // Pulling down loads the page before the oldest message shown.
        srl_chat.setEnableLoadMore(false)
        srl_chat.setOnRefreshListener(OnRefreshListener {
            // Passes the oldest shown messageId as the anchor; with nothing shown it sends the
            // same -1 as the first load.
            presenter.getHistoryMessages(driverId, if (messages.isEmpty()) -1 else messages[0].message.messageId)
        })

        // Defaults to false, so a start without this extra gives a view-only page.
        if (intent.getBooleanExtra(KEY_CAN_CHAT, false)) {
            rv_quick.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            quickAdapter.bindToRecyclerView(rv_quick)
            // Tapping a phrase sends it directly and leaves the input box untouched.
            quickAdapter.setOnItemClickListener { _, _, position -> send(quickAdapter.data[position]) }
            presenter.getQuickMessages()
        } else {
            ll_input.visibility = View.GONE
            tv_chat_end.visibility = View.VISIBLE
        }

        presenter.getHistoryMessages(driverId, -1)
        presenter.clearMessagesUnreadStatus(driverId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left -> finish()
            R.id.iv_phone -> presenter.getDriverPhone(driverId, orderId)
            // The box is cleared only when send accepted the text.
            R.id.tv_send -> if (send(et_message.text.toString())) {
                et_message.setText("")
            }
        }
    }

    /**
     * 发送一条文字消息；空消息不发送
     */
    private fun send(content: String): Boolean {
        if (content.isBlank()) {
            ToastUtil.showInfo(getString(R.string.chat_message_empty))
            return false
        }
        // Returns true once the message is handed to the presenter, not once it is delivered; a
        // failure comes later through failMessage.
        presenter.sendTextMessage(driverId, content, driverName, driverIcon)
        return true
    }

    override fun setQuickMessages(messages: ArrayList<String>) {
        quickAdapter.setNewData(messages)
    }

    override fun setHistoryMessages(messages: List<MessageItem>) {
        srl_chat.finishRefresh(true)
        // Must be read before addAll, because after it the list is no longer empty.
        val firstPage = this.messages.isEmpty()
        this.messages.addAll(0, messages)
        chatAdapter.notifyDataSetChanged()
        // The first page shows the newest message; an older page keeps the message that was on top in view.
        recyclerView.scrollToPosition(if (firstPage) this.messages.size - 1 else messages.size - 1)
    }

    /** No (older) messages. */
    override fun showEmpty() {
        super.showEmpty()
        // Ends the pull spinner as successful, so the user can pull again later.
        srl_chat.finishRefresh(true)
    }

    override fun showLoadError() {
        // Marks the pull as failed, so the spinner stops in its failed state.
        srl_chat.finishRefresh(false)
        ToastUtil.showError(getString(R.string.chat_load_failed))
    }

    override fun addMessage(item: MessageItem) {
        messages.add(item)
        chatAdapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(messages.size - 1)
    }

    override fun updateMessage(item: MessageItem) {
        // Matched by messageId; an item with no match in the shown list is ignored.
        val index = messages.indexOfFirst { it.message.messageId == item.message.messageId }
        if (index >= 0) {
            messages[index] = item
            // Only the changed row is redrawn, unlike the full refresh in addMessage.
            chatAdapter.notifyItemChanged(index)
        }
    }

    override fun failMessage(item: MessageItem) {
        // The failed item replaces its row in the same way as an update, then the error toast is
        // shown.
        updateMessage(item)
        ToastUtil.showError(getString(R.string.chat_send_failed))
    }

    override fun showDriverPhone(phone: String) {
        // An empty number shows a toast and opens no dialog.
        if (phone.isEmpty()) {
            ToastUtil.showInfo(getString(R.string.chat_no_driver_phone))
            return
        }
        CommonBaseDialog.showDialog(this, R.layout.dialog_call_driver)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(CommonBaseDialog.DialogClickListener { dialog, viewId ->
                    if (viewId == R.id.tv_ok) {
                        ScreenUtils.callPhone(phone, this)
                    }
                    // Either button closes the dialog; only tv_ok dials.
                    dialog?.dismiss()
                }, R.id.tv_cancel, R.id.tv_ok)
    }

    /**
     * 司机发来的消息：在看的这个会话里的就显示出来，并记为已读。
     * 自己发出的消息也以这个事件发出，它已由 addMessage 显示。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveMessageEvent) {
        val message = event.message
        if (message.targetId != driverId || message.messageDirection != Message.MessageDirection.RECEIVE) {
            return
        }
        val item = MessageItem()
        item.message = message
        addMessage(item)
        // Only messages that are actually shown here get marked as read.
        presenter.setMessageRead(message.messageId)
    }

    companion object {
        private const val KEY_DRIVER_ID = "driverId"
        private const val KEY_ORDER_ID = "orderId"
        private const val KEY_DRIVER_NAME = "driverName"
        private const val KEY_DRIVER_ICON = "driverIcon"
        private const val KEY_CAN_CHAT = "canChat"

        /**
         * @param canChat 该订单是否还能聊天（不能时只能查看消息）
         */
        fun start(activity: Activity, driverId: String, orderId: String, driverName: String, driverIcon: String,
                  canChat: Boolean) {
            // The keys written here are the ones onCreateExecute reads back.
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra(KEY_DRIVER_ID, driverId)
            intent.putExtra(KEY_ORDER_ID, orderId)
            intent.putExtra(KEY_DRIVER_NAME, driverName)
            intent.putExtra(KEY_DRIVER_ICON, driverIcon)
            intent.putExtra(KEY_CAN_CHAT, canChat)
            activity.startActivity(intent)
        }
    }
}
