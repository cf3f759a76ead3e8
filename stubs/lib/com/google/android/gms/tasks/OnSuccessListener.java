// Stand-in for Google Play services' tasks OnSuccessListener: receives a Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
