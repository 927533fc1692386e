/*
 * Callbacks through which the platform message list receives its first batch of messages, each
 * further batch, or a failure to load.
 */
package com.obnonex.passenger.message.ui;

import com.dorvivia.library.app.mvp.IUI;
import com.obnonex.passenger.bean.response.PlatformMessage;

import java.util.List;

/**
 * 平台消息列表页
 */
public interface IMessageActiveUI extends IUI {

    void getActiveMessagesSuccess(List<PlatformMessage> messages);

    void loadMoreMessagesSuccess(List<PlatformMessage> messages);

    void loadMessageError();
}
