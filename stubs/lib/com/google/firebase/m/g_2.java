// Stand-in for firebase-common's heartbeatinfo.HeartBeatInfoStorage (the name its own files use): when each heartbeat was last sent, kept in SharedPreferences.
package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

public final class g_2 {

    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
    private static final String GLOBAL = "fire-global";

    private final SharedPreferences prefs;

    private g_2(Context context) {
        prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
    }

    public static g_2 a(Context context) {
        return new g_2(context);
    }

    /** True at most once a day per SDK; a true answer records the time. */
    public synchronized boolean d(String sdkName, long millis) {
        return due(sdkName, millis);
    }

    /** True at most once a day over all SDKs; a true answer records the time. */
    public synchronized boolean c(long millis) {
        return due(GLOBAL, millis);
    }

    private boolean due(String key, long millis) {
        if (prefs.contains(key) && millis - prefs.getLong(key, 0) < ONE_DAY_MS) {
            return false;
        }
        prefs.edit().putLong(key, millis).apply();
        return true;
    }
}
