/*
 * Measures elapsed wall-clock milliseconds for contexts, pages and events in one insertion-ordered
 * map. Each key is a type prefix plus a name, with an optional tag. A start call stores the
 * current time under its key. The matching end call removes the key and returns the time elapsed,
 * or -1 if there was no start or the clock is now earlier than the start. reportPending sends
 * every still-open timer to a RecordManager as a pause, page-end or event-end record, decoding the
 * key back into name and tag, then drops those entries.
 */
package com.obnonex.report;

import com.obnonex.report.ReportConstants.EventCodes;
import com.obnonex.report.ReportConstants.EventNames;
import com.obnonex.report.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DurationTimer {
    private static DurationTimer instance;
    private final static Object lock             = new Object();
    private final static String PREFIX_CONTEXT   = "__gcontext:";
    private final static String PREFIX_PAGE      = "__gpage:";
    private final static String PREFIX_EVENT     = "__gevent:";
    private final static String PREFIX_TAG       = "__gtag:";
    /**
     * Insertion order lets reportPending flush timers in the order they were first started; a
     * restart keeps the key's original place.
     */
    private Map<String, Long> startTimes = new LinkedHashMap<>();
    private String  currentContext;
    private String  currentPage;

    private DurationTimer() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    static DurationTimer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DurationTimer();
                }
            }
        }

        return instance;
    }

    private String contextKey(Object context) {
        return contextKeyWithTag(context, null);
    }

    /**
     * Keys use the class name, so all instances of one class share a timer. A null tag is
     * concatenated as the text null, e.g. "__gcontext:com.a.Mainnull", so start and end must pass
     * the same tag.
     */
    private String contextKeyWithTag(Object context, String tag) {
        return PREFIX_CONTEXT + context.getClass().getName() + tag;
    }

    private String pageKey(String pageName) {
        return PREFIX_PAGE + pageName;
    }

    private String eventKey(String eventName) {
        return PREFIX_EVENT + eventName;
    }

    private String eventKeyWithTag(String eventName, String tag) {
        // For example, event login with tag sms gives "__gevent:login__gtag:sms"; reportPending
        // splits this at the first "__gtag:".
        return PREFIX_EVENT + eventName + PREFIX_TAG + tag;
    }

    // makes context the current controller without timing it
    void init(Object context) {
        currentContext = context.getClass().getName();
    }

    void startContext(Object context) {
        startContextWithTag(context, null);
    }

    void startContextWithTag(Object context, String tag) {
        Logger.debug("GReport", "startContext[" + context + "][" + tag + "]");
        // The current context is updated even when a tag is given.
        currentContext = context.getClass().getName();
        recordStart(contextKeyWithTag(context, tag));
    }

    long endContext(Object context) {
        return endContextWithTag(context, null);
    }

    long endContextWithTag(Object context, String tag) {
        Logger.debug("GReport", "endContext[" + context + "][" + tag + "]");
        return recordEnd(contextKeyWithTag(context, tag));
    }

    void startPage(String pageName) {
        Logger.debug("GReport", "startPage[" + pageName + "]");
        currentPage = pageName;
        recordStart(pageKey(pageName));
    }

    long endPage(String pageName) {
        Logger.debug("GReport", "endPage[" + pageName + "]");
        return recordEnd(pageKey(pageName));
    }

    void startEvent(String eventName) {
        Logger.debug("GReport", "startEvent: eventName[" + eventName + "]");
        recordStart(eventKey(eventName));
    }

    void startEventWithTag(String eventName, String tag) {
        Logger.debug("GReport", "startEvent: eventName[" + eventName + "] tag[" + tag + "]");
        recordStart(eventKeyWithTag(eventName, tag));
    }

    long endEvent(String eventName) {
        Logger.debug("GReport", "endEvent: eventName[" + eventName + "]");
        return recordEnd(eventKey(eventName));
    }

    long endEventWithTag(String eventName, String tag) {
        Logger.debug("GReport", "endEvent: eventName[" + eventName + "] tag[" + tag + "]");
        return recordEnd(eventKeyWithTag(eventName, tag));
    }

    /**
     * A repeated start for the same key overwrites the earlier start time.
     */
    private synchronized void recordStart(String key) {
        startTimes.put(key, new Date().getTime());
    }

    private synchronized long recordEnd(String key) {
        // A second end for the same key finds nothing, because a successful end removes the entry.
        if (!startTimes.containsKey(key)) {
            Logger.warn("GReport", String.format("end[%s] is call without start[%s]", key, key));
            return -1;
        }

        long start = startTimes.get(key);
        long end = new Date().getTime();
        // A start later than now means the system clock moved back; -1 is returned and the entry
        // is kept.
        if (start > end) {
            Logger.warn("GReport", String.format("end[%s] is called before start[%s]", key, key));
            return -1;
        }

        startTimes.remove(key);
        return (end - start);
    }

    /**
     * Same checks and result as recordEnd but leaves the entry in the map, so reportPending can
     * use it while iterating.
     */
    private long peekDuration(String key) {
        if (!startTimes.containsKey(key)) {
            Logger.warn("GReport", String.format("end[%s] is call without start[%s]", key, key));
            return -1;
        }

        long start = startTimes.get(key);
        long end = new Date().getTime();
        if (start > end) {
            Logger.warn("GReport", String.format("end[%s] is called before start[%s]", key, key));
            return -1;
        }

        return (end - start);
    }

    // 上报所有尚未结束的计时，并清空记录
    void reportPending(RecordManager recordManager) {
        // Keys are collected and removed after the loop, because removing from the map during its
        // entrySet iteration would throw ConcurrentModificationException.
        List<String> removedKeys = new ArrayList<>();

        for (Map.Entry<String, Long> entry : startTimes.entrySet()) {
            String key = entry.getKey();
            removedKeys.add(key);

            long   duration   = peekDuration(key);
            long   happenTime = new Date().getTime();

            if (key.startsWith(PREFIX_CONTEXT)) {
                // The context detail is the key after its prefix, i.e. class name plus tag text.
                recordManager.recordEvent(EventCodes.eventPause, EventNames.onPauseName, happenTime, key.substring(PREFIX_CONTEXT.length()), duration);
            } else if (key.startsWith(PREFIX_PAGE)) {
                recordManager.recordEvent(EventCodes.eventPageEnd, key.substring(PREFIX_PAGE.length()), happenTime, null, duration);
            } else if (key.startsWith(PREFIX_EVENT)) {
                if (!key.contains(PREFIX_TAG)) {
                    recordManager.recordEvent(EventCodes.eventEnd, key.substring(PREFIX_EVENT.length()), happenTime, null, duration);
                } else {
                    // With "__gevent:login__gtag:sms", the name is "login" and the detail is
                    // "sms".
                    recordManager.recordEvent(EventCodes.eventEnd, key.substring(PREFIX_EVENT.length(), key.indexOf(PREFIX_TAG)), happenTime,
                            key.substring(key.indexOf(PREFIX_TAG) + PREFIX_TAG.length()), duration);
                }
            }
        }

        for (String key : removedKeys) {
            startTimes.remove(key);
        }
    }

    String getCurrentContext() {
        return currentContext;
    }

    String getCurrentPage() {
        return currentPage;
    }
}
