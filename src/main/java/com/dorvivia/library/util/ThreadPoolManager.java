/*
 * Hands out one shared, lazily built thread pool for running background Runnables. getPool creates
 * the wrapper on its first call, and the wrapper creates its ThreadPoolExecutor only on the first
 * execute, so no threads exist until work is submitted.
 */
package com.dorvivia.library.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An Manager of thread pool
 */
public class ThreadPoolManager {

    private static ManagedThreadPool pool;

    //three times of processors' number plus one
    public static ManagedThreadPool getPool() {
        if (pool == null) {
            synchronized (ThreadPoolManager.class) {
                if (pool == null) {
                    // Core and maximum sizes are equal; for example, 4 processors give 4 * 3 + 1 =
                    // 13 threads.
                    int corePoolSize = Runtime.getRuntime().availableProcessors() * 3 + 1;
                    pool = new ManagedThreadPool(corePoolSize, corePoolSize, 0);
                }
            }
        }
        return pool;
    }


    public static class ManagedThreadPool {
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maximumPoolSize;
        private long keepAliveTime;


        private ManagedThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }


        public Runnable execute(Runnable runnable) {
            if (executor == null) {
                // Because the queue is unbounded, the pool never grows past its core size and
                // extra tasks wait in the queue. AbortPolicy applies only when the executor
                // rejects a task outright.
                executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

            }
            executor.execute(runnable);
            return runnable;
        }


        /**
         * Pass the Runnable that execute returned; remove only pulls a task that is still waiting
         * in the queue, and a running task is not stopped.
         */
        public void removeTask(Runnable runnable) {
            if (executor != null && runnable != null) {
                executor.remove(runnable);
            }
        }
    }
}
