// Stand-in for firebase-common's heartbeatinfo.HeartBeatInfoStorage: when each heartbeat was last sent, kept in SharedPreferences.
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

public final class HeartBeatInfoStorage {

    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
    private static final String GLOBAL = "fire-global";

    private final SharedPreferences prefs;

    private HeartBeatInfoStorage(Context context) {
        prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
    }

    public static HeartBeatInfoStorage getInstance(Context context) {
        return new HeartBeatInfoStorage(context);
    }

    /** True at most once a day per SDK; a true answer records the time. */
    public synchronized boolean shouldSendSdkHeartBeat(String sdkName, long millis) {
        return due(sdkName, millis);
    }

    /** True at most once a day over all SDKs; a true answer records the time. */
    public synchronized boolean shouldSendGlobalHeartBeat(long millis) {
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
