/*
 * Builds a focusable popup that closes on outside touches, with a transparent background and
 * dropdown animation; fillWidth chooses between matching the parent width and wrapping the
 * content, while height always wraps.
 */
package com.dorvivia.library.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xinye.lib.R;

public class DropdownPopupWindow extends PopupWindow {
    public DropdownPopupWindow(Context context, View contentView, boolean fillWidth) {
        super();
        setContentView(contentView);

        if(fillWidth){
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.PopupDropdown);
    }
}
