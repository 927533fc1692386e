/*
 * Exposes the static entry points an app calls to configure reporting and to record lifecycle,
 * page, custom and crash events. The configuration methods write straight into ReportConfig's
 * static fields and then call init on the single shared ReportTracker. Every event method forwards
 * its arguments unchanged to that tracker, which starts or stops duration timers and hands records
 * to its RecordManager. Lifecycle and custom-event calls made before any init method make the
 * tracker initialize itself from the given Activity, Fragment or Context. pageStart, pageEnd and
 * pageEndEvent do not do this.
 */
package com.obnonex.report;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obnonex.report.util.Logger;

import java.util.Map;

/**
 * @Description 事件统计接口类
 */
public class ReportFacade {

    /**
     * One tracker serves the whole process and keeps its own initialized flag, so only the first
     * init on any path records app, misc and device info.
     */
    private static final ReportTracker tracker = new ReportTracker();

    private static boolean enabled = false;

    public static void initWithAppInfo(Context context,
                                       String appId,
                                       String channel,
                                       String appKey,
                                       String appSecret,
                                       String serverUrl) {
        // Config is set before tracker.init, so the values are already in ReportConfig when init
        // records its first info events. A repeat call still overwrites them but does not record
        // those events again.
        setAppConfig(appKey, appSecret, serverUrl);
        ReportConfig.appId = appId;
        ReportConfig.channel = channel;
        tracker.init(context);
    }

    /**
     * The appId argument goes to ReportConfig.appName, and ReportConfig.appId is left unchanged.
     * The server URL and all three upload URLs are set to an empty string.
     */
    public static void initWithAppId(Context context,
                                     String appId,
                                     String channel,
                                     String appKey,
                                     String appSecret) {
        setAppConfig(appKey, appSecret, "");
        ReportConfig.appName = appId;
        ReportConfig.channel = channel;
        tracker.init(context);
    }

    /**
     * The appId and channel arguments are passed on as appKey and appSecret; ReportConfig.appId
     * and ReportConfig.channel are not assigned here.
     */
    public static void initWithConfig(Context context,
                                      String appId,
                                      String channel,
                                      String serverUrl) {
        setAppConfig(appId, channel, serverUrl);
        tracker.init(context);
    }

    /**
     * serverUrl is also the address that records, error files and ANR files are uploaded to.
     */
    public static void setAppConfig(String appKey,
                                    String appSecret,
                                    String serverUrl) {
        ReportConfig.appKey = appKey;
        ReportConfig.appSecret = appSecret;
        ReportConfig.serverUrl = serverUrl;
        // One chained assignment sets uploadUrl, errorUploadUrl and anrUploadUrl to the same
        // value. A separate URL for any of them has to be assigned after this call.
        ReportConfig.uploadUrl = ReportConfig.errorUploadUrl = ReportConfig.anrUploadUrl = serverUrl;
    }

    public static void setLogEnabled(boolean val) {
        // Logger.enabled is a static field, so this switch applies to all code that logs through
        // Logger, not only to this facade.
        Logger.enabled = val;
    }

    public static void setTrackingDebug(boolean val) {
        // Affects only the tracker's DebugLog output for page and custom-event calls. The flag is
        // static, so it can be set before any init.
        ReportTracker.setDebug(val);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ReportFacade.enabled  = enabled;
    }

    /**
     * 统计Activity创建事件，需要重载每一个需要进行统计的Activity的onCreate方法，同时在该方法中调用该函数。
     * @param activityObj 调用该函数的Activity对象。
     */
    public static void onCreate(Activity activityObj) {
        // A null activity is logged as a warning and ignored. Otherwise this also starts the
        // onCreate timer that onDestroy later ends for the same activity.
        tracker.onCreate(activityObj);
    }

    /**
     * 统计Activity创建事件，需要重载每一个需要进行统计的Activity的onCreate方法，同时在该方法中调用该函数。
     * @param activityObj 调用该函数的Activity对象。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onCreateWithParams(Activity activityObj, Map<String, String> data) {
        tracker.onCreateWithParams(activityObj, data);
    }

    /**
     * @param fragmentObj fragment对象。
     */
    public static void onFragmentCreate(Fragment fragmentObj) {
        // If the tracker is not yet initialized, it takes its context from
        // fragmentObj.getActivity(), so the fragment has to be attached to an activity at that
        // point.
        tracker.onFragmentCreate(fragmentObj);
    }

