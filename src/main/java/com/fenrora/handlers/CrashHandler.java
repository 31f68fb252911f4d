/*
 * Sits in the uncaught-exception path: each error is reported first, then passed along the chain.
 */
package com.fenrora.handlers;

import android.content.Context;

/**
 * Reports an uncaught exception, then hands it to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read once at construction, so installing a different default later does not change where
     * this handler passes errors.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    public CrashHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        com.c.a.a_2.a(error);
        // Null when no default was installed; the exception then stops after being reported.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
