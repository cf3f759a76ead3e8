/*
 * Each test opens a report from the Reports list, sets the from-date to 1/1/2026, shows the
 * report, starts the activity the form started, and joins every text on that screen. The
 * assertions check rows and fields on the joined text, and that rows of other kinds are absent.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.quarirel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's reports, from NPReportList, since the start of 2026: the portal's seeded and recorded rows. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Opens a report from NPReportList and returns its list screen's texts. */
    private static String rows(String report) {
        // Two choices: first the Reports entry on the home page, then the named report in its
        // list.
        Activity form = Module.choose(Module.choose(Module.open(), "Reports"), report);
        ((EditText) form.findViewById(R.id.np_fromdate)).setText("1/1/2026");
        form.findViewById(R.id.np_showreport).performClick();
        // The list screen is not opened by Robolectric itself; the form's started intent is taken
        // and built into an activity.
        return texts(Screens.start(Screens.next(form)));
    }

    private static String texts(Activity screen) {
        // Joining with newlines lets one assertion span texts that sit in successive views, as in
        // the UPI and wallet rows.
        return String.join("\n", Screens.texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void aepsReportListsTheAgentsAepsTransactionsButNotAadhaarPay() {
        String rows = rows("AEPS Report");

        assertTrue(rows, rows.contains("Cash Withdrawal  501  2026-01-10 11:20:05"));
        assertTrue(rows, rows.contains("Aadhaar XXXXXXXX4521  State Bank of India  9812300001"));
        // The AEPS report leaves out Aadhaar Pay rows.
        assertFalse(rows, rows.contains("Aadhaar Pay"));
    }

    @Test
    public void aadhaarPayReportOfTheCustomersAadhaarNumberHandsItsRowsToItsListScreen() {
        Activity form = Module.choose(Module.choose(Module.open(), "Reports"), "Aadhaar Pay Report");
        ((TextView) form.findViewById(R.id.setwalletFromdate)).setText("1/1/2026");
        ((EditText) form.findViewById(R.id.txt_uid)).setText("345678124521");
        form.findViewById(R.id.btn_walletreport).performClick();
        Activity list = Screens.start(Screens.next(form));

        // The Aadhaar Pay form hands its rows to this class's screen, not to a shared list screen.
        assertEquals(NPAadharpayrptlist.class, list.getClass());
        String rows = texts(list);
        assertTrue(rows, rows.contains("Aadhaar Pay  503"));
        assertFalse(rows, rows.contains("Cash Withdrawal"));
    }

    @Test
    public void upiReportListsTheRequestsOfTheChosenStatus() {
        Activity form = Module.choose(Module.choose(Module.open(), "Reports"), "UPI Report");
        ((TextView) form.findViewById(R.id.setwalletFromdate)).setText("1/1/2026");
        // Status position 1 is Success, so only successful requests should be listed.
        Module.select(form, R.id.wallet_status, 1); // Success
        form.findViewById(R.id.btn_walletreport).performClick();
        String rows = texts(Screens.start(Screens.next(form)));

        assertTrue(rows, rows.contains("521  2026-01-08 18:30:12\nMeena Joshi  9812300005  meena@mail.example\n0  Success"));
        // Arun Patel's request must not appear under this status.
        assertFalse(rows, rows.contains("Arun Patel"));
    }

    @Test
    public void walletReportListsTheTopUps() {
        assertTrue(rows("Wallet Report").contains("511  2026-01-09 10:05:00\n9812300004\nRs. 500  Success"));
    }

    @Test
    public void creditCardReportListsTheBillPayments() {
        String rows = rows("Credit Card Report");

        assertTrue(rows, rows.contains("XXXX XXXX XXXX 4417  RAVI SHARMA\nRs. 3200  Success"));
        assertTrue(rows, rows.contains("532  2026-01-12 09:02:17"));
    }
}