    /**
     * @param fragmentObj 调用该函数的fragment对象。
     * @param data 事件属性
     */
    public static void onFragmentCreateWithParams(Fragment fragmentObj, Map<String, String> data) {
        tracker.onFragmentCreateWithParams(fragmentObj, data);
    }

    /**
     * 统计Activity退出事件，需要重载每一个需要进行统计的Activity的onDestroy方法，同时在该方法中调用该函数。
     * @param activityObj 调用该函数的Activity对象。
     */
    public static void onDestroy(Activity activityObj) {
        // Ends the timer that onCreate started for the same activity. The measured length is not
        // passed on, so the destroy record has no duration.
        tracker.onDestroy(activityObj);
    }

    /**
     * 统计Activity退出事件，需要重载每一个需要进行统计的Activity的onDestroy方法，同时在该方法中调用该函数。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onDestroyWithParams(Activity activityObj, Map<String, String> data) {
        tracker.onDestroyWithParams(activityObj, data);
    }

    public static void onFragmentDestroy(Fragment fragmentObj) {
        tracker.onFragmentDestroy(fragmentObj);
    }

    /**
     * 统计Fragment退出事件，需要重载每一个需要进行统计的Fragment的onDestroyView或者onDetach方法，同时在该方法中调用该函数。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onFragmentDestroyWithParams(Fragment fragmentObj, Map<String, String> data) {
        tracker.onFragmentDestroyWithParams(fragmentObj, data);
    }

    public static void onResume(Activity activityObj) {
        // Starts the timer under the onResume tag; the matching onPause call ends it to get the
        // time between the two calls.
        tracker.onResume(activityObj);
    }

    /**
     * 统计Activity的resume事件，需要重载每一个需要进行统计的Activity的onResume方法，同时在该方法中调用该函数。
     * @param activityObj 调用该函数的Activity对象。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onResumeWithParams(Activity activityObj, Map<String, String> data) {
        tracker.onResumeWithParams(activityObj, data);
    }

    /**
     * @param fragmentObj 调用该函数的fragment对象。
     */
    public static void onFragmentResume(Fragment fragmentObj) {
        tracker.onFragmentResume(fragmentObj);
    }

    /**
     * 统计Fragment的resume事件，需要重载每一个需要进行统计的Fragment的onResume方法，同时在该方法中调用该函数。
     * @param fragmentObj 调用该函数的Fragment对象。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onFragmentResumeWithParams(Fragment fragmentObj, Map<String, String> data) {
        tracker.onFragmentResumeWithParams(fragmentObj, data);
    }

    /**
     * 统计Activity的停止事件，需要重载每一个需要进行统计的Activity的onPause方法，同时在该方法中调用该函数。
     * @param activityObj 调用该函数的Activity对象。
     */
    public static void onPause(Activity activityObj) {
        // The pause record carries the milliseconds since the matching onResume for this activity,
        // as measured by the tracker's timer.
        tracker.onPause(activityObj);
    }

    /**
     * 统计Activity的停止事件，需要重载每一个需要进行统计的Activity的onPause方法，同时在该方法中调用该函数。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onPauseWithParams(Activity activityObj, Map<String, String> data) {
        tracker.onPauseWithParams(activityObj, data);
    }

    public static void onFragmentPause(Fragment fragmentObj) {
        tracker.onFragmentPause(fragmentObj);
    }

    /**
     * 统计Fragment的停止事件，需要重载每一个需要进行统计的Fragment的onPause方法，同时在该方法中调用该函数。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onFragmentPauseWithParams(Fragment fragmentObj, Map<String, String> data) {
        tracker.onFragmentPauseWithParams(fragmentObj, data);
    }

    /**
     * 记录activity中的某一子模块的起始位置，进行单独的页面统计，如果在该子模块中有单独的退出动作，可通过pageEnd 函数进行结束position的记录。
     * @param position 页面位置标示。
     */
    public static void pageStart(String position) {
        // Does not initialize the tracker, so an init method or another tracked call must have run
        // first. The position is both the timer key and the recorded event name.
        tracker.pageStart(position);
    }

    /**
     * 记录activity中的某一子模块的结束位置，进行单独的页面统计，与pageStart函数配合使用。
     * @param position 页面位置标示。
     */
    public static void pageEnd(String position) {
        tracker.pageEnd(position);
    }

