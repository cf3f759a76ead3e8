package com.norvalia.scratchCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.Random;

/**
 * ScratchCardView
 *
 * Finger scratches off the overlay to reveal whatever lies beneath the view.
 *
 * Progress is calculated by sampling the bitmap alpha channel —
 * when >= 42% of sampled pixels are transparent, reveal() fires automatically.
 *
 * Usage (Java):
 *   scratchCard.setOnScratchListener(new ScratchCardView.ScratchListener() { ... });
 *   scratchCard.setScratchEnabled(false); // lock before reveal
 */
public class ScratchCardView extends View {

    // ── Listener ──

    public interface ScratchListener {
        void onScratchProgress(float percent); // 0.0 to 1.0
        void onReveal();
    }

    // ── State ──

    private Bitmap       bitmap;
    private Canvas       canvas;
    private Paint        erasePaint;
    private Paint        revealPaint;
    private Paint        bitmapPaint;

    private float  lastX, lastY;
    private boolean finished      = false;
    private boolean scratchEnabled = true;
    private ScratchListener listener;

    // ── Constructor ──

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    // ── Paint init ──

    private void initPaints() {
        // Software layer so the CLEAR xfermode erases to transparency
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Stroke-based erase (smooth scratch trail)
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // 110 px matches the 55 px radius of the stamped circles, so the trail is exactly as wide
        // as each stamp.
        erasePaint.setStrokeWidth(110f);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Circle-based erase (radial reveal burst)
        revealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        revealPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    // ── Lifecycle ──

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects zero sizes, so layout passes with an empty side are skipped. Every
        // real resize builds a fresh overlay, which discards any scratching done so far.
        if (w > 0 && h > 0) {
            recycleBitmap();
            setupBitmap(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (bitmap != null && !bitmap.isRecycled()) {
            c.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching without a size change gets no onSizeChanged, so the overlay is rebuilt here.
        if (bitmap == null && !finished && getWidth() > 0 && getHeight() > 0) {
            setupBitmap(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // With canvas null, onTouchEvent ignores all touches until a new bitmap is set up.
        canvas = null;
    }

    // ── Bitmap setup ──

    private void setupBitmap(int w, int h) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        // Later layers paint over earlier ones, so the label sits above the sparkles.
        drawBackground(w, h);
        drawDecorations(w, h);
        drawLabel(w, h);
    }

    /**
     * Solid blue background, drawn as a diagonal gradient whose stops
     * all share the same colour.
     */
    private void drawBackground(int w, int h) {
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);

        int[] colors = {
                0xFF0572C8,
                0xFF0572C8,
                0xFF0572C8,
                0xFF0572C8,
                0xFF0572C8
        };
        float[] positions = { 0f, 0.3f, 0.50f,0.70f,1f };
        bg.setShader(new LinearGradient(0, 0, w, h,
                colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, bg);

    }

    /**
     * Returns what fraction (0–1) of sampled bitmap pixels are already transparent.
     * Samples every 9th pixel in each direction for performance.
     */
    private float getScratchedFraction() {
        if (bitmap == null || bitmap.isRecycled()) return 0f;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cleared = 0, sampled = 0;
        // This runs on every move event. A 900×450 bitmap gives 100×50 = 5000 samples. Pixels
        // below half alpha count as cleared, so antialiased stroke edges partly count.
        for (int x = 0; x < w; x += 9) {
            for (int y = 0; y < h; y += 9) {
                sampled++;
                if (Color.alpha(bitmap.getPixel(x, y)) < 128) cleared++;
            }
        }
        return sampled > 0 ? (float) cleared / sampled : 0f;
    }

    /**
     * "SCRATCH HERE" label — bold gold text with a blurred shadow
     * and a thin dark outline.
     */
    private void drawLabel(int w, int h) {
        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
        tp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        tp.setTextAlign(Paint.Align.CENTER);
        // For example, this gives 45 px text on a 1000 px wide card.
        tp.setTextSize(w * 0.045f);

        float cx = w / 2f, cy = h / 2f;

        // Drop shadow
        Paint shadow = new Paint(tp);
        shadow.setColor(0x88000000);
        shadow.setMaskFilter(new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL));
        // The shadow is drawn first and 4 px lower, so the fill covers all but its lower edge.
        canvas.drawText("\u2726  SCRATCH HERE  \u2726", cx, cy + 4f, shadow);

        // Label text — gold
        Paint fill = new Paint(tp);
        fill.setShader(new LinearGradient(0, cy - 50, 0, cy + 50,
                new int[]{ 0xFFFFD700, 0xFFFFD700, 0xFFFFD700}, null, Shader.TileMode.CLAMP));
        canvas.drawText("\u2726  SCRATCH HERE  \u2726", cx, cy, fill);

        // Subtle stroke for extra legibility
        Paint stroke = new Paint(tp);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2f);
        stroke.setColor(0x55000000);
        // The outline is drawn last so it sits over the gold fill.
        canvas.drawText("\u2726  SCRATCH HERE  \u2726", cx, cy, stroke);
    }

    /**
     * Decorative sparkle dots with small cross rays.
     *
     * Positioned to avoid the label band.
     */
    private void drawDecorations(int w, int h) {
        Paint dp = new Paint(Paint.ANTI_ALIAS_FLAG);
        dp.setStyle(Paint.Style.FILL);

        // Fixed seed: same pattern every time view is laid out
        Random rng = new Random(9999L);
        // This is the number of attempts. Points in the label band are skipped, so fewer are
        // drawn, and the fixed seed makes the skipped set identical each time.
        int count = 40;

        for (int i = 0; i < count; i++) {
            float x = rng.nextFloat() * w;
            float y = rng.nextFloat() * h;

            // Avoid the label band (centre ±18% height)
            float labelCentre = h * 0.5f;
            // This skips y between 32% and 68% of the height.
            if (Math.abs(y - labelCentre) < h * 0.18f) continue;

            float r = 1f + rng.nextFloat() * 4f;

            // Bright sparkle dot
            dp.setColor(0x55FFFFFF); // translucent white
            canvas.drawCircle(x, y, r, dp);

            // Tiny cross ray
            dp.setStyle(Paint.Style.STROKE);
            dp.setStrokeWidth(1f);
            dp.setColor(0x30FFFFFF);
            canvas.drawLine(x - r * 2, y, x + r * 2, y, dp);
            canvas.drawLine(x, y - r * 2, x, y + r * 2, dp);
            // The fill style is restored so the next dot is filled rather than outlined.
            dp.setStyle(Paint.Style.FILL);
        }

    }

    // ── Touch handling ──

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled, finished or without an overlay lets the touch pass to
        // views behind this one.
        if (!scratchEnabled || finished || canvas == null) return false;

        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // The path has zero length here, so the circle stamp alone clears the tap point.
                scratch(x, y, x, y);
                // Returning true on DOWN is required, or the view receives no MOVE events for this
                // gesture.
                return true;

            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                lastX = x;
                lastY = y;

                // Progress is measured only on moves, so a single tap never triggers the reveal.
                // Once reveal() sets finished, later events are rejected at the top.
                float pct = getScratchedFraction();
                if (listener != null) listener.onScratchProgress(pct);

                // Auto-reveal at 42% — no manual tap needed
                if (pct >= 0.42f) reveal();
                return true;

            default:
                // UP, CANCEL and other actions are consumed so the gesture stays with this view.
                return true;
        }
    }

