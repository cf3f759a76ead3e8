package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.quarirel.Screens;
import com.quarirel.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NPAepsFundsettlemntTest {

    /** Fills the form (bank 1: State Bank of India) and submits it. */
    private static void submit(NPAepsFundsettlemnt screen, String amount, int mode) {
        // setSelection(int) would tell the listener with no view (Robolectric's shortcut); a device lays the choice out first.
        ((Spinner) screen.findViewById(R.id.sp_npbanklist)).setSelection(1, false);
        ((EditText) screen.findViewById(R.id.edt_npsettamt)).setText(amount);
        ((EditText) screen.findViewById(R.id.edt_npaccountno)).setText("30214567891");
        ((Spinner) screen.findViewById(R.id.sp_nppaymentmode)).setSelection(mode, false);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the spinners lay out their choice
        Module.clearDialogs();
        screen.findViewById(R.id.btn_fundnpsettsumbit).performClick();
    }

    /** The AEPS balance, read off the portal's refusal of a settlement larger than it. */
    private static BigDecimal balance(NPAepsFundsettlemnt screen) {
        submit(screen, "10000000", 1);
        String refusal = Module.alert();
        assertTrue(refusal, refusal.startsWith("Insufficient AEPS balance: Rs. "));
        return new BigDecimal(refusal.substring(refusal.indexOf("Rs. ") + 4));
    }

    private static NPAepsFundsettlemnt open() {
        NPAepsFundsettlemnt screen = (NPAepsFundsettlemnt) Module.choose(Module.open(), "AEPS Settlement");
        SignIn.await(() -> ((Spinner) screen.findViewById(R.id.sp_npbanklist)).getCount() == 3, "the agent's banks");
        return screen;
    }

    @Test
    public void theChargeIsConfirmedThenTheAmountAndChargeLeaveTheAepsBalance() {
        NPAepsFundsettlemnt screen = open();
        BigDecimal before = balance(screen);

        submit(screen, "1000", 1);
        assertTrue(Screens.press("Yes").contains("Charge : 5"));
        SignIn.await(() -> ((EditText) screen.findViewById(R.id.edt_npsettamt)).getText().length() == 0, "the form to clear");

        // The next settlement asks for its charge first again.
        submit(screen, "100", 2);
        assertTrue(Screens.press("No").contains("Charge : 3"));
        assertEquals(before.subtract(new BigDecimal("1005")), balance(screen));
    }

    @Test
    public void noPaymentModeIsRefusedBeforeAnyRequest() {
        NPAepsFundsettlemnt screen = open();

        submit(screen, "1000", 0);

        assertEquals("Please Select Payment Mode", Module.alert());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
