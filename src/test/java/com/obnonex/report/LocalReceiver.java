package com.obnonex.report;

import android.content.Context;

import com.google.gson.JsonObject;
import com.obnonex.report.util.TaskExecutor;
import com.obnonex.server.BackendServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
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

    /** The records the receiver got, oldest first. */
    public List<JsonObject> records() {
        return server.reports.records;
    }

    public void stop() {
        server.stop();
    }
}
