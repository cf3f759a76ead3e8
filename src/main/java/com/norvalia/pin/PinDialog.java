/*
 * Full-screen dialog that cannot be cancelled by back press or outside touch. It collects a
 * four-digit PIN from keypad buttons, shows it as four dots, and compares it case-insensitively
 * with the stored SMS password. onCreate inflates the layout and fetches the error and reset
 * texts, then initViews wires the dots, cancel and delete. bindKeypad then walks the whole view
 * tree, attaching digit handlers. Each digit is appended until there are four, then verifyPin
 * either reports success and dismisses or shows the error. The wrong digits stay entered until
 * deleted.
 */
package com.norvalia.pin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.AppSession.Prefs;

public class PinDialog extends Dialog {

    private StringBuilder pin = new StringBuilder();
    /**
     * Filled from the children of layoutPinDots, which must have exactly four children to match
     * the updates in updatePinDots.
     */
    private View[] pinDots = new View[4];
    private PinListener listener;

    public interface PinListener {
        void onPinVerified(String pin);
        void onCancel();
    }

    public PinDialog(Context context, PinListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    /**
     * After four digits, further taps are ignored. After a wrong PIN, delete must be used before
     * new digits are accepted.
     */
    private void appendDigit(String digit) {
        if (pin.length() < 4) {
            pin.append(digit);
            updatePinDots();

            if (pin.length() == 4) {
                verifyPin();
            }
        }
    }

    private void initViews() {

        LinearLayout dotsLayout = findViewById(R.id.layoutPinDots);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            pinDots[i] = dotsLayout.getChildAt(i);
        }

        // Cancel
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            // Dismisses first, then notifies the listener of the cancel.
            dismiss();
            listener.onCancel();
        });

        // Delete
        findViewById(R.id.btnDelete).setOnClickListener(v -> deleteDigit());

        // Reset: clicks are consumed without any action
        resetText.setOnClickListener(v -> {
        });
    }
    private void deleteDigit() {
        if (pin.length() > 0) {
            if (errorText.getVisibility() == View.VISIBLE) {
                errorText.setVisibility(View.GONE);
            }

            pin.deleteCharAt(pin.length() - 1);
            updatePinDots();
        }
    }
    /**
     * Recurses through every ViewGroup. A Button's own label becomes the appended digit, so keypad
     * labels must be the digits themselves. Buttons labelled ⌫ get no handler here.
     */
    private void bindButtons(View view) {
        if (view instanceof Button) {
            Button button = (Button) view;
            if (!button.getText().toString().equals("⌫")) {
                button.setOnClickListener(v -> appendDigit(button.getText().toString()));
            }

        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindButtons(group.getChildAt(i));
            }
        }
    }
    private void bindKeypad() {
        // The content root holds the whole inflated layout, so every button in it is bound.
        ViewGroup root = findViewById(android.R.id.content);
        bindButtons(root);
    }

    /**
     * Entering or deleting a digit hides any earlier error. Dots at index 0 to length−1 are
     * filled; for example, two digits fill dots 0 and 1.
     */
    private void updatePinDots() {
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinDots.length; i++) {
            if (i < pin.length()) {
                pinDots[i].setBackgroundResource(R.drawable.bg_pin_filled);
            } else {
                pinDots[i].setBackgroundResource(R.drawable.bg_pin_empty);
            }
        }
    }

    private void verifyPin() {
        String enteredPin = pin.toString();

        // equalsIgnoreCase returns false when the stored password is null, so no entry verifies in
        // that case.
        if (enteredPin.equalsIgnoreCase(Prefs.getSmsPassword())) {
            if (listener != null) listener.onPinVerified(enteredPin);
            dismiss();
        } else {
            // PIN INVALID: show the error
            if (errorText.getVisibility() == View.GONE) {
                errorText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Assigned in onCreate before initViews and bindKeypad run, since both rely on them.
     */
    TextView errorText, resetText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sms_pin);
        errorText = findViewById(R.id.tv_error);
        resetText = findViewById(R.id.tvReset);
        initViews();
        bindKeypad();
    }

}
