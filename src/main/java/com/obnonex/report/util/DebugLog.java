/*
 * Writes a debug line to logcat under the tag GReport. Given a context, it also appends the line
 * with a millisecond timestamp to a file in the app's files directory. The method is synchronized,
 * so lines from concurrent calls do not interleave in the file.
 */
package com.obnonex.report.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tracking debug output (ReportFacade.setTrackingDebug): each call goes to logcat and is appended
 * to greport_debug.log in the app's files directory.
 */
public class DebugLog {
    private static final String FILE_NAME = "greport_debug.log";

    public static synchronized void write(Context context, String content) {
        Log.d("GReport", content);
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // Opened in append mode on each call, so the file keeps growing across runs.
            writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true);
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            Log.e("GReport", "debug log not written: " + e.getMessage());
        } finally {
            IoUtils.close(writer);
        }
    }
}
