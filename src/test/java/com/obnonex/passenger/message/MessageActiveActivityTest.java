/*
 * Tests MessageActiveActivity's list of platform messages against the BackendServer that
 * StandIn.start() returns. Each test logs a passenger in, posts messages to that passenger on the
 * server, builds the activity with Robolectric and polls the RecyclerView with StandIn.waitFor
 * until the asynchronous loads land. The first test checks paging, with twelve messages giving a
 * first page of ten and two more after scrolling. The second repeats this but points ApiClient at
 * another environment before the load-more, so that the page is fetched by a later pull. The third
 * scrolls through recycled rows and checks that expired rows hide their picture.
 */
package com.obnonex.passenger.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.passenger.bean.response.PlatformMessage;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Platform messages: the newest first, ten a page, the next page at the list's end. */
@RunWith(StandInRunner.class)
public class MessageActiveActivityTest {

    @Test
    public void platformMessagesComePageByPage() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001404").getUid();
        for (int i = 1; i <= 12; i++) {
            // Titles run "活动1" to "活动12", so the newest title is "活动12" and the oldest is "活动1".
            server.messages.post(passenger, "活动" + i, "第" + i + "期活动开始了", "", 0);
        }
        MessageActiveActivity page = Robolectric.buildActivity(MessageActiveActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Rows only appear once the first page has come back from the server, so this waits rather
        // than reading the list at once.
        StandIn.waitFor(() -> list.getChildCount() > 0);
        assertEquals("活动12", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Ten of the twelve messages are held after the first load, which is the page size the
        // test expects.
        assertEquals(10, adapter.getData().size());
        // Scrolling far past the content reaches the end of the list, and that is what asks the
        // adapter for the next page.
        list.scrollBy(0, 100000);
        StandIn.waitFor(() -> adapter.getData().size() == 12);
        // Index 11 is the twelfth item, so after both pages the oldest message must sit last.
        assertEquals("活动1", ((PlatformMessage) adapter.getData().get(11)).getTitle());
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedByTheNextPull() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001409").getUid();
        for (int i = 1; i <= 12; i++) {
            server.messages.post(passenger, "活动" + i, "第" + i + "期活动开始了", "", 0);
        }
        MessageActiveActivity page = Robolectric.buildActivity(MessageActiveActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waiting for the first page to be in the adapter keeps the environment change below from
        // touching anything but the load-more.
        StandIn.waitFor(() -> adapter.getData().size() == 10);
        // the network is gone for a moment while the next page is asked for
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_PRERELEASE);
        ApiClient.resetInstance();
        list.scrollBy(0, 100000);
        // The deadline is held in a final local so the lambda can read it, and the wait simply
        // lets three seconds pass while the failed request settles.
        long until = System.currentTimeMillis() + 3000;
        StandIn.waitFor(() -> System.currentTimeMillis() > until);
        StandIn.start();
        // Scrolling up a little and then back to the end reaches the list's end again, which is
        // the next pull that must fetch the page that failed.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        // A size of 12 means the failed page was fetched again and not skipped.
        StandIn.waitFor(() -> adapter.getData().size() == 12);
        assertEquals("活动1", ((PlatformMessage) adapter.getData().get(11)).getTitle());
    }

    @Test
    public void anExpiredMessageShowsNoPictureOfTheRowBefore() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001410").getUid();
        for (int i = 1; i <= 10; i++) {
            // the older five have expired and have no picture, the newer five show one
            server.messages.post(passenger, "活动" + i, "第" + i + "期活动开始了", i > 5 ? server.messages.page("banner-1") : "", i > 5 ? 0 : 1);
        }
        MessageActiveActivity page = Robolectric.buildActivity(MessageActiveActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        // Thirty steps of 100 pixels move rows on and off screen so that row views bound to
        // picture rows are reused for expired ones. After each step, any row whose tv_status is
        // visible must have iv_image set to GONE.
        for (int step = 0; step < 30; step++) {
            list.scrollBy(0, 100);
            StandIn.waitFor(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Children without a tv_status view are skipped.
                if (row.findViewById(R.id.tv_status) != null && row.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE) {
                    assertEquals(View.GONE, row.findViewById(R.id.iv_image).getVisibility());
                }
            }
        }
    }
}
