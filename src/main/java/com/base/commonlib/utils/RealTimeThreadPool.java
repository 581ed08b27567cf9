package com.base.commonlib.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared pool that starts each task at once on a free or new thread; idle threads end after a
 * minute.
 */
public class RealTimeThreadPool extends ThreadPoolExecutor {
    private static final RealTimeThreadPool INSTANCE = new RealTimeThreadPool();

    public static RealTimeThreadPool getInstance() {
        return INSTANCE;
    }

    private RealTimeThreadPool() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "realtime-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
