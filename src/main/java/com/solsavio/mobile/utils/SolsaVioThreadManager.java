/*
 * One shared executor backed by a single named daemon thread.
 */
package com.solsavio.mobile.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 的后台线程：任务在同一个线程里逐个执行（请求共用一个构造器，不能并行）。
 */
public class SolsaVioThreadManager {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "solsavio-worker");
            // A daemon thread does not keep the JVM alive when only queued tasks remain. The name
            // identifies it in thread dumps.
            thread.setDaemon(true);
            return thread;
        }
    });
}
