package com.quarirel;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.OSerDynamicDetail;
import com.norvalia.OSerDynamicOpt;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void prepaidRechargeFindsTheOperatorOffersAndPlansAndShowsTheTransaction() {
        HomePage home = home("rechargeuser", "rch12345");
        double before = Double.parseDouble(Prefs.getBalance());
        PrepaidOperatorCheck prepaid = tap(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        prepaid.findViewById(R.id.btnRoffer).performClick();
        SignIn.await(() -> dialogText().contains("6 GB data"), "the R-offers");
        item(ShadowDialog.getLatestDialog().findViewById(R.id.product_listview), "6 GB data");
        assertEquals("49", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());
        prepaid.findViewById(R.id.btnsimpleplan).performClick();
        SignIn.await(() -> dialogText().contains("3 GB data"), "the Orissa plans");
        item(ShadowDialog.getLatestDialog().findViewById(R.id.viewPager), "3 GB data");
        assertEquals("58", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());

        submit(prepaid, R.id.button4, "2580");
        Intent result = next(prepaid, "the result screen");
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("extra_txn_id").matches("\\d+"));
        assertEquals(before - 58, Double.parseDouble(Prefs.getBalance()), 0.001);
    }

    @Test
    public void homeRefreshTileShowsThePortalsBalance() {
        HomePage home = home("rechargeuser", "rch12345");
        String shown = home.getActionBar().getSubtitle().toString().replace("Bal: ", "");
        click(home.findViewById(R.id.gridView1), home.getString(R.string.menu_refresh));
        SignIn.await(() -> dialogText().contains("Your Current Balance is " + shown), "the balance");
    }

    @Test
    public void walletPaymentOfMoreThanTheBalanceIsRefusedWithoutTheSuccessScreen() {
        HomePage home = home("retailer", "ret12345");
        PrepaidOperatorCheck prepaid = tap(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        text(prepaid, R.id.et_confirm_mob, "9812300001");
        text(prepaid, R.id.pAmount, "99999");
        submit(prepaid, R.id.button4, "1234");
        option(0); // "Wallet Rs ..."
        SignIn.await(() -> dialogText().contains("Insufficient balance"), "the refusal");
        assertNull(started(prepaid));
    }

    @Test
    public void wrongPinStopsTheRechargeBeforeAnyPayment() {
        HomePage home = home("rechargeuser", "rch12345");
        PrepaidOperatorCheck prepaid = tap(home, R.string.lbl_prepaid, PrepaidOperatorCheck.class);
        number(prepaid, "9812300001");
        text(prepaid, R.id.pAmount, "10");
        submit(prepaid, R.id.button4, null);
        Dialog pin = pin("1111");

        assertEquals(View.VISIBLE, pin.findViewById(R.id.tv_error).getVisibility());
        assertTrue(pin.isShowing());
        assertNull(started(prepaid));
    }

    @Test
    public void prepaidScreenStartedByTheHostRechargesAPlanOfTheChosenCircle() {
        home("rechargeuser", "rch12345");
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
        number(prepaid, "9812300001");
        prepaid.findViewById(R.id.btnsimpleplan).performClick();
        SignIn.await(() -> dialogText().contains("Orissa"), "the circles");
        item(ShadowDialog.getLatestDialog().findViewById(R.id.product_listview), "Orissa");
        SignIn.await(() -> dialogText().contains("3 GB data"), "the plans");
        item(ShadowDialog.getLatestDialog().findViewById(R.id.viewPager), "3 GB data");
        assertEquals("58", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());
        text(prepaid, R.id.pPin, "2580");

        submit(prepaid, R.id.button4, null);
        SignIn.await(() -> dialogText().contains("Recharge of Rs 58 to 9812300001 (AIRTEL) successful"), "the recharge");
    }

    @Test
    public void postpaidBillIsFetchedAndPaid() {
        HomePage home = home("rechargeuser", "rch12345");
        Postpaid postpaid = tap(home, R.string.lbl_postpaid, Postpaid.class);
        select(postpaid, "Airtel Postpaid");
        text(postpaid, R.id.pCustomermobile, "9812300055");
        postpaid.findViewById(R.id.btnRoffer).performClick();
        SignIn.await(() -> dialogText().contains("Bill Amount : 649"), "the bill");
        text(postpaid, R.id.pAmount, "649");
        submit(postpaid, R.id.button2, "2580");
        SignIn.await(() -> dialogText().contains("Bill payment of Rs 649 to 9812300055 (Airtel Postpaid) successful"), "the payment");

        postpaid.findViewById(R.id.btnRoffer).performClick();
        SignIn.await(() -> dialogText().contains("No bill is due for 9812300055"), "the bill to be paid");
    }

    @Test
    public void dthCustomerIsLookedUpAndRecharged() {
        HomePage home = home("rechargeuser", "rch12345");
        DTH dth = tap(home, R.string.lbl_dth, DTH.class);
        number(dth, "3012345678");
        assertEquals("Tata Play", ((ServiceItem) ((Spinner) dth.findViewById(R.id.oprList)).getSelectedItem()).getServiceName());
        dth.findViewById(R.id.info_btn).performClick();
        SignIn.await(() -> dialogText().contains("Name : Pooja Sharma"), "the customer's details");
        assertEquals("350", ((EditText) dth.findViewById(R.id.pAmount)).getText().toString());

        submit(dth, R.id.button4, "2580");
        SignIn.await(() -> dialogText().contains("Recharge of Rs 350 to 3012345678 (Tata Play) successful"), "the recharge");
    }

    @Test
    public void dthRefreshAfterACancelledRechargeOffersNoConfirm() {
        HomePage home = home("rechargeuser", "rch12345");
        DTH dth = tap(home, R.string.lbl_dth, DTH.class);
        number(dth, "1100223344");
        text(dth, R.id.pAmount, "280");
        dth.findViewById(R.id.button4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        dth.findViewById(R.id.btndthrefresh).performClick();
        SignIn.await(() -> dialogText().contains("Refresh signal sent"), "the refresh");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
    }

    @Test
    public void onlinePaymentComesBackUnpaidAndIsShownSo() {
        HomePage home = home("retailer", "ret12345");
        DTH dth = tap(home, R.string.lbl_dth, DTH.class);
        number(dth, "3012345678");
        text(dth, R.id.et_conf_cust_id, "3012345678");
        text(dth, R.id.pAmount, "350");
        submit(dth, R.id.button4, "1234");
        option(1); // "Online Payment"
        SignIn.await(() -> dialogText().contains("not received: Payment not completed"), "the gateway's outcome");
    }

    @Test
    public void addMoneyAsksForTheWalletThenSendsTheAmountForAUpiLink() {
        HomePage home = home("rechargeuser", "rch12345");
        PaytmUPI upi = tap(home, R.string.addmoney, PaytmUPI.class);
        AlertDialog wallets = ShadowAlertDialog.getLatestAlertDialog();
        option(1);
        confirm();
        assertEquals(wallets, ShadowDialog.getLatestDialog()); // nothing is sent before an amount is entered

        text(upi, R.id.et_amount, "100");
        upi.findViewById(R.id.btnSubmit).performClick();
        Intent pay = next(upi, "the UPI app chooser").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(pay.getDataString(), pay.getDataString().matches("upi://pay\\?pa=topupportal@upi&.*&am=100\\.00&.*&tn=Wallet%202%20R1009"));
    }

    @Test
    public void pendingTransactionsAreSentFromTheirTile() {
        HomePage home = home("rechargeuser", "rch12345");
        ContentValues row = new ContentValues();
        row.put("ServiceType", "Prepaid");
        row.put("Number", "9812300001");
        row.put("Amount", "10");
        row.put("OperatorCode", "AT");
        DatabaseHelper db = new DatabaseHelper(home);
        db.prepareTable(DatabaseHelper.PENDING_TABLE);
        db.getWritableDatabase().insert(DatabaseHelper.PENDING_TABLE, null, row);
        PendingTranscation pending = tap(home, R.string.pendingtrn, PendingTranscation.class);

        pending.findViewById(R.id.btn_alltrn).performClick();
        confirm();
        SignIn.await(() -> pending.findViewById(R.id.tv_trnnotfound).getVisibility() == View.VISIBLE, "the list to empty");
        assertTrue(dialogText().contains("All transactions are executed"));
    }

    @Test
    public void discountMatrixListsTheMembersMobileCommissions() {
        HomePage home = home("rechargeuser", "rch12345");
        ReportList reports = tap(home, R.string.txt_reports, ReportList.class);
        item(reports.findViewById(R.id.list_report), home.getString(R.string.discount_matrix));
        DiscountMatrix matrix = Robolectric.buildActivity(DiscountMatrix.class, next(reports, "the discount matrix")).setup().get();
        ListView rows = matrix.findViewById(R.id.list_report);
        SignIn.await(() -> rows.getAdapter() != null, "the discounts");
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("AIRTEL 2.5%", texts(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void redeemMovesTheCommissionIntoTheBalance() {
        HomePage home = home("rechargeuser", "rch12345");
        double balance = Double.parseDouble(Prefs.getBalance()), commission = Double.parseDouble(Prefs.getCommission());
        tap(home, R.string.redeem, RedeemActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReject).performClick();
        SignIn.await(() -> dialogText().contains("commission redeemed to your balance"), "the redeem");
        assertEquals(balance + commission, Double.parseDouble(Prefs.getBalance()), 0.001);
        assertEquals("0", Prefs.getCommission());
    }

    @Test
    public void newDthConnectionIsBookedAndPaid() {
        HomePage home = home("rechargeuser", "rch12345");
        DTHActivation_connection form = tap(home, R.string.dth_activation, DTHActivation_connection.class);
        select(form, "Tata Play");
        String[] values = {"1", "1", "1", "2", "0", "Asha", "Verma", "5 Lake Road", "302001", "Jaipur", "29", "9812300099", "asha@mail.example"};
        ViewGroup fields = (ViewGroup) find(form.getWindow().getDecorView(), "").getParent();
        for (int i = 0, f = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof EditText) ((EditText) fields.getChildAt(i)).setText(values[f++]);
        }
        click(form.getWindow().getDecorView(), form.getString(R.string.btn_submit));
        SignIn.await(() -> dialogText().contains("New Tata Play connection booked for Asha"), "the booking");
    }

    @Test
    public void fastagRequestIsSentAndListedInTheOfflineServicesReport() {
        HomePage home = home("rechargeuser", "rch12345");
        Activity fastag = tap(home, R.string.fastag, OSerDynamicOpt.class);
        item(fastag.findViewById(R.id.utilityservice_list), "ICICI FASTag");
        Activity detail = Robolectric.buildActivity(OSerDynamicDetail.class, next(fastag, "the service's form")).setup().get();
        text(detail, R.id.oser_details, "RJ14CD4321");
        detail.findViewById(R.id.oser_submit).performClick();
        SignIn.await(() -> dialogText().contains("Your ICICI FASTag request is received"), "the request");

        ReportList reports = Robolectric.buildActivity(ReportList.class).setup().get();
        item(reports.findViewById(R.id.list_report), home.getString(R.string.offlineservices_rep));
        Activity report = Robolectric.buildActivity(OSerRptInput.class, next(reports, "the report")).setup().get();
        report.findViewById(R.id.report_submit).performClick();
        ListView rows = report.findViewById(R.id.report_rows);
        SignIn.await(() -> rows.getAdapter() != null && texts(rows).contains("RJ14CD4321"), "the report's rows");
    }

    // ---- helpers ----

    /** Signs in and waits until the portal's service list is stored (the operator lists read it). */
    static HomePage home(String user, String password) {
        HomePage home = SignIn.toHome(user, password);
        SignIn.await(() -> DatabaseUtils.queryNumEntries(new DatabaseHelper(home).getReadableDatabase(), DatabaseHelper.serviceTable) > 0, "the service list");
        return home;
    }

    /** Taps the HomePage tile titled label and builds the screen it starts. */
    static <T extends Activity> T tap(HomePage home, int label, Class<T> type) {
        click(home.findViewById(R.id.gridView1), home.getString(label));
        Intent intent = next(home, "the tile's screen");
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app starts (permission requests aside), waiting for one. */
    static Intent next(Activity from, String what) {
        Intent[] next = new Intent[1];
        SignIn.await(() -> (next[0] = started(from)) != null, what);
        return next[0];
    }

    /** The next screen the app has started (permission requests aside), or null. */
    static Intent started(Activity from) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) return next;
        }
        return null;
    }

    static void text(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types a customer number and waits for the operator check to select its operator. */
    static void number(Activity screen, String number) {
        EditText field = screen.findViewById(R.id.pCustomermobile);
        for (char digit : number.toCharArray()) field.append(String.valueOf(digit));
        Spinner operators = screen.findViewById(R.id.oprList);
        SignIn.await(() -> operators.getSelectedItemPosition() > 0, "the operator check");
    }

    static void select(Activity screen, String operator) {
        Spinner spinner = screen.findViewById(R.id.oprList) != null ? screen.findViewById(R.id.oprList) : (Spinner) first(screen.getWindow().getDecorView(), Spinner.class);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ServiceItem) spinner.getItemAtPosition(i)).getServiceName().equals(operator)) spinner.setSelection(i);
        }
        SignIn.await(() -> true, "");
    }

    /** Picks an item of the single-choice dialog showing now. */
    static void option(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        SignIn.await(() -> true, "");
    }

    /** Clicks the row of list that shows text. */
    static void item(View list, String text) {
        AdapterView<?> rows = list instanceof AdapterView ? (AdapterView<?>) list : (AdapterView<?>) first(list, AdapterView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).contains(text)) {
                rows.performItemClick(row, i, i);
                SignIn.await(() -> true, "");
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts the latest dialog shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) view;
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) all.append(texts(rows.getAdapter().getView(i, null, rows))).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) all.append(all.length() > 0 ? " " : "").append(text);
        }
        return all.toString();
    }

    static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Presses the screen's pay button, confirms, and types the PIN when one is given. */
    static void submit(Activity screen, int button, String pin) {
        screen.findViewById(button).performClick();
        confirm();
        if (pin != null) pin(pin);
    }

    /** Presses the positive button of the dialog showing now. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.await(() -> true, "");
    }

    /** Types the PIN on the PIN dialog's keypad. */
    static Dialog pin(String digits) {
        Dialog pin = ShadowDialog.getLatestDialog();
        for (char digit : digits.toCharArray()) {
            click(pin.getWindow().getDecorView(), String.valueOf(digit));
        }
        return pin;
    }

    /** Clicks the view showing text, or the nearest of its parents that takes clicks. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        SignIn.await(() -> true, "");
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
