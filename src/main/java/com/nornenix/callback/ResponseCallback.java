package com.nornenix.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Told the WARESP object of a module SOAP call (MainActivity.sendSoapRequest). onResponse has an
 * empty default body, which implementations call first: Java through ResponseCallbackHelper or
 * DefaultImpls, Kotlin through super.
 */
public interface ResponseCallback {

    default void onResponse(JSONObject response) throws JSONException {
    }

    class ResponseCallbackHelper {
        public static void onResponse(ResponseCallback callback, JSONObject response) {
        }
    }

    final class DefaultImpls extends ResponseCallbackHelper {
    }
}
