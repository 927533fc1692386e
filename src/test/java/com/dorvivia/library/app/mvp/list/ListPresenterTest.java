/*
 * Drives a ListPresenter over a test page to check that paging stops after a short page. Page is
 * an activity with a footer view and an adapter. Rows serves thirteen numbered rows page by page,
 * adds each page to that adapter, records which page numbers were asked for and reports each
 * result to handleResult. The test loads, loads more, then loads more again, and expects requests
 * for pages 1 and 2 only.
 */
package com.dorvivia.library.app.mvp.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvivia.library.app.BaseActivity;
import com.dorvivia.library.app.adapter.BaseListAdapter;
import com.dorvivia.library.app.state.StateView;
import com.dorvivia.library.app.state.StateViewController;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A paged list: pages of ten rows are loaded one after another until a page comes back short. */
@RunWith(StandInRunner.class)
public class ListPresenterTest {

    static class Adapter extends BaseListAdapter<String> {
        void add(List<String> rows) {
            // Appends rather than replaces, so each page lands after the rows already shown.
            data.addAll(rows);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return new View(parent.getContext());
        }
    }

    /** A page that lists rows through ListPresenter. */
    public static class Page extends BaseActivity implements ListPageView<String> {
        final Adapter adapter = new Adapter();
        FooterView footer;

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public void onClick(android.view.View v) {
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The footer is built with the content frame and added to it, so its text can be read
            // through getContainer.
            footer = new FooterView(this, content);
            content.addView(footer.getContainer());
            setContentView(content);
        }

        @Override
        public void showLoadingState() {
        }

        @Override
        public FooterView getFooterView() {
            return footer;
        }

        @Override
        public Bundle getArguments() {
            // This page supplies no arguments and no state view.
            return null;
        }

        @Override
        public StateViewController<? extends StateView> getStateView() {
            return null;
        }

        @Override
        public BaseListAdapter<String> getAdapter() {
            return adapter;
        }
    }

    /** Hands out 13 rows in pages: the second page holds the last three. */
    static class Rows extends ListPresenter<Page> {
        final List<Integer> requested = new ArrayList<>();

        @Override
        protected void requestPage(int page, int pageSize) {
            requested.add(page);
            ArrayList<String> rows = new ArrayList<>();
            // Takes rows (page - 1) × size + 1 up to page × size, capped at 13. With a size of 10,
            // page 1 holds rows 1 to 10 and page 2 holds rows 11 to 13, three rows and short of
            // full.
            for (int row = (page - 1) * pageSize + 1; row <= Math.min(page * pageSize, 13); row++) {
                rows.add("row " + row);
            }
            getView().adapter.add(rows);
            // hasEnoughData decides from the rows just returned whether the page counts as full;
            // the second flag passed on is its opposite.
            boolean full = hasEnoughData(rows, page);
            handleResult(page, full, !full);
        }
    }

    @Test
    public void theShortLastPageEndsThePaging() throws Exception {
        StandIn.start();
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Rows rows = new Rows();
        rows.attach(page, page);
        // load asks for page 1 and loadMore for page 2, the two entries the last check expects.
        rows.load();
        rows.loadMore();
        // 13 rows came: the footer says there is no more, and pulling up again asks for nothing
        assertEquals(13, page.adapter.getCount());
        assertTrue(StandIn.shows(page.footer.getContainer(), "没有更多了"));
        rows.loadMore();
        assertEquals(Arrays.asList(1, 2), rows.requested);
    }
}
