/*
 * Shares one lazily built Gson with a fixed date pattern across the process.
 */
package com.dorvivia.library.json.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局共用的Gson，init()在应用启动时创建，未调用时首次使用时创建
 */
public class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();

    private Gson gson;

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
    }

    public Gson getGson() {
        // Calling init every time means the first caller builds the Gson under the lock and later
        // calls leave it as it is.
        init();
        return gson;
    }
}
