package com.quarirel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvalia.BasePage;

/**
 * Tells the user when the internet connection goes or comes back. Declared in the manifest
 * disabled; BaseActivity enables it on the home screen and disables it at logout.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int message = BasePage.isNetworkAvailable(context) ? R.string.network_restored : R.string.checkinternet;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
