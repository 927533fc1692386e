/*
 * Tests the start and end point pickers and SelectPointActivity against StandIn's backend. History
 * points and addresses are posted first through ApiClient. Pages are then built from the intent
 * the previous click started (next), and the rows they show are found and clicked (row).
 * MainActivity's views are read after each pick, along with the order the server keeps history in.
 * Other checks: a blank search text brings the history back, and a RefreshAddressEvent on the
 * default EventBus makes SelectPointActivity reload its home name. The static helpers row, next
 * and find are also used by CommonAddressActivityTest.
 */
package com.obnonex.passenger.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.bean.AddressInfo;
import com.obnonex.passenger.event.RefreshAddressEvent;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.view.confirmaskcar.ConfirmAskCarView;
import com.obnonex.passenger.main.view.home.HomeView;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Choosing the start and end points from the home page: the pickers' history rows lead to the confirm page. */
@RunWith(StandInRunner.class)
public class SelectStartOrEndPointActivityTest {

    /** The picker's row that shows this place, once the list has come from the stand-in. */
    static View row(Activity picker, String place) throws InterruptedException {
        // Rows are told apart by their textView4 name; children without one, such as a no-result
        // row, are skipped.
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // A one-element array, because the lambda cannot assign a local variable of the method.
        View[] found = new View[1];
        StandIn.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.textView4);
                if (name != null && place.contentEquals(name.getText())) {
                    // When several rows match, the last one in the list is kept.
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Takes the next intent that from started, asserts it targets the wanted class, and builds
     * that activity from the same intent so its extras reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void historyPointsAsStartAndEndReachTheConfirmPage() throws Exception {
        BackendServer server = StandIn.start();
        StandIn.login("13900000061");
        // drop-off points of earlier trips
        ApiClient.getInstance().submitHistoryPoint("人民广场", "黄浦区人民大道", "31.2304", "121.4737").blockingFirst();
        ApiClient.getInstance().submitHistoryPoint("静安寺", "静安区南京西路1686号", "31.2237", "121.4456").blockingFirst();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page's destination field appears once MainActivity has loaded its view.
        StandIn.waitFor(() -> main.findViewById(R.id.tv_want_address) != null);
        // no start point yet (AMap's reverse geocoding can't answer here): the destination opens the start picker
        main.findViewById(R.id.tv_want_address).performClick();
        SelectStartOrEndPointActivity start = next(main, SelectStartOrEndPointActivity.class);
        // With no start point set, this first pick fills the start, shown in tv_now_address.
        row(start, "静安寺").performClick();
        assertTrue(start.isFinishing());
        assertEquals("静安寺", ((TextView) main.findViewById(R.id.tv_now_address)).getText().toString());
        // The destination field is clicked again, now for the end point.
        main.findViewById(R.id.tv_want_address).performClick();
        SelectStartOrEndPointActivity end = next(main, SelectStartOrEndPointActivity.class);
        row(end, "人民广场").performClick();
        assertTrue(end.isFinishing());
        // tv_want_address leaving the view tree shows that the home view was replaced by the
        // confirm page.
        StandIn.waitFor(() -> main.findViewById(R.id.tv_want_address) == null);
        assertNotNull(find(main.getWindow().getDecorView(), ConfirmAskCarView.class));
        // the chosen drop-off point goes to the top of the history
        List<Map<String, Object>> history = server.addresses.historyPoints.get(UserManager.Companion.getInstance().getLoginUid());
        // "人民广场" was submitted before "静安寺", so reaching index 0 comes from this pick.
        StandIn.waitFor(() -> "人民广场".equals(history.get(0).get("address")));
    }

    @Test
    public void failedSearchShowsNoResultAndBlankTextBringsBackTheHistory() throws Exception {
        StandIn.start();
        StandIn.login("13900000063");
        ApiClient.getInstance().submitHistoryPoint("人民广场", "黄浦区人民大道", "31.2304", "121.4737").blockingFirst();
        SelectStartOrEndPointActivity picker = Robolectric.buildActivity(SelectStartOrEndPointActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits for the history to load before anything is typed.
        row(picker, "人民广场");
        // AMap's search servers can't be reached: the SDK answers with its error, shown as no result
        ((TextView) picker.findViewById(R.id.et_search)).setText("外滩");
        // A single child without textView4 is the no-result row.
        StandIn.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.textView4) == null);
        ((TextView) picker.findViewById(R.id.et_search)).setText(" ");
        row(picker, "人民广场");
    }

    @Test
    public void thePointPageShowsTheCommonAddressesAndTakesTheCompanyAsDestination() throws Exception {
        StandIn.start();
        StandIn.login("13900000064");
        // a company address saved as the common-address page saves it
        ApiClient.getInstance().saveAddress("浦东新区世纪大道100号", "31.2397", "121.4998", "环球金融中心", 2, 1).blockingFirst();
        // A plain Activity, used only to launch SelectPointActivity from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPointActivity.Companion.launch(home, new AddressInfo("人民广场", "黄浦区人民大道", 31.2304, 121.4737));
        // launch only starts the intent; next builds the page from it.
        SelectPointActivity page = next(home, SelectPointActivity.class);
        TextView company = page.findViewById(R.id.tvCompanyName);
        TextView homeName = page.findViewById(R.id.tvHomeName);
        StandIn.waitFor(() -> "环球金融中心".contentEquals(company.getText()));
        // With no home address saved, the home slot shows its placeholder text.
        assertEquals("设置家地址", homeName.getText().toString());
        // a home address saved meanwhile: the saving page tells the others to refresh
        ApiClient.getInstance().saveAddress("黄浦区中山东一路", "31.2400", "121.4900", "外滩", 1, 1).blockingFirst();
        EventBus.getDefault().post(new RefreshAddressEvent());
        StandIn.waitFor(() -> "外滩".contentEquals(homeName.getText()));
        // The refresh leaves the company name as it was.
        assertEquals("环球金融中心", company.getText().toString());
        page.findViewById(R.id.ll_company).performClick();
        // Choosing the company as destination closes the page.
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first in child order; returns the first view of that type, the root included, or null
     * when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
