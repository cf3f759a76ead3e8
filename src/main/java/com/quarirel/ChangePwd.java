package com.quarirel;

import android.content.Intent;
import android.os.Bundle;

import com.norvalia.MrRequestXml;

/** Change password (CHPAS): the old password and the new one. */
public class ChangePwd extends PortalFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String oldPassword = field(R.id.oldpwd), newPassword = oldPassword == null ? null : field(R.id.newpwd);
            if (newPassword != null) {
                send("ChangePassword", MrRequestXml.buildChangePasswordRequest(oldPassword, newPassword));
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
