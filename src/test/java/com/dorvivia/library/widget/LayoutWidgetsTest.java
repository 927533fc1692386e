/*
 * Measures and lays out FlowLayout and NestedLineGridView at fixed widths, then checks child
 * positions and sizes against worked numbers. lay gives a view an exact width and the given height
 * spec, then places it at the origin at its measured size. getWidth, getLeft and the like can then
 * be read right after.
 */
package com.dorvivia.library.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonex.passenger.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The library's layouts: FlowLayout's rows and NestedLineGridView's columns. */
@RunWith(StandInRunner.class)
public class LayoutWidgetsTest {

    private static void lay(View view, int width, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void aFlowRowWrapsInsideThePadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        flow.setPadding(20, 0, 20, 0);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(activity), new FlowLayout.FlowLayoutParams(100, 40));
        }
        // An unspecified height lets the layout choose its height from its rows.
        lay(flow, 300, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 260 px inside the padding hold two: the third starts the second row
        assertEquals(300, flow.getWidth());
        // Two rows of 40 and no vertical padding make 80.
        assertEquals(80, flow.getHeight());
        View third = flow.getChildAt(2);
        // A new row starts at the left padding, 20, below the first row's 40.
        assertEquals(20, third.getLeft());
        assertEquals(40, third.getTop());
    }

    @Test
    public void aFullHeightChildOfAnEarlierRowKeepsItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        View wide = new View(activity);
        // A child that fills both ways, followed by a 50 × 50 child; with the width fixed at 300,
        // the wide child must still measure 300.
        flow.addView(wide, new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flow.addView(new View(activity), new FlowLayout.FlowLayoutParams(50, 50));
        lay(flow, 300, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(300, wide.getWidth());
    }

    @Test
    public void theItemsOfAShortLastRowAreAsWideAsTheOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedLineGridView grid = new NestedLineGridView(activity);
        // Four items in three columns make two rows, the second holding one item.
        grid.setColumnCount(3);
        grid.setRowSpacing(10);
        grid.setAdapter(new NestedLineGridView.GridAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object getItem(int position) {
                return "item " + position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, ViewGroup parent) {
                TextView item = new TextView(parent.getContext());
                item.setText("item " + position);
                return item;
            }
        });
        // Three columns of 100 with two 10 px gaps fill 320 exactly: 3 × 100 + 2 × 10 = 320.
        lay(grid, 320, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View first = ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
        LinearLayout lastRow = (LinearLayout) grid.getChildAt(1);
        // The lone last item is joined by two more children, so the row has all three cells and
        // the last one ends at the right edge, 320.
        assertEquals(3, lastRow.getChildCount());
        assertEquals(100, first.getWidth());
        assertEquals(first.getWidth(), lastRow.getChildAt(0).getWidth());
        assertTrue(lastRow.getChildAt(2).getRight() == 320);
    }
}