    // ── Scratch render ──

    private void scratch(float x1, float y1, float x2, float y2) {
        // Stamp a circle at the touch point (wide enough to clear fast swipes)
        canvas.drawCircle(x2, y2, 55f, revealPaint);

        // Fill gap between last and current touch
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        // The stroke joins the previous and current points so fast swipes leave no gaps between
        // stamps.
        canvas.drawPath(path, erasePaint);

        invalidate();
    }

    // ── Reveal (burst from centre) ──

    /**
     * Triggers a centre-expanding circle reveal animation.
     */
    public void reveal() {
        // Without a bitmap nothing changes and finished stays false, so a later call can still
        // reveal. This does not check scratchEnabled, so it works while scratching is locked.
        if (finished || bitmap == null) return;
        finished = true;
        scratchEnabled = false;

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        final float cx = w / 2f, cy = h / 2f;
        // This is the full diagonal, e.g. about 721 for 600×400. From the centre it reaches past
        // every corner, so the whole overlay is cleared.
        final float maxR = (float) Math.sqrt(w * w + h * h);

        // The animation starts at 55, the scratch stamp radius.
        ValueAnimator anim = ValueAnimator.ofFloat(55f, maxR);
        anim.setDuration(520);
        anim.setInterpolator(new AccelerateInterpolator(1.4f));
        anim.addUpdateListener(a -> {
            // This guards against detachment mid-animation, which recycles the bitmap and nulls
            // the canvas.
            if (bitmap == null || bitmap.isRecycled()) return;
            float r = (float) a.getAnimatedValue();
            canvas.drawCircle(cx, cy, r, revealPaint);
            invalidate();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                // onReveal comes after the clearing animation ends, about 520 ms after reveal()
                // runs.
                if (listener != null) listener.onReveal();
            }
        });
        anim.start();
    }

    // ── Public setters ──

    public void setOnScratchListener(ScratchListener l) {
        this.listener = l;
    }

    public void setScratchEnabled(boolean enabled) {
        this.scratchEnabled = enabled;
    }
}
