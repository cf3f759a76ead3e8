// Stand-in for Square's Picasso RequestCreator: decodes the image and sets it, with placeholder and error drawables.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public class RequestCreator {
    private final int resourceId;
    private final Uri uri;
    private boolean fit;
    private int placeholderResId;
    private int errorResId;

    RequestCreator(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }

    public RequestCreator fit() {
        fit = true;
        return this;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public RequestCreator error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    /**
     * Shows the placeholder, then the decoded image, scaled to the view's size with fit() once the
     * view has one; when the image can't be read, the error drawable.
     */
    public void into(ImageView target) {
        if (placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        }
        Bitmap bitmap = decode(target.getContext());
        if (bitmap == null) {
            if (errorResId != 0) {
                target.setImageResource(errorResId);
            }
            return;
        }
        if (fit && target.getWidth() > 0 && target.getHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, target.getWidth(), target.getHeight(), true);
        }
        target.setImageBitmap(bitmap);
    }

    private Bitmap decode(Context context) {
        try {
            if (uri == null) {
                return BitmapFactory.decodeResource(context.getResources(), resourceId);
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
