package com.obnonex.passenger.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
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
            server.messages.post(passenger, "活动" + i, "第" + i + "期活动开始了", "", 0);
        }
        MessageActiveActivity page = Robolectric.buildActivity(MessageActiveActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        StandIn.waitFor(() -> list.getChildCount() > 0);
        assertEquals("活动12", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(10, adapter.getData().size());
        list.scrollBy(0, 100000);
        StandIn.waitFor(() -> adapter.getData().size() == 12);
        assertEquals("活动1", ((PlatformMessage) adapter.getData().get(11)).getTitle());
    }
}
