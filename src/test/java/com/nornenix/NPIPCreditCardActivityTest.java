/*
 * Pays a credit card bill on the portal: the card is confirmed with Yes, and the alert that
 * follows reports the payment.
 */
package com.nornenix;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quarirel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPIPCreditCardActivityTest {

    @Test
    public void aVerifiedCardBillIsPaidFromTheAgentsBalance() {
        NPIPCreditCardActivity card = (NPIPCreditCardActivity) Module.choose(Module.open(), "Credit Card Bill");
        ((EditText) card.findViewById(R.id.np_etcreditcardno)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.np_etcredithname)).setText("ANITA SHARMA");
        ((EditText) card.findViewById(R.id.np_etmobno)).setText("9812300006");
        ((EditText) card.findViewById(R.id.np_etamount)).setText("1200");
        // Clears earlier dialogs, so the confirmation and the alert read below come from the
        // submit.
        Module.clearDialogs();

        card.findViewById(R.id.npcreditsubmit_btn).performClick();

        // The masked number keeps the last four digits of 4111111111111111, and the dialog also
        // shows the full number.
        assertTrue(Screens.press("Yes").contains("Card Info : VISA card XXXX XXXX XXXX 1111 of ANITA SHARMA\nCard No : 4111111111111111"));
        String paid = Module.alert();
        // The transaction id differs between runs, so only the text before it is checked.
        assertTrue(paid, paid.startsWith("Rs. 1200 paid to the VISA card XXXX XXXX XXXX 1111. Transaction id "));
    }
}
