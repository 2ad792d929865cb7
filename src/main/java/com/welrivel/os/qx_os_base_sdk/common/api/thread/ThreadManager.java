/*
 * Runs submitted tasks on one shared cached pool of daemon threads named naf_worker.
 */
package com.welrivel.os.qx_os_base_sdk.common.api.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadManager {
    /**
     * Idle threads are reused and new ones made on demand, so concurrent requests never queue;
     * daemon threads never keep the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "naf_worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInWorkThread(Runnable runnable) {
        WORKERS.execute(runnable);
    }
}
