/*
 * Shows the member's shop name, mobile, level, balance, address and pincode from Prefs in one
 * formatted text.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppSession.Prefs;

/** My details: the member's values as the portal gave them at sign-in. */
public class MyProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The six values fill profile_details' placeholders in this order; they are read once, so
        // the screen does not change while it is open.
        setContentView(R.layout.myprofile);
        ((TextView) findViewById(R.id.profile_details)).setText(getString(R.string.profile_details, Prefs.getShopName(),
                Prefs.getMobileNo(), Prefs.getMemberLevel(), Prefs.getBalance(), Prefs.getAddress(), Prefs.getPincode()));
    }
}
