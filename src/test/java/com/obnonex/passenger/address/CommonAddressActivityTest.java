/*
 * Takes a logged-in passenger from SettingActivity through CommonAddressActivity to
 * ChooseCommonAddressActivity, then checks what the server stored, the list, the point picker and
 * deletion. Each next page is built from the intent the previous click started, using
 * SelectStartOrEndPointActivityTest.next. The address search result is handed to onPoiSearched
 * directly, and the chosen row is found with that class's row helper.
 */
package com.obnonex.passenger.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.main.setting.SettingActivity;
import com.obnonex.passenger.user.UserManager;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Common addresses, from Settings: a home address saved to the stand-in, then offered by the point picker. */
@RunWith(StandInRunner.class)
public class CommonAddressActivityTest {

    @Test
    public void savedHomeAddressShowsOnThePointPicker() throws Exception {
        BackendServer server = StandIn.start();
        StandIn.login("13900000062");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_common_address).performClick();
        CommonAddressActivity common = SelectStartOrEndPointActivityTest.next(settings, CommonAddressActivity.class);
        RecyclerView list = common.findViewById(R.id.recyclerView);
        // With no address saved the list holds two rows; the first one's tv_add opens the chooser.
        StandIn.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.tv_add).performClick();
        ChooseCommonAddressActivity choose = SelectStartOrEndPointActivityTest.next(common, ChooseCommonAddressActivity.class);
        EditText search = choose.findViewById(R.id.etAddress);
        search.setText("人民广场");
        // AMap's search answers as it would on a device (its servers can't be reached from here)
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("B001", new LatLonPoint(31.2304, 121.4737), "人民广场", "黄浦区人民大道"));
        // Builds a one-page PoiResult holding the single POI above and passes it with result code
        // 1000, as AMap's search callback would.
        choose.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("人民广场", "", "上海市"), null, null, null, 10, 1, pois), 1000);
        SelectStartOrEndPointActivityTest.row(choose, "人民广场").performClick();
        // The address list the server keeps for the logged-in uid.
        List<Map<String, Object>> saved = server.addresses.addresses.get(UserManager.Companion.getInstance().getLoginUid());
        StandIn.waitFor(() -> saved != null && !saved.isEmpty());
        // Type "1" with isDefault "1", and the POI's snippet as addressDetail, are what the
        // chooser sent for this pick.
        assertEquals("1", saved.get(0).get("addressType"));
        assertEquals("1", saved.get(0).get("isDefault"));
        assertEquals("黄浦区人民大道", saved.get(0).get("addressDetail"));
        // Picking a search row saves and closes the chooser.
        assertTrue(choose.isFinishing());
        // the list shows it under home
        StandIn.waitFor(() -> list.getChildCount() == 3);
        // The new address sits in the second row, between the two rows that were there before.
        assertEquals("人民广场", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // and the point picker offers it as home
        SelectStartOrEndPointActivity picker = Robolectric.buildActivity(SelectStartOrEndPointActivity.class).setup().get();
        TextView home = picker.findViewById(R.id.tvHomeName);
        StandIn.waitFor(() -> "人民广场".contentEquals(home.getText()));
        // deleted from the list, it is gone from the stand-in too
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        // Deleting empties the server's list and brings the list back to its two starting rows.
        StandIn.waitFor(() -> saved.isEmpty() && list.getChildCount() == 2);
    }
}
