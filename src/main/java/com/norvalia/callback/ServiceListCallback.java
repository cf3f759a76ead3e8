package com.norvalia.callback;

import com.norvalia.AppSession.ServiceItem;

import java.util.ArrayList;

/**
 * Told the services read by the "GetServiceList" call.
 */
public interface ServiceListCallback {

    void onResult(ArrayList<ServiceItem> services);
}
