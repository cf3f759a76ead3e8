package com.quarirel;

import android.content.Intent;
import android.os.Bundle;

import com.norvalia.AppSession.Prefs;
import com.norvalia.MrRequestXml;

/** Change mobile number (CHMOB): the old number and the new one. */
public class ChangeMobNo extends PortalFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobno);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String oldMobile = field(R.id.oldmobile), newMobile = oldMobile == null ? null : field(R.id.newmobile);
            if (newMobile != null) {
                // Once the change is confirmed, the member signs out and signs in again with the new number.
                send("ChangeMobileNo", MrRequestXml.buildChangeMobileRequest(oldMobile, newMobile), () -> {
                    Prefs.setMobileNo(newMobile);
                    finish();
                    new BaseActivity().logout(this);
                });
            }
        });
    }

    /** settingList finished itself when it opened this screen: back returns to it. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, settingList.class));
        finish();
    }
}
