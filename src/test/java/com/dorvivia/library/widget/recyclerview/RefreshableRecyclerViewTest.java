/*
 * Checks RefreshableRecyclerView with a HeaderFooterAdapter of text rows under Robolectric. Each
 * test starts StandIn and builds a bare Activity, then gets a laid-out list from list(), which
 * sets a 2 px dividerSize and idles the main looper. It then sets a Rows adapter filled by rows().
 * One test draws before any adapter exists, one shows that a load-more listener that adds rows and
 * clears the loading flag at once lets a second pull load again, and one replaces a row's text
 * with setItem.
 */
package com.dorvivia.library.widget.recyclerview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.xinye.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's list: rows of a HeaderFooterAdapter in a RefreshableRecyclerView that loads more when pulled up at its end. */
@RunWith(StandInRunner.class)
public class RefreshableRecyclerViewTest {

    /**
     * Builds only the data rows, each a TextView showing its String; headers and footers are left
     * to HeaderFooterAdapter.
     */
    static class Rows extends HeaderFooterAdapter<String> {
        Rows(Activity activity) {
            super(activity);
        }

        @Override
        protected BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // The activity passed here is the field HeaderFooterAdapter keeps from the
            // constructor's super call; bindData just copies the item into the row's text.
            return new BaseViewHolder<String>(row, activity, this) {
                @Override
                public void bindData(int position, String obj) {
                    ((TextView) itemView).setText(obj);
                }
            };
        }
    }

    /**
     * Both ends are inclusive, so rows(1, 3) gives "row 1", "row 2" and "row 3", and a from larger
     * than to gives an empty list.
     */
    private static List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<>();
        for (int row = from; row <= to; row++) {
            rows.add("row " + row);
        }
        return rows;
    }

    /** A list with a 2 px divider, as a layout sets it with dividerSize. */
    private static RefreshableRecyclerView list(Activity activity) {
        RefreshableRecyclerView list = new RefreshableRecyclerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.dividerSize, "2px").build());
        activity.setContentView(list);
        // Runs what attaching the list posted to the main looper, so callers get a list that has
        // been through its first pass.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void aListDrawsWhileItsAdapterIsNotSetYet() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshableRecyclerView list = list(activity);
        // The draw happens with no adapter set, and it must not throw for the test to reach the
        // lines below.
        list.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        Rows adapter = new Rows(activity);
        adapter.setData(rows(1, 3));
        list.setAdapter(adapter);
        // Polls until "row 3" is visible, so an adapter set after that draw still lays out all
        // three rows.
        StandIn.waitFor(() -> StandIn.shows(list, "row 3"));
    }

    @Test
    public void aPageLoadedAtOnceLetsTheNextPullLoadAgain() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshableRecyclerView list = list(activity);
        Rows adapter = new Rows(activity);
        adapter.setData(rows(1, 30));
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // the next page comes from what is at hand, before onLoadMore returns
        list.setOnPullUpToLoadingListener(() -> {
            // With 30 rows this appends "row 31" to "row 40"; on the next pull, with 40 rows, it
            // appends "row 41" to "row 50".
            adapter.addAll(rows(adapter.size() + 1, adapter.size() + 10));
            // The loading flag is cleared inside the callback; the second pull only loads if this
            // has happened.
            list.setIsLoading(false);
        });
        // A 100000 px scroll runs past the last of the 30 rows, which is what fires the pull-up
        // listener.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // One pull adds exactly one page of ten: 30 + 10.
        assertEquals(40, adapter.size());
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, adapter.size());
    }

    @Test
    public void aRowSetAnewShowsItsNewText() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshableRecyclerView list = list(activity);
        Rows adapter = new Rows(activity);
        adapter.setData(new ArrayList<>(Arrays.asList("first", "second")));
        list.setAdapter(adapter);
        StandIn.waitFor(() -> StandIn.shows(list, "second"));
        // Replaces the item at index 1, "second".
        adapter.setItem(1, "changed");
        StandIn.waitFor(() -> StandIn.shows(list, "changed"));
        // The untouched first row still shows, so only position 1 was rebound.
        assertTrue(StandIn.shows(list, "first"));
    }
}
