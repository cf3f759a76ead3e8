package com.norvalia;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue, and tells the home screen when a scratch
 * card has arrived.
 */
public class AppController extends Application {

    // True while a scratch card waits to be opened.
    public static final MutableLiveData<Boolean> rewardLiveData = new MutableLiveData<>();

    public static final Settings settings = new Settings();

    private static AppController instance;

    private RequestQueue requestQueue;

    /** What the push messages change. */
    public static class Settings {
        public void setScratchCardReceived(boolean received) {
            rewardLiveData.postValue(received);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /** Queues the request under the tag, by which cancelAll finds it. */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
