/*
 * The agent "kycuser" signs in, fills in address and PAN details, and attaches four document
 * images. Each image goes through the same chain: a chooser dialog, a gallery pick answered with a
 * file Uri, then a crop done by a real CropImageActivity whose result is passed back. After
 * saving, eKYC is run with a device capture, and a home page built from the profile's next intent
 * reopens the profile to check the approved KYC and the kept address. Native graphics mode makes
 * the bitmap and JPEG steps produce real pixels.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.canhub.cropper.CropImageActivity;
import com.quarirel.Screens;
import com.quarirel.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The agent "kycuser" (KYC pending) edits his profile, adds his KYC documents and passes eKYC. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NPEditeProfileTest {

    private static NPEditeProfile open(NPHomePage home) {
        NPEditeProfile profile = (NPEditeProfile) Module.choose(home, "Profile and eKYC");
        // The agent code field is filled only once the profile has loaded, so a non-empty field
        // means the screen is ready.
        SignIn.await(() -> ((TextView) profile.findViewById(R.id.npeditpro_agentcode)).length() > 0, "the profile");
        return profile;
    }

    /** Picks a photo from the gallery for the document's image, and crops it. */
    private static void document(NPEditeProfile profile, Dialog documents, int image, File photo) {
        documents.findViewById(image).performClick();
        // Item 1 of the chooser is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // Answers the pick with the photo's file Uri; only after this result does the screen start
        // the crop, so the two results must come in this order.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // The crop intent starts a real cropper activity.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Tapping Crop makes the cropper set its result code and intent.
        Screens.tap(cropper.getWindow().getDecorView(), "Crop");
        // Passes the cropper's own result back to the profile screen, which gets the cropped image
        // from it.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void theEditedProfileAndItsCroppedDocumentsAreSavedThenEkycApprovesTheKyc() throws IOException {
        NPHomePage home = Module.open("kycuser", "kyc12345");
        // Grants the camera permission up front, so the screen finds it already granted.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NPEditeProfile profile = open(home);
        ((EditText) profile.findViewById(R.id.npeditpro_address1)).setText("14, Station Road");
        ((EditText) profile.findViewById(R.id.edt_nppancard)).setText("DEFPG4567N");
        ((EditText) profile.findViewById(R.id.npedt_pancardname)).setText("NEHA GUPTA");
        ((TextView) profile.findViewById(R.id.npedt_dobpan)).setText("9/4/1992");

        File photo = new File(profile.getCacheDir(), "photo.jpg");
        // A 64 by 40 blue image, saved as JPEG, is the one photo used for all four documents.
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Opens the documents dialog whose image views are filled below.
        profile.findViewById(R.id.npbtn_kyc).performClick();
        Dialog documents = ShadowDialog.getLatestDialog();
        // PAN card, Aadhaar front, Aadhaar back and shop photo, each through the full pick and
        // crop chain.
        for (int image : new int[]{R.id.proof_nppancard_image, R.id.proof_npaadhaarcard_image, R.id.proof_npaadhaarcardback_image, R.id.proof_npshop2_image}) {
            document(profile, documents, image, photo);
        }
        // The size label starting with "Original: " shows that a cropped image reached the dialog.
        assertTrue(((TextView) documents.findViewById(R.id.tv_shopSize)).getText().toString().startsWith("Original: "));
        // The dialog is submitted before the profile is saved, so the save carries the documents.
        documents.findViewById(R.id.btn_sumbit).performClick();
        profile.findViewById(R.id.btn_npeditpro).performClick();
        assertTrue(Screens.press("OK").contains("Your profile and KYC documents are saved. Please complete your eKYC."));

        profile.findViewById(R.id.npbtn_ekyc).performClick();
        Dialog ekyc = ShadowDialog.getLatestDialog();
        ((Spinner) ekyc.findViewById(R.id.npserviceOption)).setSelection(2);
        // This is the button inside the eKYC dialog, even though its id matches the profile's save
        // button.
        ekyc.findViewById(R.id.btn_npeditpro).performClick();
        Module.device(profile); // the device's info
        Module.device(profile); // the capture
        assertTrue(Screens.press("OK").contains("eKYC successful. Your KYC is approved."));

        // The home page is rebuilt from the intent the profile screen started after eKYC, then the
        // profile is opened again from it.
        NPEditeProfile again = open(Robolectric.buildActivity(NPHomePage.class, Screens.next(profile)).setup().get());
        assertEquals("Your KYC is approved", Module.alert());
        assertEquals("14, Station Road", ((TextView) again.findViewById(R.id.npeditpro_address1)).getText().toString());
    }
}
