// Stand-in for Square's Picasso: loads an image from a resource, file or content URI into an ImageView.
package com.squareup.picasso;

import android.net.Uri;

import java.io.File;

public class Picasso {
    private static final Picasso instance = new Picasso();

    public static Picasso get() {
        return instance;
    }

    public RequestCreator load(int resourceId) {
        return new RequestCreator(resourceId, null);
    }

    public RequestCreator load(File file) {
        return new RequestCreator(0, Uri.fromFile(file));
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(0, uri);
    }
}
