/*
 * Tests sign-in through the login screen with Robolectric: a correct user id and password lead to
 * the home page, whose action bar shows the shop name and balance. A wrong password or an empty
 * user id keeps the user on the login screen with a dialog.
 */
package com.quarirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInReachesHomePageWithThePortalsShopAndBalance() {
        HomePage home = SignIn.toHome("retailer", "ret12345");

        assertEquals("Sharma Mobile Point", home.getActionBar().getTitle().toString());
        assertEquals("Bal: 1500", home.getActionBar().getSubtitle().toString());
    }

    @Test
    public void wrongPasswordShowsThePortalsRefusalAndStays() {
        LoginActivity login = SignIn.openLogin();
        SignIn.submit(login, "retailer", "wrong123");

        // The portal's refusal arrives later, so the test waits for a dialog before reading its
        // message.
        SignIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the refusal");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid user id or password", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyUserIdShowsTheAppsOwnMessage() {
        LoginActivity login = SignIn.openLogin();
        SignIn.submit(login, "", "ret12345");

        // This check runs without waiting, so the empty-id message is expected as soon as the form
        // is submitted.
        assertEquals(login.getString(R.string.plsenteruseid),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen is started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
