package com.nornenix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
 * returns the NPHomePage it opens; {@code next(a)} returns the screen an activity opened.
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
        tap(home, home.getString(com.quarirel.R.string.liveservices));
        if (!located) {
            // The first tap only stored the location: HomePage asks for the access key on the next.
            tap(home, home.getString(com.quarirel.R.string.liveservices));
        }
        Intent[] next = new Intent[1];
        SignIn.await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, "the module to open");
        return (NPHomePage) start(next[0]);
    }

    /** Clicks the view whose text this is (or its nearest clickable parent). */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("nothing to tap: " + text);
        }
        view.performClick();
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
        return next(screen);
    }

    /** Selects a spinner's item as a device does: laid out first, so that its listener hears of the item's view. */
    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position, false);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks the row of a list screen with this text, and returns what it started (not created). */
    static Intent startedBy(Activity listScreen, String text) {
        ListView list = listScreen.findViewById(R.id.np_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return opened(listScreen);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The screen this one opened, created and shown. */
    static Activity next(Activity from) {
        return start(opened(from));
    }

    /** The intent of the screen this one opened (device requests through a chooser passed over). */
    static Intent opened(Activity from) {
        Intent[] next = new Intent[1];
        SignIn.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null, "a screen to open");
        return next[0];
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the latest framework alert (not a wait dialog), once one shows. */
    static String alert() {
        SignIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), "an alert");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static Dialog pressed;

    /** Presses the button with this text in the latest dialog shown since the last press; returns the dialog's texts. */
    static String press(String text) {
        String shown = showing(text);
        find(pressed.getWindow().getDecorView(), text).performClick();
        return shown;
    }

    /** The texts of the latest dialog shown since the last press, once it has a button with this text; it stays open. */
    static String showing(String text) {
        SignIn.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog != pressed && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        }, "a dialog with " + text);
        pressed = ShadowDialog.getLatestDialog();
        return dialogText();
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

    /** All texts shown in the latest dialog, joined. */
    static String dialogText() {
        StringBuilder b = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b);
        return b.toString();
    }

    static void texts(View view, StringBuilder b) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
