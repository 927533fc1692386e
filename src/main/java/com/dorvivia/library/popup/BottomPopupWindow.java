package com.dorvivia.library.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xinye.lib.R;

/**
 * A full-width popup that slides up from the bottom of the screen; its fields take input, and a tap
 * outside closes it.
 */
public class BottomPopupWindow extends PopupWindow {

    public BottomPopupWindow(Activity context, View contentView) {
        super();
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so that the edit fields inside can take the keyboard.
        setFocusable(true);
        // Together with the background drawable below, a touch outside dismisses the popup.
        setOutsideTouchable(true);
        // A background drawable lets outside touches and the back key dismiss it on older Android
        // versions; transparent keeps the content's look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.PopupBottomTranslate);
    }

    /** Shows the popup at the bottom of the window that holds the given view. */
    public void showAtLocation(View parent) {
        // Zero offsets: flush with the bottom edge.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
