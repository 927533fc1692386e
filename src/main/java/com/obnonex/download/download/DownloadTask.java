/*
 * State of one download: URL, target file, byte counts and a pending flag.
 */
package com.obnonex.download.download;

import java.io.File;

public class DownloadTask {
        String url;
        String fileName;
        String filePath;
        long downloadedBytes;
        long totalBytes;
        boolean pending;
        double progress;

        public DownloadTask(String url, String fileName, String filePath) {
            this.url = url;
            this.fileName = fileName;
            this.filePath = filePath;
            downloadedBytes = 0;
            totalBytes = 0;
            pending = true;
        }

        /**
         * Progress is cleared only when the target file is missing; an existing file keeps its
         * byte count, and totalBytes and progress stay unchanged.
         */
        public void reset() {
            if (!new File(filePath).exists()) {
                pending = true;
                downloadedBytes = 0;
            }
        }
    }
