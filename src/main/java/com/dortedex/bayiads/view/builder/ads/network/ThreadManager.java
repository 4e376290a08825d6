/*
 * One shared cached pool: execute hands tasks to it, and it reuses idle threads or starts new
 * ones, without an upper bound, when all are busy.
 */
package com.dortedex.bayiads.view.builder.ads.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker pool for the library's background work, such as ad server requests.
 */
public class ThreadManager {
    private static ThreadManager instance;
    /**
     * Never shut down; idle threads end after the cached pool's keep-alive time, and busy ones
     * live as long as their tasks.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
