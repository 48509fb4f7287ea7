package com.selrivio.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared executors: a background pool for short tasks (room probes, bot moves, launcher work) and
 * an executor that posts to the main thread.
 */
public final class CustomThreadPoolExecutor {

    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30L;

    /**
     * Unbounded queue, so execute() never rejects; idle threads end after 30 seconds.
     */
    public static final ExecutorService threadPoolExecutor = newPool();

    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    private CustomThreadPoolExecutor() {
    }

    private static ExecutorService newPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static final class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "selrivio-pool-" + count.getAndIncrement());
            // Daemon threads never keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }

    private static final class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // The handler is made per call so it always targets the current main looper.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
