package com.quarirel;

import android.os.Bundle;

import com.norvalia.MrRequestXml;

/** Forgot password (FORPAS): the portal sends a new password to the member's mobile number. */
public class ForgetPwd extends PortalFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String mobile = field(R.id.mobile), smsPin = mobile == null ? null : field(R.id.smspin);
            if (smsPin != null) {
                send("ForgotPassword", MrRequestXml.buildForgotPasswordRequest(mobile, smsPin, text(R.id.email)));
            }
        });
    }
}
