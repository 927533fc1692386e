/*
 * Static wrapper over ReportFacade: events, actions, event ends, page starts and ends, and notices
 * are passed straight through. Variants without parameters delegate to their WithParams forms with
 * a null map. Page and notice calls drop null or empty names before reaching ReportFacade. It also
 * keeps a session id that resetSessionId replaces with a fresh random UUID.
 */
package com.obnonex.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.obnonex.report.ReportFacade;

import java.util.Map;
import java.util.UUID;

public class EventReporter {
    /**
     * Stays null until resetSessionId is first called.
     */
    private static String sessionId;

    private EventReporter() {

    }

    public static void resetSessionId(){
        sessionId = UUID.randomUUID().toString();
    }

    public static void sendEvent(Context context, String eventType) {
        sendEventWithParams(context, eventType, null);
    }

    public static void sendEventWithParams(Context context, String eventType, Map<String, String> kvMap) {
        ReportFacade.onEventWithParams(context, eventType, kvMap);
    }

    public static void sendAction(Context context, String actionType) {
        sendActionWithParams(context, actionType, null);
    }

    /**
     * Actions are reported as begin-style KV events with a null last argument, not as plain
     * events.
     */
    public static void sendActionWithParams(Context context, String actionType, Map<String, String> kvMap) {
        ReportFacade.onKVEventBegin(context, actionType, kvMap, null);
    }

    /**
     * The end is sent with a null tag.
     */
    public static void sendEventEnd(Context context, String eventType) {
        ReportFacade.onEventEndWithTag(context, eventType, null);
    }

    /**
     * Null or empty page names are dropped before reaching ReportFacade; sendPageEnd and
     * sendNotice apply the same rule.
     */
    public static void sendPageView(Context context, String pageName) {
        if (null == pageName || 0 == pageName.length()) {
            return;
        }

        ReportFacade.pageStartWithContext(context, pageName);

    }

    public static void sendPageEnd(String pageName) {
        // TextUtils.isEmpty applies the same null-or-empty rule as sendPageView.
        if(TextUtils.isEmpty(pageName)){
            return;
        }

        ReportFacade.pageEndEvent(pageName);

    }

    public static void sendNotice(Context context, String category) {
        if (null == category || 0 == category.length()) {
            return;
        }

        ReportFacade.onEvent(context,category);
    }

}
