/*
 * Shows one scratch card full screen, lets the user scratch it, and returns the card's list
 * position once the reward is revealed. onCreate reads the card and position from the launching
 * Intent and finishes at once when no card is present. Otherwise it binds views, fills in the card
 * text and registers itself as the ScratchCardView listener. Reveal runs a timed sequence on the
 * main-thread handler: reveal animation, confetti, congratulations overlay and finally the OK
 * result. Before the reveal, the close button and back key end the screen with RESULT_CANCELED
 * instead.
 */
package com.quarirel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.model.ScratchCard;
import com.norvalia.scratchCard.ConfettiView;
import com.norvalia.scratchCard.ScratchCardView;

public class ScratchCardFullScreenActivity extends AppCompatActivity
        implements ScratchCardView.ScratchListener {

    private ScratchCardView scratchView;
    private ConfettiView confettiView;
    private TextView revealAmountView;
    private TextView scratchHintView;
    private ImageButton closeButton;
    private TextView cardIdView;
    private TextView expiryView;
    private View revealContainer;

    private ScratchCard card;
    /**
     * Defaults to -1 when the extra is absent, and is sent back unchanged as result_position.
     */
    private int position;
    /**
     * Guards finishWithResult so the OK result and finish happen at most once.
     */
    private boolean resultSent = false;

    /**
     * Runs the reveal steps on the main thread. onDestroy clears it so pending steps don't fire
     * after the screen is gone.
     */
    private final Handler mainHandler  =
            new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_scratch_card_full);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        card     = (ScratchCard) getIntent().getSerializableExtra("extra_card");
        position = getIntent().getIntExtra("extra_position", -1);

        if (card == null) {
            finish();
            return;
        }

        bindViews();
        populateCard();
        setupScratchListener();
        setupCloseButton();
    }

    private void bindViews() {
        scratchView     = findViewById(R.id.scratch_view);
        confettiView    = findViewById(R.id.confetti_view);
        revealAmountView = findViewById(R.id.tv_reveal_amount);
        TextView congratsMessage = findViewById(R.id.tv_congrats_msg);
        scratchHintView = findViewById(R.id.tv_scratch_hint);
        cardIdView      = findViewById(R.id.tv_full_card_id);
        expiryView      = findViewById(R.id.tv_full_expiry);
        closeButton     = findViewById(R.id.btn_close);
        revealContainer = findViewById(R.id.reveal_container);
        congratsOverlay = findViewById(R.id.congrats_overlay);
        rewardHeader    = findViewById(R.id.tv_reward_header);
    }

    private View congratsOverlay;
    private View rewardHeader;

    private void populateCard() {
        cardIdView.setText("Card #" + card.getId());
        expiryView.setText("Expires: " + card.getExpiryDate());

        // A reward value that parses as a number shows the card's display amount. Any other value
        // falls to the text layout in the catch block.
        try{
            // Try parse as double
            double amt = Double.parseDouble(card.getRewardValue());

            // Reveal the amount in container
            revealAmountView.setText(card.getDisplayAmount());

        } catch (Exception ex){
            rewardHeader.setVisibility(View.GONE);
            revealAmountView.setTextSize(25);
            try{
                // Text rewards are split on spaces with a line break before the third word. "Free
                // movie ticket voucher" becomes " Free movie\nticket voucher", leading space
                // included.
                String[] arr = card.getRewardValue().split(" ");
                StringBuilder out = new StringBuilder();
                for(int i = 0; i < arr.length; i++){
                    if(i == 2) out.append("\n").append(arr[i]);
                    else out.append(" ").append(arr[i]);
                }
                revealAmountView.setText(""+out.toString());
            }catch (Exception ee) {
                // If splitting fails, the raw reward value is shown through string concatenation.
                revealAmountView.setText(""+card.getRewardValue());
            }
        }

        congratsOverlay.setVisibility(View.GONE);
        confettiView.setVisibility(View.GONE);
        // Already redeemed cards skip the scratch layer and show the reward directly.
        scratchView.setVisibility(card.isRedeemed() ? View.GONE : View.VISIBLE);
    }

    private void setupScratchListener() {
        scratchView.setOnScratchListener(this);
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(v -> {
            finishCancelled();
        });
    }

    @Override
    public void onScratchProgress(float percent) {
        // The hint fades three times as fast as the scratch progress: percent 0.2 gives alpha 1 -
        // 0.6 = 0.4, and from one third upward it is clamped to 0.
        float alpha = Math.max(0f, 1f - percent * 3f);
        scratchHintView.setAlpha(alpha);
    }

    @Override
    public void onReveal() {
        // Once set, back presses are ignored, so the delayed steps below can run through to
        // finishWithResult.
        revealed = true;

        // Steps are staggered from the reveal: container at 100 ms, confetti at 300 ms, overlay at
        // 500 ms, and the result with finish at 3500 ms.
        mainHandler.postDelayed(() -> animateRevealIn(), 100);
        mainHandler.postDelayed(() -> showConfetti(), 300);
        mainHandler.postDelayed(() -> playCongratsAnimation(), 500);
        mainHandler.postDelayed(() -> finishWithResult(), 3500);
    }

    private void animateRevealIn() {
        // The close button is hidden so the card can't be cancelled after its reward is shown.
        closeButton.setVisibility(View.GONE);

        revealContainer.setScaleX(0.4f);
        revealContainer.setScaleY(0.4f);

        // Scale goes 0.4 to 1.1 to 1 with an overshoot tension of 2, while alpha fades in over the
        // same 600 ms.
        ObjectAnimator scaleX =
                ObjectAnimator.ofFloat(revealContainer, "scaleX", 0.4f, 1.1f, 1f);
        ObjectAnimator scaleY =
                ObjectAnimator.ofFloat(revealContainer, "scaleY", 0.4f, 1.1f, 1f);
        ObjectAnimator alpha  =
                ObjectAnimator.ofFloat(revealContainer, "alpha",  0f,   1f);

        scaleX.setInterpolator(new OvershootInterpolator(2f));
        scaleY.setInterpolator(new OvershootInterpolator(2f));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        set.setDuration(600);
        set.start();
    }

    private void showConfetti() {
        confettiView.setVisibility(View.VISIBLE);
        confettiView.start();
    }

    private void playCongratsAnimation() {
        congratsOverlay.setVisibility(View.VISIBLE);

        // The overlay starts 120 pixels below its place and fully transparent. The bounce
        // interpolator applies to both the slide and the fade.
        congratsOverlay.setTranslationY(120f);
        congratsOverlay.setAlpha(0f);

        ObjectAnimator slideUp =
                ObjectAnimator.ofFloat(congratsOverlay, "translationY",
                        120f, 0f);
        ObjectAnimator fadeIn =
                ObjectAnimator.ofFloat(congratsOverlay, "alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideUp, fadeIn);
        set.setDuration(450);
        set.setInterpolator(
                new BounceInterpolator());
        set.start();
    }

    private boolean revealed = false;

    private void finishWithResult() {
        if (resultSent) {
            return;
        }
        resultSent = true;

        Intent result = new Intent();
        // Only the position goes back to the caller, not the card itself.
        result.putExtra("result_position", position);
        setResult(Activity.RESULT_OK, result);

        finish();
        // The transition is set after finish so it applies to this screen's exit.
        overridePendingTransition(
                R.anim.pop_win_content_fade_in, R.anim.slide_out_down);
    }

    private void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(
                R.anim.pop_win_content_fade_in, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        // After the reveal the key does nothing, because super is not called; the scheduled
        // finishWithResult ends the screen.
        if(!revealed)
            finishCancelled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending posted step, including the delayed
        // finishWithResult.
        mainHandler.removeCallbacksAndMessages(null);
        // Views are not bound when the activity finished early without a card
        if (confettiView != null) {
            confettiView.stop();
        }
    }
}
