// Stand-in for a biometric device's RD service app (Mantra's com.mantra.rdservice, and UIDAI's FaceRD, whose package can't be a Java package): answers INFO and CAPTURE intents with device info and PID data.
package com.mantra.rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The device side of the RD service intents: in.gov.uidai.rdservice.fp.INFO answers the service's
 * status (RD_SERVICE_INFO) and the device (DEVICE_INFO, with its additional_info); the fingerprint
 * and face CAPTURE answer the captured PID block (PID_DATA, or the face app's "response"), whose
 * Resp carries errCode 0. A capture without its PID options is answered with errCode 710.
 */
public class RDServiceActivity extends Activity {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent();
        String action = String.valueOf(request.getAction());
        if (action.endsWith("fp.INFO")) {
            answer.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                    + "<Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/>"
                    + "<Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.rdservice.fp.INFO\"/></RDService>");
            answer.putExtra("DEVICE_INFO", deviceInfo());
        } else if (action.endsWith("fp.CAPTURE")) {
            answer.putExtra("PID_DATA", pidData(request.getStringExtra("PID_OPTIONS")));
        } else {
            answer.putExtra("response", pidData(request.getStringExtra("request")));
        }
        setResult(RESULT_OK, answer);
        finish();
    }

    private static String deviceInfo() {
        return "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.RD.001\" rdsVer=\"1.0.0\" mi=\"STANDIN-1\" mc=\"\" dc=\"standin-device\">"
                + "<additional_info><Param name=\"srno\" value=\"SN-0001\"/><Param name=\"sysid\" value=\"STANDIN\"/></additional_info></DeviceInfo>";
    }

    /** A PID block for the given options: random session key, HMAC and encrypted data. */
    private static String pidData(String options) {
        if (options == null || !options.contains("<PidOptions")) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Missing PID options\"/></PidData>";
        }
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>"
                + deviceInfo() + "<Skey ci=\"20250929\">" + random(256) + "</Skey><Hmac>" + random(48) + "</Hmac>"
                + "<Data type=\"X\">" + random(512) + "</Data></PidData>";
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
