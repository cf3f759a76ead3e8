/*
 * Stores a push-notification token and a sent flag in a private SharedPreferences file, so both
 * survive app restarts.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push-notification token, and whether it has been sent to the server, across starts.
 */
public class SessionManage {

    private static final String PREF_NAME = "SessionManage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_SENT = "tokenSent";

    private final SharedPreferences preferences;

    public SessionManage(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    /**
     * True only after a non-empty token has been saved, because getToken falls back to an empty
     * string.
     */
    public boolean hasToken() {
        return !getToken().isEmpty();
    }

    public void setTokenSent(boolean sent) {
        preferences.edit().putBoolean(KEY_TOKEN_SENT, sent).apply();
    }
}
