/*
 * Sends stored report files to the report server as one gzip-compressed JSON POST per batch, and
 * has ReportFileStore remove the files the server accepted. Each upload entry point goes through
 * uploadRecords. It returns when an upload is flagged as running, the network is down, a probe
 * POST fails or the type has no stored names. Otherwise it sets the shared uploading flag, and
 * uploadBatches splits the names into slices of 50 for sendBatch. sendBatch picks the URL by type,
 * streams the files through writeBatch, checks the reply and clears the flag in its finally block.
 */
package com.obnonex.report;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obnonex.report.util.IoUtils;
import com.obnonex.report.util.Logger;
import com.obnonex.report.util.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@NBSInstrumented
public class ReportUploader {
    private static ReportUploader instance;
    private static final Object LOCK = new Object();
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    /**
     * One-second read timeout, used both for the probe and for each batch response.
     */
    private static final int READ_TIMEOUT_MS = 1000;

    private Context context;
    /**
     * Set by uploadRecords before batching and cleared at the end of every sendBatch, whether or
     * not it succeeded; while it is set, uploadRecords returns at once.
     */
    private boolean uploading;

    private ReportUploader(Context context) {
        this.context = context;
    }

    static ReportUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ReportUploader(context);
                }
            }
        }
        return instance;
    }

    void uploadRecordFiles() {
        uploadRecords(ReportConstants.recordType);
    }

    void uploadErrorFiles() {
        uploadRecords(ReportConstants.errorType);
    }

    void uploadAnrFiles() {
        uploadRecords(ReportConstants.anrType);
    }

    private void uploadRecords(int type) {
        if (uploading || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        List<String> reportFileNames = ReportFileStore.getReportFileNames(context, type);

        // The probe runs before the empty-list check, so a request goes out even when the type has
        // nothing to upload.
        if (!checkServerAvailable()) {
            Logger.i("GReport","something is wrong with report server,not avaliable");
            return;
        }
        if (reportFileNames.size() == 0) {
            return;
        }
        uploading = true;
        uploadBatches(type, reportFileNames);
    }

    // sends the files in batches of at most 50
    private void uploadBatches(int type, List<String> reportFileNames) {
        List<String> batch;
        if (reportFileNames != null && reportFileNames.size() > 50) {
            // For 120 names, i runs 0 to 2 and the slices are [0,50), [50,100) and [100,120); with
            // 50 names or fewer the whole list is sent in one request.
            for (int i = 0; i <= (reportFileNames.size() / 50); i++) {
                batch = reportFileNames.subList(i * 50, (i + 1) * 50 >= reportFileNames.size() ? reportFileNames.size() : (i + 1) * 50);
                sendBatch(type, batch);
            }
        } else {
            sendBatch(type, reportFileNames);
        }
    }

    private void sendBatch(int type, List<String> batch) {
        HttpURLConnection conn = null;
        GZIPOutputStream os = null;
        OutputStreamWriter writer = null;
        BufferedReader reader = null;
        try {
            URL serviceUrl = new URL(ReportConfig.uploadUrl);
            // Error and ANR endpoints get the device id parameter appended; records go to the
            // plain upload URL.
            switch (type) {
                case ReportConstants.errorType:
                    serviceUrl = new URL(ReportConfig.errorUploadUrl + IoUtils.getDeviceIdParam(context));
                    break;
                case ReportConstants.anrType:
                    serviceUrl = new URL(ReportConfig.anrUploadUrl + IoUtils.getDeviceIdParam(context));
                    break;
                default:
                    serviceUrl = new URL(ReportConfig.uploadUrl);
                    break;
            }
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(serviceUrl.openConnection());
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Content-Encoding", "gzip");
            // Body is gzip-compressed to match the Content-Encoding header.
            os = new GZIPOutputStream(new BufferedOutputStream(conn.getOutputStream()));
            writer = new OutputStreamWriter(os);
            writeBatch(writer, type, batch);
            writer.flush();
            os.flush();
            // finish writes the gzip trailer, so the body is complete before the response code is
            // requested.
            os.finish();
            writer.close();
            os.close();
            // Success needs HTTP 200 and a first response line that exists and does not contain
            // "no gzip" in any letter case. Only then are the batch's files removed; otherwise
            // they are left for a later attempt.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String responseString = reader.readLine();
                if (responseString != null && !responseString.toLowerCase().contains("no gzip")) {
                    Logger.i("GReport", "upload success");
                    ReportFileStore.removeReported(context, type, batch);
                }else{
                    Logger.i("GReport", "upload fail no gzip");
                }
            } else {
                Logger.e("GReport", "upload fail:" + conn.getResponseCode());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            IoUtils.close(writer);
            IoUtils.close(reader);
            IoUtils.close(os);
            uploading = false;
        }
    }

    // writes the files of the batch as one JSON array
    private void writeBatch(OutputStreamWriter writer, int type, List<String> batch) throws IOException {
        // Files are written back to back inside one pair of brackets: for three files the body is
        // "[" + first (minus its first character) + second + third + "]". No separators are added
        // here, and an empty batch writes nothing.
        int count = batch.size();
        String docName = "";
        for (int i = 0; i < count; i++) {
            docName = batch.get(i);
            File file = null;
            switch (type) {
                case ReportConstants.recordType:
                    file = new File(ReportFileStore.getRecordDir(context), docName);
                    break;
                case ReportConstants.errorType:
                    file = new File(ReportFileStore.getErrorDir(context), docName);
                    break;
                case ReportConstants.anrType:
                    file = new File(ReportFileStore.getAnrDir(context), docName);
                    break;
                default:
                    break;
            }
            if (i == 0) {
                writer.write("[");
                writeFileWithHeader(writer, file);

                if (count == 1) {
                    writer.write("]");
                }
            } else if (i == count - 1) {
                writeFile(writer, file);
                writer.write("]");
            } else {
                writeFile(writer, file);
            }
        }
    }

    // like writeFile, but drops the first character of the file and logs the content
    private void writeFileWithHeader(OutputStreamWriter writer, File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        // Only the first line loses a character; line breaks go into the logged copy but not into
        // the request.
        boolean first = true;
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            if (first) {
                line = line.substring(1);
                first = false;
            }
            writer.write(line);
            stringBuilder.append(line);
            stringBuilder.append('\n');
        }
        Logger.i("GReport", "-------------------------");
        Logger.i("GReport", stringBuilder.toString());
        Logger.i("GReport", "-------------------------");
        reader.close();
        fis.close();
    }

    private void writeFile(OutputStreamWriter writer, File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        String line;
        // readLine strips line endings, so a file's lines are written joined with no separator.
        while ((line = reader.readLine()) != null) {
            writer.write(line);
        }
        reader.close();
        fis.close();
    }

    private boolean checkServerAvailable() {
        HttpURLConnection conn = null;
        GZIPOutputStream os = null;
        OutputStreamWriter writer = null;
        try {
            // Probe POSTs the gzip-compressed text "connection check" to the record upload URL;
            // any HTTP 200 counts as available, and any IOException, timeouts included, as
            // unavailable.
            URL serviceUrl = new URL(ReportConfig.uploadUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(serviceUrl.openConnection());
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Content-Encoding", "gzip");
            os = new GZIPOutputStream(new BufferedOutputStream(conn.getOutputStream()));
            writer = new OutputStreamWriter(os);
            writer.write("connection check");
            writer.flush();
            os.finish();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(writer);
        }
    }
}
