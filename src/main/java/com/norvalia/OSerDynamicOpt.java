package com.norvalia;

import android.os.Bundle;

/**
 * Offline services: the services of one type from the local service table. The "serType" extra
 * picks the type (ServiceListFragment's position: 0 offline services, 9 FASTag).
 */
public class OSerDynamicOpt extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("serType", 0);
        setTitle(position == 9 ? R.string.fastag : R.string.offlineservices);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ServiceListFragment.newInstance(position))
                    .commit();
        }
    }
}
