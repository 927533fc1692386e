/*
 * Static page and event tracker. It builds each event's key/value map from three layers: global
 * params, then the current page's params, then the event's own data. It passes that map to
 * EventReporter. Switching pages saves the outgoing page's param map under its name, restores the
 * incoming page's saved map and stamps it with a "page" key. Exiting replaces the stored map for
 * that page. Events go out with the context stored by setContext, not with the context passed to
 * enterPage. All state is static and unsynchronized.
 */
package com.obnonex.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obnonex.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * not thread safe
 */
public class PageTracker {

    private static final String TAG = "PageTracker";
    /**
     * The name given to the last successful switchPage; pageParams is saved under this key on the
     * next switch.
     */
    private static String currentPage;

    private static Context appContext;

    /**
     * Applied to every event; removeGlobalParam blanks values instead of deleting keys.
     */
    private static Map<String, String> globalParams = new HashMap<String, String>();
    /**
     * The live map for currentPage; may be null. It can be the same object that is stored in
     * pageParamsByPage, so changes to it also change the saved copy.
     */
    private static Map<String, String> pageParams = new HashMap<String, String>();
    private static Map<String, Map<String, String>> pageParamsByPage = new HashMap<String, Map<String, String>>();

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * The page view is reported before the switch, and the switch happens before the enter event,
     * so the enter event already carries the new page's params, including "page".
     */
    public static void enterPage(Context context, String pageName) {
        Logger.logDebug(TAG, "pageName = " + pageName);
        if (pageName == null || pageName.equals("")) {
            return;
        }
        EventReporter.sendPageView(context,pageName);
        switchPage(context,pageName);
        Map<String, String> eventData = new HashMap<String, String>(1);
        eventData.put("action", ActionType.ACTION_ENTER);
        sendEvent(appContext, EventType.EVENT_PAGE, eventData);
    }

    public static void showPage() {
        Map<String, String> eventData = new HashMap<String, String>(1);
        eventData.put("action", ActionType.ACTION_SHOW);
        sendEvent(appContext, EventType.EVENT_PAGE, eventData);
    }

    public static void hidePage() {
        Map<String, String> eventData = new HashMap<String, String>(1);
        eventData.put("action", ActionType.ACTION_HIDE);
        sendEvent(appContext, EventType.EVENT_PAGE, eventData);
    }


    /**
     * savePageParams runs before currentPage changes, so the outgoing params are filed under the
     * old name. On the very first switch currentPage is null and they go under a null key.
     * Example: on page A with {page=A, x=1}, switching to a page B not seen before stores
     * A->{page=A, x=1}. pageParams then becomes null, and putPageParam creates {page=B}.
     */
    public static void switchPage(Context context, String pageName) {
        if (context == null) return;
        if (pageName == null || pageName.equals("")) {
            return;
        }
        savePageParams();
        currentPage = pageName;
        EventReporter.sendNotice(context,pageName);
        // Null for a page with no stored map; putPageParam then creates a fresh one.
        pageParams = pageParamsByPage.get(pageName);
        putPageParam("page", pageName);
    }

    public static void exitPage(String pageName) {
        EventReporter.sendPageEnd(pageName );
        Map<String, String> eventData = new HashMap<String, String>(1);
        eventData.put("action", ActionType.ACTION_EXIT);
        // Clears this page's saved params before the exit event is sent, but the exit event still
        // uses the live pageParams. Those are then dropped if they are this page's, so that the next
        // switch doesn't save them back under it.
        pageParamsByPage.put(pageName,new HashMap<String,String>());
        sendEvent(appContext, EventType.EVENT_PAGE, eventData);
        if (TextUtils.equals(pageName, currentPage)) {
            pageParams = null;
        }
    }

    private static void savePageParams() {
        // Stores the reference, not a copy.
        pageParamsByPage.put(currentPage, pageParams);
    }

    public static void onClick(String id) {
        Map<String, String> eventData = new HashMap<String, String>(1);
        eventData.put("id", id);
        eventData.put("gesture", "click");
        sendEvent(appContext, EventType.EVENT_TOUCH, eventData);
    }

    /**
     * call this method in your business code,and track some info with kv format.
     */
    public static void trackBusiness(String businessName) {
        trackBusinessEvent(businessName, null);
    }

    /**
     * call this method in your businessCode to track some info with your own business type key and value.
     */
    public static void trackBusinessEvent(String businessName, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>(1);
        }

        if (!TextUtils.isEmpty(businessName)) {
            params.put("businessName", businessName);
        }

        if (pageParams != null) {
            params.putAll(pageParams);
        }

        sendEvent(appContext, EventType.EVENT_BUSINESS, params);
    }

    public static void trackLongClick(String id) {
        Map<String, String> eventData = new HashMap<String, String>(1);
        eventData.put("id", id);
        eventData.put("gesture", "longClick");
        sendEvent(appContext, EventType.EVENT_TOUCH, eventData);
    }


    /**
     * The map is created lazily. If it was restored from pageParamsByPage, the put also changes
     * that saved entry.
     */
    public static void putPageParam(String key, String value) {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        pageParams.put(key, value);
    }

    /**
     * This drops the reference rather than emptying the map, so the entry saved under currentPage
     * keeps its contents until the next switch saves null over it.
     */
    public static void clearPageParams() {
        if (pageParams != null) {
            pageParams = null;
        }
    }

    /**
     * Keys are compared with equals, and every matching key is removed.
     */
    public static void removePageParam(String key) {
        if (pageParams != null) {
            Iterator<String> iterator = pageParams.keySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(key))
                    iterator.remove();
            }
        }
    }

    public static void putGlobalParam(String key, String value) {
        globalParams.put(key, value);
    }

    public static void removeGlobalParam(String paramName) {
        // The key is kept with an empty value, so later events still carry it as "".
        globalParams.put(paramName, "");
    }

    /**
     * The maps are merged into a fresh map, so the shared maps are not changed. Later layers
     * overwrite earlier ones. Example: global {k=g}, page {k=p}, event {k=e} sends k=e. eventData
     * must not be null, because putAll(null) throws.
     */
    public static void sendEvent(Context context,String eventType,
                                 Map<String, String> eventData) {
        Map<String, String> data = new HashMap<>();

        if (globalParams != null) {
            data.putAll(globalParams);
        }

        if (pageParams != null) {
            data.putAll(pageParams);
        }

        //event data goes after global and page params so it wins
        data.putAll(eventData);
        logParams(data);

        EventReporter.sendEventWithParams(context, eventType, data);
    }

    /**
     * Logs every merged entry at info level to the Android log under TAG.
     */
    private static void logParams(Map<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            Log.i(TAG, "KEY:" + entry.getKey() + ",VALUE:" + entry.getValue());
        }
    }

}
