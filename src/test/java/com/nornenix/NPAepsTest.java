package com.nornenix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.quarirel.Screens;
import com.quarirel.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AEPS and Aadhaar Pay, as the agent "aepsuser", on the accounts the portal holds for the customers. */
@RunWith(RobolectricTestRunner.class)
public class NPAepsTest {

    /** Opens the service and fills in the customer, the bank at that position, the amount and the fingerprint device. */
    private static Activity form(String service, String aadhaar, int bank, String amount) {
        Activity screen = Module.service(Module.open("aepsuser", "aeps1234"), service);
        AutoCompleteTextView banks = screen.findViewById(R.id.bankList);
        SignIn.await(() -> banks.getAdapter() != null, "the banks");
        ((EditText) screen.findViewById(R.id.npet_uid)).setText(aadhaar);
        ((EditText) screen.findViewById(R.id.npet_mobile)).setText("9812345670");
        screen.findViewById(R.id.npaepsaddmoney_btn).performClick();
        banks.getOnItemClickListener().onItemClick(null, null, bank, bank);
        ((EditText) screen.findViewById(R.id.npet_walletamount)).setText(amount);
        Module.select(screen, R.id.npserviceOption, 2);
        return screen;
    }

    /** Presses the button that starts the capture, answers the device's info and capture, confirms, and returns the answer shown. */
    private static String capture(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Module.device(screen);
        Module.device(screen);
        if (button != R.id.buttonConfirm) {
            screen.findViewById(R.id.buttonConfirm).performClick();
        }
        Screens.press("OK");
        return Screens.showing("No");
    }

    @Test
    public void aCashWithdrawalLeavesTheAccountAndABalanceEnquiryShowsTheRest() {
        Activity aeps = form("AEPS", "876543210987", 0, "500");

        String shown = capture(aeps, R.id.buttoncustcap);
        assertTrue(shown, shown.contains("Cash Withdrawal of Rs. 500 at State Bank of India successful. Available balance: Rs. 11500"));

        Module.select(aeps, R.id.sp_trntype, 1);
        shown = capture(aeps, R.id.buttoncustcap);
        assertTrue(shown, shown.contains("Balance Enquiry at State Bank of India successful. Available balance: Rs. 11500"));
    }

    @Test
    public void anAadhaarPaymentIsTakenFromTheCustomersAccount() {
        Activity pay = form("Aadhaar Pay", "765432109876", 1, "750");

        String shown = capture(pay, R.id.buttonConfirm);
        assertTrue(shown, shown.contains("Aadhaar Pay of Rs. 750 at Bank of Baroda successful. Available balance: Rs. 2250"));
    }
}
