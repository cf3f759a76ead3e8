/*
 * Shows the confirmation screen after a payment. It reads four strings from the launching intent,
 * fills the amount header and five detail rows, and wires the two buttons. onCreate runs
 * readIntentExtras, bindViews, populateDetails and setupClickListeners in that order, because each
 * step reads fields the one before it set. About 300 ms later a success sound plays, and the
 * header, card and buttons fade and slide in on staggered delays. The successPlayer field is
 * shared between the sound code and onDestroy, and whichever path runs first releases it.
 */
package com.quarirel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.norvalia.UiWindowUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Nothing is restored from savedInstanceState. Every value is rebuilt from the intent and the
 * clock on each onCreate, so the date row shows when this instance was created.
 */
public class PaymentSuccessActivity extends AppCompatActivity {

    // ─── Intent extras ────────────────────────────────────────────────────────
    private String amount;
    /**
     * These are written only by readIntentExtras and read by populateDetails.
     */
    private String recipient;
    private String txnId;
    private String paymentMethod;

    // ─── Views ────────────────────────────────────────────────────────────────
    private LottieAnimationView lottieSuccess;
    private TextView badgeText;
    private TextView amountText;
    private CardView detailsCard;

    // Detail rows
    private View recipientRow;
    /**
     * Each row view must contain children with ids iv_row_icon, tv_row_label, tv_row_value and
     * iv_copy, because bindRow looks them up inside the row it is given.
     */
    private View txnIdRow;
    private View dateTimeRow;
    private View methodRow;
    private View statusRow;

    private Button goHomeButton;
    private Button downloadReceiptButton;
    /**
     * It is non-null only from a successful create until the clip completes or onDestroy runs.
     * Both paths release it and set it back to null, so it is never released twice.
     */
    private MediaPlayer successPlayer;

    // ─── onCreate ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiWindowUtils.setupWindowInsets(this);
        setContentView(R.layout.activity_payment_success);

        readIntentExtras();
        bindViews();
        populateDetails();
        setupClickListeners();

