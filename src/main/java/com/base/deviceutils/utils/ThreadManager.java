package com.base.deviceutils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for device collection, so tasks run one after another in the order given.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "device-info");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    private ThreadManager() {
    }

    public ExecutorService startThread() {
        return executor;
    }
}
