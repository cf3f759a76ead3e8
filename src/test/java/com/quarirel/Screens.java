package com.quarirel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Test helper: taps, types and reads screens and dialogs as a user would, and follows the screens they open. */
public final class Screens {

    private Screens() {
    }

    /** Taps the HomePage tile with this title. */
    public static void tapTile(HomePage home, String title) {
        tap(home.findViewById(R.id.gridView1), title);
    }

    /** Taps the HomePage tile with this title and returns the screen it opens. */
    public static <T extends Activity> T tile(HomePage home, int title, Class<T> screen) {
        tapTile(home, home.getString(title));
        return opened(home, screen);
    }

    /** Taps the view showing this text, or the nearest of its parents that takes taps, and lets the main looper run. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row that shows this text of the list, or of the first list inside the view. */
    public static void tapRow(View list, String text) {
        AdapterView<?> rows = (AdapterView<?>) first(list, AdapterView.class::isInstance);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (find(row, text) != null) {
                rows.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static boolean hasRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The shown text view with this text. */
    public static View find(View view, String text) {
        return first(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE);
    }

    /** The first view of the tree that passes the test. */
    public static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next start of the activity (permission requests aside), or null. */
    public static Intent started(Activity from) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** Waits for the next screen the activity starts (starts of no screen, such as permission requests and device choosers, passed over). */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        SignIn.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null, "a screen to open");
        return next[0];
    }

    /**
     * Waits for the screen the activity opens next, which is of this class, and creates it. A screen that
     * finished itself to open it is paused, as the system does.
     */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (from.isFinishing()) {
            new Instrumentation().callActivityOnPause(from);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Creates and shows the screen the intent names. */
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a dialog with this message. */
    public static void awaitShown(String message) {
        SignIn.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        }, "the message " + message);
    }

    /** Runs the action and returns the message of the next dialog it shows (progress aside): an alert's message, else its second text. */
    public static String reply(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        SignIn.await(() -> {
            Dialog now = ShadowDialog.getLatestDialog();
            return now != before && now.isShowing() && !(now instanceof ProgressDialog);
        }, "a message");
        Dialog now = ShadowDialog.getLatestDialog();
        CharSequence message = now instanceof AlertDialog ? shadowOf((AlertDialog) now).getMessage() : null;
        return message != null ? message.toString() : texts(now.getWindow().getDecorView()).get(1);
    }

    /** Presses the positive button of the alert on top. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog pressed;

    /** Presses the button with this text in the latest dialog shown since the last press; returns the dialog's texts. */
    public static String press(String text) {
        String shown = showing(text);
        find(pressed.getWindow().getDecorView(), text).performClick();
        return shown;
    }

    /** The texts of the latest dialog shown since the last press, once it has a button with this text; it stays open. */
    public static String showing(String text) {
        SignIn.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog != pressed && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        }, "a dialog with " + text);
        pressed = ShadowDialog.getLatestDialog();
        return dialogText();
    }

    /** The texts the latest dialog shows, one a line. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : String.join("\n", texts(dialog.getWindow().getDecorView()));
    }

    /** The texts a view shows (buttons aside), each list's rows included, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE && text(view).length() > 0) {
            texts.add(text(view));
        }
        if (view instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) view;
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                texts.addAll(texts(rows.getAdapter().getView(i, null, rows)));
            }
        }
        for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Presses the screen's pay button, confirms, and types the PIN when one is given. */
    public static void submit(Activity screen, int button, String pin) {
        screen.findViewById(button).performClick();
        confirm();
        if (pin != null) {
            pin(pin);
        }
    }

    /** Types the PIN on the PIN dialog's keypad. */
    public static Dialog pin(String digits) {
        Dialog pin = ShadowDialog.getLatestDialog();
        for (char digit : digits.toCharArray()) {
            tap(pin.getWindow().getDecorView(), String.valueOf(digit));
        }
        return pin;
    }

    public static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void set(Activity screen, int id, String text) {
        set(screen.getWindow().getDecorView(), id, text);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }
}
