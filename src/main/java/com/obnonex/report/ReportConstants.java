/*
 * Holds the shared integer and string constants of the reporting code: three file-category
 * numbers, numeric event codes, display names for the lifecycle and info events, and the JSON
 * field keys written into records. Every member is static final, so each use is a compile-time
 * constant. That lets the values serve as switch case labels, as ReportFileStore does with the
 * category numbers.
 */
package com.obnonex.report;

public final class ReportConstants {

    /**
     * Category numbers that ReportFileStore switches on to pick both the folder and the preference
     * key for a file list, so the three must stay distinct.
     */
    public static final int recordType = 0;
    public static final int errorType = 1;
    public static final int anrType = 2;

    /**
     * Numeric codes of the recorded events; RecordManager writes eventError and eventAnr records to
     * files of their own.
     */
    public static final class EventCodes {
        /**
         * Codes are not declared in numeric order: eventAnr is 14, placed after eventCreate at 13.
         * The codes therefore run from 1 to 14 with no gaps or repeats.
         */
        public static final int eventDeviceInfo = 1;
        public static final int eventAppInfo = 2;
        public static final int eventMiscInfo = 3;
        public static final int eventAnr = 14;
        public static final int eventError = 4;
        public static final int eventResume = 5;
        public static final int eventPause = 6;
        public static final int eventPageStart = 7;
        public static final int eventPageEnd = 8;
        public static final int eventBegin = 9;
        public static final int eventEnd = 10;
        public static final int eventCustom = 11;
        public static final int eventDestroy = 12;
        public static final int eventCreate = 13;

    }
    /**
     * The lifecycle names double as timer tags in ReportTracker: onCreateName pairs a create with
     * its destroy, and onResumeName pairs a resume with its pause.
     */
    public static final class EventNames {
        public static final String deviceInfo = "DeviceInfo";
        public static final String appInfo = "AppInfo";
        public static final String miscInfo = "MiscInfo";
        public static final String anrInfo = "AnrInfo";
        public static final String error = "Error";
        public static final String onResumeName = "onResume";
        public static final String onPauseName = "onPause";
        public static final String onCreateName = "onCreate";
        public static final String onDestroyName = "onDestroy";
    }

    /**
     * A key string does not always match its constant name; crashMd5 and crashInfo map to
     * all-lowercase keys.
     */
    public static final class FieldKeys  {
        public static final String appInfoReferId = "appInfoReferId";
        public static final String deviceInfoReferId = "deviceInfoReferId";
        public static final String deviceId = "deviceId";
        public static final String miscInfoReferId = "miscInfoReferId";

        public static final String timestamp = "timestamp";
        public static final String gappId = "gappId";
        public static final String rappId = "rappId";
        public static final String eventName = "eventName";
        public static final String desc = "desc";
        public static final String level = "level";
        public static final String rguid = "rguid";
        public static final String appId = "appId";
        public static final String buildType = "buildType";
        public static final String serverType = "serverType";
        public static final String eventType = "eventType";
        public static final String network = "network";
        public static final String duration = "duration";
        public static final String controller = "controller";
        public static final String page = "page";

        public static final String platform = "platform";
        public static final String crashMd5 = "crashmd5";
        public static final String crashInfo = "crashinfo";
    }
}
