/*
 * Describes the device for a record and owns the id for this installation. The constructor reads
 * that id from FileStore's preferences, or makes one and saves it. collect returns brand, model,
 * OS and screen pairs, read fresh on each call.
 */
package com.obnonex.report.collector;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obnonex.report.JsonPair;
import com.obnonex.report.util.FileStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The device a record comes from. deviceId is a random id made on first use and kept in the
 * module's preferences, so it stays the same for this installation.
 */
public class DeviceInfoCollector {
    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    public String deviceId;
    private Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
        SharedPreferences p = FileStore.getPreferences(context);
        deviceId = p.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            // A random UUID without its four hyphens, which leaves 32 hex digits.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // commit writes before it returns, so the next collector built, as
            // IoUtils.getDeviceIdParam does, reads this same id back.
            p.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
    }

    public List<JsonPair> collect() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        List<JsonPair> pairs = new ArrayList<>();
        pairs.add(new JsonPair("brand", Build.BRAND));
        pairs.add(new JsonPair("manufacturer", Build.MANUFACTURER));
        pairs.add(new JsonPair("model", Build.MODEL));
        pairs.add(new JsonPair("osVersion", Build.VERSION.RELEASE));
        pairs.add(new JsonPair("sdkInt", Build.VERSION.SDK_INT));
        pairs.add(new JsonPair("resolution", dm.widthPixels + "x" + dm.heightPixels));
        // Scale factor against 160 dpi, e.g. 3.0 on a 480 dpi screen.
        pairs.add(new JsonPair("density", dm.density));
        return pairs;
    }
}
