// Stand-in for Android-Image-Cropper's com.canhub.cropper.CropImageContract: starts CropImageActivity and reads back the cropped image.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

public class CropImageContract extends ActivityResultContract<CropImageContractOptions, CropImageView.CropResult> {
    static final String EXTRA_ERROR = "com.canhub.cropper.ERROR";

    @Override
    public Intent createIntent(Context context, CropImageContractOptions input) {
        return new Intent(context, CropImageActivity.class).setData(input.uri);
    }

    @Override
    public CropImageView.CropResult parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            return new CropImageView.CropResult(intent.getData(), null);
        }
        Exception error = intent == null ? null : (Exception) intent.getSerializableExtra(EXTRA_ERROR);
        return new CropImageView.CropResult(null, error != null ? error : new Exception("Cropping was cancelled"));
    }
}
