package com.nornenix;

import android.net.Uri;

public interface OnUriResultListener {
    /**
     * Receives the finished image URI, just before the activity finishes.
     */
    void onUriReady(Uri uri);
    //when Image file is ready for use
}
