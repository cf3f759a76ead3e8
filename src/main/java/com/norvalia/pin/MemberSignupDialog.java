/*
 * Runs a three-step account signup in a fullscreen dialog. The user enters a 10-digit mobile
 * number, which is posted to an OTP-generation service, then a 6-digit OTP, which is posted for
 * validation, then a full name, which is posted to a signup service. showStep swaps the visible
 * step container and updates the step text and progress bar; on the OTP step it also starts a
 * resend countdown. Each of the three network calls wraps its values in a small XML envelope sent
 * as a form field through Volley, pulls a JSON object out of the reply and treats status code "0"
 * as success. The stored mobile number links the calls, and a listener hears about a finished
 * signup or a back-out from the first step.
 */
package com.norvalia.pin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AllModuleDrawableIds;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.ColorIds;
import com.norvalia.LayoutIds;
import com.norvalia.ResourceIds;
import com.norvalia.ViewIds;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.crashlytics.android.Crashlytics;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds all view references and flow state in fields, so any method may run only after onCreate
 * has bound the views. The three request methods move the dialog forward from their Volley
 * callbacks, never directly from the click handlers.
 */
public class MemberSignupDialog extends Dialog {

    // ====================================
    // UI COMPONENTS (Views)
    // ====================================
    private LinearLayout mobileStepContainer;      // Step 1 layout
    /**
     * The three step containers are toggled only by showStep, which hides all of them before
     * showing the one for the current step.
     */
    private LinearLayout otpStepContainer;         // Step 2 layout
    private LinearLayout fullNameStepContainer;    // Step 3 layout
    private EditText mobileInput;                   // Mobile number input
    private Button submitMobileButton;             // Submit mobile button
    private EditText otpInput;                     // OTP input field
    private Button submitOtpButton;                // Submit OTP button
    private TextView resendOtpText;                // Resend OTP link
    private ProgressBar resendProgress;            // Resend loading spinner
    private TextView otpTimerText;                 // OTP resend timer display
    private EditText fullNameInput;                // Full name input
    private Button createAccountButton;            // Create account button
    private TextView stepIndicator;                // Current step text (e.g., "Step 1 of 3")
    private ProgressBar progressBar;               // Progress bar showing completion

    // ====================================
    // STATE TRACKING
    // ====================================
    private int step = 0;                          // Current step: 0=mobile, 1=OTP, 2=name
    /**
     * Set only in onSubmitMobile after the number passes isValidMobile, so it always holds 10
     * digits once step 1 is reached; the masking helpers depend on that length for substring(6).
     * It is also the number used for resend and the value validateOtp compares against.
     */
    private String mobileNumber = "";              // Stored mobile number after input
    /**
     * Shared counter for the resend countdown runnable; startResendTimer resets it to 30 each time
     * it runs, and the runnable counts it down to 0.
     */
    private int resendCountdown = 30;              // Countdown timer for resend button (seconds)

    // ====================================
    // LISTENER FOR CALLBACKS
    // ====================================
    private SignupListener listener;               // Callback to parent activity
    /**
     * The constructor's context, kept for the BasePage progress and message helpers, for resource
     * lookups in error handlers and for starting the dial and chat activities; getContext() is
     * used for animations, colors and toasts instead.
     */
    Context context;                               // Context for showing toasts/messages

    // ====================================
    // CONSTRUCTOR
    // ====================================
    public MemberSignupDialog(Context context) {
        // Initialize dialog with black fullscreen theme
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Stored because the request callbacks and the contact-row handlers run later and need a
        // context to show messages and start activities.
        this.context = context;
    }

