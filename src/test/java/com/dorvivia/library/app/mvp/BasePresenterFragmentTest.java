/*
 * Checks that a BasePresenterFragment keeps one presenter while its view is taken down and brought
 * back. Page's view is its presenter's TextView, and Starts writes a running count of its start
 * calls into it. After the page is replaced onto the back stack and popped back, "started 2" shows
 * that the same presenter ran start again while attached; a new presenter would show "started 1".
 */
package com.dorvivia.library.app.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvivia.library.app.BaseActivity;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** A fragment page whose view is kept while another page covers it on the back stack. */
@RunWith(StandInRunner.class)
public class BasePresenterFragmentTest {

    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public void onClick(android.view.View v) {
        }
    }

    /** Shows on its page how often the page started while the presenter was attached to it. */
    public static class Starts extends BasePresenter<BaseActivity> {
        TextView shown;
        int starts;

        @Override
        public void start() {
            // Counts only while attached, so a start with no page leaves the number unchanged.
            if (!isNotAttached()) {
                shown.setText("started " + (++starts));
            }
        }
    }

    public static class Page extends BasePresenterFragment<Starts> {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The presenter's text view is the page's whole view, so what start writes is what
            // page.getView() holds.
            getPresenter().shown = new TextView(getActivity());
            return getPresenter().shown;
        }

        @Override
        protected PageView createPageView() {
            return (BaseActivity) getActivity();
        }

        @Override
        protected Starts createPresenter() {
            return new Starts();
        }
    }

    @Test
    public void thePageBackFromTheBackStackStillHasItsPresenter() throws Exception {
        StandIn.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fragments = host.getSupportFragmentManager();
        Page page = new Page();
        // commitNow runs the add at once, so the view exists and start has run before the first
        // check.
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(StandIn.shows(page.getView(), "started 1"));
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // commit only queues the replace; this runs it, so the page has left before the pop.
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        assertTrue(StandIn.shows(page.getView(), "started 2"));
    }
}
