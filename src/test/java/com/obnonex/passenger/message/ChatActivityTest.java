/*
 * Tests the passenger's chat with the driver of an order, from the entry on the main page and from
 * ChatActivity.Companion.start. It covers quick phrases, the empty-message guard, the call button,
 * time headers over a gap, sending after a new login, and an IM token that can't be fetched.
 * Orders come from Trips.answered, so a driver is assigned. Each test ends with Trips.cancel, so
 * the next test finds no open order. Driver messages are injected with server.messages.driverSays.
 * ChatManager callbacks set flags that StandIn.waitFor polls.
 */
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
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.passenger.message.callback.ChatResultCallback;
import com.obnonex.passenger.user.UserManager;
import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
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

import java.util.List;

import io.rong.imlib.model.Message;

/** Chat with the driver of the order, opened from the driver-on-the-way page. */
@RunWith(StandInRunner.class)
public class ChatActivityTest {

    /** The chat as the driver-on-the-way page opens it (ChatActivity.start), with the order's driver. */
    static ChatActivity openChat(Orders.Order order) {
        // A bare Activity acts as the page that calls start, and only the Intent it records is
        // used.
        Activity arrivePage = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is true here. The token-failure test passes false in the same call.
        ChatActivity.Companion.start(arrivePage, order.driver.driverId, order.orderId, order.driver.name, "", true);
        // Robolectric doesn't launch the recorded Intent, so the chat is built from it.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(arrivePage).getNextStartedActivity()).setup().get();
    }

