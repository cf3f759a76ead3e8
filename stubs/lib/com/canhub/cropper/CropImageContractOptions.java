// Stand-in for Android-Image-Cropper's com.canhub.cropper.CropImageContractOptions: the image to crop and the options.
package com.canhub.cropper;

import android.net.Uri;

public class CropImageContractOptions {
    final Uri uri;
    final CropImageOptions cropImageOptions;

    public CropImageContractOptions(Uri uri, CropImageOptions cropImageOptions) {
        this.uri = uri;
        this.cropImageOptions = cropImageOptions;
    }
}
