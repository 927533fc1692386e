/*
 * Shows a bottom-anchored popup spanning the screen width that, when opened through showWithDim,
 * lowers the activity window's alpha to 0.5 and restores it to 1 on dismissal. The popup is its
 * own dismiss listener and forwards to any listener callers set, so another listener cannot
 * replace the alpha restore.
 */
package com.dorvivia.library.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.xinye.lib.R;

public class DimPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener{
    private boolean dimBackground = true;
    private Activity activity;
    private PopupWindow.OnDismissListener dismissListener;

    public DimPopupWindow(Activity context, View contentView) {
        super();
        this.activity = context;
        setContentView(contentView);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        setOutsideTouchable(true);

        setAnimationStyle(R.style.PopupBottomTranslate);
        // Calls super to bypass the override below, which only stores the caller's listener.
        super.setOnDismissListener(this);
    }

    public void showWithDim(View parent)
    {
        if(dimBackground){
            setBackgroundAlpha(0.5f);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void onDismiss() {
        // Resets to 1 even when dimming was turned off.
        setBackgroundAlpha(1f);
        if (this.dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void setBackgroundAlpha(float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setDimBackground(boolean enable) {
        dimBackground = enable;
    }
}
