package com.obnonex.report.util;

import android.content.Context;

import com.obnonex.report.collector.DeviceInfoCollector;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IoUtils {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do with a stream that can't be closed
        }
    }

    /**
     * Query string naming this device, appended to the error and ANR upload addresses.
     */
    public static String getDeviceIdParam(Context context) {
        // Building the collector reads the stored id, and on first use creates and stores it.
        String deviceId = new DeviceInfoCollector(context).deviceId;
        try {
            // E.g. ?deviceId= followed by the 32 hex digits, which encoding leaves unchanged.
            return "?deviceId=" + URLEncoder.encode(deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this path is not reached in practice.
            return "?deviceId=" + deviceId;
        }
    }
}
