package com.nornenix;

public interface OnCancelListener {
    /**
     * Called when the first permission result is missing or not granted, before finishing.
     */
    void onCancelled();
    //when the requested permission is not granted
}
