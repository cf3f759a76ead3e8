package com.quarirel.util;

import android.content.Context;
import android.util.Log;

/**
 * Installed by the screens as the default handler of uncaught exceptions: logs the crash under
 * the screen's tag, then hands it on to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String tag;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this(context, context.getClass().getSimpleName());
    }

    public CrashHandler(Context context, String tag) {
        this.tag = tag;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(tag, "Uncaught exception in thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
