/*
 * End-to-end tests of the money-transfer jobs, run once per module by the parameterized runner.
 * Each run gets that module's send and add-recipient activities and an index, 0 or 1. open signs
 * in, stores HomePage in home and builds the send screen. lookup submits a sender mobile and waits
 * until the sender details are visible. reply and toast capture what the app shows after an
 * action. lastOtp reads the code the portal last texted to a mobile. The index is added to seeded
 * mobile numbers, so each module changes only its own senders. It also turns on the checks that
 * hold only for module 0, where OTP fields are filled in with the code that was sent.
 */
package com.solritra;

import static com.quarirel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norvalia.AppSession.Prefs;
import com.quarirel.HomePage;
import com.quarirel.MyLedger;
import com.quarirel.ReportList;
import com.quarirel.SignIn;
import com.solritra.nppmoneytransfer.NPPAddRecipient;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.R;
import com.solritra.pay2umoneytransfer.Pay2UAddRecipient;
import com.solritra.pay2umoneytransfer.Pay2UMTSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Each money-transfer job, in both modules, from the send screen as the host starts it after sign-in,
 * against the portal stand-in. Each module has its own seeded senders where a job changes them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MoneyTransferTest {

    /**
     * name "{0}" labels each run with its send screen class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> modules() {
        // Each row holds the send screen, the add screen and the module index, in the order the
        // constructor takes them.
        return Arrays.asList(new Object[]{NPPMTSend.class, NPPAddRecipient.class, 0}, new Object[]{Pay2UMTSend.class, Pay2UAddRecipient.class, 1});
    }

    private final Class<? extends Activity> sendScreen, addScreen;
    private final int module;

    public MoneyTransferTest(Class<? extends Activity> sendScreen, Class<? extends Activity> addScreen, int module) {
        this.sendScreen = sendScreen;
        this.addScreen = addScreen;
        this.module = module;
    }

    @Test
    public void knownSenderShowsNameLimitAndBeneficiaries() {
        // This sender is shared by both modules and only read, so it needs no per-module number.
        Activity screen = lookup("9811100001");
        assertEquals("Mohan Lal", text(screen.findViewById(R.id.sender_name)));
        assertEquals("25000", text(screen.findViewById(R.id.sender_limit)));
        assertEquals("Sita Devi - 9822200001", text(rows(screen).getChildAt(0).findViewById(R.id.ben_name)));
        assertEquals("HDFC Bank - 50100012345678 - HDFC0000123", text(rows(screen).getChildAt(1).findViewById(R.id.ben_account)));
    }

    @Test
    public void unknownSenderIsEnrolledAndVerifiedWithAResentOtp() {
        Activity screen = open();
        // The module digit ends both numbers; for module 1 they are "9811199001" and "9811199011".
        String typo = "981119900" + module, mobile = "981119901" + module;
        String answer = reply(submit(screen, typo));
        assertTrue(answer, answer.contains("Sender not registered"));
        // OK on the not-registered message opens the enrolment form, filled in with the typed
        // number.
        press("OK");
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals(typo, text(form.findViewById(R.id.SenderMob)));
        assertEquals("Rajasthan", text(form.findViewById(R.id.SenderAddr3)));
        // The number is corrected in the form: the OTP is verified for the corrected one.
        ((EditText) form.findViewById(R.id.SenderMob)).setText(mobile);
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Nisha");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Rao");
        form.findViewById(R.id.bottomDialog_register).performClick();
        // The wait needs a dialog other than the form that has an OTP field, because the form may
        // still be the latest dialog while the request runs.
        SignIn.await(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null, "the OTP dialog");
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        assertEquals("OTP sent to " + mobile, toast(() -> otpDialog.findViewById(R.id.resendDBOTPTxt).performClick()));
        EditText otp = otpDialog.findViewById(R.id.benOTP);
        // Only module 0 fills in the OTP it sent, so only there is the field compared before it is
        // overwritten.
        if (module == 0) assertEquals(lastOtp(mobile), text(otp));
        // The latest code, from the resend, is entered.
        otp.setText(lastOtp(mobile));
        assertEquals("Sender " + mobile + " verified", reply(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()));
        loaded(screen);
        assertEquals("Nisha Rao", text(screen.findViewById(R.id.sender_name)));
        // A newly enrolled sender has no beneficiaries, so the empty-list view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void unverifiedSenderIsVerifiedInlineWithTheOtpSentAgain() {
        // For module 1 this gives "9811100008".
        String mobile = "981110000" + (7 + module);
        Activity screen = open();
        String[] answer = new String[1];
        // The lookup both replies and shows a toast. The reply is kept in the array from inside
        // the toast's action.
        assertEquals("OTP sent to " + mobile, toast(() -> answer[0] = reply(submit(screen, mobile))));
        assertTrue(answer[0], answer[0].contains("Sender not verified"));
        EditText otp = screen.findViewById(R.id.senderOTP);
        if (module == 0) {
            String first = lastOtp(mobile);
            assertEquals("OTP sent to " + mobile, toast(() -> screen.findViewById(R.id.resendOTPTxt).performClick()));
            assertEquals(lastOtp(mobile), text(otp));
            // The resend must produce a new code, not repeat the first.
            assertTrue(!first.equals(text(otp)));
        }
        otp.setText(lastOtp(mobile));
        assertEquals("Sender " + mobile + " verified", reply(() -> screen.findViewById(R.id.btnSubmit).performClick()));
        loaded(screen);
        assertEquals(mobile, text(screen.findViewById(R.id.sender_mobile)));
    }

    @Test
    public void addedBeneficiaryShowsInTheListThatWasEmpty() {
        // Senders "9811100002" and "9811100003" start with no beneficiaries.
        Activity screen = lookup("981110000" + (2 + module));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        // The add screen is started for a result. Its intent is reused to build the add screen as
        // the host would.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(addScreen, intent).setup().get();
        ((EditText) add.findViewById(R.id.rec_name)).setText("Kiran Mehta");
        ((EditText) add.findViewById(R.id.rec_mobile)).setText("9822211111");
        ((EditText) add.findViewById(R.id.rec_account)).setText("30011112222");
        ((EditText) add.findViewById(R.id.rec_ifsc)).setText("SBIN0005678");
        add.findViewById(R.id.rec_submit).performClick();
        SignIn.await(add::isFinishing, "the add screen to close");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // RESULT_OK with no data is sent back to the send screen, which must then fetch the list
        // again.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        SignIn.await(() -> rows(screen).getChildCount() == 1, "the beneficiary");
        assertEquals("State Bank of India - 30011112222 - SBIN0005678", text(rows(screen).getChildAt(0).findViewById(R.id.ben_account)));
        assertEquals(View.GONE, screen.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }

    @Test
    public void beneficiaryIsDeletedWithTheOtpSentAgain() {
        String mobile = "981110000" + (4 + module);
        Activity screen = lookup(mobile);
        rows(screen).getChildAt(0).findViewById(R.id.ben_delete).performClick();
        SignIn.await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null, "the OTP dialog");
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        EditText otp = otpDialog.findViewById(R.id.benOTP);
        String first = lastOtp(mobile);
        // Here both modules fill in the first OTP, so the check is not limited to module 0.
        assertEquals(first, text(otp));
        assertEquals("OTP sent to " + mobile, toast(() -> otpDialog.findViewById(R.id.resendDBOTPTxt).performClick()));
        if (module == 0) {
            assertEquals(lastOtp(mobile), text(otp));
            // The beneficiary OTP must not leak into the sender OTP field on the screen.
            assertEquals("", text(screen.findViewById(R.id.senderOTP)));
        }
        otp.setText(lastOtp(mobile));
        assertEquals("Beneficiary Deleted Successfully", reply(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()));
        assertEquals(1, rows(screen).getChildCount());
        // Each module's seeded sender keeps a different beneficiary, chosen by the module index.
        assertEquals(new String[]{"Salma Begum - 9822200004", "Vinod Yadav - 9822200006"}[module], text(rows(screen).getChildAt(0).findViewById(R.id.ben_name)));
    }

    @Test
    public void transferDebitsAmountAndChargeAndBeyondTheBalanceIsRefused() {
        Activity screen = locatedSender();
        // assertEquals on BigDecimal checks scale as well as value, so later balances must come
        // back with the same number of decimals.
        BigDecimal balance = new BigDecimal(Prefs.getBalance()), limit = new BigDecimal(text(screen.findViewById(R.id.sender_limit)));

        String charge = reply(send(screen, "500"));
        // The first reply is the preview asking for confirmation. Yes then sends the transfer.
        assertTrue(charge, charge.contains("Recpient Name : Anita Joshi\nBank Name : HDFC Bank") && charge.endsWith("Amount : 500\nTrnMode : IMPS\nCharge : 10"));
        String answer = reply(() -> press("Yes"));
        assertTrue(answer, answer.startsWith("Transferred 500 by IMPS to Anita Joshi A/c 50100098765432, charge 10. Bank ref "));
        // The balance falls by amount plus charge: 500 + 10 = 510.
        assertEquals(balance.subtract(new BigDecimal(510)), new BigDecimal(Prefs.getBalance()));
        // The sender's limit falls by the amount only, without the charge.
        assertEquals(limit.subtract(new BigDecimal(500)), new BigDecimal(text(screen.findViewById(R.id.sender_limit))));

        // The preview for 20000 shows a charge of 200. Confirming it must be refused by the
        // portal.
        assertTrue(reply(send(screen, "20000")).endsWith("Charge : 200"));
        answer = reply(() -> press("Yes"));
        assertTrue(answer, answer.startsWith("Insufficient balance"));
    }

    @Test
    public void myLedgerDebitsTheTransferWithItsChargeDownToTheBalanceShown() {
        Activity screen = locatedSender();
        reply(send(screen, "100"));
        reply(() -> press("Yes"));

        // home is the HomePage that open stored when it signed in.
        ReportList list = tile(home, com.quarirel.R.string.txt_reports, ReportList.class);
        tapRow(list.findViewById(com.quarirel.R.id.list_report), list.getString(com.quarirel.R.string.lbl_myledger));
        MyLedger ledger = opened(list, MyLedger.class);
        ledger.findViewById(com.quarirel.R.id.report_submit).performClick();
        ListView rows = ledger.findViewById(com.quarirel.R.id.report_rows);
        SignIn.await(() -> rows.getAdapter() != null, "the ledger");
        // The ledger's last row must be the transfer just made.
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // compareTo ignores scale, so "110.00" matches 110. The ₹ sign is stripped first, and 110
        // is 100 plus the charge of 10.
        assertEquals(0, new BigDecimal(110).compareTo(new BigDecimal(text(last.findViewById(com.quarirel.R.id.debit)).replace("₹", ""))));
        assertEquals(0, new BigDecimal(Prefs.getBalance()).compareTo(new BigDecimal(text(last.findViewById(com.quarirel.R.id.bal)).replace("₹", ""))));
    }

    /**
     * home is null until open runs.
     */
    private HomePage home;

    /** The send screen, started as the host starts it, after a retailer signs in. */
    private Activity open() {
        home = SignIn.toHome("dmruser", "dmr12345");
        Activity screen = Robolectric.buildActivity(sendScreen).setup().get();
        // Without this, the queued permission intent would be read in place of a later start, such
        // as the add screen.
        shadowOf(screen).clearNextStartedActivities(); // the location permission request
        return screen;
    }

    private Activity lookup(String mobile) {
        Activity screen = open();
        submit(screen, mobile).run();
        loaded(screen);
        return screen;
    }

    /** The sender whose transfers need the member's location, looked up once the app has found itself. */
    private Activity locatedSender() {
        // The location goes into Prefs before the lookup, because this sender's transfers need it.
        Prefs.setLatitude("26.9124");
        Prefs.setLongitude("75.7873");
        Prefs.setAccuracy("12.0");
        return lookup("9811100006");
    }

    /**
     * This returns a Runnable, so callers can run it inside reply or toast and capture what
     * follows.
     */
    private static Runnable submit(Activity screen, String mobile) {
        return () -> {
            ((EditText) screen.findViewById(R.id.senderMob)).setText(mobile);
            screen.findViewById(R.id.btnSubmit).performClick();
        };
    }

    private static void loaded(Activity screen) {
        SignIn.await(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE, "the sender");
    }

    /** Taps Send on the first beneficiary and sends the amount with the member's SMS PIN. */
    private static Runnable send(Activity screen, String amount) {
        return () -> {
            // The send form is read as the latest dialog right after the click, so it must be
            // shown during the click itself.
            rows(screen).getChildAt(0).findViewById(R.id.ben_send).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.send_amount)).setText(amount);
            ((EditText) form.findViewById(R.id.smsPin)).setText("2580");
            form.findViewById(R.id.bottomDialog_send).performClick();
        };
    }

    private static ViewGroup rows(Activity screen) {
        // The beneficiary rows are the children of the first child of the view with this id.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.recycler_view_recycler_view)).getChildAt(0);
    }

    /** Runs the action and returns the text of the next toast the app shows. */
    private static String toast(Runnable action) {
        // The count is read before the action, so only a toast shown afterwards ends the wait.
        int before = ShadowToast.shownToastCount();
        action.run();
        SignIn.await(() -> ShadowToast.shownToastCount() > before, "a toast");
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last OTP the portal sent to this mobile by SMS. */
    private static String lastOtp(String mobile) {
        // Everything up to the last space is removed, leaving the final word of the SMS, such as
        // "482913" from "... OTP is 482913".
        return portal.PortalServer.lastSms(mobile).replaceAll(".* ", "");
    }
}
