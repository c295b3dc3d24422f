/*
 * Creates one cached thread pool through a holder class. The JVM initialises the holder on the
 * first getInstance call, which gives a single instance without locking. Callers submit work to
 * the shared executor, and nothing here shuts it down.
 */
package com.taltalia.ubell.publico.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the app's background loops (such as the thumbnail worker).
 */
public class ThreadPool {
    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    private static class SingletonHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }
}
