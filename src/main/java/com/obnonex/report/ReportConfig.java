package com.obnonex.report;

/**
 * Settings of the report module. ReportFacade fills them at init; RecordManager and
 * ReportUploader read them.
 */
public class ReportConfig {
    /**
     * Every value starts empty and stays so until ReportFacade fills it, so a record collected
     * before init carries empty names and keys.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String appName = "";
    public static String appSecret = "";
    public static String channel = "";
    public static String serverUrl = "";
    public static String serverType = "";

    /**
     * Receiver addresses: records go to uploadUrl, error files to errorUploadUrl and ANR files to
     * anrUploadUrl (those two followed by the device id parameter).
     */
    public static String uploadUrl = "";
    public static String errorUploadUrl = "";
    public static String anrUploadUrl = "";

    /**
     * A record file is closed and queued for upload once it holds this many records.
     */
    public static int maxRecordCount = 50;
}
