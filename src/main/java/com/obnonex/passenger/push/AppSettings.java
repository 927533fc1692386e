/*
 * One eager instance whose init() asks PreferenceManager for the default preferences of the
 * application context and drops the returned object; nothing here reads or writes preferences.
 */
package com.obnonex.passenger.push;

import android.preference.PreferenceManager;

import com.dorvivia.library.app.AppContext;

/**
 * 本地存储的初始化：应用启动时就打开默认的SharedPreferences，让它在后台线程读入磁盘，之后第一次读写不必等待
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public void init() {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
    }
}
