package com.obnonex.log.appender;

import android.util.Log;

/**
 * 在 Logcat 中打印日志
 */
public class LogcatLogger implements Logger {
    private int level;

    public LogcatLogger(int level) {
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String message) {
        if (message == null) {
            return;
        }
        // Levels are compared numerically, so a threshold of 30 keeps 30, 40 and 50.
        if (level < this.level) {
            return;
        }
        // Only 10, 20, 30, 40 and 50 print; any other level that passes the threshold is silently
        // dropped.
        if (level == 10) {
            Log.d(tag, message);
        } else if (level == 20) {
            Log.i(tag, message);
        } else if (level == 30) {
            Log.w(tag, message);
        } else if (level == 40) {
            Log.e(tag, message);
        } else if (level == 50) {
            // Level 50 has no stronger Logcat call, so it shares error output with 40.
            Log.e(tag, message);
        }
    }
}