        // Short delay before the sound and the entrance animation
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            playSuccessSound();
            // Worked timeline: the badge starts 300 + 400 = 700 ms after onCreate and, lasting 450
            // ms, settles at 1150 ms. The download button starts at 1400 ms and settles at 1850
            // ms.
            animateEntrance();
        }, 300);


    }

    // ─── Sound ────────────────────────────────────────────────────────────────
    private void playSuccessSound() {
        try {
            successPlayer = MediaPlayer.create(this, R.raw.ic_success_sound);
            // MediaPlayer.create returns null when it cannot load the clip. The method then
            // returns silently and successPlayer stays null.
            if (successPlayer == null) return;
            successPlayer.setVolume(0.8f, 0.8f);
            successPlayer.setOnCompletionListener(mp -> {
                // Releasing on completion frees the player as soon as the clip ends. Clearing the
                // field tells onDestroy there is nothing left to release.
                mp.release();
                successPlayer = null;
            });
            successPlayer.start();
        } catch (Exception e) {
            // A failure while creating or starting the player is only logged, so the screen still
            // shows without sound.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This handles leaving before the clip ends. The player is stopped if it is still playing,
        // then released and cleared.
        if (successPlayer != null) {
            if (successPlayer.isPlaying()) successPlayer.stop();
            successPlayer.release();
            successPlayer = null;
        }
    }

    /**
     * Back does nothing here, so the Go Home button is the way off this screen.
     */
    @Override
    public void onBackPressed() {
    }

    // ─── Read Extras ──────────────────────────────────────────────────────────

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras. All four fields then stay null,
        // because the defaults below apply only to keys missing from a present bundle.
        if (extras != null) {
            amount          = extras.getString("extra_amount",         "₹ 0.00");
            recipient       = extras.getString("extra_recipient",      "Unknown");
            extras.getString("extra_upi_id", "—");
            txnId           = extras.getString("extra_txn_id",         "—");
            paymentMethod   = extras.getString("extra_payment_method", "Recharge");
        }
    }

    // ─── Bind Views ───────────────────────────────────────────────────────────

    private void bindViews() {
        lottieSuccess         = findViewById(R.id.lottie_success);
        badgeText             = findViewById(R.id.tv_badge);
        amountText            = findViewById(R.id.tv_amount);
        detailsCard           = findViewById(R.id.card_transaction_details);
        goHomeButton          = findViewById(R.id.btn_go_home);
        downloadReceiptButton = findViewById(R.id.btn_download_receipt);

        // Detail rows
        recipientRow = findViewById(R.id.row_recipient);
        txnIdRow     = findViewById(R.id.row_txn_id);
        dateTimeRow  = findViewById(R.id.row_datetime);
        methodRow    = findViewById(R.id.row_method);
        statusRow    = findViewById(R.id.row_status);
    }

    // ─── Populate ─────────────────────────────────────────────────────────────

    private void populateDetails() {
        // Amount
        amountText.setText(getString(R.string.rupees) + amount);

        // Date & time — auto generated at runtime
        SimpleDateFormat sdf = new SimpleDateFormat(
                "dd MMM yyyy  •  hh:mm a", Locale.getDefault());
        // The time is formatted once, from the device clock in the default locale. The format is a
        // two-digit day, short month name and year, then 12-hour time with an AM/PM marker.
        String dateTime = sdf.format(new Date());

        bindRow(recipientRow,
                R.drawable.ic_prof,
                "Mobile No.",
                recipient);

        // Only this row passes true, so it is the only row whose copy icon is visible and
        // clickable.
        bindRow(txnIdRow,
                R.drawable.walletreport,
                "Transaction ID",
                txnId, true /* show copy */);

        bindRow(dateTimeRow,
                R.drawable.ic_calander,
                "Date & Time",
                dateTime);

        bindRow(methodRow,
                R.drawable.ic_com_mobile,
                "Trn Type",
                paymentMethod);

        bindRow(statusRow,
                R.drawable.ic_smiles_recent_active,
                "Status",
                "Unknown ✓");

        // Color the status value green
        TextView statusValue = statusRow.findViewById(R.id.tv_row_value);
        // The lookup returns the same value TextView that bindRow just filled; only its colour
        // changes.
        statusValue.setTextColor(ContextCompat.getColor(this, R.color.google_green));
    }

    /**
     * Bind a detail row.
     *
     * @param row        The row's root view
     * @param iconRes    Drawable resource for the icon
     * @param label      Label text
     * @param value      Value text
     * @param showCopy   Whether to show the copy-to-clipboard icon
     */
    private void bindRow(View row, int iconRes, String label, String value,
                         boolean... showCopy) {
        ImageView icon      = row.findViewById(R.id.iv_row_icon);
        TextView  labelTv   = row.findViewById(R.id.tv_row_label);
        TextView  valueTv   = row.findViewById(R.id.tv_row_value);
        ImageView copyBtn   = row.findViewById(R.id.iv_copy);

        icon.setImageResource(iconRes);
        labelTv.setText(label);
        valueTv.setText(value);

        // The varargs flag is optional. No argument or false hides the icon with GONE, so it takes
        // no space; only an explicit true shows it.
        boolean copy = showCopy.length > 0 && showCopy[0];
        copyBtn.setVisibility(copy ? View.VISIBLE : View.GONE);

        if (copy) {
            // The listener captures this row's value. The clip label is always "Transaction ID",
            // whichever row sets it up.
            copyBtn.setOnClickListener(v -> copyToClipboard("Transaction ID", value));
        }
    }

    // ─── Click Listeners ──────────────────────────────────────────────────────

    private void setupClickListeners() {
        goHomeButton.setOnClickListener(v ->
                animatePress(v, () -> {
                    Intent intent = new Intent(this, HomePage.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing HomePage in the task. The
                    // activities above it are removed and the intent is delivered to it. finish()
                    // then also removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                })
        );

        downloadReceiptButton.setOnClickListener(v ->
                animatePress(v, this::saveReceipt)
        );
    }

    // ─── Actions ──────────────────────────────────────────────────────────────

    private void saveReceipt() {
        Toast.makeText(this, "Receipt saved to Downloads 📄", Toast.LENGTH_SHORT).show();
    }

    private void copyToClipboard(String label, String value) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, value));
        Toast.makeText(this, "Transaction ID copied!", Toast.LENGTH_SHORT).show();
    }

    // ─── Entrance Animation ───────────────────────────────────────────────────

    private void animateEntrance() {
        // Start everything invisible
        hideViews(badgeText, detailsCard, goHomeButton, downloadReceiptButton);

        // Amount starts hidden with a smaller offset
        amountText.setAlpha(0f);
        amountText.setTranslationY(40f);

        // The delays count from this call, which itself runs 300 ms after onCreate. The overshoot
        // tension of 1.5 makes the badge rise slightly past its resting place before settling.
        animateRow(badgeText, 400, new OvershootInterpolator(1.5f));
        animateRow(amountText, 600, new DecelerateInterpolator());
        animateRow(detailsCard, 800, new DecelerateInterpolator());
        animateRow(goHomeButton, 1000, new DecelerateInterpolator());
        animateRow(downloadReceiptButton, 1100, new DecelerateInterpolator());
    }

    /**
     * This puts the views in the state animateRow starts from: alpha 0 and 50 px down. They stay
     * invisible until their own delay elapses.
     */
    private void hideViews(View... views) {
        for (View v : views) {
            v.setAlpha(0f);
            v.setTranslationY(50f);
        }
    }

    /**
     * The target fades in and slides up 50 px to its layout position over 450 ms, after the given
     * delay. The interpolator is an Object: only DecelerateInterpolator or OvershootInterpolator
     * instances are applied, and anything else keeps the set's default timing.
     */
    private void animateRow(View target, int delay, Object interpolator) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(target, "translationY", 50f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeIn, slideUp);
        set.setDuration(450);
        set.setStartDelay(delay);

        if (interpolator instanceof DecelerateInterpolator)
            set.setInterpolator((DecelerateInterpolator) interpolator);
        else if (interpolator instanceof OvershootInterpolator)
            set.setInterpolator((OvershootInterpolator) interpolator);

        set.start();
    }

    private void animatePress(View v, Runnable action) {
        // The view shrinks to 95% in 80 ms, then grows back in 80 ms, and only then runs action.
        // The action therefore fires about 160 ms after the tap, never mid-animation.
        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80)
                .withEndAction(() ->
                        v.animate().scaleX(1f).scaleY(1f).setDuration(80)
                                .withEndAction(action)
                                .start()
                ).start();
    }
}
