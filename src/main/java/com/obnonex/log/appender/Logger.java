/*
 * Output target for log lines, filtered by a numeric level threshold.
 */
package com.obnonex.log.appender;

/**
 * 日志表现
 */
public interface Logger {
    void setLevel(int level);

    void log(int level, String tag, String message);
}
