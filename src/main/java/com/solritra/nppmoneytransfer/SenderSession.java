package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sender that the last lookup loaded, kept in the app's preferences: its number (CNO, which
 * later requests send as the sender, so it is kept as text), mobile, name, limit, and whether IMPS,
 * NEFT and a location check apply. Pay2U's ServiceConfig is this class.
 */
public class SenderSession {
    public static final String SENDER_ID = "CNO", IMPS_STATUS = "IMPS", NEFT_STATUS = "NEFT", LOCATION_STATUS = "LOCATION";

    private final SharedPreferences preferences;

    public SenderSession(Context context) {
        preferences = context.getSharedPreferences("money_transfer_sender", Context.MODE_PRIVATE);
    }

    public void saveSender(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft, int location) {
        preferences.edit().putString(SENDER_ID, String.valueOf(cno)).putString("CMNO", cmno).putString("CNM", cnm)
                .putString("LIMIT", limit).putString("RVC", rvc).putInt(IMPS_STATUS, imps).putInt(NEFT_STATUS, neft)
                .putInt(LOCATION_STATUS, location).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
