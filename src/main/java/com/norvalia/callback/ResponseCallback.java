package com.norvalia.callback;

/**
 * Told the outcome of a web-service call: the result text. The status is in Prefs.
 */
public interface ResponseCallback {

    void onResponse(String result);
}
