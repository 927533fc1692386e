package com.obnonex.log.appender;

import android.util.Log;

import com.obnonex.log.LogLevel;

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
        // Levels are compared numerically, so a threshold of LEVEL_WARN keeps warn, error and fault.
        if (level < this.level) {
            return;
        }
        // Only debug, info, warn, error and fault print; any other level that passes the threshold
        // is silently dropped.
        if (level == LogLevel.LEVEL_DEBUG) {
            Log.d(tag, message);
        } else if (level == LogLevel.LEVEL_INFO) {
            Log.i(tag, message);
        } else if (level == LogLevel.LEVEL_WARN) {
            Log.w(tag, message);
        } else if (level == LogLevel.LEVEL_ERROR) {
            Log.e(tag, message);
        } else if (level == LogLevel.LEVEL_FAULT) {
            // Fault has no stronger Logcat call, so it shares error output.
            Log.e(tag, message);
        }
    }
}
