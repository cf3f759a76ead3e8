package com.nornenix;

import static com.quarirel.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import com.mantra.rdservice.RDServiceActivity;
import com.norvalia.AppSession.Prefs;
import com.quarirel.HomePage;
import com.quarirel.SignIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Test helper: the payments module from the app's start. {@code Module.open()} signs in as the
 * retailer (or {@code open(user, password)} as another agent), taps Live Services on HomePage and
 * returns the NPHomePage it opens; {@code choose(a, text)} returns the screen a row of a list screen opens.
 */
final class Module {

    private Module() {
    }

    static NPHomePage open() {
        return open("retailer", "ret12345");
    }

    static NPHomePage open(String user, String password) {
        HomePage home = SignIn.toHome(user, password);
        // The device's location: permission granted and a fix known, as HomePage asks before the tile opens the module.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = home.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(26.9124);
            fix.setLongitude(75.7873);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        shadowOf(home).clearNextStartedActivities();
        boolean located = !Prefs.getLatitude().isEmpty();
        tapTile(home, home.getString(com.quarirel.R.string.liveservices));
        if (!located) {
            // The first tap only stored the location: HomePage asks for the access key on the next.
            tapTile(home, home.getString(com.quarirel.R.string.liveservices));
        }
        return opened(home, NPHomePage.class);
    }

    /** Picks the row of a list screen (NPHomePage, NPReportList) with this text, and returns the screen it opens. */
    static Activity choose(Activity listScreen, String text) {
        return start(startedBy(listScreen, text));
    }

    /** Picks the service of NPHomePage, and passes the agent's two-factor authentication where it comes first. */
    static Activity service(NPHomePage home, String name) {
        Activity screen = choose(home, name);
        if (!(screen instanceof NPAepsFAAuthentication)) {
            return screen;
        }
        select(screen, R.id.npserviceOption, 2);
        screen.findViewById(R.id.buttonConfirm).performClick();
        device(screen); // the device's info
        device(screen); // the capture
        press("OK");
        press("OK");
        return start(next(screen));
    }

    /** Selects a spinner's item as a device does: laid out first, so that its listener hears of the item's view. */
    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position, false);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks the row of a list screen with this text, and returns what it started (not created). */
    static Intent startedBy(Activity listScreen, String text) {
        tapRow(listScreen.findViewById(R.id.np_list), text);
        return next(listScreen);
    }

    /** The message of the latest framework alert (not a wait dialog), once one shows. */
    static String alert() {
        SignIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), "an alert");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Forgets the dialogs shown so far, so that alert() waits for the next. */
    static void clearDialogs() {
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
    }

    /** Answers the biometric device request the screen sent (through a chooser) with what the device app returns. */
    static void device(Activity screen) {
        SignIn.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, "a device request");
        Intent sent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent request = Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        Activity device = Robolectric.buildActivity(RDServiceActivity.class, request).create().get();
        shadowOf(screen).receiveResult(sent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
    }
}
