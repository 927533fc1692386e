/*
 * Seeds a passenger's coupons on the BackendServer, then checks the coupon screen's two tab
 * counts, the rows of its second page and the rules link. One seeded coupon has expired by date,
 * and the other is used on a trip paid from balance. The unused count of 3 is the coupons a new
 * passenger already has, and the count of 2 is the two seeded here.
 */
package com.obnonex.passenger.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.Trips;
import com.obnonex.passenger.adapter.FragmentAdapter;
import com.obnonex.passenger.webview.WebViewActivity;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My coupons: the unused ones, and the used or expired ones, on their pages; the rules page. */
@RunWith(StandInRunner.class)
public class MyCouponActivityTest {

    @Test
    public void couponsSplitIntoUnusedAndExpired() throws Exception {
        BackendServer server = StandIn.start();
        String passenger = StandIn.login("13800001304").getUid();
        // One day is 86,400,000 ms, and the coupon windows are set relative to now so the outcome
        // does not depend on the date.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        // besides the three welcome coupons, one that ran out yesterday and one a paid trip used
        server.wallet.grant(passenger, 1, 800, "春节立减券", now - 30 * day, now - day);
        server.wallet.credit(passenger, 5000);
        // This coupon is valid from yesterday to ten days ahead, so it counts as used only because
        // this trip, fare 2345 paid from the 5000 balance, takes it.
        Trips.paidFromBalance(server, passenger, 2345, server.wallet.grant(passenger, 1, 500, "行程立减券", now - day, now + 10 * day));

        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // The tab text carries the count, so waiting on it also waits for the coupon list to
        // arrive.
        StandIn.waitFor(() -> "未使用(3)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("已失效(2)", String.valueOf(tabs.getTabAt(1).getText()));
        ViewPager pager = coupons.findViewById(R.id.viewPager);
        // Selecting page 1 makes the ViewPager create that fragment's view, which is the
        // RecyclerView of used and expired coupons.
        pager.setCurrentItem(1);
        StandIn.waitFor(() -> ((FragmentAdapter) pager.getAdapter()).getItem(1).getView() != null);
        RecyclerView expired = (RecyclerView) ((FragmentAdapter) pager.getAdapter()).getItem(1).getView();
        StandIn.waitFor(() -> expired.getChildCount() == 2);
        // In this list the expired coupon comes before the used one, and each row's tv_note tells
        // which is which.
        assertEquals("春节立减券", ((TextView) expired.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已过期", ((TextView) expired.getChildAt(0).findViewById(R.id.tv_note)).getText().toString());
        assertEquals("行程立减券", ((TextView) expired.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已使用", ((TextView) expired.getChildAt(1).findViewById(R.id.tv_note)).getText().toString());

        // The title bar's right action opens WebViewActivity with the URL that the server lists
        // under couponRule.
        coupons.findViewById(R.id.tv_right).performClick();
        StandIn.waitFor(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        Intent rules = shadowOf(coupons).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(server.messages.page("couponRule"), rules.getStringExtra("url"));
    }
}
