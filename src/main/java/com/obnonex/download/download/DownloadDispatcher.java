/*
 * Keeps one DownloadTask per url in a static map and a set of urls being fetched, both guarded by
 * locking the map. download resolves the file name, then under the lock returns if the url is
 * running, reuses or creates its task, calls reset and either installs a finished file at once or
 * marks the url running and starts a thread. That thread runs fetch, which resumes or restarts the
 * transfer, and calls install when fetch returns true.
 */
package com.obnonex.download.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.obnonex.download.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Downloads an update package into a folder on a background thread, one download per url at a
 * time, and opens the installer when the file is complete. A download that failed keeps its
 * bytes and continues from there (HTTP Range) on the next call, while the file exists.
 */
public class DownloadDispatcher {
    private static final String TAG = "DownloadDispatcher";
    static final String CHANNEL_ID = "app_update";
    /**
     * One fixed id, so every progress update replaces the same notification and fetch can cancel
     * it by that id.
     */
    private static final int NOTIFICATION_ID = 0x4d43;
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private static final Map<String, DownloadTask> tasks = new HashMap<>();
    private static final Set<String> running = new HashSet<>();

    /**
     * @param path     folder to download into
     * @param fileName name of the file there; null takes the last segment of the url
     * @param loadtype 0 shows the progress in a notification; any other value downloads silently
     */
    public static void download(Context context, String url, String path, String fileName, int loadtype) {
        final Context appContext = context.getApplicationContext();
        DownloadPreparer.getInstance().prepare(appContext);
        if (fileName == null) {
            // A url whose path ends in /app.apk gives app.apk; a url with no last segment falls
            // back to update.apk.
            fileName = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(fileName)) {
                fileName = "update.apk";
            }
        }
        final DownloadTask task;
        synchronized (tasks) {
            if (running.contains(url)) {
                return;
            }
            DownloadTask known = tasks.get(url);
            if (known == null) {
                // A url seen before keeps the file path it got first; the path and fileName of
                // later calls are then not used.
                known = new DownloadTask(url, fileName, new File(path, fileName).getPath());
                tasks.put(url, known);
            }
            task = known;
            // reset runs on every request, and pending, read right after it, decides between
            // installing now and fetching.
            task.reset();
            if (!task.pending) {
                // downloaded already and the file is still there
                install(appContext, new File(task.filePath));
                return;
            }
            // Marking the url running inside the same lock as the check stops two callers from
            // both starting a thread for one url.
            running.add(url);
        }
        final boolean notify = loadtype == 0;
        new Thread() {
            @Override
            public void run() {
                if (fetch(appContext, task, notify)) {
                    install(appContext, new File(task.filePath));
                }
            }
        }.start();
    }

    /**
     * Drops what is known of url and downloads it again from the first byte, with the
     * notification.
     */
    public static void redownload(Context context, String url, String path) {
        synchronized (tasks) {
            if (running.contains(url)) {
                return;
            }
            // Removing the task makes download build a new one, with the file name taken from the
            // url.
            tasks.remove(url);
        }
        download(context, url, path, null, 0);
    }

    private static boolean fetch(Context context, DownloadTask task, boolean notify) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        boolean complete = false;
        try {
            File file = new File(task.filePath);
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Bytes kept from an earlier attempt are requested from that offset onward.
            if (task.downloadedBytes > 0) {
                conn.setRequestProperty("Range", "bytes=" + task.downloadedBytes + "-");
            }
            int code = conn.getResponseCode();
            int length = conn.getContentLength();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                out = new FileOutputStream(file, true);
                // For a 206 the content length covers only the remaining part: 4,000,000 bytes
                // kept plus 6,000,000 sent gives a total of 10,000,000; an unknown length of -1
                // leaves the total at 0.
                task.totalBytes = length < 0 ? 0 : task.downloadedBytes + length;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // the server sends the whole file: start it again
                out = new FileOutputStream(file, false);
                task.downloadedBytes = 0;
                task.totalBytes = length < 0 ? 0 : length;
            } else {
                // Any other status is handled like a broken connection: it is logged below and
                // fetch returns false.
                throw new IOException("HTTP " + code);
            }
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int shown = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                task.downloadedBytes += n;
                if (task.totalBytes > 0) {
                    // With a total of 0 the percent is not recomputed, so the notification is
                    // posted once and shows an indeterminate bar.
                    task.progress = task.downloadedBytes * 100.0 / task.totalBytes;
                }
                // shown starts at -1 so the first chunk always posts; after that a notification
                // goes out only when the whole percent changes, about 100 times per download.
                if (notify && (int) task.progress != shown) {
                    shown = (int) task.progress;
                    showProgress(context, task);
                }
            }
            out.flush();
            task.progress = 100;
            task.pending = false;
            complete = true;
        } catch (IOException e) {
            // downloadedBytes keeps the count written so far, which the next attempt sends as its
            // Range start.
            Log.e(TAG, "download of " + task.url + " stopped at " + task.downloadedBytes + " bytes", e);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (notify) {
                NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
            }
            // This runs last, also when an exception other than IOException leaves the method, so
            // the url can be downloaded again.
            synchronized (tasks) {
                running.remove(task.url);
            }
        }
        return complete;
    }

    private static void showProgress(Context context, DownloadTask task) {
        int percent = (int) task.progress;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mc_download_notification);
        views.setImageViewResource(R.id.mc_image, R.drawable.mc_download_logo);
        views.setTextViewText(R.id.mc_tv_name, context.getString(R.string.mc_app_update));
        views.setTextViewText(R.id.mc_tv_progress, percent + "%");
        views.setProgressBar(R.id.mc_progressbar, 100, percent, task.totalBytes <= 0);
        // The channel comes from DownloadPreparer, which download calls first; ongoing keeps the
        // user from swiping the notification away, and only its first post alerts.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.mc_download_logo)
                .setContent(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Hands the package to the system installer through AppUpdateFileProvider.
     */
    private static void install(Context context, File apk) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".appupdate", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK is needed because the context is the application context, not an activity; the
        // read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
