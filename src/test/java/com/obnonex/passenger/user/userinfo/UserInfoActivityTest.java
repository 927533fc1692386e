/*
 * Tests the user-info page. pick taps a row, waits for the picker's first wheel, sets its index
 * and confirms. tv_right saves, and a second page reads the values back from the server. The
 * second test shows that a save is refused with a toast when a value is missing. It is also
 * refused when nothing differs from the profile already set through ApiClient.
 */
package com.obnonex.passenger.user.userinfo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.view.pickerview.WheelView;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** User info: gender, age band and industry picked from the server's dictionary, saved and read back. */
@RunWith(StandInRunner.class)
public class UserInfoActivityTest {

    private static String text(UserInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Taps the row, turns the picker's wheel to the item and confirms. */
    private static void pick(UserInfoActivity info, int row, int item) throws InterruptedException {
        info.findViewById(row).performClick();
        // The picker's wheel exists only after the row is tapped, so it is polled for.
        StandIn.waitFor(() -> info.findViewById(R.id.options1) != null);
        ((WheelView) info.findViewById(R.id.options1)).setCurrentItem(item);
        info.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void savedInfoIsReadBack() throws Exception {
        BackendServer server = StandIn.start();
        StandIn.login("13800001231");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The phone shows its first three and last four digits with four masked digits between.
        assertEquals("138****1231", text(info, R.id.tv_phone));
        // Indices are wheel positions: sex 1, birth 4 and work 2 are read back as 女, 90后 and 教育.
        pick(info, R.id.ll_sex, 1);
        pick(info, R.id.ll_birth, 4);
        pick(info, R.id.ll_work, 2);
        assertEquals("90后", text(info, R.id.tv_birth));
        info.findViewById(R.id.tv_right).performClick();
        StandIn.waitFor(info::isFinishing);

        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A non-empty work text shows that the saved profile has loaded.
        StandIn.waitFor(() -> !text(again, R.id.tv_work).isEmpty());
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("90后", text(again, R.id.tv_birth));
        assertEquals("教育", text(again, R.id.tv_work));
    }

    @Test
    public void emptyOrUnchangedInfoIsNotSaved() throws Exception {
        BackendServer server = StandIn.start();
        StandIn.login("13800001232");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Only sex is picked, leaving birth and work empty.
        pick(info, R.id.ll_sex, 0);
        info.findViewById(R.id.tv_right).performClick();
        assertEquals(info.getString(R.string.please_finish_user_info), toast());

        // blockingFirst waits for the server to save the profile before the page opens. The page
        // then loads those same values, so saving reports no change.
        ApiClient.getInstance().setProfile("1", "1", "1").blockingFirst();
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        StandIn.waitFor(() -> !text(again, R.id.tv_work).isEmpty());
        again.findViewById(R.id.tv_right).performClick();
        assertEquals(again.getString(R.string.user_info_no_change), toast());
    }
}
