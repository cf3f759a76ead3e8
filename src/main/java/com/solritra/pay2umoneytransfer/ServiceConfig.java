package com.solritra.pay2umoneytransfer;

import android.content.Context;

import com.solritra.nppmoneytransfer.SenderSession;

/** The loaded sender: NPP's SenderSession, under the names this module gives it and its keys. */
public class ServiceConfig extends SenderSession {
    public static final String SENDER_ID_KEY = SENDER_ID, IMPS_FLAG = IMPS_STATUS, NEFT_FLAG = NEFT_STATUS, LOCATION_FLAG = LOCATION_STATUS;

    public ServiceConfig(Context context) {
        super(context);
    }

    public void save(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft, int location) {
        saveSender(cno, cmno, cnm, limit, rvc, imps, neft, location);
    }
}
