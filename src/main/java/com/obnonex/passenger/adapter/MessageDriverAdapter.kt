package com.obnonex.passenger.adapter

import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.util.TimeFormatter
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage

/**
 * 描述：司机会话列表adapter
 */
class MessageDriverAdapter(conversations: List<Conversation>) :
        BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_message_driver, conversations) {
    lateinit var deleteListener: View.OnClickListener

    override fun convert(helper: BaseViewHolder, item: Conversation) {
        // Every row binds all its fields; a latest message that isn't text shows no content, so a
        // recycled row keeps nothing of the conversation it showed before.
        val latestMessage = item.latestMessage
        helper.setText(R.id.tv_content, (latestMessage as? TextMessage)?.content)
                .setText(R.id.tv_driver_name, item.conversationTitle)
        val unreadMessageCount = item.unreadMessageCount
        // The remind icon shows only while the conversation has at least one unread message.
        if (unreadMessageCount > 0)
            helper.setGone(R.id.iv_remind, true)
        else
            helper.setGone(R.id.iv_remind, false)
        helper.addOnClickListener(R.id.rl_driver)
                .setText(R.id.tv_time, TimeFormatter.formatTime(item.receivedTime))
        helper.getView<Button>(R.id.btn_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // the target id tells the listener which conversation to delete
                v.tag = item.targetId
                // Throws if setDeleteClickListener was never called, since deleteListener is
                // lateinit.
                deleteListener.onClick(v)
            }
        })

    }

    /**
     * Must be called before any delete button is tapped.
     */
    fun setDeleteClickListener(listener: View.OnClickListener) {
        this.deleteListener = listener

    }
}