    /** The row of the driver-message list that shows the conversation with this driver, or null. */
    static View row(RecyclerView list, String driverName) {
        // Only children currently laid out are scanned, so a row scrolled out of the list isn't
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_driver_name);
            // Children without a tv_driver_name view are skipped.
            if (name != null && driverName.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View newest(RecyclerView messages) {
        // Returns the last laid-out child. Callers check getChildCount() > 0 first, because an
        // empty list has no such child.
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
        // Waits until the chat entry is on the page before the driver writes.
        StandIn.waitFor(() -> main.findViewById(R.id.ivAdvices) != null);
        // the driver on his way writes first: the page marks the chat unread
        server.messages.driverSays(order.orderId, "我在路上了");
        StandIn.waitFor(() -> main.findViewById(R.id.ivRemind).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ivAdvices).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(order.driver.name, ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView quick = chat.findViewById(R.id.rv_quick);
        // At least two phrases must be laid out, because the one at index 1 is used.
        StandIn.waitFor(() -> quick.getChildCount() > 1);
        String phrase = text(quick.getChildAt(1), R.id.tv_quick);
        // The phrase shown must match the server's list at the same index.
        assertEquals(server.messages.quickPhrases.get(1), phrase);
        quick.getChildAt(1).performClick();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // the newest message, at the bottom (earlier talks with this driver stay above it)
        StandIn.waitFor(() -> messages.getChildCount() > 0 && phrase.equals(text(newest(messages), R.id.tv_message)));
        // Cancelling leaves no open order for this passenger.
        Trips.cancel(order);
    }

    @Test
    public void anEmptyMessageIsNotSentAndTheCallButtonAsksToCallTheDriver() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001402").getUid());
        ChatActivity chat = openChat(order);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> true);
        // The adapter count covers every loaded message, not just the laid-out rows, so a message
        // added off screen would still change it.
        int shown = messages.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText("  ");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals(chat.getString(R.string.chat_message_empty),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
        StandIn.waitFor(() -> true);
        // The blank send added no message.
        assertEquals(shown, messages.getAdapter().getItemCount());

        chat.findViewById(R.id.iv_phone).performClick();
        // Requiring tv_ok tells the call dialog apart from any other dialog that was shown last.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // server.received records request paths, and the call path carries the driver id, then the
        // order id.
        assertTrue(server.received.containsKey("/passenger/v2/virtual/call/" + order.driver.driverId + "/" + order.orderId));
        Trips.cancel(order);
    }

    static String latestToast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Waits until the IM is connected (the app's start connects it for a passenger logged in before). */
    static void connected() throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the lambda can read,
        // since captured locals must be effectively final.
        boolean[] answered = new boolean[1];
        // A count returned on success means the IM answers. onError leaves the flag false, so
        // waitFor keeps polling.
        ChatManager.getTotalUnreadCount(new ChatResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                answered[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        StandIn.waitFor(() -> answered[0]);
    }

    @Test
    public void aTimeShowsAboveTheFirstMessageAfterAGapAlsoWhenScrollingUp() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001405").getUid());
        for (int i = 1; i <= 20; i++) {
            // Twenty driver messages, "消息1" to "消息20".
            server.messages.driverSays(order.orderId, "消息" + i);
        }
        // the chat's page of 30: the newest 17 came now, the ones before them half an hour ago
        boolean[] dated = new boolean[1];
        // Fetches up to 30 of this driver's messages, with -1 as the starting id. The times are
        // set on the Message objects this callback receives, and the test relies on the chat
        // showing them with those times.
        ChatManager.getHistoryMessages(order.driver.driverId, -1, 30, new ChatResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> page) {
                long now = System.currentTimeMillis();
                for (int i = 0; i < page.size(); i++) {
                    // Indexes below 17 get the current time, and the rest get 30 minutes
                    // (1,800,000 ms) less. This leaves one gap, between the recent 17 and the
                    // rest.
                    page.get(i).setSentTime(i < 17 ? now : now - 30 * 60 * 1000);
                    page.get(i).setReceivedTime(i < 17 ? now : now - 30 * 60 * 1000);
                }
                dated[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        StandIn.waitFor(() -> dated[0]);
        ChatActivity chat = openChat(order);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> messages.getChildCount() > 0);
        // The adapter runs from oldest to newest, so the recent 17 fill the last 17 positions.
        // first is the oldest of those, and first - 1 the newest of the older ones. With 20 items,
        // first = 3.
        int first = messages.getAdapter().getItemCount() - 17;
        // at the newest message, the user scrolls up to the older ones
        messages.scrollToPosition(first + 16);
        // Position first - 1 must start unbound, so that it is bound freshly while scrolling up.
        StandIn.waitFor(() -> messages.findViewHolderForAdapterPosition(first + 16) != null
                && messages.findViewHolderForAdapterPosition(first - 1) == null);
        // Scrolls up 50 pixels on each poll until first - 1 is bound.
        StandIn.waitFor(() -> {
            if (messages.findViewHolderForAdapterPosition(first - 1) != null) {
                return true;
            }
            messages.scrollBy(0, -50);
            return false;
        });
        // first follows a 30-minute gap, so it shows a time. For first - 1, the message above it
        // carries the same older time.
        assertEquals(View.VISIBLE, messages.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, messages.findViewHolderForAdapterPosition(first - 1).itemView.findViewById(R.id.tv_time).getVisibility());
        Trips.cancel(order);
    }

    @Test
    public void afterALogoutAndANewLoginTheChatSendsAgain() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001406").getUid());
        // The IM is connected before the logout, so the new login runs against a live connection.
        connected();
        UserManager.Companion.getInstance().clearLoginParams();
        StandIn.login("13800001406");
        ChatActivity chat = openChat(order);
        ((EditText) chat.findViewById(R.id.et_message)).setText("我在门口");
        chat.findViewById(R.id.tv_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // The sent text must appear as the newest row.
        StandIn.waitFor(() -> messages.getChildCount() > 0 && "我在门口".equals(text(newest(messages), R.id.tv_message)));
        StandIn.waitFor(() -> true);
        // No send-failed toast may show, so the message went out under the new login.
        assertTrue(!chat.getString(R.string.chat_send_failed).equals(latestToast()));
        Trips.cancel(order);
    }

    @Test
    public void aChatThatCantGetItsImTokenSaysItCouldNotLoad() throws Exception {
        BackendServer server = StandIn.start();
        Orders.Order order = Trips.answered(server, StandIn.login("13800001407").getUid());
        connected();
        UserManager.Companion.getInstance().clearLoginParams();
        StandIn.login("13800001407");
        // the network is gone for a moment: the IM token can't be asked for
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_PRERELEASE);
        ApiClient.resetInstance();
        Activity arrivePage = Robolectric.buildActivity(Activity.class).setup().get();
        // Same start as openChat, but with false as the last argument.
        ChatActivity.Companion.start(arrivePage, order.driver.driverId, order.orderId, order.driver.name, "", false);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(arrivePage).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> chat.getString(R.string.chat_load_failed).equals(latestToast()));
        // The local environment returns, so Trips.cancel can reach the server.
        StandIn.start();
        Trips.cancel(order);
    }
}
