/*
 * Drives the report screens end to end under Robolectric. Each test signs in, reaches a report
 * from HomePage's tile grid or drawer, fills date and member pickers, submits, and compares
 * rendered rows, dialog messages and started intents with the seeded data. The helpers at the
 * bottom chain Screens calls: tap and tapRow click and idle the main looper, and opened waits for
 * the next started intent, checks its class and builds that activity, so every screen is the one
 * its predecessor started. Started intents queue per activity and are consumed in order, so an
 * intent read with next must be taken before the same activity's following screen is opened. Date
 * steps pass month 2 to DatePicker, which counts months from zero.
 */
package com.quarirel;

import static com.quarirel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppSession.ImageStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The report jobs, from sign-in through HomePage's reports tile, against the portal stand-in. The
 * reports list the seeded network of kapoor (distributor D2001) and its retailers gupta (R2002) and
 * singh (R2003), whose transactions date from March 2024.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {

    @Test
    public void retailerGetsItsTilesTheRechargeStatusMenuAndBackHome() {
        ReportList list = reports("gupta", "gupta123");
        // The retailer's tile titles must match these resource strings exactly and in this order,
        // because the two lists are compared with List equality.
        assertEquals(labels(list, R.string.trnreport, R.string.ministatement, R.string.topuprcv, R.string.lbl_myledger, R.string.offlineservices_rep,
                R.string.prod_ord_status, R.string.discount_matrix, R.string.lbl_memberdiscledger), titles(list));

        // Opens the options-menu action, which is expected to show an alert whose custom view
        // holds the two input fields read below.
        shadowOf(list).clickMenuItem(R.id.action_recharge_status);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 of the form's view takes the transaction number and child 1 the mobile number;
        // the casts fail if the layout order changes.
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText("501");
        ((EditText) fields.getChildAt(1)).setText("9812345001");
        // reply records the latest dialog before the click, waits for a newer showing dialog that
        // is not a progress dialog, and returns its message.
        assertEquals("Transaction 501 (05/03/2024 10:15:00): Airtel 9812345001 Rs 199 is Success, operator id AT5001",
                reply(() -> form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));

        // Back from the report list starts HomePage rather than only finishing, so the next
        // started intent names HomePage.
        list.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberOutstandingOfTheWalletPickedInTheDialog() {
        ReportList list = reports("kapoor", "kapoor12");
        assertEquals(labels(list, R.string.trnreport, R.string.lbl_myledger, R.string.topuprcv, R.string.lbl_memberledger, R.string.lbl_memberlst,
                R.string.moutstanding, R.string.topuplist, R.string.discount_matrix, R.string.lbl_memberdiscledger), titles(list));
        // Tapping the outstanding tile is expected to show a list dialog; clickOnItem(1) picks its
        // second entry, and confirm then presses that alert's positive button.
        tap(list, R.string.moutstanding);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();

        MemberOutstanding page = opened(list, MemberOutstanding.class);
        // Row 1 is Singh; expected figures are 300 topped up, 50 received and 0 debited, leaving
        // 250 (300 − 50 − 0).
        View singh = row(page, R.id.report_rows, 1);
        assertEquals("Singh Mobiles R2003 300 50 0 250", texts(singh, R.id.firm, R.id.mcode, R.id.refillValue, R.id.receivedValue, R.id.debitvalue, R.id.outstandingValue));
    }

    @Test
    public void miniStatementFromTheDrawerAndFromTheTile() {
        HomePage home = SignIn.toHome("gupta", "gupta123");
        tapRow(home.findViewById(R.id.drawer_menu), home.getString(R.string.ministatement));
        // next consumes the drawer's intent from HomePage's queue, which is what lets the tile
        // step below read the tile's own intent instead of this one.
        Intent fromDrawer = next(home);
        assertEquals("home", fromDrawer.getStringExtra("returnPage"));

        // Opening the same report a second way, through the reports tile, checks that both paths
        // reach the mini statement.
        ReportList list = tile(home, R.string.txt_reports, ReportList.class);
        tap(list, R.string.ministatement);
        LastRecharge page = opened(list, LastRecharge.class);
        assertEquals("504 Jaipur Vidyut Vitran 1200456789 Success", texts(row(page, R.id.report_rows, 0), R.id.trnNo, R.id.oprname, R.id.mobNo, R.id.trnstatus));
        page.onBackPressed();
        // The mini statement's back press starts ReportList, the screen it was opened from here.
        assertEquals(ReportList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transactionReportRowsShowStatusOperatorImageReceiptShareAndComplaint() {
        TransactionReportInput input = open(reports("gupta", "gupta123"), R.string.trnreport, TransactionReportInput.class);
        march(input);
        input.findViewById(R.id.report_submit).performClick();
        TransactionReport report = opened(input, TransactionReport.class);

        ListView rows = report.findViewById(R.id.listTrnReport);
        // Four transactions of gupta fall in the picked month; row 3 is transaction 501.
        assertEquals(4, rows.getAdapter().getCount());
        View success = rows.getAdapter().getView(3, null, rows);
        // The discount columns trace as 199 × 3% = 5.97.
        assertEquals("501 Rs : 199 Rs : 5.97 3%", texts(success, R.id.trnNo, R.id.trnamount, R.id.disc_R, R.id.disc_P));
        // Success is drawn in dark green, Color.rgb(0, 100, 0), and failure in Color.RED below.
        assertEquals(Color.rgb(0, 100, 0), ((TextView) success.findViewById(R.id.trnstatus)).getCurrentTextColor());
        // The receipt button writes Receipt_501.png, named by the transaction number, into
        // folder().
        success.findViewById(R.id.downloadrecip).performClick();
        assertTrue(new File(folder(), "Receipt_501.png").exists());
        success.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(report).getNextStartedActivity().getAction());
        // The complaint button adds a dialog fragment tagged "dialog"; the looper must be idled
        // before lookup because the fragment transaction commits on the main looper.
        success.findViewById(R.id.tv_complaint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(report.getFragmentManager().findFragmentByTag("dialog"));

        // Passing the success row as convertView makes the adapter rebind a view whose receipt and
        // complaint buttons were visible, so GONE here proves that binding hides them on reuse
        // rather than relying on a fresh inflate.
        View failed = rows.getAdapter().getView(2, success, rows);
        assertEquals(Color.RED, ((TextView) failed.findViewById(R.id.trnstatus)).getCurrentTextColor());
        assertEquals(View.GONE, failed.findViewById(R.id.downloadrecip).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.tv_complaint).getVisibility());

        // Binding row 0 starts the load of the bill operator's image, which arrives
        // asynchronously, so the test waits for 10.jpg to appear in folder().
        rows.getAdapter().getView(0, null, rows);
        SignIn.await(() -> new File(folder(), "10.jpg").exists(), "the bill operator's image from the portal");
    }

    @Test
    public void aComplaintOpenWhenTheReportIsRecreatedCloses() {
        TransactionReportInput input = open(reports("gupta", "gupta123"), R.string.trnreport, TransactionReportInput.class);
        march(input);
        input.findViewById(R.id.report_submit).performClick();
        // The report is built through a kept ActivityController, not opened, so the same activity
        // can be recreated below.
        ActivityController<TransactionReport> report = Robolectric.buildActivity(TransactionReport.class, next(input)).setup();
        ListView rows = report.get().findViewById(R.id.listTrnReport);
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.tv_complaint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(report.get().getFragmentManager().findFragmentByTag("dialog"));

        // recreate destroys and rebuilds the activity; after the looper idles the complaint dialog
        // must not have been restored.
        report.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(report.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void transactionReportOfAStatusWithoutRowsShowsThePortalsMessageAndStays() {
        TransactionReportInput input = open(reports("gupta", "gupta123"), R.string.trnreport, TransactionReportInput.class);
        march(input);
        ((Spinner) input.findViewById(R.id.report_status)).setSelection(4);
        // The status picked at spinner position 4 has no March rows, so the portal's message comes
        // back as a dialog.
        assertEquals("No transactions found", reply(() -> input.findViewById(R.id.report_submit).performClick()));
        // The input form stays open after an empty result instead of finishing.
        assertFalse(input.isFinishing());
    }

    @Test
    public void transactionStatusFromTheDrawer() {
        HomePage home = SignIn.toHome("gupta", "gupta123");
        tapRow(home.findViewById(R.id.drawer_menu), home.getString(R.string.trnstatus));
        TransactionStatus page = opened(home, TransactionStatus.class);
        ((EditText) page.findViewById(R.id.ts_trnno)).setText("502");
        // The transaction number typed above is looked up and the status shown as a dialog
        // message, without opening another screen.
        assertEquals("Transaction 502 (06/03/2024 11:20:00): Tata Play 7012345002 Rs 350 is Failed",
                reply(() -> page.findViewById(R.id.report_submit).performClick()));
    }

    @Test
    public void myLedgerAndDiscountLedgerRunTheBalanceBackFromNow() {
        MyLedger ledger = open(reports("gupta", "gupta123"), R.string.lbl_myledger, MyLedger.class);
        // Submitting before any dates are picked yields the no-entries message, not a list.
        assertEquals("No ledger entries found", reply(() -> ledger.findViewById(R.id.report_submit).performClick()));
        // Then four March entries load; row 0 carries balance 3688 and row 3 balance 2000.
        submitMarch(ledger, 4);
        assertEquals("Top-up from Kapoor Distributors ₹1000 ₹0 ₹3688", texts(row(ledger, R.id.report_rows, 0), R.id.particulars, R.id.credit, R.id.debit, R.id.bal));
        assertEquals("Jaipur Vidyut Vitran 1200456789 (504) ₹0 ₹1250 ₹2000", texts(row(ledger, R.id.report_rows, 3), R.id.particulars, R.id.credit, R.id.debit, R.id.bal));

        ledger.onBackPressed();
        // Back from the ledger opens ReportList again, which opened pauses because the ledger
        // finished to start it.
        ReportList list = opened(ledger, ReportList.class);
        MemberDiscLedgerReportInput discounts = open(list, R.string.lbl_memberdiscledger, MemberDiscLedgerReportInput.class);
        submitMarch(discounts, 2);
        // The discount ledger's first credit, ₹5.97, is the 3% discount on transaction 501 seen in
        // the transaction report.
        assertEquals("₹5.97 ₹58", texts(row(discounts, R.id.report_rows, 0), R.id.credit, R.id.bal));
    }

    @Test
    public void memberLedgerOfTheMemberPicked() {
        MemberLedger ledger = open(reports("kapoor", "kapoor12"), R.string.lbl_memberledger, MemberLedger.class);
        // The member picker only finds Singh once the downline has loaded, which pickMember waits
        // for.
        pickMember(ledger.memberInput, "Singh");
        submitMarch(ledger, 4);
        // Row 3 of Singh's ledger is a 100 debit leaving balance 800.
        assertEquals("Debit by Kapoor Distributors: excess top-up ₹0 ₹100 ₹800", texts(row(ledger, R.id.report_rows, 3), R.id.particulars, R.id.credit, R.id.debit, R.id.bal));
    }

    @Test
    public void memberLedgerAsksForAMemberOnceTheFieldNoLongerShowsThePickedOne() {
        MemberLedger ledger = open(reports("kapoor", "kapoor12"), R.string.lbl_memberledger, MemberLedger.class);
        pickMember(ledger.memberInput, "Singh");
        // Overwriting the field after a pick leaves a stale selection, so submitting must ask for
        // a firm again.
        ledger.memberInput.setText("Sharma");
        march(ledger);
        assertEquals(ledger.getString(R.string.plsenterfirm), reply(() -> ledger.findViewById(R.id.report_submit).performClick()));
    }

    @Test
    public void topupListOfAMemberWithItsOutstanding() {
        TopupList input = open(reports("kapoor", "kapoor12"), R.string.topuplist, TopupList.class);
        // This form uses one dialog holding both date pickers; idling lets it show before its view
        // is read.
        input.findViewById(R.id.FromToDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog view's first child holds the pickers at children 1 and 3, taken as from and
        // to; both get month index 2, days 1 and 31.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        ((DatePicker) pickers.getChildAt(1)).updateDate(2024, 2, 1);
        ((DatePicker) pickers.getChildAt(3)).updateDate(2024, 2, 31);
        confirm();
        pickMember(input.searchInput, "Singh");
        input.findViewById(R.id.btn_ledgerSubmit).performClick();

        TopupListReport report = opened(input, TopupListReport.class);
        // The outstanding shown for Singh is 200, with two top-up rows listed.
        assertEquals("200", ((TextView) report.findViewById(R.id.txt_outstanding)).getText().toString());
        ListView rows = report.findViewById(R.id.listTopupReceiveReport);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Singh Mobiles R2003 300", texts(rows.getAdapter().getView(0, null, rows), R.id.tl_firm, R.id.tl_mcode, R.id.tl_topupamt));
    }

    @Test
    public void topupsReceivedFromTheParentByStatus() {
        TopupReceiveList page = open(reports("gupta", "gupta123"), R.string.topuprcv, TopupReceiveList.class);
        // Only one top-up from the parent falls in March under the default status.
        submitMarch(page, 1);
        assertEquals("Kapoor Distributors D2001 1000", texts(row(page, R.id.report_rows, 0), R.id.tl_firm, R.id.tl_mcode, R.id.tl_topupamt));

        ((Spinner) page.findViewById(R.id.report_status)).setSelection(3);
        // The status at spinner position 3 has no top-ups, so the form answers with a message
        // dialog.
        assertEquals("No top-ups found", reply(() -> page.findViewById(R.id.report_submit).performClick()));
    }

    @Test
    public void memberListOpensTheTopupTransferForTheMemberTapped() {
        HomePage home = SignIn.toHome("kapoor", "kapoor12");
        // The member list reads HomePage's downline, so the test waits until it includes R2003
        // before opening the report.
        SignIn.await(() -> home.getMemberList().stream().anyMatch(m -> m.getMemberCode().equals("R2003")), "the downline");
        MemberList page = open(tile(home, R.string.txt_reports, ReportList.class), R.string.lbl_memberlst, MemberList.class);
        SignIn.await(() -> rows(page) == 2, "two members");
        ListView list = page.findViewById(R.id.report_rows);
        // Position 1 is the second row, Singh Mobiles; the click starts TopupTransfer with that
        // member's extras.
        list.performItemClick(null, 1, 1);
        Intent topup = shadowOf(page).getNextStartedActivity();
        assertEquals(TopupTransfer.class.getName(), topup.getComponent().getClassName());
        // The memberlist extra is expected to carry the string "memberlist", marking where the
        // transfer was started from.
        assertEquals("R2003 9876500013 Singh Mobiles memberlist", topup.getStringExtra("mcode") + " " + topup.getStringExtra("mmob") + " "
                + topup.getStringExtra("mname") + " " + topup.getStringExtra("memberlist"));
    }

    @Test
    public void voucherReportOfTheSecondWalletAndDeletingOne() {
        VoucherReportsInput page = tile(SignIn.toHome("kapoor", "kapoor12"), R.string.txt_vouchersummary, VoucherReportsInput.class);
        ((Spinner) page.findViewById(R.id.report_wallet)).setSelection(1);
        // The wallet at spinner position 1 has two March vouchers; voucher 523 is row 0.
        submitMarch(page, 2);
        View voucher = row(page, R.id.report_rows, 0);
        assertEquals("523 Gupta Telecom 75", texts(voucher, R.id.voucherNo, R.id.firmname, R.id.amount));
        // Cancelling asks for confirmation; after confirm the list reloads and is awaited at one
        // row.
        voucher.findViewById(R.id.cancel_voucher).performClick();
        confirm();
        SignIn.await(() -> rows(page) == 1, "the voucher deleted");
    }

    @Test
    public void offlineServiceReportListsOnlyOfflineServices() {
        OSerRptInput page = open(reports("gupta", "gupta123"), R.string.offlineservices_rep, OSerRptInput.class);
        submitMarch(page, 1);
        // Only transaction 504 is listed, the bill payment, and none of the other March
        // transactions.
        assertEquals("504 Jaipur Vidyut Vitran", texts(row(page, R.id.report_rows, 0), R.id.trnNo, R.id.oprname));
    }

    @Test
    public void discountMatrixAndOrderStatusTilesOpenTheirModules() {
        ReportList list = reports("gupta", "gupta123");
        tap(list, R.string.discount_matrix);
        // The discount matrix is started for a result with request code 20.
        assertEquals(20, shadowOf(list).getNextStartedActivityForResult().requestCode);
        // No intent is checked here; the step fails only if no row shows this title.
        tap(list, R.string.prod_ord_status);
    }

    @Test
    public void complaintStatusRefusesADateAfterToday() {
        ComplaintStatus page = tile(SignIn.toHome("gupta", "gupta123"), R.string.txt_complaint_status, ComplaintStatus.class);
        page.findViewById(R.id.setstatusdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is the first month, and the year lies far ahead, so the picked date is after
        // today.
        picker.updateDate(2099, 0, 1);
        confirm();
        // The date is refused on submit with the date_in_future message shown as a dialog.
        assertEquals(page.getString(R.string.date_in_future), reply(() -> page.findViewById(R.id.btn_cstatus).performClick()));
    }

    // ---- steps ----

    /** Signs in and opens the reports tile. */
    static ReportList reports(String user, String password) {
        return tile(SignIn.toHome(user, password), R.string.txt_reports, ReportList.class);
    }

    /**
     * Each tile view is built fresh from the adapter with a null parent, and its txtTitle text is
     * read in adapter order.
     */
    static List<String> titles(ReportList list) {
        List<String> titles = new ArrayList<>();
        Adapter tiles = ((AdapterView<?>) list.findViewById(R.id.list_report)).getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            titles.add(((TextView) tiles.getView(i, null, null).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Resolves string ids through the activity so expected titles follow the same resources the
     * screens use.
     */
    static List<String> labels(Activity page, int... ids) {
        List<String> labels = new ArrayList<>();
        for (int id : ids) {
            labels.add(page.getString(id));
        }
        return labels;
    }

    /** Taps the ReportList tile with this title. */
    static void tap(ReportList list, int title) {
        // Titles are resource ids resolved against the list, then matched against row texts by
        // tapRow.
        tapRow(list.findViewById(R.id.list_report), list.getString(title));
    }

    /**
     * Taps a tile and returns the screen it starts, failing if that screen is of another class.
     */
    static <T extends Activity> T open(ReportList list, int title, Class<T> screen) {
        tap(list, title);
        return opened(list, screen);
    }

    /** Submits a report form for March 2024 and waits for its rows. */
    static void submitMarch(Activity page, int count) {
        march(page);
        page.findViewById(R.id.report_submit).performClick();
        // The wait ends only at exactly count rows, so a wrong count never passes, even if more
        // rows load.
        SignIn.await(() -> rows(page) == count, count + " rows");
    }

    /** Picks March 2024 in the from and to dates of a report form. */
    static void march(Activity page) {
        // From date gets day 1 and to date day 31 of month index 2.
        pick(page, R.id.from_date, 1);
        pick(page, R.id.to_date, 31);
    }

    static void pick(Activity page, int id, int day) {
        page.findViewById(id).performClick();
        // DatePickerDialog is an AlertDialog subclass, so confirm's getLatestAlertDialog reaches
        // the picker's positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, day);
        confirm();
    }

    /** Types in a member picker and picks the first member found (once sign-in has loaded the downline). */
    static void pickMember(AutoCompleteTextView input, String text) {
        input.setText(text);
        SignIn.await(() -> {
            ((Filterable) input.getAdapter()).getFilter().filter(text);
            return input.getAdapter().getCount() > 0;
        }, "the member found");
        // The listener is called directly with position 0 since no dropdown is shown; it takes the
        // first filtered member.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    static int rows(Activity page) {
        ListView list = page.findViewById(R.id.report_rows);
        // Before the first load the list has no adapter, which counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static View row(Activity page, int listId, int i) {
        ListView list = page.findViewById(listId);
        // A null convertView makes the adapter inflate and bind a new row on each call.
        return list.getAdapter().getView(i, null, list);
    }

    static String texts(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Texts are joined by single spaces with none leading, so a row reading "Rs : 199"
            // keeps its own inner spaces.
            b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return b.toString();
    }

    static File folder() {
        // Receipts and operator images are looked up under the external storage directory in
        // ImageStorage's folder.
        return new File(Environment.getExternalStorageDirectory(), ImageStorage.getFolderName());
    }
}
