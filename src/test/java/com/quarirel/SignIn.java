package com.quarirel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;


import com.norvalia.AppState;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Test helper: signs in through the real LoginActivity against the portal stand-in.
 * {@code SignIn.toHome("retailer", "ret12345")} returns the HomePage the sign-in opens.
 */
public final class SignIn {

    private SignIn() {
    }

    /** A fresh LoginActivity (its permission request left unanswered), the portal stand-in running. */
    public static LoginActivity openLogin() {
        portal.PortalServer.ensureStarted();
        AppState.menuList = null;
        BaseActivity.selectedWallet = 1;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clearNextStartedActivities(); // the permission request
        return login;
    }

    /** Types the user id and password, ticks the terms and presses Login. */
    public static void submit(LoginActivity login, String userId, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbTerms)).setChecked(true);
        login.findViewById(R.id.btn).performClick();
    }

    /** Signs in and returns the HomePage it opened (fails when sign-in opens no HomePage). */
    public static HomePage toHome(String userId, String password) {
        LoginActivity login = openLogin();
        submit(login, userId, password);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, "sign-in to open a screen");
        if (!HomePage.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("sign-in opened " + next[0].getComponent());
        }
        new Instrumentation().callActivityOnPause(login); // as the screen it opens comes up
        return Robolectric.buildActivity(HomePage.class, next[0]).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
