/*
 * Binds chat messages into a list with two item types. Type 1 and type 2 rows show the message
 * text in a left or a right layout. Each row also sets its bottom view and decides whether to show
 * a time header. The header compares the row's time with the previous item in data.
 */
package com.obnonex.passenger.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.MessageItem
import com.obnonex.passenger.util.TimeFormatter
import io.rong.message.TextMessage

class ChatAdapter(list: MutableList<MessageItem>) : BaseMultiItemQuickAdapter<MessageItem, BaseViewHolder>(list) {

    init {
        // 消息类型1、2分别使用左侧和右侧的文本布局
        addItemType(1, R.layout.item_chat_text_left)
        addItemType(2, R.layout.item_chat_text_right)
    }

    override fun convert(helper: BaseViewHolder, item: MessageItem) {
        when (item.itemType) {
            1 -> {
                // Only a TextMessage has text to show; any other content shows an empty bubble.
                val textMessage = item.message.content as? TextMessage
                helper.setText(com.saicmobility.user.R.id.tv_message, textMessage?.content)

            }

            2 -> {

                val textMessage = item.message.content as? TextMessage
                helper.setText(com.saicmobility.user.R.id.tv_message, textMessage?.content)

            }
        }

        // A retrieved message is timed by when it was received, and any other message by when it
        // was sent. The previous row's time follows the same rule.
        val receivedTime: Long = if (item.message.receivedStatus.isRetrieved) {
            item.message.receivedTime
        } else {
            item.message.sentTime
        }

        // Only the last row in data passes true to setGone for the bottom view, and all other rows
        // pass false.
        if (helper.adapterPosition == (data.size - 1)) {
            helper.setGone(R.id.bottom, true)
        } else {
            helper.setGone(R.id.bottom, false)
        }

        // The time header shows when the previous message of the list is more than INTERVAL_TIME
        // apart, whatever order the rows are bound in.
        val previous = data.getOrNull(helper.adapterPosition - 1)?.message
        val previousTime: Long = if (previous == null) 0L else if (previous.receivedStatus.isRetrieved) {
            previous.receivedTime
        } else {
            previous.sentTime
        }

        // The first row always gets the time header. For any other row, with the default interval
        // of 300000 ms, messages at 10:00:00 and 10:06:00 are 360000 ms apart, so the later one
        // gets a header.
        if (helper.adapterPosition == 0) {
            helper.setGone(com.saicmobility.user.R.id.tv_time, true)
            helper.setText(com.saicmobility.user.R.id.tv_time, TimeFormatter.formatTime(receivedTime))
        } else if (Math.abs(receivedTime - previousTime) > INTERVAL_TIME) {
            helper.setGone(com.saicmobility.user.R.id.tv_time, true)
            helper.setText(com.saicmobility.user.R.id.tv_time, TimeFormatter.formatTime(receivedTime))
        } else {
            // The header text is not reset here, so only the visibility changes.
            helper.setGone(com.saicmobility.user.R.id.tv_time, false)
        }
    }

    companion object {
        /**
         * 1000 * 60 * 5 = 300000 ms, which is five minutes. It is a var in the companion, so a
         * change applies to every ChatAdapter.
         */
        var INTERVAL_TIME = 1000 * 60 * 5L
    }
}