    public static void pageStartWithContext(Context context,String position) {
        // Unlike pageStart, the record is named PageEvent and the position is used only as the
        // timer key; pageEndEvent is the matching end call.
        tracker.pageStartWithContext(context,position);
    }

    /**
     * 在同一Activity中页面切换时调用，开始新页面的计时。
     */
    public static void pageChange(Context context, String pagePosition) {
        // Only starts timing pagePosition; no record is written for the change itself.
        tracker.pageChange(context, pagePosition);
    }

    /**
     * 记录activity中的某一子模块的结束位置，进行单独的页面统计，与pageStartWithContext函数配合使用
     * @param position 页面位置标示。
     */
    public static void pageEndEvent(String position) {
        // Ends the page timer started under this position and records the duration under the name
        // PageEvent. Like pageEnd, it does not initialize the tracker.
        tracker.pageEndEvent(position);
    }

    /**
     * 统计自定义事件的发生次数，每次发生时调用该函数。
     * @param eventName 事件名称。
     */
    public static void onEvent(Context context, String eventName) {
        // A null context is logged and the event dropped. The record carries no tag and no
        // parameters.
        tracker.onEvent(context, eventName);
    }

    public static void onEventWithTag(Context context, String eventName, String tag) {
        tracker.onEventWithTag(context, eventName, tag);
    }

    /**
     * 统计自定义事件的发生次数，每次发生时调用该函数。
     * @param eventName 事件名称。
     * @param param  事件属性，Map<String, String>类型数据
     */
    public static void onEventWithParams(Context context, String eventName, Map<String, String> param) {
        tracker.onEventWithParams(context, eventName, param);
    }

    public static void onEventWithTagAndParams(Context context, String eventName, String tag, Map<String, String> param) {
        tracker.onEventWithTagAndParams(context, eventName, tag, param);
    }

    /**
     * 记录事件的开始，与onEventEnd函数配合使用，用于统计事件时长。
     * @param eventName 事件名称。
     */
    public static void onEventBegin(Context context, String eventName) {
        // Uses the untagged timer calls, so onEventEnd with the same name is the matching end. The
        // begin record is written at once; the duration is recorded only at the end.
        tracker.onEventBegin(context, eventName);
    }

    /**
     * 记录事件的结束，与onEventBegin函数配合使用。
     * @param eventName 事件名称。
     */
    public static void onEventEnd(Context context, String eventName) {
        tracker.onEventEnd(context, eventName);
    }

    /**
     * 记录事件的开始，与onEventEndWithTag函数配合使用。
     * @param eventName 事件名称。
     * @param tag 事件标签。
     */
    public static void onEventBeginWithTag(Context context, String eventName, String tag) {
        tracker.onEventBeginWithTag(context, eventName, tag);
    }

    /**
     * 记录事件的结束，与onEventBeginWithTag函数配合使用。
     * @param eventName 事件名称。
     * @param tag 事件标签。
     */
    public static void onEventEndWithTag(Context context, String eventName, String tag) {
        tracker.onEventEndWithTag(context, eventName, tag);
    }

    /**
     * 记录事件的开始，与onKVEventEnd函数配合使用。
     * @param eventName 事件名称。
     * @param data 事件属性，Map<String, String>类型数据
     */
    public static void onKVEventBegin(Context context, String eventName, Map<String, String> data, String tag) {
        // The parameters are written only on the begin record. The end record from onKVEventEnd
        // carries the tag and duration but no parameters.
        tracker.onKVEventBegin(context, eventName, data, tag);
    }

    /**
     * 记录事件的结束，与onKVEventBegin函数配合使用。
     * @param eventName 事件名称。
     * @param tag 事件标签。
     */
    public static void onKVEventEnd(Context context, String eventName, String tag) {
        tracker.onKVEventEnd(context, eventName, tag);
    }

    /**
     * 手动添加一条崩溃事件记录
     * @param message 崩溃信息
     */
    public static void recordCustom(Context context, String message) {
        // Sends the message to the recorder's crash path with the current time. The context is
        // used only if the tracker has not been initialized yet.
        tracker.recordCustom(context, message);
    }

    /**
     * 手动添加一条崩溃事件记录
     * @param throwable 要记录的异常
     */
    public static void recordThrowable(Context context, Throwable throwable) {
        // Hands the throwable itself to the recorder with the current time; the context matters
        // only when the tracker is not yet initialized.
        tracker.recordThrowable(context, throwable);
    }
}
