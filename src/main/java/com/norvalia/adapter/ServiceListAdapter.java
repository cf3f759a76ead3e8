/*
 * Binds each ServiceItem to a row showing its name and an image file found on external storage by
 * service id. Rows are recycled through convertView. Every bind therefore sets both the text and
 * the image, and it clears the image with null when no file exists, so a recycled row never shows
 * another service's picture.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A service list row: the service's downloaded image, when there is one, and its name.
 */
public class ServiceListAdapter extends ArrayAdapter<ServiceItem> {

    /**
     * The row layout is inflated for each row that has no recycled view. It must contain the
     * service_name text view and the service_image image view.
     */
    private final int layoutResourceId;

    public ServiceListAdapter(Context context, int layoutResourceId, ArrayList<ServiceItem> services) {
        super(context, layoutResourceId, services);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false applies the layout's own layout params without
        // attaching the row to the list yet.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ServiceItem service = getItem(position);
        ((TextView) row.findViewById(R.id.service_name)).setText(service.getServiceName());
        // Images are kept as <storage>/<app folder>/<service id>.jpg (BasePage.downloadImage).
        File image = new File(new File(Environment.getExternalStorageDirectory(), ImageStorage.getFolderName()), service.getServiceId() + ".jpg");
        ((ImageView) row.findViewById(R.id.service_image)).setImageBitmap(image.exists() ? BitmapFactory.decodeFile(image.getPath()) : null);
        return row;
    }
}