    // ====================================
    // LIFECYCLE: Called when dialog is created
    // ====================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_account_create);  // Load the XML layout
        setupWindow();     // Configure dialog window properties
        // bindViews must run before setListeners and showStep, because both dereference the bound
        // view fields and would throw on null without it.
        bindViews();       // Connect UI components to code
        setListeners();    // Setup click listeners and text watchers
        // Starting at step 0 also sets step to 0, so the first back press goes through the dismiss
        // branch of onBackPressed.
        showStep(0);       // Start with step 1 (mobile number input)
    }

    // ====================================
    // SETUP: Configure dialog window properties
    // ====================================
    private void setupWindow() {
        // Allow dialog to be dismissed by back button
        setCancelable(true);

        // Prevent dialog from closing when user touches outside
        setCanceledOnTouchOutside(false);
    }

    // ====================================
    // IDENTIFY: Find all UI components in the layout
    // ====================================
    private void bindViews() {
        // Step containers
        mobileStepContainer = findViewById(ViewIds.container_mobile_step);
        otpStepContainer = findViewById(ViewIds.container_otp_step);
        fullNameStepContainer = findViewById(ViewIds.container_full_name_step);

        // Step 1 components
        mobileInput = findViewById(ViewIds.edit_text_mobile);
        submitMobileButton = findViewById(ViewIds.btn_submit_mobile);

        // Step 2 components
        otpInput = findViewById(ViewIds.edit_text_otp);
        submitOtpButton = findViewById(ViewIds.btn_submit_otp);
        resendOtpText = findViewById(ViewIds.tv_resend_otp);
        resendProgress = findViewById(ViewIds.progress_resend);
        otpTimerText = findViewById(ViewIds.tv_otp_timer);

        // Step 3 components
        fullNameInput = findViewById(ViewIds.edit_text_full_name);
        createAccountButton = findViewById(ViewIds.btn_create_account);

        // Progress tracking
        stepIndicator = findViewById(ViewIds.tv_step_indicator);
        progressBar = findViewById(ViewIds.progress_bar);

        // The two contact rows are wired here rather than in setListeners. Each click handler
        // catches every exception and only prints it, so a missing target app never crashes the
        // dialog.
        LinearLayout ll_call = (LinearLayout)findViewById(ViewIds.ll_call);
        LinearLayout ll_chats = (LinearLayout)findViewById(ViewIds.ll_chats);

        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call, so no call permission is involved.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:"+"9000012345"));
                    // Started through the constructor context. If no app handles the tel: URI, the
                    // resulting exception is caught below.
                    context.startActivity(dialIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ll_chats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String message = "Hello,\n\n" +
                            "I am facing an issue and need support. \\s\n" +
                            "Kindly help me with this.\n\n" +
                            "Thank you.";
                    // Encodes the text for use as a query value; for example, spaces become "+"
                    // and newlines become "%0A", so the multi-line message survives inside the
                    // URL.
                    String encoded = URLEncoder.encode(message, "UTF-8");
                    Intent waIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://wa.me/+919000012345?text=" + encoded));
                    // Wrapping the intent in a chooser lets the user pick which installed app
                    // opens the link, and the chooser shows its own message when none can.
                    context.startActivity(Intent.createChooser(waIntent, "Open WhatsApp"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    // ====================================
    // VALIDATION: Check if mobile number is valid
    // ====================================
    private boolean isValidMobile(String mobile) {
        // Must be exactly 10 digits
        return mobile.matches("^[0-9]{10}$");
    }

    /**
     * Accepts exactly six ASCII digits: "123456" passes, while "12345" and " 123456" fail.
     * onSubmitOtp trims before calling, but the text watcher passes the raw text.
     */
    private boolean isValidOtp(String otp) {
        // Must be exactly 6 digits
        return otp.matches("^[0-9]{6}$");
    }

    // ====================================
    // VALIDATION: Check if name is valid
    // ====================================
    private boolean isValidName(String name) {
        // Minimum 3 characters, letters and spaces only
        return name.trim().length() >= 3 && name.matches("^[a-zA-Z\\s]+$");
    }

    // ====================================
    // SETUP: Configure all event listeners and actions
    // ====================================
    private void setListeners() {
        // ═══════════════════════════════════════
        // STEP 1: MOBILE NUMBER LISTENERS
        // ═══════════════════════════════════════

        // Validate mobile number in real-time and enable/disable submit button
        mobileInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {}
            // Runs on every edit with the raw, untrimmed text, so the button is enabled only while
            // the field holds exactly 10 digits. A trailing space disables it even though
            // onSubmitMobile would trim the space away.
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {
                // Enable button only if mobile is valid format
                submitMobileButton.setEnabled(isValidMobile(s.toString()));
            }
            public void afterTextChanged(Editable s) {}
        });

        // Call API when user clicks Submit (send OTP)
        submitMobileButton.setOnClickListener(v -> onSubmitMobile());

        // ═══════════════════════════════════════
        // STEP 2: OTP VERIFICATION LISTENERS
        // ═══════════════════════════════════════

        // Validate OTP in real-time and enable/disable submit button
        otpInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {}
            // Same real-time gating as the mobile field: the button turns on only when the raw
            // text is six digits and turns off again on a seventh digit.
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {
                // Enable button only if OTP is valid format
                submitOtpButton.setEnabled(isValidOtp(s.toString()));
            }
            public void afterTextChanged(Editable s) {}
        });

        // Call API when user clicks Submit (verify OTP)
        submitOtpButton.setOnClickListener(v -> onSubmitOtp());

        // Handle "Resend OTP" link click
        resendOtpText.setOnClickListener(v -> resendOtp());

        // ═══════════════════════════════════════
        // STEP 3: FULL NAME LISTENERS
        // ═══════════════════════════════════════

        // Validate name in real-time and enable/disable create button
        fullNameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {}
            // isValidName needs at least three characters after trimming, and every character,
            // spaces included, must be an ASCII letter or whitespace. For example, "Al" stays
            // disabled, "Ali" and "Ali " enable the button, and "Ali2" disables it.
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {
                // Enable button only if name is valid format
                createAccountButton.setEnabled(isValidName(s.toString()));
            }
            public void afterTextChanged(Editable s) {}
        });

        // Call API when user clicks Create Account
        createAccountButton.setOnClickListener(v -> onCreateAccount());
    }

    // ====================================
    // STEP ROUTING: Show appropriate step and UI
    // ====================================
    private void showStep(int st) {
        // Update current step
        step = st;

        // Hide ALL step containers first
        mobileStepContainer.setVisibility(View.GONE);
        otpStepContainer.setVisibility(View.GONE);
        fullNameStepContainer.setVisibility(View.GONE);

        // Show ONLY the current step with animation
        switch (st) {
            // Reached on first open and on back from step 1; the mobile field keeps any text
            // already typed.
            case 0:  // Step 1: Mobile Number Input
                mobileStepContainer.setVisibility(View.VISIBLE);
                // Fade-in animation for smooth transition
                mobileStepContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_in));
                // Focus keyboard on mobile input
                mobileInput.requestFocus();
                stepIndicator.setText("Step 1 of 3: Mobile Number");
                // The 33, 66 and 100 progress values assume the ProgressBar keeps its default
                // maximum of 100.
                progressBar.setProgress(33);  // 33% completion
                break;

            case 1:  // Step 2: OTP Verification
                otpStepContainer.setVisibility(View.VISIBLE);
                otpStepContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_in));
                // Focus keyboard on OTP input
                otpInput.requestFocus();
                // Start 30-second timer before resend button enabled
                startResendTimer();
                stepIndicator.setText("Step 2 of 3: Verify OTP");
                progressBar.setProgress(66);  // 66% completion
                break;

            case 2:  // Step 3: Full Name Input
                fullNameStepContainer.setVisibility(View.VISIBLE);
                fullNameStepContainer.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), android.R.anim.fade_in));
                // Focus keyboard on name input
                fullNameInput.requestFocus();
                // Display masked mobile at top (e.g., 98****3210)
                showMaskedMobileSummary();
                stepIndicator.setText("Step 3 of 3: Full Name");
                progressBar.setProgress(100);  // 100% completion
                break;
        }
    }

    // ====================================
    // TIMER: Resend button countdown (30 seconds)
    // ====================================
    private void startResendTimer() {
        // Reset countdown to 30 seconds
        resendCountdown = 30;

        // Disable resend link initially
        resendOtpText.setEnabled(false);
        // Show loading spinner
        resendProgress.setVisibility(View.VISIBLE);

        // Use postDelayed to decrement counter every 1 second
        otpInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace: the first run comes 1 second after start and shows "Resend in 30s", then
                // the counter drops to 29. Runs continue once a second down to "Resend in 1s". The
                // run about 31 seconds after start sees 0 and takes the else branch.
                if (resendCountdown > 0) {
                    // Show countdown (e.g., "Resend in 15s")
                    otpTimerText.setText("Resend in " + resendCountdown + "s");
                    // Decrementing after the text is set means 0 is never displayed; the branch
                    // that sees 0 clears the text instead.
                    resendCountdown--;
                    // Loop again after 1 second
                    otpInput.postDelayed(this, 1000);
                } else {
                    // Timer finished: enable resend button
                    resendOtpText.setEnabled(true);
                    // Only the enabled color is applied here; startResendTimer changes the link's
                    // enabled state and the spinner but not its color.
                    resendOtpText.setTextColor(
                            androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.colorPrimaryApp));
                    // Hide spinner
                    resendProgress.setVisibility(View.GONE);
                    // Clearing the timer text leaves the enabled resend link as the only cue that
                    // a resend is now allowed.
                    otpTimerText.setText("");
                }
            }
        }, 1000);
    }

    // ====================================
    // ACTION: User clicks Submit for mobile number
    // ====================================
    private void onSubmitMobile() {
        // Get and clean mobile number input
        String mobile = mobileInput.getText().toString().trim();

        // Validate: Must be 10 digits
        if (!isValidMobile(mobile)) {
            // The early return leaves mobileNumber holding its previous value, so a failed submit
            // never changes which number later steps use.
            mobileInput.setError("Please enter a valid 10-digit mobile number");
            return;
        }
        // Clear any error message
        mobileInput.setError(null);

        // Store mobile number for next steps
        mobileNumber = mobile;
        // Disable button and show loading text
        submitMobileButton.setEnabled(false);
        // The requestOtp callbacks put the label back to "Submit" and re-enable the button after
        // either a response or a Volley error.
        submitMobileButton.setText("Sending OTP...");

        // requestOtp with isResend = false (first time sending OTP)
        requestOtp(mobile, false);
    }

    // ====================================
    // ACTION: User clicks "Resend OTP" link
    // ====================================
    private void resendOtp() {
        // Call same API to resend OTP to the submitted mobile number
        requestOtp(mobileNumber, true);
    }

    // ====================================
    // ACTION: User clicks Submit for OTP
    // ====================================
    private void onSubmitOtp() {
        // Get and clean OTP input
        String otp = otpInput.getText().toString().trim();

        // Validate: Must be 6 digits
        if (!isValidOtp(otp)) {
            // Reached only if the button was enabled with six digits but the trimmed text no
            // longer matches, or the click arrived some other way.
            otpInput.setError("Please enter a valid 6-digit OTP");
            return;
        }
        // Clear any error message
        otpInput.setError(null);

        // Disable button and show loading text
        submitOtpButton.setEnabled(false);
        // mobileNumber, not the field text, is sent, so the OTP is checked against the number that
        // was accepted at step 1.
        submitOtpButton.setText("Verifying...");

        // API call to verify OTP
        validateOtp(mobileNumber, otp);
    }

    // ====================================
    // ACTION: User clicks "Create Account" button
    // ====================================
    private void onCreateAccount() {
        // Get and clean name input
        String fullName = fullNameInput.getText().toString().trim();

        // Validate name (min 3 chars, letters only)
        if (!isValidName(fullName)) {
            // Validation runs on the trimmed name, so leading or trailing spaces never count
            // toward the three-character minimum.
            fullNameInput.setError("Please enter a valid name (min 3 characters, letters only)");
            return;
        }
        // Clear any error message
        fullNameInput.setError(null);

        // Disable button and show loading text
        createAccountButton.setEnabled(false);
        // The signup callbacks restore this button to "Submit" and enabled on both a response and
        // an error.
        createAccountButton.setText("Creating Account...");

        // Both values have already passed validation, which keeps them to digits, or to letters
        // and spaces, before they are placed between the request's XML tags.
        requestSignup(mobileNumber,fullName);
    }

    // ====================================
    // UI HELPER: Show masked mobile on Step 3
    // Example: 9876543210 → 98****3210
    // ====================================
    private void showMaskedMobileSummary() {
        // Keep first 2 and last 4 digits, mask middle with ****
        String masked = mobileNumber.substring(0, 2) + "****" +
                mobileNumber.substring(6);

        // Find and update text view on Step 3
        TextView summaryText = findViewById(ViewIds.tv_account_summary);
        // findViewById returns null if this id is not in the dialog's layout, and the check skips
        // the update in that case.
        if (summaryText != null) {
            // The number is shown with a fixed +91 prefix; for example, 9876543210 appears as
            // "Mobile: +91 98****3210".
            summaryText.setText("Mobile: +91 " + masked);
        }
    }

    // ====================================
    // UI HELPER: Show "OTP sent to" message on Step 2
    // ====================================
    private void showOtpSentTo() {
        // Keep first 2 and last 4 digits, mask middle
        String masked = mobileNumber.substring(0, 2) + "****" +
                mobileNumber.substring(6);

        // Find and update text view on Step 2
        TextView messageText = findViewById(ViewIds.tv_mobile_display);
        // Called right after showStep(1) in the first-send path only; a resend leaves this text
        // unchanged.
        if (messageText != null) {
            messageText.setText("OTP sent to " + masked);
        }
    }

    // ====================================
    // LISTENER: Set callback for signup events
    // ====================================
    public void setListener(SignupListener listener) {
        // The listener may be null; onBackPressed and requestSignup both check for null before
        // calling it.
        this.listener = listener;
    }

    // ====================================
    // NAVIGATION: Handle back button press
    // ====================================
    @Override
    public void onBackPressed() {
        // If on Step 2 or 3, go back to previous step
        if (step > 0) {
            // Going back one step does not cancel any request already sent, which is why
            // validateOtp checks that the number it verified still matches mobileNumber before
            // moving on.
            showStep(step - 1);
        } else {
            // On Step 1: notify parent and close dialog
            if (listener != null) {
                // onDismissed fires only on this path, a back press on step 1. Dismissal after a
                // successful signup reports onSignedUp instead.
                listener.onDismissed();
            }
            // Because setupWindow made the dialog cancelable, the default handling cancels and
            // closes it.
            super.onBackPressed();
        }
    }

    // ====================================
    // INTERFACE: Callbacks to parent activity
    // ====================================
    public interface SignupListener {
        /**
         * Called when user successfully completes signup
         * @param message Success message
         */
        void onSignedUp(String message);

        /**
         * Called when user closes dialog
         */
        void onDismissed();
    }

    /**
     * Posts the signup request with the validated name and mobile number. On status "0" it reports
     * the server's message to the listener and closes the dialog; any other status shows that
     * message as an error and keeps the dialog open.
     */
    void requestSignup(String Mobile,String Fullname) {

        try {

            AppController instance = AppController.getInstance();
            // Shown before the request is queued. Both callbacks close it, and the parse-failure
            // branch closes it a second time.
            BasePage.showProgressDialog(context);

            String str2 = ImageStorage.getBaseUrl() + "service.asmx/DR_MemberSignup";

            StringBuilder sBuilder = new StringBuilder();
            // Builds the XML envelope by plain string appends; the values go in exactly as passed.
            sBuilder.append("<MRREQ><REQTYPE>DRMSUP</REQTYPE><FNAME>");
            sBuilder.append(Fullname);
            sBuilder.append("</FNAME><MOBILE>");
            sBuilder.append(Mobile);
            sBuilder.append("</MOBILE></MRREQ>");
            final String requestBody = sBuilder.toString();

            // Method 1 is Volley's POST. Because getParams is overridden, the XML is sent
            // form-encoded as the single field "sRequest" rather than as a raw body.
            Request<String> stringRequest = new StringRequest(1, str2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("DR_MemberSignup",response);

                    // Cancels any other queued requests that carry the same tag, for example a
                    // duplicate sent by a second tap, so only this reply is acted on.
                    AppController.getInstance().getRequestQueue().cancelAll("DR_MemberSignup");
                    BasePage.closeProgressDialog();
                    // The button is restored before parsing, so it is usable again even if the
                    // reply cannot be read.
                    createAccountButton.setText("Submit");
                    createAccountButton.setEnabled(true);
                    try {
                        // Keeps the text from the first "{" through the last "}". For a reply like
                        // <string>{"MRRESP":{...}}</string>, this yields just the JSON object. A
                        // reply without braces makes indexOf return -1, the substring call throws,
                        // and the catch below handles it.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                        // Message and code go through the shared Prefs store and are read back at
                        // once. Each of the three calls overwrites the same two values.
                        Prefs.setResponseMessage(MRRESP.getString("STMSG"));
                        Prefs.setResponseCode(MRRESP.getString("STCODE"));
                        // Success is the string "0", compared as text, so codes such as "00" or "
                        // 0" count as failures.
                        if (Prefs.getResponseCode().equals("0")) {
                            if(listener != null){
                                listener.onSignedUp(Prefs.getResponseMessage());
                            }
                            // Called after the listener so the parent sees the message before the
                            // dialog closes.
                            dismiss();
                        } else{
                            BasePage.showMessage(context,Prefs.getResponseMessage(),AllModuleDrawableIds.error);
                        }
                    } catch (Exception e2) {
                        // Covers malformed JSON and missing MRRESP, STMSG or STCODE keys, showing
                        // a generic tagged message instead of the server's.
                        BasePage.closeProgressDialog();
                        e2.printStackTrace();
                        Crashlytics.logException(e2);
                        BasePage.showMessage(context, "DR_MemberSignup  Sorry for the inconvenience. \n Please Try Later", AllModuleDrawableIds.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The button is restored first so the user can retry whatever the error type.
                    createAccountButton.setText("Submit");
                    createAccountButton.setEnabled(true);
                    VolleyLog.d("DR_MemberSignup", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    Context context1 = context;
                    StringBuilder sBuilder = new StringBuilder();
                    // NoConnectionError must be tested before NetworkError because Volley defines
                    // it as a subclass of NetworkError; in the other order it would get the
                    // general network text.
                    if (error instanceof TimeoutError) {
                        sBuilder.append("DR_MemberSignup  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.timeout));
                    } else if (error instanceof NoConnectionError) {
                        sBuilder.append("DR_MemberSignup  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.checkinternet));
                        BasePage.showMessage(context1, sBuilder.toString(), AllModuleDrawableIds.error);
                        // Returns early, so the no-connection message is shown without the
                        // trailing "try again" text that the other branches add.
                        return;
                    } else if (error instanceof AuthFailureError) {
                        sBuilder = new StringBuilder();
                        sBuilder.append("DR_MemberSignup  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.networkAuth));
                    } else if (error instanceof ServerError) {
                        sBuilder.append("DR_MemberSignup  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.serverError));
                    } else if (error instanceof NetworkError) {
                        sBuilder.append("DR_MemberSignup  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.networkError));
                    } else {
                        sBuilder.append("DR_MemberSignup  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.error_occured));
                    }
                    // Final text format is "<tag>  <reason> <try again>"; for example, a server
                    // error reads "DR_MemberSignup  " followed by the server-error string, a space
                    // and the try-again string.
                    sBuilder.append(" ");
                    sBuilder.append(context.getResources().getString(ResourceIds.tryAgain));
                    BasePage.showMessage(context1, sBuilder.toString(), AllModuleDrawableIds.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("sRequest", requestBody);
                    return params;
                }
            };
            // Uses BasePage.requestTimeout as the per-attempt timeout, one retry and a backoff
            // multiplier of 1.0, so the retry waits the same time again; a silent server reaches
            // the error listener after about two timeouts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
            // The tag given here is the one cancelAll uses in the success callback.
            instance.addToRequestQueue(stringRequest, "DR_MemberSignup");
        } catch (Exception e2) {
            e2.printStackTrace();
            Crashlytics.logException(e2);
        }
    }

    /**
     * Asks the server to send an OTP to the given number, also sending the stored latitude and
     * longitude. With IsResend false, success moves to step 1; with true, it stays on step 1,
     * clears the OTP field and restarts the countdown.
     */
    void requestOtp(String Mobile,boolean IsResend) {

        try {

            AppController instance = AppController.getInstance();
            BasePage.showProgressDialog(context);

            String str2 = ImageStorage.getBaseUrl() + "service.asmx/DR_GenerateOTP";

            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("<MRREQ><REQTYPE>DRGOTP</REQTYPE><MNO>");
            sBuilder.append(Mobile);
            sBuilder.append("</MNO>");
            sBuilder.append("<LAT>");
            // The coordinates come from Prefs and are trimmed before being inserted between their
            // tags.
            sBuilder.append(Prefs.getLatitude().trim());
            sBuilder.append("</LAT>");
            sBuilder.append("<LONG>");
            sBuilder.append(Prefs.getLongitude().trim());
            sBuilder.append("</LONG>");
            sBuilder.append("</MRREQ>");
            final String requestBody = sBuilder.toString();

            Request<String> stringRequest = new StringRequest(1, str2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("DR_GenerateOTP",response);

                    AppController.getInstance().getRequestQueue().cancelAll("DR_GenerateOTP");
                    // Restored even on the resend path; the button is then on the hidden step 1
                    // and is harmless there.
                    submitMobileButton.setText("Submit");
                    submitMobileButton.setEnabled(true);
                    BasePage.closeProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                        Prefs.setResponseMessage(MRRESP.getString("STMSG"));
                        Prefs.setResponseCode(MRRESP.getString("STCODE"));
                        if (Prefs.getResponseCode().equals("0")) {
                            // IsResend is captured from the call, so a resend reply never re-runs
                            // showStep and never resets the "OTP sent to" text.
                            if (IsResend) {
                                // Just notify user
                                Toast.makeText(getContext(),
                                        "OTP resent to " + mobileNumber,
                                        Toast.LENGTH_SHORT).show();
                                // Clear previous OTP
                                otpInput.setText("");
                                // Restart 30 second resend timer
                                startResendTimer();
                            } else {
                                // showStep runs first so step 1 is visible and its timer started
                                // before the sent-to text is filled in.
                                showStep(1);
                                showOtpSentTo();
                            }
                        } else{
                            BasePage.showMessage(context,Prefs.getResponseMessage(),AllModuleDrawableIds.error);
                        }
                    } catch (Exception e2) {
                        BasePage.closeProgressDialog();
                        e2.printStackTrace();
                        Crashlytics.logException(e2);
                        BasePage.showMessage(context, "DR_GenerateOTP  Sorry for the inconvenience. \n Please Try Later", AllModuleDrawableIds.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    submitMobileButton.setText("Submit");
                    submitMobileButton.setEnabled(true);
                    VolleyLog.d("DR_GenerateOTP", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    Context context1 = context;
                    StringBuilder sBuilder = new StringBuilder();
                    if (error instanceof TimeoutError) {
                        sBuilder.append("DR_GenerateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.timeout));
                    } else if (error instanceof NoConnectionError) {
                        sBuilder.append("DR_GenerateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.checkinternet));
                        BasePage.showMessage(context1, sBuilder.toString(), AllModuleDrawableIds.error);
                        return;
                    } else if (error instanceof AuthFailureError) {
                        sBuilder = new StringBuilder();
                        sBuilder.append("DR_GenerateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.networkAuth));
                    } else if (error instanceof ServerError) {
                        sBuilder.append("DR_GenerateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.serverError));
                    } else if (error instanceof NetworkError) {
                        sBuilder.append("DR_GenerateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.networkError));
                    } else {
                        sBuilder.append("DR_GenerateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.error_occured));
                    }
                    sBuilder.append(" ");
                    sBuilder.append(context.getResources().getString(ResourceIds.tryAgain));
                    BasePage.showMessage(context1, sBuilder.toString(), AllModuleDrawableIds.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("sRequest", requestBody);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
            instance.addToRequestQueue(stringRequest, "DR_GenerateOTP");
        } catch (Exception e2) {
            e2.printStackTrace();
            Crashlytics.logException(e2);
        }
    }

    /**
     * Posts the entered OTP with the number it was sent to. On status "0" it advances to the name
     * step, but only if that number is still the current one; on any other code the server's
     * message is shown and the user stays on step 1.
     */
    void validateOtp(String Mobile,String OTP) {

        try {

            AppController instance = AppController.getInstance();
            BasePage.showProgressDialog(context);

            String str2 = ImageStorage.getBaseUrl() + "service.asmx/DR_ValidateOTP";

            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("<MRREQ><REQTYPE>DRVOTP</REQTYPE><MNO>");
            sBuilder.append(Mobile);
            sBuilder.append("</MNO>");
            sBuilder.append("<OTP>");
            sBuilder.append(OTP);
            sBuilder.append("</OTP>");
            sBuilder.append("</MRREQ>");
            final String requestBody = sBuilder.toString();

            Request<String> stringRequest = new StringRequest(1, str2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("DR_ValidateOTP",response);

                    AppController.getInstance().getRequestQueue().cancelAll("DR_ValidateOTP");
                    // The button is restored before parsing, so the user can correct the OTP and
                    // submit again after a rejected code.
                    submitOtpButton.setText("Submit");
                    submitOtpButton.setEnabled(true);
                    BasePage.closeProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                        Prefs.setResponseMessage(MRRESP.getString("STMSG"));
                        Prefs.setResponseCode(MRRESP.getString("STCODE"));
                        if (Prefs.getResponseCode().equals("0")) {
                            // Mobile is the number captured when this request was sent. If the
                            // user went back and accepted a different number while the request was
                            // in flight, the old verification no longer matches and the flow does
                            // not advance.
                            if (Mobile.equals(mobileNumber)) {
                                showStep(2);
                            }
                        } else{
                            // A rejected code keeps the entered digits in the field, so the user
                            // can edit them instead of retyping all six.
                            BasePage.showMessage(context,Prefs.getResponseMessage(),AllModuleDrawableIds.error);
                        }
                    } catch (Exception e2) {
                        BasePage.closeProgressDialog();
                        e2.printStackTrace();
                        Crashlytics.logException(e2);
                        BasePage.showMessage(context, "DR_ValidateOTP  Sorry for the inconvenience. \n Please Try Later", AllModuleDrawableIds.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    submitOtpButton.setText("Submit");
                    submitOtpButton.setEnabled(true);
                    VolleyLog.d("DR_ValidateOTP", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    Context context1 = context;
                    StringBuilder sBuilder = new StringBuilder();
                    if (error instanceof TimeoutError) {
                        sBuilder.append("DR_ValidateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.timeout));
                    } else if (error instanceof NoConnectionError) {
                        sBuilder.append("DR_ValidateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.checkinternet));
                        BasePage.showMessage(context1, sBuilder.toString(), AllModuleDrawableIds.error);
                        return;
                    } else if (error instanceof AuthFailureError) {
                        sBuilder = new StringBuilder();
                        sBuilder.append("DR_ValidateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.networkAuth));
                    } else if (error instanceof ServerError) {
                        sBuilder.append("DR_ValidateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.serverError));
                    } else if (error instanceof NetworkError) {
                        sBuilder.append("DR_ValidateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.networkError));
                    } else {
                        sBuilder.append("DR_ValidateOTP  ");
                        sBuilder.append(context.getResources().getString(ResourceIds.error_occured));
                    }
                    sBuilder.append(" ");
                    sBuilder.append(context.getResources().getString(ResourceIds.tryAgain));
                    BasePage.showMessage(context1, sBuilder.toString(), AllModuleDrawableIds.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("sRequest", requestBody);
                    return params;
                }
            };
            // Same retry rule as the other two calls: one retry with an unchanged timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, 1.0f));
            instance.addToRequestQueue(stringRequest, "DR_ValidateOTP");
        } catch (Exception e2) {
            e2.printStackTrace();
            Crashlytics.logException(e2);
        }
    }
}
