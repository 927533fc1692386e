/*
 * Reads package, version and process facts from the Android package manager and activity manager.
 * Lookups that fail give fallbacks instead of exceptions: null for channel and process name, 0 and
 * the empty string for version code and name.
 */
package com.dorvivia.library.util.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvivia.library.app.AppContext;

/**
 * 渠道、包名、版本和进程信息
 */
public class ChannelUtils {

    /** 渠道号: the application meta-data CHANNEL, or null when the manifest has none */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An application without any meta-data has no bundle at all, which gives null here
            // instead of a NullPointerException.
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** 进程名，找不到时为null */
    public static String getProcessName(int pid) {
        // Passing android.os.Process.myPid() returns the calling process's own name; a pid not
        // among the running app processes gives null.
        ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, so that is checked before the loop asks for the
        // list again.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * Shared by both version getters; a package name the manager does not know yields null instead
     * of an exception.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
