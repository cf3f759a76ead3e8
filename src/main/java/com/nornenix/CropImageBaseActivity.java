/*
 * Base for screens that obtain an image through the subclass's launchCamera and crop it with the
 * UCrop library into a named JPEG file. The caller sets the host with setActivity. A granted
 * permission or onCameraRequested calls launchCamera. startCrop passes sourceUri to UCrop, along
 * with an output Uri from createOutputUri. onImageReady hands the final Uri to uriListener and
 * finishes the activity, while a denied permission notifies cancelListener and finishes instead.
 */
package com.nornenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.nornenix.j4.AppConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public abstract class CropImageBaseActivity extends MainActivity {

    protected Activity activity;
    protected OnUriResultListener uriListener;
    protected OnCancelListener cancelListener;

    protected Uri sourceUri;
    private UCrop uCrop;

    private int toolbarColor;

    public String imageFileName;

    /**
     * Returns this for chaining; activity must be set before startCrop, onImageReady or
     * onPermissionResult, which pass it to UCrop or call finish on it.
     */
    public CropImageBaseActivity setActivity(Activity activity){
        this.activity = activity;
        return this;
    }


    protected abstract void launchCamera();

    public void onCropped(Uri resultUri){

    }

    @SuppressLint("ResourceAsColor")
    public void startCrop()//Start Image Crop
    {
        // The UCrop request is built only on the first call and reused afterwards, so later
        // changes to sourceUri, imageFileName or toolbarColor don't reach it.
        if (uCrop == null) {
            uCrop = UCrop.of(sourceUri, createOutputUri());

            // Starts from the source image's aspect ratio, while free-style cropping lets the user
            // resize the frame freely.
            uCrop.useSourceImageAspectRatio();

            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(toolbarColor);
            options.setStatusBarColor(toolbarColor);
            options.setActiveControlsWidgetColor(toolbarColor);


            uCrop.withOptions(options);
        }

        uCrop.start(activity);
    }

    protected Uri createOutputUri() {
        File outputDir;

        if(isExternalStorageMounted()) {
            outputDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        }
        else {//INTERNAL
            outputDir = Environment.getDataDirectory();
        }

        // The output goes in a subfolder named by AppConfig.getFolderName(), under Pictures on
        // external storage or under the data directory otherwise; mkdir creates only that last
        // folder, so its parent must already exist.
        File file = new File(outputDir.getAbsoluteFile() + "/" +  AppConfig.getFolderName() );
        File myDir = new File(file.getPath());
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // imageFileName must be set first: "scan01" gives scan01.jpg in that folder, while a null
        // name gives null.jpg.
        String fileName = imageFileName +  ".jpg";


        return Uri.fromFile(new File(myDir, fileName ));
    }

    public void onImageReady(Uri resultUri){
        if(uriListener!=null) uriListener.onUriReady(resultUri);
        activity.finish();
    }

    public void onPermissionResult(int[] grantResults){
        // Only the first grant result is checked, and an empty array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
        else{
            if(cancelListener != null) cancelListener.onCancelled();
            activity.finish();
        }
    }

    public void onCameraRequested(){
        launchCamera();
    }
}
