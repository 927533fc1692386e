/*
 * Entry points for starting a download through DownloadDispatcher, either directly with a chosen
 * load type or after DownloadPreparer has run on the context.
 */
package com.obnonex.download.api;

import android.content.Context;

import com.obnonex.download.download.DownloadDispatcher;
import com.obnonex.download.download.DownloadPreparer;

public class UpdateDownloader {

    /**
     * @param context
     * @param url         下载链接
     * @param path        要下载到的路径
     * @param loadtype    下载方式
     */
    public static void startDownload(Context context, String url, String path, int loadtype) {
        DownloadDispatcher.download(context, url, path, null, loadtype);
    }


    public static void prepareAndDownload(Context context, String url, String path) {
        DownloadPreparer.getInstance().prepare(context);
        // prepare is called first so that redownload only starts after it.
        DownloadDispatcher.redownload(context, url, path);
    }
}
