/*
 * Drives the recharge and payment screens from start to finish after sign-in: prepaid plans and
 * offers, postpaid bills, DTH lookup and activation, wallet and online payment, PIN checks,
 * pending transactions, reports, commission redeem, and opening a file through the provider. Most
 * tests start from the home helper, which signs in and waits for the stored service list. They
 * then open a screen from a home tile and type a number with the number helper, which waits for
 * the operator check to pick an operator. Payment goes through a PIN step, and each outcome from
 * the portal is awaited as dialog text, a started screen or a changed Prefs value.
 */
package com.quarirel;

import static com.quarirel.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.OSerDynamicDetail;
import com.norvalia.OSerDynamicOpt;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void prepaidRechargeFindsTheOperatorOffersAndPlansAndShowsTheTransaction() {
        HomePage home = home("rechargeuser", "rch12345");
        // The balance is read before paying so that the charge can be checked as a difference.
        double before = Double.parseDouble(Prefs.getBalance());
        PrepaidOperatorCheck prepaid = tile(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        prepaid.findViewById(R.id.btnRoffer).performClick();
        SignIn.await(() -> dialogText().contains("6 GB data"), "the R-offers");
        // Picking an offer fills in its amount, 49.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.product_listview), "6 GB data for 3 days, special offer for your number");
        assertEquals("49", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());
        prepaid.findViewById(R.id.btnsimpleplan).performClick();
        SignIn.await(() -> dialogText().contains("3 GB data"), "the Orissa plans");
        // A plan picked afterwards replaces the offer's amount with 58.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.viewPager), "3 GB data");
        assertEquals("58", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());

        submit(prepaid, R.id.button4, "2580");
        Intent result = next(prepaid);
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("extra_txn_id").matches("\\d+"));
        // The balance falls by the plan's price, so a stored 1500 would become 1442. Both values
        // are doubles, so they are compared within 0.001.
        assertEquals(before - 58, Double.parseDouble(Prefs.getBalance()), 0.001);
    }

    @Test
    public void plansOpenWhenTheScreenIsRecreatedCloseAndTheNewScreenTakesAPlan() {
        HomePage home = home("rechargeuser", "rch12345");
        tapTile(home, home.getString(R.string.lbl_prepaid));
        // The screen is built through a controller so that it can be recreated while the plans
        // dialog is open.
        ActivityController<PrepaidOperatorCheck> screen = Robolectric.buildActivity(PrepaidOperatorCheck.class, next(home)).setup();
        number(screen.get(), "9812300001");
        screen.get().findViewById(R.id.btnsimpleplan).performClick();
        SignIn.await(() -> dialogText().contains("3 GB data"), "the plans");

        screen.recreate();
        PrepaidOperatorCheck again = screen.get();
        // After recreation, the restored dialog fragment tagged "PlanDialog" is expected to close
        // rather than stay on the new screen.
        SignIn.await(() -> again.getFragmentManager().findFragmentByTag("PlanDialog") == null, "the restored plans to close");
        // The number is typed again on the new instance before plans are requested.
        number(again, "9812300001");
        again.findViewById(R.id.btnsimpleplan).performClick();
        SignIn.await(() -> dialogText().contains("3 GB data"), "the plans again");
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.viewPager), "3 GB data");
        assertEquals("58", ((EditText) again.findViewById(R.id.pAmount)).getText().toString());
    }

    @Test
    public void homeRefreshTileShowsThePortalsBalance() {
        HomePage home = home("rechargeuser", "rch12345");
        // The prefix is cut off so the dialog can be searched for the bare amount.
        String shown = home.getActionBar().getSubtitle().toString().replace("Bal: ", "");
        tapTile(home, home.getString(R.string.menu_refresh));
        SignIn.await(() -> dialogText().contains("Your Current Balance is " + shown), "the balance");
    }

    @Test
    public void walletPaymentOfMoreThanTheBalanceIsRefusedWithoutTheSuccessScreen() {
        HomePage home = home("retailer", "ret12345");
        PrepaidOperatorCheck prepaid = tile(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        set(prepaid, R.id.et_confirm_mob, "9812300001");
        set(prepaid, R.id.pAmount, "99999");
        // An amount of 99999 is more than the wallet holds, so paying from the wallet must be
        // refused.
        submit(prepaid, R.id.button4, "1234");
        option(0); // "Wallet Rs ..."
        SignIn.await(() -> dialogText().contains("Insufficient balance"), "the refusal");
        // After the refusal, no next screen is started.
        assertNull(started(prepaid));
    }

    @Test
    public void wrongPinStopsTheRechargeBeforeAnyPayment() {
        HomePage home = home("rechargeuser", "rch12345");
        PrepaidOperatorCheck prepaid = tile(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        set(prepaid, R.id.pAmount, "10");
        // With a null PIN, the PIN is left to the PIN dialog, where a wrong one is typed.
        submit(prepaid, R.id.button4, null);
        Dialog pin = pin("1111");

        // With a wrong PIN, the dialog stays open and shows its error, and no payment screen is
        // started.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.tv_error).getVisibility());
        assertTrue(pin.isShowing());
        assertNull(started(prepaid));
    }

    @Test
    public void prepaidScreenStartedByTheHostRechargesAPlanOfTheChosenCircle() {
        home("rechargeuser", "rch12345");
        // This screen is built directly rather than from a tile, so it gets no intent extras.
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
        number(prepaid, "9812300001");
        prepaid.findViewById(R.id.btnsimpleplan).performClick();
        // This screen asks for the circle first and then shows the plans of the circle picked.
        SignIn.await(() -> dialogText().contains("Orissa"), "the circles");
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.product_listview), "Orissa");
        SignIn.await(() -> dialogText().contains("3 GB data"), "the plans");
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.viewPager), "3 GB data");
        assertEquals("58", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());
        set(prepaid, R.id.pPin, "2580");

        submit(prepaid, R.id.button4, null);
        SignIn.await(() -> dialogText().contains("Recharge of Rs 58 to 9812300001 (AIRTEL) successful"), "the recharge");
    }

    @Test
    public void anAmountThatIsNoNumberIsRefusedAsAWrongAmount() {
        HomePage home = home("rechargeuser", "rch12345");
        PrepaidOperatorCheck prepaid = tile(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        set(prepaid, R.id.pAmount, ".");
        // A lone dot is text that no number parser accepts, so both prepaid screens must answer
        // with the wrong-amount message.
        assertEquals(home.getString(R.string.plsentercrectamnt), reply(() -> prepaid.findViewById(R.id.button4).performClick()));

        Prepaid started = Robolectric.buildActivity(Prepaid.class).setup().get();
        number(started, "9812300001");
        set(started, R.id.pAmount, ".");
        assertEquals(home.getString(R.string.plsentercrectamnt), reply(() -> started.findViewById(R.id.button4).performClick()));
    }

    @Test
    public void postpaidBillIsFetchedAndPaid() {
        HomePage home = home("rechargeuser", "rch12345");
        Postpaid postpaid = tile(home, R.string.lbl_postpaid, Postpaid.class);
        // The postpaid operator is picked from the spinner by its service name.
        select(postpaid, "Airtel Postpaid");
        set(postpaid, R.id.pCustomermobile, "9812300055");
        postpaid.findViewById(R.id.btnRoffer).performClick();
        SignIn.await(() -> dialogText().contains("Bill Amount : 649"), "the bill");
        set(postpaid, R.id.pAmount, "649");
        submit(postpaid, R.id.button2, "2580");
        SignIn.await(() -> dialogText().contains("Bill payment of Rs 649 to 9812300055 (Airtel Postpaid) successful"), "the payment");

        // Fetching the bill again after paying shows nothing due, so the portal kept the payment.
        postpaid.findViewById(R.id.btnRoffer).performClick();
        SignIn.await(() -> dialogText().contains("No bill is due for 9812300055"), "the bill to be paid");
    }

    @Test
    public void dthCustomerIsLookedUpAndRecharged() {
        HomePage home = home("rechargeuser", "rch12345");
        DTH dth = tile(home, R.string.lbl_dth, DTH.class);
        number(dth, "3012345678");
        // Typing the number alone selects the operator expected for this customer id.
        assertEquals("Tata Play", ((ServiceItem) ((Spinner) dth.findViewById(R.id.oprList)).getSelectedItem()).getServiceName());
        dth.findViewById(R.id.info_btn).performClick();
        SignIn.await(() -> dialogText().contains("Name : Pooja Sharma"), "the customer's details");
        // The customer lookup also fills in the amount field.
        assertEquals("350", ((EditText) dth.findViewById(R.id.pAmount)).getText().toString());

        submit(dth, R.id.button4, "2580");
        SignIn.await(() -> dialogText().contains("Recharge of Rs 350 to 3012345678 (Tata Play) successful"), "the recharge");
    }

    @Test
    public void dthRefreshAfterACancelledRechargeOffersNoConfirm() {
        HomePage home = home("rechargeuser", "rch12345");
        DTH dth = tile(home, R.string.lbl_dth, DTH.class);
        number(dth, "1100223344");
        set(dth, R.id.pAmount, "280");
        dth.findViewById(R.id.button4).performClick();
        // The confirmation is declined, which cancels the recharge before the refresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        dth.findViewById(R.id.btndthrefresh).performClick();
        SignIn.await(() -> dialogText().contains("Refresh signal sent"), "the refresh");
        // The refresh result dialog offers no visible confirm button.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aCancelledPinLeavesTheDthRechargeButtonForAnotherTry() {
        HomePage home = home("rechargeuser", "rch12345");
        DTH dth = tile(home, R.string.lbl_dth, DTH.class);
        number(dth, "3012345678");
        set(dth, R.id.pAmount, "350");
        submit(dth, R.id.button4, null);
        // Cancelling the PIN dialog must leave the recharge button usable.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();

        assertTrue(dth.findViewById(R.id.button4).isClickable());
    }

    @Test
    public void onlinePaymentComesBackUnpaidAndIsShownSo() {
        HomePage home = home("retailer", "ret12345");
        DTH dth = tile(home, R.string.lbl_dth, DTH.class);
        number(dth, "3012345678");
        set(dth, R.id.et_conf_cust_id, "3012345678");
        set(dth, R.id.pAmount, "350");
        submit(dth, R.id.button4, "1234");
        option(1); // "Online Payment"
        // The second choice pays online. The gateway comes back without payment, and the dialog
        // reports that.
        SignIn.await(() -> dialogText().contains("not received: Payment not completed"), "the gateway's outcome");
    }

    @Test
    public void addMoneyAsksForTheWalletThenSendsTheAmountForAUpiLink() {
        HomePage home = home("rechargeuser", "rch12345");
        PaytmUPI upi = tile(home, R.string.addmoney, PaytmUPI.class);
        // Opening the tile shows a wallet choice at once, and that dialog is kept for the
        // comparison below.
        AlertDialog wallets = ShadowAlertDialog.getLatestAlertDialog();
        option(1);
        confirm();
        assertEquals(wallets, ShadowDialog.getLatestDialog()); // nothing is sent before an amount is entered

        set(upi, R.id.et_amount, "100");
        upi.findViewById(R.id.btnSubmit).performClick();
        Intent[] chooser = new Intent[1];
        // The one-element array lets the waited condition keep the intent it found.
        SignIn.await(() -> (chooser[0] = started(upi)) != null, "the UPI app chooser");
        // The chooser carries the payment intent in EXTRA_INTENT.
        Intent pay = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The link must carry the amount with two decimals, 100.00. The data string is passed as
        // the failure message, so a mismatch prints the whole link.
        assertTrue(pay.getDataString(), pay.getDataString().matches("upi://pay\\?pa=topupportal@upi&.*&am=100\\.00&.*&tn=Wallet%202%20R1009"));
    }

    @Test
    public void pendingTransactionsAreSentFromTheirTile() {
        // One pending row is stored with an operator code the portal accepts.
        PendingTranscation pending = pendingPrepaid("AT");

        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();
        SignIn.await(() -> pending.findViewById(R.id.tv_trnnotfound).getVisibility() == View.VISIBLE, "the list to empty");
        // Sending all rows empties the stored list and reports success.
        assertTrue(dialogText().contains("All transactions are submitted"));
    }

    @Test
    public void aPendingTransactionThePortalRefusesStaysForAnotherTry() {
        PendingTranscation pending = pendingPrepaid("XX");

        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();
        SignIn.await(() -> dialogText().contains("Invalid operator XX"), "the refusal");
        // The refused row is still in the pending table as its only entry.
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(pending).getReadableDatabase(), DatabaseHelper.PENDING_TABLE));
    }

    @Test
    public void discountMatrixListsTheMembersMobileCommissions() {
        HomePage home = home("rechargeuser", "rch12345");
        ReportList reports = tile(home, R.string.txt_reports, ReportList.class);
        tapRow(reports.findViewById(R.id.list_report), home.getString(R.string.discount_matrix));
        DiscountMatrix matrix = opened(reports, DiscountMatrix.class);
        ListView rows = matrix.findViewById(R.id.list_report);
        SignIn.await(() -> rows.getAdapter() != null, "the discounts");
        // Four rows are expected, and the text views of the first row, joined with spaces, give
        // its operator and rate.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("AIRTEL 2.5%", String.join(" ", texts(rows.getAdapter().getView(0, null, rows))));
    }

    @Test
    public void redeemMovesTheCommissionIntoTheBalance() {
        HomePage home = home("rechargeuser", "rch12345");
        double balance = Double.parseDouble(Prefs.getBalance()), commission = Double.parseDouble(Prefs.getCommission());
        tile(home, R.string.redeem, RedeemActivity.class);
        // In the redeem dialog, btnReject is the button that carries out the redeem.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReject).performClick();
        SignIn.await(() -> dialogText().contains("commission redeemed to your balance"), "the redeem");
        // The commission is added to the balance and the stored commission becomes "0". A balance
        // of 1000 with a commission of 12.5 would become 1012.5.
        assertEquals(balance + commission, Double.parseDouble(Prefs.getBalance()), 0.001);
        assertEquals("0", Prefs.getCommission());
    }

    @Test
    public void newDthConnectionIsBookedAndPaid() {
        HomePage home = home("rechargeuser", "rch12345");
        // BigDecimal keeps the expected balance exact for the string comparison below.
        BigDecimal balance = new BigDecimal(Prefs.getBalance());
        DTHActivation_connection form = tile(home, R.string.dth_activation, DTHActivation_connection.class);
        select(form, "Tata Play");
        // There are thirteen values, in the order the form's edit fields appear.
        String[] values = {"1", "1", "1", "2", "0", "Asha", "Verma", "5 Lake Road", "302001", "Jaipur", "29", "9812300099", "asha@mail.example"};
        // The edit fields are taken from the parent of the view that find returns for this decor
        // view.
        ViewGroup fields = (ViewGroup) find(form.getWindow().getDecorView(), "").getParent();
        // The counter f advances only on EditText children, so other views between the fields are
        // skipped and the values stay in order. The container must hold no more than 13 edit
        // fields.
        for (int i = 0, f = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof EditText) ((EditText) fields.getChildAt(i)).setText(values[f++]);
        }
        tap(form.getWindow().getDecorView(), form.getString(R.string.btn_submit));
        SignIn.await(() -> dialogText().contains("New Tata Play connection booked for Asha"), "the booking");
        // The price of 399 is subtracted exactly. Then 1500 gives "1101" and 1499.50 gives
        // "1100.5". toPlainString keeps 1100 as "1100", not the exponent form that
        // stripTrailingZeros alone would give.
        String left = balance.subtract(new BigDecimal(399)).stripTrailingZeros().toPlainString();
        assertEquals("Bal: " + left, home.getActionBar().getSubtitle().toString());
    }

    @Test
    public void fastagRequestIsSentAndListedInTheOfflineServicesReport() {
        HomePage home = home("rechargeuser", "rch12345");
        Activity fastag = tile(home, R.string.fastag, OSerDynamicOpt.class);
        tapRow(fastag.findViewById(R.id.utilityservice_list), "ICICI FASTag");
        Activity detail = opened(fastag, OSerDynamicDetail.class);
        set(detail, R.id.oser_details, "RJ14CD4321");
        detail.findViewById(R.id.oser_submit).performClick();
        SignIn.await(() -> dialogText().contains("Your ICICI FASTag request is received"), "the request");

        // The report screen is built fresh instead of being reached through the home page.
        ReportList reports = Robolectric.buildActivity(ReportList.class).setup().get();
        tapRow(reports.findViewById(R.id.list_report), home.getString(R.string.offlineservices_rep));
        Activity report = opened(reports, OSerRptInput.class);
        report.findViewById(R.id.report_submit).performClick();
        ListView rows = report.findViewById(R.id.report_rows);
        // The wait ends once the vehicle number sent above appears among the report rows.
        SignIn.await(() -> rows.getAdapter() != null && texts(rows).toString().contains("RJ14CD4321"), "the report's rows");
    }

    @Test
    public void aFileIsOpenedInAnotherAppThroughTheProvider() throws Exception {
        // The platform's policy for apps that target API 24 and above: a file:// Uri leaving the app is fatal.
        StrictMode.VmPolicy before = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            HomePage home = home("rechargeuser", "rch12345");
            File receipt = new File(home.getStorageDir(), "receipt.pdf");
            receipt.createNewFile();
            // openFile must hand the file to another app as a content Uri with the PDF type.
            home.openFile(receipt, home);
            Intent view = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals("content", view.getData().getScheme());
            assertEquals("application/pdf", view.getType());
        } finally {
            // The old policy is restored so that later tests in the same process do not run under
            // this one.
            StrictMode.setVmPolicy(before);
        }
    }

    // ---- helpers ----

    /** Stores one pending Rs 10 prepaid recharge of 9812300001 with this operator code and opens the pending screen. */
    static PendingTranscation pendingPrepaid(String operatorCode) {
        // Signs in as the recharge user before writing one row with the columns used for the
        // pending table.
        HomePage home = home("rechargeuser", "rch12345");
        ContentValues row = new ContentValues();
        row.put("ServiceType", "Prepaid");
        row.put("Number", "9812300001");
        row.put("Amount", "10");
        row.put("OperatorCode", operatorCode);
        DatabaseHelper db = new DatabaseHelper(home);
        // The table is prepared before the row is written to it.
        db.prepareTable(DatabaseHelper.PENDING_TABLE);
        db.getWritableDatabase().insert(DatabaseHelper.PENDING_TABLE, null, row);
        // Opens the pending screen from its home tile, so it starts with the stored row.
        return tile(home, R.string.pendingtrn, PendingTranscation.class);
    }

    /** Signs in and waits until the portal's service list is stored (the operator lists read it). */
    static HomePage home(String user, String password) {
        HomePage home = SignIn.toHome(user, password);
        // Each check reads the count through a new helper and stops waiting once the table holds
        // at least one row.
        SignIn.await(() -> DatabaseUtils.queryNumEntries(new DatabaseHelper(home).getReadableDatabase(), DatabaseHelper.serviceTable) > 0, "the service list");
        return home;
    }

    /** Types a customer number and waits for the operator check to select its operator. */
    static void number(Activity screen, String number) {
        EditText field = screen.findViewById(R.id.pCustomermobile);
        // Digits are appended one at a time, as typing would add them, so anything watching the
        // field sees each change.
        for (char digit : number.toCharArray()) field.append(String.valueOf(digit));
        Spinner operators = screen.findViewById(R.id.oprList);
        // Position 0 does not count, so only a later item shows that an operator was chosen.
        SignIn.await(() -> operators.getSelectedItemPosition() > 0, "the operator check");
    }

    /**
     * Picks the operator by service name from the spinner with id oprList, or from the first
     * Spinner in the window. Every item is checked, so with duplicate names the last match stays
     * selected, and with no match the selection is unchanged.
     */
    static void select(Activity screen, String operator) {
        Spinner spinner = screen.findViewById(R.id.oprList) != null ? screen.findViewById(R.id.oprList) : (Spinner) first(screen.getWindow().getDecorView(), Spinner.class::isInstance);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ServiceItem) spinner.getItemAtPosition(i)).getServiceName().equals(operator)) spinner.setSelection(i);
        }
        // Awaits a condition that already holds, after the selection.
        SignIn.await(() -> true, "");
    }

    /** Picks an item of the single-choice dialog showing now. */
    static void option(int position) {
        // Clicks the item at this position in the latest alert dialog, then calls await with a
        // condition that always holds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        SignIn.await(() -> true, "");
    }
}
