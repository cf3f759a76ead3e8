/*
 * End-to-end tests of distributor and member jobs. Each test signs in through SignIn and opens a
 * screen from a HomePage tile. It fills the screen's fields, clicks submit and compares the app's
 * reply text with a string built from the values seen before the action. Expected amounts come
 * from add, applied to balances read from Prefs or from the screen before the change.
 * distributorHome resets the static MemberListRequest.memberList, so member pickers wait for this
 * sign-in's downline and not a list left by an earlier test. Several tests sign in twice, and
 * Prefs then holds the balance of whoever signed in last.
 */
package com.quarirel;

import static com.quarirel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppSession.Prefs;
import com.norvalia.model.MemberInfo;
import com.norvalia.request.MemberListRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Top-ups, debits, vouchers, top-up requests, registration and complaints, from HomePage against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopupJobsTest {

    @Test
    public void topupMovesBalanceToTheMemberAndRaisesItsOutstanding() {
        HomePage home = distributorHome();
        // The session balance is read right after sign-in, before any transfer, as the base for
        // the expected text.
        String mine = Prefs.getBalance();
        TopupTransfer screen = tile(home, R.string.txt_topup, TopupTransfer.class);
        load(screen);
        // The member's balance and outstanding are read only after load, once the screen has
        // fetched them for the picked member.
        String theirs = screen.balanceView.getText().toString(), owed = screen.outstandingView.getText().toString();
        screen.amountInput.setText("500");

        // Example: with theirs "1200.50", add gives 1700.5, and with mine "1000.00", add(mine,
        // -500) gives "500". The reply must use the same trimmed form.
        assertEquals("Transferred 500 to Kapoor Mobile (R1004). Member balance: " + add(theirs, 500) + ", your balance: " + add(mine, -500),
                reply(() -> submit(screen, R.id.button, "2468")));
        // This checks that the app updated the session balance from the transfer's answer, as well
        // as showing it.
        assertEquals(add(mine, -500), Prefs.getBalance());
        confirm();
        // Loading the member again refetches the outstanding, so the new figure comes from the
        // portal and not from the screen's earlier value.
        load(screen);
        assertEquals(add(owed, 500), screen.outstandingView.getText().toString());
    }

    @Test
    public void topupOfNothingIsRefusedByTheScreenAndBeyondTheBalanceByThePortal() {
        TopupTransfer screen = tile(distributorHome(), R.string.txt_topup, TopupTransfer.class);
        load(screen);
        screen.amountInput.setText("0");
        // Zero is refused by a direct submitButton click with no PIN entered. The message is the
        // screen's own string, shown before any portal call.
        assertEquals(screen.getString(R.string.plsentercrectamnt), reply(() -> screen.submitButton.performClick()));

        // This amount is nonzero, so it passes the screen's check. It is then sent with the PIN,
        // and only the portal refuses it, with text starting "Insufficient balance".
        screen.amountInput.setText("99999999");
        String refusal = reply(() -> submit(screen, R.id.button, "2468"));
        assertTrue(refusal, refusal.startsWith("Insufficient balance"));
    }

    @Test
    public void debitMovesBalanceBackFromTheMember() {
        HomePage home = distributorHome();
        // The debit screen does not show the member's balance, so it is read from the downline
        // that distributorHome waited for.
        String mine = Prefs.getBalance(), theirs = MemberListRequest.memberList.stream()
                .filter(m -> m.getMemberCode().equals("R1004")).findFirst().get().getBalance();
        memberdebit screen = tile(home, R.string.txt_mdebit, memberdebit.class);
        pick(screen.memberInput);
        set(screen, R.id.md_amount, "100");
        set(screen, R.id.md_reason, "Excess top-up");

        assertEquals("Debited 100 from Kapoor Mobile (R1004). Member balance: " + add(theirs, -100) + ", your balance: " + add(mine, 100),
                reply(() -> screen.findViewById(R.id.report_submit).performClick()));
    }

    @Test
    public void voucherEntryIsStoredWithANumber() {
        VoucherEntry screen = tile(distributorHome(), R.string.txt_voucher, VoucherEntry.class);
        pick(screen.memberInput);
        set(screen, R.id.ve_refno, "CHQ-17");
        set(screen, R.id.ve_amount, "200");

        String answer = reply(() -> screen.findViewById(R.id.report_submit).performClick());
        // The portal numbers the voucher, so only the digits' shape is matched.
        assertTrue(answer, answer.matches("Voucher \\d+ of 200 entered for Kapoor Mobile \\(R1004\\)"));
    }

    @Test
    public void topupRequestWithReceiptReachesTheParentWhoApprovesIt() throws Exception {
        HomePage memberHome = SignIn.toHome("topupuser", "top12345");
        // The member is signed in at this point, so this is the member's balance, not the
        // distributor's.
        String theirs = Prefs.getBalance();
        TopupRequest request = tile(memberHome, R.string.topuprequest, TopupRequest.class);
        set(request, R.id.tq_amount, "300");
        set(request, R.id.tq_bank, "State Bank");
        String receipt = attach(request);
        String sent = reply(() -> request.findViewById(R.id.report_submit).performClick());
        assertTrue(sent, sent.matches("Top-up request \\d+ of 300 sent with the receipt " + receipt));
        // The order id is the third word of "Top-up request <id> of 300 ...", so index 2.
        String orderId = sent.split(" ")[2];

        // Signing in again replaces the session, so mine below is the distributor's balance.
        HomePage home = distributorHome();
        String mine = Prefs.getBalance();
        TopupRequestList list = tile(home, R.string.topuprequestlist, TopupRequestList.class);
        int row = 0;
        while (!list.adapter.getItem(row).getOrderId().equals(orderId)) row++;
        // The row is built straight from the adapter with the list as parent, so the click reaches
        // the listener the adapter attached, without a layout pass.
        View approve = list.adapter.getView(row, null, list.findViewById(R.id.report_rows)).findViewById(R.id.tr_approve);
        assertEquals("Top-up request " + orderId + " approved: 300 transferred to Kapoor Mobile (R1004). Member balance: " + add(theirs, 300)
                + ", your balance: " + add(mine, -300), reply(approve::performClick));
    }

    @Test
    public void theNextTopupRequestGoesWithoutTheReceiptOfTheLast() throws Exception {
        TopupRequest request = tile(SignIn.toHome("gupta", "gupta123"), R.string.topuprequest, TopupRequest.class);
        // A receipt is attached only before the first request. After it is sent the file label
        // must return to attach_receipt, and the second reply must end without a receipt clause.
        String receipt = attach(request);
        set(request, R.id.tq_amount, "10");
        assertTrue(reply(() -> request.findViewById(R.id.report_submit).performClick()).endsWith(" sent with the receipt " + receipt));
        assertEquals(request.getString(R.string.attach_receipt), text(request, R.id.tq_file));
        set(request, R.id.tq_amount, "20");
        String sent = reply(() -> request.findViewById(R.id.report_submit).performClick());
        assertTrue(sent, sent.endsWith(" of 20 sent"));
    }

    @Test
    public void requestsPendingAndRejectedAreListedUnderThoseStatusesOfTopupsReceived() {
        TopupRequest request = tile(SignIn.toHome("topupuser", "top12345"), R.string.topuprequest, TopupRequest.class);
        String[] orders = new String[2];
        // Two requests are made, for 40 and 60. Only the second is rejected below, and the first
        // is left undecided.
        for (int i = 0; i < 2; i++) {
            set(request, R.id.tq_amount, i == 0 ? "40" : "60");
            set(request, R.id.tq_bank, "State Bank");
            orders[i] = reply(() -> request.findViewById(R.id.report_submit).performClick()).split(" ")[2];
        }
        TopupRequestList list = tile(distributorHome(), R.string.topuprequestlist, TopupRequestList.class);
        int row = 0;
        while (!list.adapter.getItem(row).getOrderId().equals(orders[1])) row++;
        reply(list.adapter.getView(row, null, list.findViewById(R.id.report_rows)).findViewById(R.id.tr_reject)::performClick);

        TopupReceiveList page = ReportListTest.open(ReportListTest.reports("topupuser", "top12345"), R.string.topuprcv, TopupReceiveList.class);
        // Each pair is a status spinner position and the amount expected as the only row under it:
        // 40 for the request left undecided, 60 for the rejected one.
        for (String[] status : new String[][]{{"1", "40"}, {"3", "60"}}) {
            ((Spinner) page.findViewById(R.id.report_status)).setSelection(Integer.parseInt(status[0]));
            page.findViewById(R.id.report_submit).performClick();
            // rows == 1 also demands that each filter hides the other request.
            SignIn.await(() -> ReportListTest.rows(page) == 1
                    && ReportListTest.texts(ReportListTest.row(page, R.id.report_rows, 0), R.id.tl_topupamt).equals(status[1]), "the request of " + status[1]);
        }
    }

    @Test
    public void registeredMemberSignsInWithTheSmsPasswordAndUploadsKyc() {
        Registration screen = tile(distributorHome(), R.string.txt_Registration, Registration.class);
        set(screen, R.id.rg_first, "Meena");
        set(screen, R.id.rg_last, "Joshi");
        set(screen, R.id.rg_firm, "Joshi Telecom");
        set(screen, R.id.rg_mobile, "9876500077");
        String answer = reply(() -> screen.findViewById(R.id.report_submit).performClick());
        assertTrue(answer, answer.matches("Member R\\d+ registered; the sign-in details were sent by SMS to 9876500077"));

        @SuppressWarnings("unchecked")
        List<String> sms = (List<String>) System.getProperties().get("portal.sms");
        // The last SMS gives the password as the non-space run after "password: " up to the comma.
        // Example: "9876500077: ... password: Ab12cd, ..." yields "Ab12cd". A message that does
        // not match is returned whole.
        String password = sms.get(sms.size() - 1).replaceAll("^9876500077: .*password: (\\S+),.*", "$1");
        HomePage home = SignIn.toHome("9876500077", password);
        // The action bar title is the firm name typed at registration, which shows that the new
        // member is the one signed in.
        assertEquals("Joshi Telecom", home.getActionBar().getTitle().toString());

        New_KYCUpload kyc = tile(home, R.string.kyc_upload, New_KYCUpload.class);
        set(kyc, R.id.kyc_pan, "ABCDE1234F");
        // answer.split(" ")[1] is the member code from "Member R<n> registered ...".
        assertEquals("KYC documents of " + answer.split(" ")[1] + " received for verification",
                reply(() -> kyc.findViewById(R.id.report_submit).performClick()));
    }

    @Test
    public void complaintIsStoredWithANumberAndItsStatusReadBack() {
        ComplaintRegister form = tile(SignIn.toHome("retailer", "ret12345"), R.string.txt_complaint, ComplaintRegister.class);
        ((Spinner) form.findViewById(R.id.compspinner)).setSelection(1);
        set(form, R.id.compdtls, "Recharge of 199 not received");
        set(form, R.id.ePin, "1234");
        // The current dialog is kept so the wait can tell a newly shown dialog from any earlier
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.button1).performClick();
        SignIn.await(() -> ShadowDialog.getLatestDialog() != before, "the success dialog");
        String answer = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(answer, answer.matches("Complaint registered. Complaint ID: \\d+"));
        // The complaint id is whatever follows the last space of the message.
        String id = answer.substring(answer.lastIndexOf(' ') + 1);

        // Going back from the form must start HomePage, which opened then picks up for the status
        // tile.
        form.onBackPressed();
        ComplaintStatus status = tile(opened(form, HomePage.class), R.string.txt_complaint_status, ComplaintStatus.class);
        set(status, R.id.complaint_id, id);
        status.findViewById(R.id.btn_cstatus).performClick();
        ListView rows = opened(status, ComplaintStatusReport.class).findViewById(R.id.listComplaintStatus);
        // Row 0 is built from the adapter directly, so no ListView layout is needed to read it.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(id, ((TextView) row.findViewById(R.id.c_id)).getText().toString());
        assertEquals("Recharge not received", ((TextView) row.findViewById(R.id.c_type)).getText().toString());
        assertEquals("PENDING", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void complaintWithoutTypeOrDetailsIsRefusedByTheScreen() {
        ComplaintRegister form = tile(SignIn.toHome("retailer", "ret12345"), R.string.txt_complaint, ComplaintRegister.class);
        View submit = form.findViewById(R.id.button1);
        // The order matters. With the spinner untouched, the type message comes first. Once a type
        // is chosen, the empty details give the second message.
        assertEquals(form.getString(R.string.plsslctcmplnttype), reply(submit::performClick));
        ((Spinner) form.findViewById(R.id.compspinner)).setSelection(2);
        assertEquals(form.getString(R.string.plsslctcmplnt), reply(submit::performClick));
    }

    /** Attaches a receipt file to the request, as the file picker returns it; returns its name. */
    static String attach(TopupRequest request) throws Exception {
        // The click starts the file picker. Its intent is read back below and answered as if the
        // user had chosen the temp file.
        request.findViewById(R.id.tq_file).performClick();
        File receipt = File.createTempFile("receipt", ".png");
        Files.write(receipt.toPath(), new byte[]{1, 2, 3});
        // receiveResult pairs the result with the intent the screen started, so the screen's own
        // result handling stores the file URI.
        shadowOf(request).receiveResult(shadowOf(request).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        return receipt.getName();
    }

    /** Signs in as the distributor and waits for the downline that its HomePage fetches. */
    static HomePage distributorHome() {
        // A new empty list is set here; if it were left as is, the await could succeed at once on
        // a previous test's list.
        MemberListRequest.memberList = new ArrayList<>();
        HomePage home = SignIn.toHome("distributor", "dist1234");
        SignIn.await(() -> !MemberListRequest.memberList.isEmpty(), "the member list");
        return home;
    }

    /** Types into a member picker and picks the suggestion for R1004, the distributor's Kapoor Mobile. */
    static void pick(AutoCompleteTextView input) {
        input.setText("Kapoor");
        // The await covers the adapter's filtering. The first suggestion must be member R1004,
        // which the callers' expected texts name.
        SignIn.await(() -> input.getAdapter().getCount() > 0 && ((MemberInfo) input.getAdapter().getItem(0)).getMemberCode().equals("R1004"), "the suggestion");
        // The listener is called with null views and position 0, so it must work from the adapter
        // position alone.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Picks the member and the regular wallet, and waits for the member's balance and outstanding. */
    static void load(TopupTransfer screen) {
        // Picking the member shows a dialog that confirm answers before the member's figures are
        // fetched.
        pick(screen.firmInput);
        confirm();
        // memberLoaded is the screen's own flag, read on each looper pass until the fetch
        // completes.
        SignIn.await(() -> screen.memberLoaded, "the member's outstanding");
    }

    static String add(String amount, int change) {
        // Example: add("1000.00", -500) gives 500.00, which stripTrailingZeros turns into 5E+2.
        // toPlainString then gives "500", the form the app's texts use.
        return new BigDecimal(amount).add(BigDecimal.valueOf(change)).stripTrailingZeros().toPlainString();
    }
}
