// Stand-in for FastAndroidNetworking's StringRequestListener: receives a request's body or its error on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
