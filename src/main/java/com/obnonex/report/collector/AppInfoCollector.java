/*
 * Builds the app's pairs for a record: the package name from the context, versionName and
 * versionCode from the PackageManager, then appName, appKey and channel. Those last three are read
 * from ReportConfig at the moment of the call, so values set after init are picked up.
 */
package com.obnonex.report.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obnonex.report.JsonPair;
import com.obnonex.report.ReportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The app a record comes from: package, version and the names it was set up with.
 */
public class AppInfoCollector {
    private Context context;

    public AppInfoCollector(Context context) {
        this.context = context;
    }

    public List<JsonPair> collect() {
        List<JsonPair> pairs = new ArrayList<>();
        String packageName = context.getPackageName();
        pairs.add(new JsonPair("packageName", packageName));
        // If the lookup throws, both version pairs are left out and the config pairs still follow.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            pairs.add(new JsonPair("versionName", info.versionName));
            pairs.add(new JsonPair("versionCode", info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
        pairs.add(new JsonPair("appName", ReportConfig.appName));
        pairs.add(new JsonPair("appKey", ReportConfig.appKey));
        pairs.add(new JsonPair("channel", ReportConfig.channel));
        return pairs;
    }
}
