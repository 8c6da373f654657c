/*
 * Lazily created singleton owning one fixed-size executor that runs submitted tasks in the
 * background.
 */
package com.zenbevia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for background work. */
public class ThreadPoolUtil {

    private static volatile ThreadPoolUtil instant;
    /**
     * At least two threads: one core gives 2, eight cores give 8; extra tasks wait in the
     * executor's unbounded queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static ThreadPoolUtil getInstant() {
        if (instant == null) {
            synchronized (ThreadPoolUtil.class) {
                if (instant == null) instant = new ThreadPoolUtil();
            }
        }
        return instant;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
