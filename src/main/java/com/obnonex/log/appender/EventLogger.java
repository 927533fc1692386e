/*
 * Sends log lines as report events via ReportFacade, dropping null messages and those below the
 * set threshold, after stripping some characters from the text.
 */
package com.obnonex.log.appender;

import android.content.Context;

import com.obnonex.report.ReportFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * 以事件上报的方式记录日志
 */
public class EventLogger implements Logger {
    private int level;
    private Context context;

    public EventLogger(Context context, int level) {
        this.context = context;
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
        if (level < this.level) {
            return;
        }
        String msg = message;
        if (msg != null) {
            // Removes \x sequences and braces and turns double quotes into single ones, so {"a":1}
            // is sent as 'a':1.
            msg = msg.replace("\\x", "");
            msg = msg.replace("{", "");
            msg = msg.replace("}", "");
            msg = msg.replace("\"", "\'");
        }
        Map<String, String> props = new HashMap<String, String>();
        props.put("data", msg);
        props.put("level", String.valueOf(level));
        // Sent as a LoggerEvent with the caller's tag and with the text and level as parameters.
        ReportFacade.onEventWithTagAndParams(context, "LoggerEvent", tag, props);
    }
}
