/*
 * Holds app-wide settings on a lazily created singleton, set through chained setters: an enabled
 * flag, the application Context and a channel string. The flag starts true and reaches LogUtils
 * only when apply is called. AppContext reads the flag as its debug switch and the Context as its
 * global context.
 */
package com.dorvivia.library.app;

import android.content.Context;

import com.dorvivia.imaging.sampling.LogUtils;

public class AppConfig {
    private boolean enabled;
    private Context context;
    private String channel;

    private AppConfig() {
        enabled = true;
    }

    public String getChannel() {
        return channel;
    }

    public static AppConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public AppConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppConfig apply() {
        // Without this call, setEnabled changes only the stored flag and not LogUtils.
        LogUtils.setEnabled(enabled);
        return this;
    }

    /**
     * The holder is initialized on the first getInstance call, so the instance is created on first
     * use without explicit locking.
     */
    private static final class SingletonHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
