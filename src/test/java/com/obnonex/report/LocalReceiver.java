package com.obnonex.report;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnonex.passenger.StandIn;
import com.obnonex.report.util.TaskExecutor;
import com.obnonex.server.BackendServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * For the tests: the stand-in backend started in-process on a free port, with the report module set up as
 * AppApplication sets it up, but pointed at the stand-in's receiver.
 */
public class LocalReceiver {
    private final BackendServer server;

    public LocalReceiver(Context context) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = BackendServer.start(port, false);
        // AppApplication's initWithAppId leaves the receiver address empty; this init takes one. The module keeps
        // its first init for the whole process, while the settings (and so the address) are set on every call.
        ReportFacade.initWithAppInfo(context, "release", "com.example.user", "", "",
                "http://127.0.0.1:" + port + "/receive/samplingreceiver/receivedata");
    }

    /** Waits until the report module's one background thread has written and sent all it was given so far. */
    public void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        assertTrue("report thread still busy", done.await(30, TimeUnit.SECONDS));
    }

    /**
     * The records (given from this time on, by the clock the recorder reads) that the report module has written
     * to its record files and not sent, read on its thread after what it was given so far.
     */
    public static List<JsonObject> written(long since) throws Exception {
        Context context = StandIn.field(RecordManager.getInstance(null), "context");
        FutureTask<List<JsonObject>> read = new FutureTask<>(() -> {
            List<JsonObject> records = new ArrayList<>();
            for (File file : ReportFileStore.getRecordDir(context).listFiles()) {
                for (String line : Files.readAllLines(file.toPath())) {
                    // each line is a comma and a record, each single quote written as \x27
                    JsonObject record = JsonParser.parseString(line.substring(1).replace("\\x27", "\\u0027")).getAsJsonObject();
                    if (record.get("timestamp").getAsLong() >= since) {
                        records.add(record);
                    }
                }
            }
            return records;
        });
        TaskExecutor.execute(read);
        return read.get(30, TimeUnit.SECONDS);
    }

    /** The records the receiver got, oldest first. */
    public List<JsonObject> records() {
        return server.reports.records;
    }

    public void stop() {
        server.stop();
    }
}
