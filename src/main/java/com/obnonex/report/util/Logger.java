/*
 * Gates the module's logcat output on one static flag. Each of the four methods prints at its
 * level only while enabled is true. The flag starts false, so nothing prints until it is switched
 * on.
 */
package com.obnonex.report.util;

import android.util.Log;

/**
 * Logcat output of the report module, printed only while enabled (ReportFacade.setLogEnabled).
 */
public class Logger {
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
