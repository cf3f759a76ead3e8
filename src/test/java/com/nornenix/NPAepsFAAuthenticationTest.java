/*
 * Robolectric tests of the agent two-factor screen that the home page's AEPS entry opens. The
 * first test registers and authenticates the agent: it picks the device option, confirms, answers
 * the device twice and presses OK through three dialogs in a fixed order. It then checks that the
 * screen goes on to NPAeps, and that a newly built home page now goes straight to AEPS. The second
 * test builds the screen directly from an intent with an empty Aadhaar number and checks that it
 * is refused with an alert and that no activity is started.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarirel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPAepsFAAuthenticationTest {

    @Test
    public void aepsFirstRegistersAndAuthenticatesTheAgentWithTheDeviceThenOpensAeps() {
        NPHomePage home = Module.open();
        NPAepsFAAuthentication twoFactor = (NPAepsFAAuthentication) Module.choose(home, "AEPS");
        assertEquals("Agent 2FA Registration is pending", Module.alert());
        // The Aadhaar field comes filled in, so the confirm click below needs no typing.
        assertEquals("234567890123", ((TextView) twoFactor.findViewById(R.id.npet_uid)).getText().toString());

        ((Spinner) twoFactor.findViewById(R.id.npserviceOption)).setSelection(2);
        // Runs the work queued on the main looper, such as the spinner's selection callback,
        // before the confirm click depends on the chosen option.
        shadowOf(twoFactor.getMainLooper()).idle();
        twoFactor.findViewById(R.id.buttonConfirm).performClick();
        Module.device(twoFactor); // the device's info
        Module.device(twoFactor); // the capture
        // The three OK dialogs come in this order: the Aadhaar number check, then registration,
        // then authentication; each press returns the text of the dialog it closes.
        assertTrue(Screens.press("OK").contains("AadhaarNo : 234567890123"));
        assertTrue(Screens.press("OK").contains("Agent 2FA registration successful"));
        assertTrue(Screens.press("OK").contains("Agent 2FA authentication successful"));

        Intent aeps = Screens.next(twoFactor);
        assertEquals(NPAeps.class.getName(), aeps.getComponent().getClassName());
        // The portal keeps the day's authentication: AEPS now opens at once.
        NPHomePage again = Robolectric.buildActivity(NPHomePage.class).setup().get();
        // Module.startedBy gives the intent the AEPS entry starts, and here it already names
        // NPAeps with no 2FA screen in between.
        assertEquals(NPAeps.class.getName(), Module.startedBy(again, "AEPS").getComponent().getClassName());
    }

    @Test
    public void anEmptyAadhaarNumberIsRefusedByTheScreen() {
        // The extras are the ones the screen is started with; only AANO is empty, so the refusal
        // can come from that field alone.
        Intent intent = new Intent().putExtra("AANO", "").putExtra("Mob", "9876500002").putExtra("Method", "11").putExtra("nextpagenm", "AEPS");
        NPAepsFAAuthentication twoFactor = Robolectric.buildActivity(NPAepsFAAuthentication.class, intent).setup().get();
        // Clears dialogs left over from setup, so the alert read below is the one the click
        // raised.
        Module.clearDialogs();

        twoFactor.findViewById(R.id.buttonConfirm).performClick();

        assertEquals(twoFactor.getString(R.string.plsenteraaharno), Module.alert());
        // A null result means the click started no activity for result, so no device capture
        // began.
        assertNull(shadowOf(twoFactor).getNextStartedActivityForResult());
    }
}
