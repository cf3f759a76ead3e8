/*
 * A full-view confetti effect. start() seeds 90 particles around three horizontal origins, then a
 * 3200 ms ValueAnimator calls updateParticles() and invalidate() on each frame, and onDraw paints
 * the shared particle list. Particles move under constant gravity, fade only after passing 65% of
 * the view height, and are dropped once fully transparent. start() reads the current width and
 * height, so the origins only spread out once the view has been laid out. When the animation ends
 * or stop() is called, the list is cleared and the view is set to GONE.
 */
package com.norvalia.scratchCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ConfettiView
 *
 * A confetti burst: colorful particles are thrown up and rain down.
 *
 * Particle shapes: rectangles + circles, random spin.
 *
 * Usage:
 *   confettiView.start();    // burst
 *   confettiView.stop();
 */
public class ConfettiView extends View {

    private static final int TOTAL_PARTICLES = 90;
    private static final int[] COLORS = {
            0xFFE91E63, // pink
            0xFF9C27B0, // purple
            0xFF3F51B5, // indigo
            0xFF2196F3, // blue
            0xFF00BCD4, // cyan
            0xFF4CAF50, // green
            0xFFFFEB3B, // yellow
            0xFFFF9800, // orange
            0xFFFF5722, // deep orange
            0xFFFFD700, // gold
            0xFF00E676, // light green
            0xFFFF4081, // hot pink
    };

    // ── Particle ──

    private static class Particle {
        float x, y, vx, vy, angle, angularVelocity, width, height, alpha;
        int color;
        boolean circular;

        Particle(float x, float y, Random rng) {
            this.x = x;
            this.y = y;
            // Horizontal speed is (0..1 − 0.5) × 10, so it runs from −5 to +5 px per frame.
            this.vx = (rng.nextFloat() - 0.5f) * 5f * 2f;
            // The launch speed lies between −18 and −28. With gravity at 0.42 per frame, a −18
            // launch peaks after about 43 frames (18 / 0.42).
            this.vy = -(18f + rng.nextFloat() * 10f); // upward burst
            this.angle = rng.nextFloat() * 360f;
            this.angularVelocity = (rng.nextFloat() - 0.5f) * 12f;
            this.width = 6 + rng.nextFloat() * 14f;
            this.height = 4 + rng.nextFloat() * 7f;
            this.color = COLORS[rng.nextInt(COLORS.length)];
            // Roughly 30% of particles are drawn as circles.
            this.circular = rng.nextFloat() > 0.7f;
            this.alpha = 1f;
        }

        /**
         * Alpha only drops through the fade in update(), so a particle dies about 40 frames (1 /
         * 0.025) after it first passes the 65% line.
         */
        boolean isDead() { return alpha <= 0; }

        /**
         * This runs once per animator frame, so all speeds are per frame rather than per
         * millisecond.
         */
        void update(int viewH) {
            vy += 0.42f;      // gravity
            x  += vx;
            y  += vy;
            angle += angularVelocity;
            // Start fading once falling past 65% height
            if (y > viewH * 0.65f) {
                // Clamping at zero keeps isDead() exact and the 0–255 alpha in onDraw in range.
                alpha = Math.max(0f, alpha - 0.025f);
            }
        }
    }

    private final List<Particle> particles = new ArrayList<>();
    private final Paint          paint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random        random    = new Random();
    private ValueAnimator       animator;

    public ConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Burst confetti from three points across the view. */
    public void start() {
        particles.clear();
        int w = getWidth(), h = getHeight();
        // Origins at 20%, 50% and 80% of the width, slightly above centre
        float[] originsX = new float[3];
        float fw = w;
        originsX[0] = 0.2f * fw;
        originsX[1] = fw * 0.5f;
        originsX[2] = 0.8f * fw;
        float cy = h * 0.45f;
        for (int i = 0; i < TOTAL_PARTICLES; i++) {
            // Jitter each origin for a broad burst
            float originX = originsX[i % 3] + (random.nextFloat() - 0.5f) * fw * 0.3f;
            particles.add(new Particle(originX, cy, random));
        }

        if (animator != null) {
            // ValueAnimator.cancel() also fires onAnimationEnd. Dropping the old listeners first
            // stops that callback from clearing the new list and hiding the view.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3200);
        animator.addUpdateListener(anim -> {
            updateParticles();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                particles.clear();
                setVisibility(GONE);
                invalidate();
            }
        });
        animator.start();
    }

    /** Halt immediately and clear. */
    public void stop() {
        if (animator != null) animator.cancel();
        particles.clear();
        setVisibility(GONE);
        invalidate();
    }

    private void updateParticles() {
        int h = getHeight();
        // Dead particles are collected first because removing them inside the for-each loop would
        // throw ConcurrentModificationException.
        List<Particle> dead = new ArrayList<>();
        for (Particle p : particles) {
            p.update(h);
            if (p.isDead()) dead.add(p);
        }
        particles.removeAll(dead);

        // Re-spawn a few particles from the top to keep it lively
        if (particles.size() < TOTAL_PARTICLES / 2 && animator != null
                && animator.isRunning() && animator.getAnimatedFraction() < 0.75f) {
            int w = getWidth();
            float x = random.nextFloat() * w;
            // At most one particle is added per frame, and none after 75% of the run (2400 ms). It
            // starts at y = −20 with the usual upward speed, so it rises off-screen before falling
            // back in.
            particles.add(new Particle(x, -20f, random));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle p : particles) {
            // save() and restore() keep each particle's translate and rotate from piling onto the
            // next.
            canvas.save();
            canvas.translate(p.x, p.y);
            // Translating first makes the rotation, in degrees, turn about the particle's own
            // centre.
            canvas.rotate(p.angle);
            paint.setColor(p.color);
            // This must follow setColor, which would otherwise set the colour's own opaque alpha.
            paint.setAlpha((int)(p.alpha * 255));
            if (p.circular) {
                // Circles use half the width as their radius and ignore the height.
                canvas.drawCircle(0, 0, p.width / 2f, paint);
            } else {
                canvas.drawRect(-p.width/2f, -p.height/2f,
                                p.width/2f,  p.height/2f, paint);
            }
            canvas.restore();
        }
    }
}
