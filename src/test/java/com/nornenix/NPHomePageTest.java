/*
 * Opening the home page sets AppConfig's base URL and a 32-character session id and lists 8
 * services, and a back press finishes the page. A home page built after the session has closed is
 * finished by its first service tap, and its result intent carries the expiry message.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.nornenix.j4.AppConfig;
import com.quarirel.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPHomePageTest {

    @Test
    public void liveServicesOpensTheModuleWithThePortalsSessionAndLeavingClosesIt() {
        NPHomePage home = Module.open();

        assertEquals("https://api.novitypay.com/NPWAPI/", AppConfig.getBaseUrl());
        assertEquals(32, AppConfig.getSessionId().length());
        assertEquals(8, ((ListView) home.findViewById(R.id.np_list)).getAdapter().getCount());

        home.onBackPressed();
        // Finishing follows the session being closed, so the test waits for it.
        SignIn.await(home::isFinishing, "the session to close");
    }

    @Test
    public void aClosedSessionEndsTheScreenThatUsesIt() {
        NPHomePage home = Module.open();
        home.onBackPressed();
        SignIn.await(home::isFinishing, "the session to close");

        NPHomePage again = Robolectric.buildActivity(NPHomePage.class).setup().get(); // opened again by a screen left open
        ListView services = again.findViewById(R.id.np_list);
        // Taps the first service with a null view; this tap, on the closed session, is what ends
        // the screen.
        services.performItemClick(null, 0, 0);

        SignIn.await(again::isFinishing, "the portal to end the screen");
        // The message comes back in the result intent's "msg" extra.
        assertEquals("Your session has expired. Please open the services again.", shadowOf(again).getResultIntent().getStringExtra("msg"));
    }
}
