package com.quarirel;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.Statement;
import com.norvalia.WebServiceCaller;
import com.quarirel.adapter.FirmSearchAdapter;
import com.quarirel.adapter.StatementAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * What the report and request screens share: a from/to date pair (today until picked, sent as
 * d/m/yyyy), a member picker over the downline, the wallet choice when the member has two
 * wallets, one request to the portal with its answer shown, a list of the answer's rows
 * (layout report_form, whose parts stay hidden until a screen sets them up), and back to the
 * screen that opened it.
 */
abstract class FormPage extends BaseActivity {

    // Where back leads; null only closes the screen.
    Class<?> backPage = HomePage.class;

    int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
    AutoCompleteTextView memberInput;
    String memberCode = "";
    private String memberText = "";
    Spinner walletSpinner;

    void setTitleBar(int title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getString(title) + "</font>"));
    }

    /** Shows the from and to dates of report_form; a tap picks one. */
    void setupDates() {
        resetDates();
        findViewById(R.id.date_row).setVisibility(View.VISIBLE);
        pickDate(R.id.from_date, true);
        pickDate(R.id.to_date, false);
    }

    /** Both dates today. */
    void resetDates() {
        Calendar today = Calendar.getInstance();
        fromDay = toDay = today.get(Calendar.DAY_OF_MONTH);
        fromMonth = toMonth = today.get(Calendar.MONTH) + 1;
        fromYear = toYear = today.get(Calendar.YEAR);
    }

    /** Shows the from (or to) date in the view; a tap picks it with the framework's date picker. */
    void pickDate(int id, final boolean from) {
        final TextView text = findViewById(id);
        text.setText(from ? fromDate() : toDate());
        text.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            if (from) {
                fromDay = day;
                fromMonth = month + 1;
                fromYear = year;
            } else {
                toDay = day;
                toMonth = month + 1;
                toYear = year;
            }
            text.setText(from ? fromDate() : toDate());
        }, from ? fromYear : toYear, (from ? fromMonth : toMonth) - 1, from ? fromDay : toDay).show());
    }

    String fromDate() {
        return fromDay + "/" + fromMonth + "/" + fromYear;
    }

    String toDate() {
        return toDay + "/" + toMonth + "/" + toYear;
    }

    boolean datesValid() {
        return validateDates(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");
    }

    /** Shows the submit button of report_form. */
    void setupSubmit(View.OnClickListener listener) {
        Button submit = findViewById(R.id.report_submit);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(listener);
    }

    /** A spinner of report_form over a string array, shown. */
    Spinner setupSpinner(int id, int entries) {
        Spinner spinner = findViewById(id);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, entries, android.R.layout.simple_spinner_dropdown_item));
        return spinner;
    }

    /** A spinner's choice; its first entry is all of them, sent as "". */
    String choice(Spinner spinner) {
        return spinner.getSelectedItemPosition() == 0 ? "" : spinner.getSelectedItem().toString();
    }

    /** Members are found by three or more letters of their firm, name, mobile or code. */
    void setupMemberPicker(int id) {
        memberInput = findViewById(id);
        memberInput.setVisibility(View.VISIBLE);
        final FirmSearchAdapter adapter = new FirmSearchAdapter(this, R.layout.autocompletetextview_layout, getMemberList(this, ""));
        memberInput.setThreshold(3);
        memberInput.setAdapter(adapter);
        memberInput.setOnItemClickListener((parent, view, position, id1) -> {
            hideKeyboard(this);
            memberCode = adapter.getItem(position).getMemberCode();
            memberText = memberInput.getText().toString().trim();
        });
    }

    /** The picked member's code; "" when the field is empty or no longer shows the picked member. */
    String memberCode() {
        String text = memberInput.getText().toString().trim();
        return text.isEmpty() || !text.equals(memberText) ? "" : memberCode;
    }

    /** Regular wallet (1) unless the member has two wallets and picks the second. */
    void setupWallet(int id) {
        walletSpinner = setupSpinner(id, R.array.walletType);
        walletSpinner.setVisibility(Prefs.getWalletCount() == 2 ? View.VISIBLE : View.GONE);
    }

    int walletType() {
        return walletSpinner.getVisibility() == View.VISIBLE ? walletSpinner.getSelectedItemPosition() + 1 : 1;
    }

    /** The amount entered; 0 when there is none. */
    static double amount(android.widget.EditText input) {
        try {
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean online() {
        if (!isNetworkAvailable(this)) {
            showMessage(this, getString(R.string.checkinternet), R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Sends one request. On STCODE 0 the listener hears the reply; otherwise the portal's message is
     * shown.
     */
    void send(String method, String requestXml, final WebServiceCaller.ReplyListener onSuccess) {
        if (!online()) {
            return;
        }
        showProgressDialog(this);
        new WebServiceCaller(this).post(method, requestXml, reply -> {
            closeProgressDialog();
            if (Prefs.getStatusCode().equals("0")) {
                onSuccess.onReply(reply);
            } else {
                showMessage(this, Prefs.getStatusMessage(), R.drawable.error);
            }
        });
    }

    /** The portal's message of a request it accepted. */
    void showDone() {
        showMessage(this, Prefs.getStatusMessage(), android.R.drawable.ic_dialog_info);
    }

    /** Lists rows in report_form's list (null empties it). */
    void showRows(ListAdapter adapter) {
        ListView list = findViewById(R.id.report_rows);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
    }

    /** A ledger reply's rows (TRNDATE, PARTICULARS, CREDIT, DEBIT, BALANCE) as statement lines. */
    void showStatement(JSONObject reply) {
        JSONArray rows = WebServiceCaller.rows(reply);
        ArrayList<Statement> lines = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            String[] v = WebServiceCaller.values(rows, i, "TRNDATE", "PARTICULARS", "CREDIT", "DEBIT", "BALANCE");
            lines.add(new Statement(v[0], v[1], v[2], v[3], v[4]));
        }
        showRows(new StatementAdapter(this, R.layout.statement_row, lines));
    }

    /** A picked file as its name, extension and Base64 content. */
    String[] readFile(Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        return new String[]{name, extension, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)};
    }

    /** Asks for a file to attach; the answer comes to onActivityResult with the request code. */
    void pickFile(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), requestCode);
    }

    @Override
    public void onBackPressed() {
        finish();
        if (backPage != null) {
            startActivity(new Intent(this, backPage).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
