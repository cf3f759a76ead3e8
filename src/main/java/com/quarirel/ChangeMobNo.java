package com.quarirel;

import android.content.Intent;
import android.os.Bundle;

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
                send("ChangeMobileNo", MrRequestXml.buildChangeMobileRequest(oldMobile, newMobile));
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
