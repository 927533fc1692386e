/*
 * Singleton front for the application Context stored in AppConfig, adding a main-thread Handler
 * and a cached channel name. getContext, getResources, getLayoutInflater and getString all go
 * through AppConfig.getContext, so AppConfig.setContext must be called before any of them.
 */
package com.dorvivia.library.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;

import com.dorvivia.library.digest.StringUtils;
import com.dorvivia.library.util.device.ChannelUtils;

/**
 * Application全局Context持有
 */
public class AppContext {
    private Handler mainHandler;
    private String channel;

    private AppContext() {
        // Bound to the main Looper, so work posted here runs on the UI thread whichever thread
        // first calls getInstance.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AppContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final AppContext INSTANCE = new AppContext();
    }
    public boolean isDebug() {
        // Reads AppConfig's enabled flag, which starts true unless changed.
        return AppConfig.getInstance().isEnabled();
    }

    public Context getContext() {
        return AppConfig.getInstance().getContext();
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }


    /**
     * 渠道号
     */
    public String getChannel() {
        // The channel is computed once and cached: "debug" when AppConfig is enabled, otherwise
        // the value from ChannelUtils, or the fixed "360" when that is empty. Later changes to the
        // flag do not change the cached value.
        if (channel == null) {
            if (isDebug()) {
                channel = "debug";
            } else {
                channel = ChannelUtils.getChannel(getContext());
                if (StringUtils.isEmpty(channel)) {
                    channel = "360";
                }
            }
        }
        return channel;
    }

}
