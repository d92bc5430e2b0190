// Replacement of the maker's view library (com.brabevel.yyviewsdklibrary), written from its callers.
package com.brabevel.yyviewsdklibrary.Dialog.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread on a shared pool. */
public class BackgroundExecutor {
    /**
     * The cached pool makes threads as needed, reuses idle ones and ends them after sixty idle
     * seconds.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
