/*
 * Shows the services of one tab as a list read from the local database, and opens a detail screen
 * for the row the user taps. newInstance stores the tab position in the arguments, onCreate turns
 * it into a numeric service type, and onCreateView loads the rows of that type with loadServices,
 * binds them to a ServiceListAdapter and then calls downloadServiceImages to fetch any missing
 * pictures. The services list is shared state: the adapter shows it, the download loop walks it,
 * and the click handler indexes it by row position. The fragment needs the "position" argument
 * that newInstance sets, and onCreate must run before onCreateView.
 */
package com.norvalia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.adapter.ServiceListAdapter;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.ServiceItem;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;

public class ServiceListFragment extends Fragment {
    /**
     * Created only when services is non-empty, so it stays null for an empty tab;
     * downloadServiceImages touches it only inside its own non-empty check.
     */
    ServiceListAdapter adapter;
    /**
     * Filled by loadServices in onCreateView and never null after that, because loadServices
     * returns an empty list rather than null.
     */
    ArrayList<ServiceItem> services;
    File storageDir;
    TextView emptyView;
    BasePage basePage;
    /**
     * Set in onCreate from the tab position; 0 when the position is not mapped.
     */
    private int serviceType;
    /**
     * Stores the position under the key "position", the key onCreate reads back.
     */
    public static ServiceListFragment newInstance(int position) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    public void downloadServiceImages() {
        // If either storage permission is missing, both are requested with request code 1 and this
        // call downloads nothing; images are fetched only on a call made once both are granted.
        if (!BasePage.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}))

        {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            // Permission already granted: fetch missing service images
        if (services != null && services.size() > 0) {
            // basePage is created in onCreateView, so this method depends on onCreateView having
            // run first.
            storageDir = basePage.getAppDirectory();
            for (int i = 0; i < services.size(); i++) {
                // For a service id of "45" this checks <storageDir>/<folder>/45.jpg; an existing
                // file is skipped, so repeat calls fetch only the missing images.
                boolean bool = (new File(storageDir.getAbsoluteFile() + "/" + ImageStorage.getFolderName() + "/" + services.get(i).getServiceId() + ".jpg")).exists();
                if (!bool) {
                    try {
                        // Connectivity is checked per item, so an offline device skips each
                        // missing image without a message.
                        if (BasePage.isNetworkAvailable(getActivity())) {
                            basePage.downloadImage(getActivity(), services.get(i).getServiceId(), "0", "686");
                            // The adapter is notified after each download so rows can redraw with
                            // the new image.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showMessage(getActivity(), "686 - " + getResources().getString(ResourceIds.error_occured), AllModuleDrawableIds.error);
                    }
                }
            }
        }}
    }

    public  ArrayList<ServiceItem> loadServices(Context context,int type) {
        DatabaseHelper dbh = new DatabaseHelper(context);
        // Rows are matched on ServiceType against the type as text, so type 14 is matched against
        // "14".
        Cursor cur = dbh.getRowsWhere(DatabaseHelper.serviceTable,"ServiceType",""+type);
        ArrayList<ServiceItem> servList = new ArrayList<>();
        // A null or empty cursor returns an empty list, which onCreateView tests with size().
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // The cursor is already on the first row, so the do-while reads it before moveToNext
            // advances and ends the loop after the last row.
            do {
                String serviceId = cur.getString(cur.getColumnIndex("ServiceID"));
                String serviceName = cur.getString(cur.getColumnIndex("ServiceName"));
                String smsCode = cur.getString(cur.getColumnIndex("SMSCode"));
                ServiceItem item = new ServiceItem();
                item.setServiceId(serviceId);
                item.setServiceName(serviceName);
                item.setSmsCode(smsCode);
                item.setServiceMode(cur.getString(cur.getColumnIndex("ServiceMode")));
                // UBServices is read as an int, while every other column is read as a string.
                item.setUbServices(cur.getInt(cur.getColumnIndex("UBServices")));
                servList.add(item);
            } while (cur.moveToNext());
        }
        return servList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Map the tab position to a service type
        int pos = getArguments().getInt("position");
        // Example: position 7 gives type 20, the same as position 2, and position 10 or any
        // unmapped value gives 0.
        switch (pos) {
            case 0:
                serviceType = 14;
                break;
            case 1:
                serviceType = 11;
                break;
            case 2:
            case 7:
                serviceType = 20;
                break;
            case 3:
                serviceType = 12;
                break;
            case 4:
                serviceType = 18;
                break;
            case 5:
                serviceType = 19;
                break;
            case 6:
                serviceType = 17;
                break;
            case 8:
                serviceType = 97;
                break;
            case 9:
                serviceType = 37;
                break;
            default:
                serviceType = 0;
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.utilityservices_fragment,
                container, false);
        // basePage is assigned here and is needed by downloadServiceImages, so that method must
        // not run before this line.
        basePage = new BasePage();
        ListView serviceList = (ListView) rootView.findViewById(ViewIds.utilityservice_list);
        emptyView = (TextView) rootView.findViewById(ViewIds.service_not_found);
        services=loadServices(getActivity(), serviceType);
        // The list and the empty-state text swap visibility, so only one of them shows at a time.
        if (services.size() > 0) {
        serviceList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

            adapter=new ServiceListAdapter(getActivity(),LayoutIds.row_layout, services);
            serviceList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Called after the adapter is set, because the download loop notifies the adapter
            // after each image.
            downloadServiceImages();
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            serviceList.setVisibility(View.GONE);
        }
        // The listener is attached in both branches; with an empty list there are no rows, so it
        // never fires.
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row positions index services directly, which holds because the adapter was built
                // from this same list in the same order.
                ServiceItem item = services.get(position);
                if(item!=null){
                    Intent intent=new Intent(getActivity(), OSerDynamicDetail.class);
                    intent.putExtra("ServiceName",item.getServiceName());
                    intent.putExtra("ServiceId",item.getServiceId());
                    // The detail screen gets the service's name and id, and its result comes back
                    // tagged with request code 5002.
                    startActivityForResult(intent, 5002);
                }
            }
        });
        return rootView;
    }
}
