// Stand-in for Android-Image-Cropper's com.canhub.cropper.CropImageOptions (the crop screen draws no guidelines, so the setting is kept only).
package com.canhub.cropper;

public class CropImageOptions {
    public CropImageView.Guidelines guidelines;
}
