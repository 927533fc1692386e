/*
 * Adds the default locale, the default time-zone id and the network operator's name, each read
 * when collect runs.
 */
package com.obnonex.report.collector;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obnonex.report.JsonPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Settings around the device: language, time zone and mobile carrier.
 */
public class MiscInfoCollector {
    private Context context;

    public MiscInfoCollector(Context context) {
        this.context = context;
    }

    public List<JsonPair> collect() {
        List<JsonPair> pairs = new ArrayList<>();
        // Locale's toString form, e.g. "zh_CN".
        pairs.add(new JsonPair("language", Locale.getDefault().toString()));
        // A zone id such as "Asia/Shanghai", not an offset.
        pairs.add(new JsonPair("timezone", TimeZone.getDefault().getID()));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier is an empty string instead of a failure.
        pairs.add(new JsonPair("carrier", tm == null ? "" : tm.getNetworkOperatorName()));
        return pairs;
    }
}
