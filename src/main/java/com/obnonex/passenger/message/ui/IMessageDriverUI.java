/*
 * The driver conversation list exposes its activity lifecycle provider and finishing state, and
 * takes the conversations, a list refresh, and the chat state with its order.
 */
package com.obnonex.passenger.message.ui;

import com.dorvivia.library.app.mvp.IUI;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * 司机消息（会话）列表页
 */
public interface IMessageDriverUI extends IUI {

    LifecycleProvider<ActivityEvent> lifecycleProvider();

    boolean isFinishing();

    void showConversations(List<Conversation> conversations);

    void refreshList();

    /** canChat: 该司机当前是否可聊天；orderId: 可聊天时的订单号 */
    void showChatState(boolean canChat, String orderId);
}
