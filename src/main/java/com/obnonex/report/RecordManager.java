/*
 * Builds report records as JSON, writes them to files on a background executor and starts uploads.
 * Each record method gathers common fields in buildParams, serializes them with ReportJsonBuilder
 * and passes the string to postRecord, whose task runs addRecord. Error and ANR records each get a
 * new file whose name joins a comma-separated preference list. Other records are appended to a
 * current file that is moved to "CAN_REPORT_FILES" by count or age. The current file name, count
 * and first-record time are mirrored in preferences so a new process resumes the same file.
 */
package com.obnonex.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obnonex.report.ReportConstants.EventCodes;
import com.obnonex.report.ReportConstants.EventNames;
import com.obnonex.report.collector.AnrInfoCollector;
import com.obnonex.report.collector.AppInfoCollector;
import com.obnonex.report.collector.DeviceInfoCollector;
import com.obnonex.report.collector.MiscInfoCollector;
import com.obnonex.report.util.FileStore;
import com.obnonex.report.util.Logger;
import com.obnonex.report.util.Md5Util;
import com.obnonex.report.util.NetworkUtils;
import com.obnonex.report.util.ReportJsonBuilder;
import com.obnonex.report.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class RecordManager {
    /**
     * Preference keys for the current record file; the constructor takes the presence of
     * KEY_CUR_FILE_NAME to mean all three were saved.
     */
    private static final String KEY_CUR_FILE_NAME = "CUR_RECORD_FILE_NAME";
    private static final String KEY_RECORD_COUNT = "CUR_RECORD_FILE_RECORD_COUNT";
    private static final String KEY_FIRST_RECORD_TIMESTAMP = "CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP";
    private static RecordManager instance;
    private static final Object LOCK = new Object();

    private Context context;
    private DeviceInfoCollector deviceInfoCollector;
    private AppInfoCollector appInfoCollector;
    private MiscInfoCollector miscInfoCollector;
    private String currentFileName;
    /**
     * -1 means no record has been counted in the current file; shouldRotate skips the age check
     * for any value not above 0.
     */
    private long firstRecordTime = -1;
    private int recordCount = 0;

    /**
     * buildParams writes all three ids into every record and uses each as the rguid of its own
     * info type; they are drawn per instance and never persisted, so a new process gets new ones.
     */
    private String deviceInfoReferId;
    private String appInfoReferId;
    private String miscInfoReferId;
    /**
     * True while a delayed upload thread is sleeping; it keeps later counted records from starting
     * another thread.
     */
    private boolean uploadScheduled=false;
    private AnrInfoCollector anrInfoCollector;

    private RecordManager(Context context) {
        this.context = context;
        this.deviceInfoCollector = new DeviceInfoCollector(context);
        this.appInfoCollector = new AppInfoCollector(context);
        this.miscInfoCollector = new MiscInfoCollector(context);
        this.anrInfoCollector = new AnrInfoCollector(context);
        appInfoReferId = generateUuid();
        miscInfoReferId = generateUuid();
        deviceInfoReferId = generateUuid();
        SharedPreferences p = FileStore.getPreferences(context);
        // A stored file name means an earlier run left a current file, so its count and first time
        // are restored and the rotation limits carry across restarts; otherwise a new name is
        // saved with the empty state (-1, 0).
        if (p.contains(KEY_CUR_FILE_NAME)) {
            firstRecordTime = p.getLong(KEY_FIRST_RECORD_TIMESTAMP, -1);
            currentFileName = p.getString(KEY_CUR_FILE_NAME, "");
            recordCount = p.getInt(KEY_RECORD_COUNT, 0);
        } else {
            SharedPreferences.Editor e = p.edit();
            currentFileName = generateUuid();
            e.putString(KEY_CUR_FILE_NAME, currentFileName);
            e.putLong(KEY_FIRST_RECORD_TIMESTAMP, -1);
            e.putInt(KEY_RECORD_COUNT, 0);
            e.commit();
        }
    }

    /**
     * Double-checked creation under LOCK; the context passed on the first call is kept and later
     * arguments are ignored.
     */
    static RecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The JSON is built on the caller's thread before this hands off, so fields such as page and
     * network reflect call time; file and preference writes happen in the TaskExecutor task.
     */
    private void postRecord(final int type, final String record) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                addRecord(type, record);
            }
        });

    }

    private void addRecord(int t, String r) {
        Logger.debug("GReport","addRecord: " + r);
        // errors and ANRs go to files of their own, the rest to the current record file
        int type;
        // Maps the event code to a storage type: eventError and eventAnr get their own types, and
        // code 0 and every other code fall to recordType through the shared default.
        switch (t) {
            default:
            case 0:
                type = ReportConstants.recordType;
                break;
            case EventCodes.eventError:
                type = ReportConstants.errorType;
                break;
            case EventCodes.eventAnr:
                type = ReportConstants.anrType;
                break;
        }

        // The replacement text is a backslash followed by x27, so each apostrophe is stored as the
        // literal text \x27; e.g. it's becomes it\x27s.
        r = r.replaceAll("'", "\\\\x27");
        // Starts at the current record file; the switch below keeps that for recordType and uses a
        // newly named file in the error or ANR directory instead.
        File file = new File(ReportFileStore.getRecordDir(context), currentFileName);

        String anrFileName = null;
        String errorFileName = null;
        switch (type) {
            case ReportConstants.recordType:
                file = new File(ReportFileStore.getRecordDir(context), currentFileName);
                break;
            case ReportConstants.errorType:
                errorFileName = generateUuid();
                file = new File(ReportFileStore.getErrorDir(context), errorFileName);
                break;
            case ReportConstants.anrType:
                anrFileName = generateUuid();
                file = new File(ReportFileStore.getAnrDir(context), anrFileName);
                break;
            default:
                break;
        }
        ReportFileStore.appendLine(r, file);
        if (type == ReportConstants.errorType) {
            addErrorFile(errorFileName);
        } else if (type == ReportConstants.anrType) {
            addAnrFile(anrFileName);
        } else {
            // App info, misc info, resume and pause are only appended. Every other type is counted, can trigger
            // rotation and starts uploads.
            switch (t) {
                default:
                    // Post-increment compares the old count: the record that moves the count from
                    // 0 to 1 stamps firstRecordTime.
                    if (recordCount++ == 0) {
                        firstRecordTime = new Date().getTime();
                    }
                    // After a rotation, rotateRecordFile has already saved the new empty state, so
                    // saving and arming the delayed upload are skipped; otherwise the increased
                    // count is persisted and the delayed upload is armed.
                    if (shouldRotate()) {
                        rotateRecordFile();
                    }else {
                        saveRecordState();
                        scheduleUpload();
                    }

                    // Every counted record then tries uploads of all three file types;
                    // ReportUploader returns early while an upload is flagged or there is no
                    // network.
                    ReportUploader uploader = ReportUploader.getInstance(context);


                    uploader.uploadRecordFiles();
                    uploader.uploadErrorFiles();
                    uploader.uploadAnrFiles();
                    break;
                case EventCodes.eventAppInfo:
                case EventCodes.eventMiscInfo:
                case EventCodes.eventResume:
                case EventCodes.eventPause:
                    break;
            }
        }
    }

    private void scheduleUpload(){
       if(!uploadScheduled){
           // The thread sets the flag and sleeps 600000 ms (ten minutes). It then queues a
           // rotation plus uploads on TaskExecutor and clears the flag.
           new Thread() {
               @Override
               public void run() {
                   super.run();
                   try {
                       uploadScheduled=true;
                       Thread.sleep(600000L);
                       TaskExecutor.execute(new Runnable() {
                           @Override
                           public void run() {
                               Log.e("timer","DO UPLOAD!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                               // Rotates without consulting shouldRotate, so whatever the current
                               // file holds after the wait moves to the upload list, even below
                               // maxRecordCount.
                               rotateRecordFile();
                               ReportUploader uploader = ReportUploader.getInstance(context);
                               uploader.uploadRecordFiles();
                               uploader.uploadErrorFiles();
                               uploader.uploadAnrFiles();
                           }
                       });
                       uploadScheduled=false;
                   } catch (Exception e) {
                       Log.e("pv exception", e.toString());
                   }
               }
           }.start();
       }
    }

    private String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Persists count and first time only; the file name changes only in rotateRecordFile, which
     * saves it there.
     */
    private void saveRecordState() {
        SharedPreferences.Editor e = FileStore.getEditor(context);
        e.putLong(KEY_FIRST_RECORD_TIMESTAMP, firstRecordTime);
        e.putInt(KEY_RECORD_COUNT, recordCount);
        e.commit();
    }

    /**
     * Appends to the comma-separated CAN_REPORT_ERROR_FILES list: "" becomes "a", then "a" becomes
     * "a,b"; an empty name is ignored so no blank entry appears.
     */
    private void addErrorFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences p = FileStore.getPreferences(context);
        String names = p.getString("CAN_REPORT_ERROR_FILES", "");
        names = TextUtils.isEmpty(names) ? names + fileName : names + "," + fileName;
        SharedPreferences.Editor e = p.edit();
        e.putString("CAN_REPORT_ERROR_FILES", names);
        e.commit();
    }

    /**
     * Same list handling as addErrorFile, for CAN_REPORT_ANR_FILES.
     */
    private void addAnrFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences p = FileStore.getPreferences(context);
        String names = p.getString("CAN_REPORT_ANR_FILES", "");
        names = TextUtils.isEmpty(names) ? names + fileName : names + "," + fileName;
        SharedPreferences.Editor e = p.edit();
        e.putString("CAN_REPORT_ANR_FILES", names);
        e.commit();
    }

    /**
     * Moves the current file name to the upload list and starts a new file; the list entry, reset
     * count, reset time and new name go through one editor and one commit.
     */
    private void rotateRecordFile() {
        SharedPreferences p = FileStore.getPreferences(context);
        String names = p.getString("CAN_REPORT_FILES", "");
        names = TextUtils.isEmpty(names) ? names + currentFileName : names + "," + currentFileName;
        SharedPreferences.Editor e = p.edit();
        e.putString("CAN_REPORT_FILES", names);
        recordCount = 0;
        firstRecordTime = -1;
        currentFileName = generateUuid();

        e.putLong(KEY_FIRST_RECORD_TIMESTAMP, firstRecordTime);
        e.putInt(KEY_RECORD_COUNT, recordCount);
        e.putString(KEY_CUR_FILE_NAME, currentFileName);

        e.commit();
    }

    /**
     * True once the count reaches ReportConfig.maxRecordCount or 600000 ms have passed since the
     * first record. E.g. first record at t, a record at t+600000 rotates even at count 2. The
     * record just written stays in the file that is moved out.
     */
    private boolean shouldRotate() {
        return recordCount >= ReportConfig.maxRecordCount ||
                (firstRecordTime > 0 && (new Date().getTime() - firstRecordTime) >= 600000L);
    }

    /**
     * Converts the throwable to stack trace text and records it through the same path as
     * recordCrash.
     */
    void recordException(Throwable e, long now) {
        String stacktrace = ReportJsonBuilder.stackTraceOf(e);
        recordCrash(stacktrace, now);
    }

    /**
     * crashmd5 is the MD5 of the stack trace text, so identical traces carry the same value; no
     * extra pair list is passed.
     */
    void recordCrash(String stacktrace, long now) {
        List<JsonPair> params = createEventParams(EventCodes.eventError, EventNames.error, now);
        params.add(new JsonPair("crashinfo", stacktrace));
        params.add(new JsonPair("crashmd5", Md5Util.md5(stacktrace)));
        postRecord(EventCodes.eventError, ReportJsonBuilder.buildJson(params, null));
    }

    void recordDeviceInfo(long now) {
        postRecord(EventCodes.eventDeviceInfo, ReportJsonBuilder.buildJson(
                createEventParams(EventCodes.eventDeviceInfo, EventNames.deviceInfo, now), deviceInfoCollector.collect()));
    }

    void recordAppInfo(long now) {
        postRecord(EventCodes.eventAppInfo, ReportJsonBuilder.buildJson(
                createEventParams(EventCodes.eventAppInfo, EventNames.appInfo, now), appInfoCollector.collect()));
    }

    void recordMiscInfo(long now) {
        postRecord(EventCodes.eventMiscInfo, ReportJsonBuilder.buildJson(
                createEventParams(EventCodes.eventMiscInfo, EventNames.miscInfo, now), miscInfoCollector.collect()));
    }

    /**
     * Nothing is posted when the collector returns no pairs, so no ANR file is created.
     */
    void recordAnrInfo(long now){
        List<JsonPair> params=createEventParams(EventCodes.eventAnr, EventNames.anrInfo, now);
        List<JsonPair> anrParams=anrInfoCollector.collect();
        if(anrParams.size()>0){
            postRecord(EventCodes.eventAnr, ReportJsonBuilder.buildJson(
                    params,anrParams));
        }
    }

    void recordEvent(int type, String eventName, long timestamp, String desc) {
        recordEvent(type, eventName, timestamp, desc, -1, null);
    }

    void recordEvent(int type, String eventName, long timestamp, String desc, long durationMillis) {
        recordEvent(type, eventName, timestamp, desc, durationMillis, null);
    }

    void recordEvent(int type, String eventName, long timestamp, String desc, Map<String, String> params) {
        recordEvent(type, eventName, timestamp, desc, -1, params);
    }

    /**
     * Map entries become the second pair list in the map's iteration order; a null map gives an
     * empty list, not null.
     */
    void recordEvent(int type, String eventName, long timestamp, String desc, long durationMillis, Map<String, String> params) {
        List<JsonPair> p = buildParams(type, eventName, timestamp, desc, durationMillis);
        List<JsonPair> pp = new ArrayList<>();

        if (params != null) {
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                pp.add(new JsonPair(stringStringEntry.getKey(), stringStringEntry.getValue()));
            }
        }
        postRecord(type, ReportJsonBuilder.buildJson(p, pp));
    }

    private List<JsonPair> createEventParams(int type, String eventName, long timestamp) {
        return buildParams(type, eventName, timestamp, null, -1);
    }

    /**
     * For the three info types, rguid is that type's per-instance refer id; every other type gets a fresh
     * id per record. desc is left out when null or empty.
     */
    private List<JsonPair> buildParams(int type, String eventName, long timestamp, String desc, long durationMillis) {
        List<JsonPair> params = new ArrayList<>(10);
        params.add(new JsonPair("eventName", eventName));
        params.add(new JsonPair("timestamp", timestamp));
        params.add(new JsonPair("deviceId", deviceInfoCollector.deviceId));
        String recordId = generateUuid();
        switch (type) {
            case EventCodes.eventDeviceInfo:
                recordId = deviceInfoReferId;
                break;
            case EventCodes.eventAppInfo:
                recordId = appInfoReferId;
                break;
            case EventCodes.eventMiscInfo:
                recordId = miscInfoReferId;
                break;
            default:
                break;
        }
        params.add(new JsonPair("rguid", recordId));
        params.add(new JsonPair("platform", "android"));

        params.add(new JsonPair("appInfoReferId", appInfoReferId));
        params.add(new JsonPair("miscInfoReferId", miscInfoReferId));
        params.add(new JsonPair("deviceInfoReferId", deviceInfoReferId));

        // buildType is "debug" when ReportFacade.isEnabled() is true, else "release".
        params.add(new JsonPair("buildType", ReportFacade.isEnabled() ? "debug" : "release"));
        params.add(new JsonPair("serverType", ReportConfig.serverType));
        params.add(new JsonPair("appId", ReportConfig.appId));
        params.add(new JsonPair("network", NetworkUtils.getNetworkType(context)));

        // controller and page come from the DurationTimer singleton at build time.
        DurationTimer t = DurationTimer.getInstance();
        params.add(new JsonPair("controller", t.getCurrentContext()));
        params.add(new JsonPair("page", t.getCurrentPage()));

        if (!TextUtils.isEmpty(desc)) {
            params.add(new JsonPair("desc", desc));
        }
        return params;
    }
}
