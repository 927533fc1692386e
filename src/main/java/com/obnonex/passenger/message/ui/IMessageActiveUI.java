package com.obnonex.passenger.message.ui;

import com.dorvivia.library.app.mvp.IUI;
import com.obnonex.passenger.bean.response.PlatformMessage;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * 平台消息列表页
 */
public interface IMessageActiveUI extends IUI {

    LifecycleProvider<ActivityEvent> lifecycleProvider();

    void getActiveMessagesSuccess(List<PlatformMessage> messages);

    void loadMoreMessagesSuccess(List<PlatformMessage> messages);

    void loadMessageError();
}
