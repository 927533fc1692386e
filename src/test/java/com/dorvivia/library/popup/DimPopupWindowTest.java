/*
 * Checks DimPopupWindow's dimming through the alpha of the activity's window. A popup with dimming
 * turned off leaves the alpha at 1. A new popup, which dims by default, lowers it to 0.5 when
 * shown and puts it back to 1 on dismiss.
 */
package com.dorvivia.library.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obnonex.passenger.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** A bottom popup that dims its page while it shows, if dimming is on. */
@RunWith(StandInRunner.class)
public class DimPopupWindowTest {

    private static float pageAlpha(Activity activity) {
        // The window's alpha attribute, 1 when the page is not dimmed.
        return activity.getWindow().getAttributes().alpha;
    }

    @Test
    public void thePageIsDimmedOnlyWhileAPopupThatDimsShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = activity.getWindow().getDecorView();
        DimPopupWindow plain = new DimPopupWindow(activity, new TextView(activity));
        assertEquals(1f, pageAlpha(activity), 0f);
        plain.setDimBackground(false);
        plain.showWithDim(page);
        assertEquals(1f, pageAlpha(activity), 0f);
        plain.dismiss();
        // There is no setDimBackground call here, so this popup relies on the default.
        DimPopupWindow dimming = new DimPopupWindow(activity, new TextView(activity));
        dimming.showWithDim(page);
        assertEquals(0.5f, pageAlpha(activity), 0f);
        dimming.dismiss();
        assertEquals(1f, pageAlpha(activity), 0f);
    }
}
