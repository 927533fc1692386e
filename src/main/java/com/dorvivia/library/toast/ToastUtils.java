/*
 * Shows a centred system toast for either a string resource or a plain message. Each public method
 * picks one of the two duration constants and passes it through showResource, which resolves the
 * string, or straight to showMessage, which builds and shows the toast.
 */
package com.dorvivia.library.toast;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.digest.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Toast提示
 */
public class ToastUtils  {

    /**
     * These values only select a duration: showMessage maps LENGTH_LONG to Toast.LENGTH_LONG and
     * any other value to Toast.LENGTH_SHORT, so the millisecond numbers never reach the toast.
     */
    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG  = 5000;

    @Retention(RetentionPolicy.SOURCE)
    @interface ToastDuration {
    }

    private static void showResource(@StringRes int pResId, @ToastDuration int pDuration){
        showMessage(AppContext.getInstance().getString(pResId), pDuration);
    }

    private static void showMessage(String pMessage, @ToastDuration int pDuration){
        // Messages that StringUtils.isEmpty reports as empty are dropped without showing anything.
        if (StringUtils.isEmpty(pMessage))
            return;

        int duration = pDuration == ToastUtils.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(AppContext.getInstance().getContext(), pMessage, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortRes(@StringRes int pResId) {
        showResource(pResId, LENGTH_SHORT);
    }

    public static void showLongRes(@StringRes int pResId) {
        showResource(pResId, LENGTH_LONG);
    }

    public static void showShort(String pMessage) {
        showMessage(pMessage, LENGTH_SHORT);
    }

    public static void showLong(String pMessage) {
        showMessage(pMessage, LENGTH_LONG);
    }
}
