/*
 * Gives each chat message a list row type: 2 for messages that were sent, 1 for all others.
 */
package com.obnonex.passenger.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.rong.imlib.model.Message

/**
 * 聊天列表的一条消息：收到的用左侧布局（1），发出的用右侧布局（2）
 */
class MessageItem : MultiItemEntity {

    /**
     * This must be set before getItemType is called, or lateinit throws.
     */
    lateinit var message: Message

    override fun getItemType(): Int =
            if (message.messageDirection == Message.MessageDirection.SEND) 2 else 1
}
