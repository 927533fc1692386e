/*
 * Tests MessageDriverActivity's list of driver conversations against the BackendServer, using
 * Trips.answered to get an order with a driver and server.messages.driverSays to have that driver
 * write. Rows are found by driver name through ChatActivityTest's row, text and newest helpers.
 * The first test follows one message from an unread row (iv_remind visible) into ChatActivity and
 * back to a read row, then deletes the conversation. The second checks that a newer message that
 * is not text clears the row's text. Both tests end with Trips.cancel on their order.
 */
package com.obnonex.passenger.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** Driver messages: a driver's message arrives unread, is read in the chat, and the conversation is removed. */
@RunWith(StandInRunner.class)
public class MessageDriverActivityTest {

    @Test
    public void aDriversMessageArrivesUnreadIsReadInTheChatThenRemoved() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001403").getUid());
        String name = order.driver.name;
        ActivityController<MessageDriverActivity> controller = Robolectric.buildActivity(MessageDriverActivity.class).setup();
        MessageDriverActivity drivers = controller.get();
        RecyclerView list = drivers.findViewById(R.id.recyclerView);
        server.messages.driverSays(order.orderId, "我到上车点了");
        // ChatActivityTest.row returns null until a row with the driver's name is in the list, so
        // this waits for the message to arrive.
        StandIn.waitFor(() -> ChatActivityTest.row(list, name) != null);
        assertEquals("我到上车点了", ChatActivityTest.text(ChatActivityTest.row(list, name), R.id.tv_content));
        assertEquals(View.VISIBLE, ChatActivityTest.row(list, name).findViewById(R.id.iv_remind).getVisibility());

        // the chat opens for the order the driver is on, where the message shows and is read
        ChatActivityTest.row(list, name).findViewById(R.id.rl_driver).performClick();
        // A one-element array lets the lambda store the intent it finds, because a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity is polled because the click's chat launch may come after other
        // work on the main thread.
        StandIn.waitFor(() -> (next[0] = shadowOf(drivers).getNextStartedActivity()) != null);
        // The chat is opened for the order this driver is on, passed as the "orderId" extra.
        assertEquals(order.orderId, next[0].getStringExtra("orderId"));
        // The chat is built from the intent that was started, so it gets the same orderId extra.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next[0]).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> messages.getChildCount() > 0);
        assertEquals("我到上车点了", ChatActivityTest.text(ChatActivityTest.newest(messages), R.id.tv_message));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_input).getVisibility());
        chat.finish();
        // Pausing and resuming the list's activity is what this test relies on to refresh the
        // unread mark after the chat was read.
        controller.pause().resume();
        StandIn.waitFor(() -> ChatActivityTest.row(list, name).findViewById(R.id.iv_remind).getVisibility() == View.GONE);

        // Deleting the row must remove the conversation, so the lookup by name then returns null.
        ChatActivityTest.row(list, name).findViewById(R.id.btn_delete).performClick();
        StandIn.waitFor(() -> ChatActivityTest.row(list, name) == null);
        // Trips.cancel closes the answered order so the trip does not stay open.
        Trips.cancel(order);
    }

    @Test
    public void aConversationWhoseNewestMessageIsNotTextShowsNoOlderText() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001408").getUid());
        String name = order.driver.name;
        ActivityController<MessageDriverActivity> controller = Robolectric.buildActivity(MessageDriverActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        server.messages.driverSays(order.orderId, "我到上车点了");
        StandIn.waitFor(() -> ChatActivityTest.row(list, name) != null);
        // then a picture goes to the driver: the conversation's newest message isn't text
        RongIMClient.getInstance().sendMessage(Message.obtain(order.driver.driverId, Conversation.ConversationType.PRIVATE,
                new MessageContent() { }), null, null, new IRongCallback.ISendMessageCallback() {
            // The three send callbacks are empty, so the test does not wait on the send result.
            // The effect is checked later through the refreshed list.
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
        // The pause and resume makes the list read the conversation again, now with the new newest
        // message.
        controller.pause().resume();
        StandIn.waitFor(() -> true);
        // The content must be empty and not the older "我到上车点了".
        assertEquals("", ChatActivityTest.text(ChatActivityTest.row(list, name), R.id.tv_content));
        Trips.cancel(order);
    }
}
