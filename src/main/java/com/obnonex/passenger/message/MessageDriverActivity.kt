/*
 * Lists the chat conversations with drivers. conversations is the list the adapter shows, and
 * showConversations replaces its contents as a whole. Tapping a row stores that conversation in
 * opening and asks the presenter whether chatting is still allowed; the answer arrives in
 * showChatState, which opens ChatActivity. The list is reloaded on each onResume, on refreshList
 * and on each ReceiveMessageEvent.
 */
package com.obnonex.passenger.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.adapter.MessageDriverAdapter
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.event.ReceiveMessageEvent
import com.obnonex.passenger.message.presenter.MessageDriverPresenter
import com.obnonex.passenger.message.ui.IMessageDriverUI
import com.obnonex.passenger.view.CommonEmptyView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_message_driver.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 司机消息：与各司机的会话、未读标记，左滑删除；点开前先问服务端还能不能和这位司机聊天
 */
class MessageDriverActivity : BaseMVPActivity<MessageDriverPresenter>(), IMessageDriverUI {

    private val conversations: MutableList<Conversation> = ArrayList()
    private lateinit var driverAdapter: MessageDriverAdapter
    /** The conversation tapped, waiting for showChatState. */
    private var opening: Conversation? = null

    override fun getLayoutId(): Int = R.layout.activity_message_driver

    override fun getUI(): IUI = this

    override fun createPresenter(): MessageDriverPresenter = MessageDriverPresenter()

    override fun getPageName(): String = getString(R.string.message_driver)

    override fun lifecycleProvider(): LifecycleProvider<ActivityEvent> = lifecycleProvider

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.setText(R.string.message_driver)
        iv_left.setOnClickListener(this)

        driverAdapter = MessageDriverAdapter(conversations)
        recyclerView.layoutManager = LinearLayoutManager(this)
        driverAdapter.bindToRecyclerView(recyclerView)
        driverAdapter.setEmptyView(CommonEmptyView(this, CommonEmptyView.EMPTY_MESSAGE))
        driverAdapter.setDeleteClickListener(View.OnClickListener { v ->
            presenter.deleteConversation(v.tag as String)
        })
        driverAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.rl_driver) {
                // A second tap before the answer arrives replaces the first, so only the latest
                // tapped conversation is kept.
                opening = conversations[position]
                presenter.getIsCanChat(conversations[position].targetId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a chat, its messages are read.
        presenter.getConversationList()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }

    override fun showConversations(conversations: List<Conversation>?) {
        this.conversations.clear()
        // A null result leaves the list empty, so the adapter shows its empty view.
        conversations?.let { this.conversations.addAll(it) }
        driverAdapter.notifyDataSetChanged()
    }

    override fun refreshList() {
        presenter.getConversationList()
    }

    override fun showChatState(canChat: Boolean, orderId: String) {
        // An answer with no tap waiting is dropped; clearing opening stops a repeated answer from
        // opening a second chat.
        val conversation = opening ?: return
        opening = null
        // A missing title becomes an empty name, and the driver icon is passed as empty.
        ChatActivity.start(this, conversation.targetId, orderId, conversation.conversationTitle ?: "", "", canChat)
    }

    /** 司机发来新消息：刷新会话和未读标记 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveMessageEvent) {
        presenter.getConversationList()
    }
}
