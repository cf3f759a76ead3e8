/*
 * Creates a UPI payment request for a customer and checks the link shown for it.
 */
package com.nornenix;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NP_PaytmUPIActivityTest {

    @Test
    public void aUpiRequestIsCreatedAndItsLinkShown() {
        NP_PaytmUPIActivity upi = (NP_PaytmUPIActivity) Module.choose(Module.open(), "UPI Link");
        ((EditText) upi.findViewById(R.id.np_etcustname)).setText("Meena Joshi");
        ((EditText) upi.findViewById(R.id.np_etcustmobno)).setText("9812300005");
        ((EditText) upi.findViewById(R.id.np_etcustemail)).setText("meena@mail.example");
        Module.clearDialogs();

        upi.findViewById(R.id.nppaytmupi_btn).performClick();

        String shown = Module.alert();
        // The backreference makes the link end in the same number as the request id, whatever that
        // id is.
        assertTrue(shown, shown.matches("UPI payment request (\\d+) created for Meena Joshi\nhttps://www.portal.example/upi/pay/\\1"));
    }
}
