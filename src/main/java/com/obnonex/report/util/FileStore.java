package com.obnonex.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report module's own preferences file (file lists, record state, device id).
 */
public class FileStore {
    /**
     * Every part of the module must use this name; values kept under another name would not be
     * found. MODE_PRIVATE keeps the file to this app.
     */
    private static final String PREFS_NAME = "__greport";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
