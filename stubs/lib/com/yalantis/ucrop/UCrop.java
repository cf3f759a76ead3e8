// Stand-in for uCrop's com.yalantis.ucrop.UCrop and UCrop.Options: builds the crop request and starts uCrop's crop screen (UCropActivity, which no job reaches and which isn't stood in).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    private final Bundle request = new Bundle();

    private UCrop(Uri source, Uri destination) {
        request.putParcelable("source", source);
        request.putParcelable("destination", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** An aspect ratio of 0:0 keeps the source image's own. */
    public UCrop useSourceImageAspectRatio() {
        request.putFloat("aspectRatioX", 0);
        request.putFloat("aspectRatioY", 0);
        return this;
    }

    public UCrop withOptions(Options options) {
        request.putAll(options.options);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.yalantis.ucrop.UCropActivity").putExtras(request);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static class Options {
        final Bundle options = new Bundle();

        public void setFreeStyleCropEnabled(boolean enabled) {
            options.putBoolean("freeStyleCrop", enabled);
        }

        public void setToolbarColor(int color) {
            options.putInt("toolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            options.putInt("statusBarColor", color);
        }

        public void setActiveControlsWidgetColor(int color) {
            options.putInt("activeControlsColor", color);
        }
    }
}
