package com.obnonex.download.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.obnonex.download.R;

/**
 * Gets the system ready for DownloadDispatcher: from Android 8 on, its progress notification
 * needs a channel.
 */
public class DownloadPreparer {
    private static DownloadPreparer instance;

    private DownloadPreparer() {
    }

    /**
     * synchronized so concurrent first calls share one instance.
     */
    public static synchronized DownloadPreparer getInstance() {
        if (instance == null) {
            instance = new DownloadPreparer();
        }
        return instance;
    }

    /**
     * Creating a channel that exists already changes nothing, so this may run before every
     * download.
     */
    public void prepare(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance shows the progress without a sound.
            manager.createNotificationChannel(new NotificationChannel(DownloadDispatcher.CHANNEL_ID,
                    context.getString(R.string.mc_app_update), NotificationManager.IMPORTANCE_LOW));
        }
    }
}
