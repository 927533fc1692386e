package com.obnonex.passenger.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.message.callback.AppReceiveMessageListener;
import com.obnonex.passenger.util.AppConfig;
import com.obnonex.server.BackendServer;
import com.obnonex.server.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat with the driver of the order, opened from the driver-on-the-way page. */
@RunWith(StandInRunner.class)
public class ChatActivityTest {

    /** The chat as the driver-on-the-way page opens it (ChatActivity.start), with the order's driver. */
    static ChatActivity openChat(Orders.Order order) {
        Activity arrivePage = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.Companion.start(arrivePage, order.driver.driverId, order.orderId, order.driver.name, "", true);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(arrivePage).getNextStartedActivity()).setup().get();
    }

    /** The row of the driver-message list that shows the conversation with this driver, or null. */
    static View row(RecyclerView list, String driverName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_driver_name);
            if (name != null && driverName.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View newest(RecyclerView messages) {
        return messages.getChildAt(messages.getChildCount() - 1);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sendAQuickPhraseAndSeeItInTheChat() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001401").getUid());
        // the app is started again with the passenger logged in: its start connects the IM
        ChatManager.init(RuntimeEnvironment.getApplication(), AppConfig.imAppKey, new AppReceiveMessageListener());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> main.findViewById(R.id.ivAdvices) != null);
        // the driver on his way writes first: the page marks the chat unread
        server.messages.driverSays(order.orderId, "我在路上了");
        StandIn.waitFor(() -> main.findViewById(R.id.ivRemind).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ivAdvices).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(order.driver.name, ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView quick = chat.findViewById(R.id.rv_quick);
        StandIn.waitFor(() -> quick.getChildCount() > 1);
        String phrase = text(quick.getChildAt(1), R.id.tv_quick);
        assertEquals(server.messages.quickPhrases.get(1), phrase);
        quick.getChildAt(1).performClick();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // the newest message, at the bottom (earlier talks with this driver stay above it)
        StandIn.waitFor(() -> messages.getChildCount() > 0 && phrase.equals(text(newest(messages), R.id.tv_message)));
        Trips.cancel(order);
    }

    @Test
    public void anEmptyMessageIsNotSentAndTheCallButtonAsksToCallTheDriver() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001402").getUid());
        ChatActivity chat = openChat(order);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> true);
        int shown = messages.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText("  ");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals(chat.getString(R.string.chat_message_empty),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
        StandIn.waitFor(() -> true);
        assertEquals(shown, messages.getAdapter().getItemCount());

        chat.findViewById(R.id.iv_phone).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.received.containsKey("/passenger/v2/virtual/call/" + order.driver.driverId + "/" + order.orderId));
        Trips.cancel(order);
    }
}
