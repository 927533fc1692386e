/*
 * Methods a chat page offers its presenter. lifecycleProvider and isFinishing expose the page's
 * lifecycle and finishing state; the other methods push quick phrases, history, sent or changed
 * messages, load failures and the driver's number into the view.
 */
package com.obnonex.passenger.message.ui;

import com.dorvivia.library.app.mvp.IUI;
import com.obnonex.passenger.bean.MessageItem;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 与司机聊天的页面
 */
public interface IChatUI extends IUI {

    LifecycleProvider<ActivityEvent> lifecycleProvider();

    boolean isFinishing();

    void setQuickMessages(ArrayList<String> messages);

    void setHistoryMessages(List<MessageItem> messages);

    void showLoadError();

    void addMessage(MessageItem item);

    void updateMessage(MessageItem item);

    void failMessage(MessageItem item);

    void showDriverPhone(String phone);
}
