package com.obnonex.report.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the report module, so records are written (and uploads run) one at
 * a time and in order.
 */
public class TaskExecutor {
    /**
     * Tasks run in the order given, and one that blocks holds up every task after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
