/*
 * Tests AEPS (balance enquiry and cash withdrawal) and Aadhaar Pay as "aepsuser". form() opens the
 * service and fills in the customer, bank and amount; capture() drives the device and the dialogs
 * and returns the answer shown; receipt() answers Yes and checks the HTML page handed to a
 * WebView. ReceiptShadow, registered through @Config, records that page in a static field that
 * receipt() resets before each wait.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.quarirel.Screens;
import com.quarirel.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** AEPS and Aadhaar Pay, as the agent "aepsuser", on the accounts the portal holds for the customers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NPAepsTest.ReceiptShadow.class)
public class NPAepsTest {

    /** Opens the service and fills in the customer, the bank at that position (none if -1), the amount and the fingerprint device. */
    private static Activity form(String service, String aadhaar, int bank, String amount) {
        // Signs in as aepsuser and opens the named service from the home page.
        Activity screen = Module.service(Module.open("aepsuser", "aeps1234"), service);
        AutoCompleteTextView banks = screen.findViewById(R.id.bankList);
        // The bank list gets its adapter only after loading, so positions can be picked only once
        // it is there.
        SignIn.await(() -> banks.getAdapter() != null, "the banks");
        ((EditText) screen.findViewById(R.id.npet_uid)).setText(aadhaar);
        ((EditText) screen.findViewById(R.id.npet_mobile)).setText("9812345670");
        screen.findViewById(R.id.npaepsaddmoney_btn).performClick();
        if (bank >= 0) {
            // Calls the list's item listener directly with position and id both equal to bank, and
            // null parent and view; with -1 no bank is picked, which the refusal test relies on.
            banks.getOnItemClickListener().onItemClick(null, null, bank, bank);
        }
        ((EditText) screen.findViewById(R.id.npet_walletamount)).setText(amount);
        // Option 2 of the service spinner is the device option the capture answers to.
        Module.select(screen, R.id.npserviceOption, 2);
        return screen;
    }

    /** Presses the button that starts the capture, answers the device's info and capture, confirms, and returns the answer shown. */
    private static String capture(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Module.device(screen);
        Module.device(screen);
        // For AEPS the capture button differs from confirm, so confirm is pressed afterwards; for
        // Aadhaar Pay confirm itself starts the capture and is not pressed twice.
        if (button != R.id.buttonConfirm) {
            screen.findViewById(R.id.buttonConfirm).performClick();
        }
        // OK closes the first dialog; the dialog that follows, with a No button, holds the answer
        // and the receipt question that receipt() later answers Yes to.
        Screens.press("OK");
        return Screens.showing("No");
    }

    @Test
    public void aBalanceEnquiryThenACashWithdrawalWhoseReceiptComesBackAndResetsTheForm() {
        Activity aeps = form("AEPS", "876543210987", 0, "500");
        // Transaction type 1 is the balance enquiry, as the expected answer shows.
        Module.select(aeps, R.id.sp_trntype, 1);
        String shown = capture(aeps, R.id.buttoncustcap);
        assertTrue(shown, shown.contains("Balance Enquiry at State Bank of India successful. Available balance: Rs. 12000"));

        // Type 0 is the cash withdrawal.
        Module.select(aeps, R.id.sp_trntype, 0);
        ((EditText) aeps.findViewById(R.id.npet_walletamount)).setText("500"); // the enquiry cleared it
        shown = capture(aeps, R.id.buttoncustcap);
        // The withdrawal comes off the same account as the enquiry: 12000 - 500 = 11500.
        assertTrue(shown, shown.contains("Cash Withdrawal of Rs. 500 at State Bank of India successful. Available balance: Rs. 11500"));
        receipt(aeps, "Cash Withdrawal", "500");
    }

    @Test
    public void anAadhaarPaymentIsTakenFromTheCustomersAccountAndItsReceiptComesBack() {
        // Bank position 1 is Bank of Baroda.
        Activity pay = form("Aadhaar Pay", "765432109876", 1, "750");

        String shown = capture(pay, R.id.buttonConfirm);
        // 2250 + 750 = 3000, the balance before the payment.
        assertTrue(shown, shown.contains("Aadhaar Pay of Rs. 750 at Bank of Baroda successful. Available balance: Rs. 2250"));
        receipt(pay, "Aadhaar Pay", "750");
    }

    @Test
    public void noTransactionIsSentWithoutAPickedBank() {
        // No bank and no amount; the enquiry is chosen next, so the bank check is the refusal left
        // to trigger.
        Activity aeps = form("AEPS", "876543210987", -1, "");
        Module.select(aeps, R.id.sp_trntype, 1);
        aeps.findViewById(R.id.buttoncustcap).performClick();
        Module.device(aeps);
        Module.device(aeps);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please Select Bank", Module.alert());

        // Drops the first refusal, so the second alert is read from the Aadhaar Pay form alone.
        Module.clearDialogs();
        Activity pay = form("Aadhaar Pay", "765432109876", -1, "750");
        pay.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please Select Bank", Module.alert());
    }

    /** Answers Yes to the receipt question: the receipt of that transaction is loaded, and the form is empty again. */
    private static void receipt(Activity screen, String type, String amount) {
        // Reset so that the wait below only ends on a page loaded after the Yes, not on an earlier
        // receipt.
        ReceiptShadow.page = null;
        // The Yes button is looked up in the decor view of the latest dialog, the receipt question
        // that capture() left open.
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        SignIn.await(() -> ReceiptShadow.page != null, "the receipt");
        assertTrue(ReceiptShadow.page, ReceiptShadow.page.contains("<td id=\"txtTrnType\">" + type + "</td>")
                && ReceiptShadow.page.contains("<td id=\"txtAmount\">" + amount + "</td>"));
        // Concatenating the two fields gives an empty string only if both are empty.
        assertEquals("", Screens.text(screen, R.id.npet_uid) + Screens.text(screen, R.id.npet_walletamount));
    }

    /** Keeps the last page a WebView was given: the receipts are printed from WebViews that no screen shows. */
    @Implements(WebView.class)
    public static class ReceiptShadow extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView and outlives each test; it holds only the data
         * of the last call.
         */
        static String page;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            page = data;
            // Delegates after recording, so the WebView keeps the shadow's usual behaviour.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
}
