// Stand-in for FastAndroidNetworking's AndroidNetworking (com.amitshekhar.android:android-networking): request builders over OkHttp.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * No initialize call is needed here, unlike the library.
 */
public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
