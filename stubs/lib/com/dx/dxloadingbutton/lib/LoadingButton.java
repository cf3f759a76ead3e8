// Stand-in for DxLoadingButton's LoadingButton: a Button whose loading, success and failure states show in its text and colour.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private final Drawable idleBackground;
    private CharSequence idleText;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleBackground = getBackground();
    }

    /** Grey with an ellipsis, and no clicks, until the request ends. */
    public void startLoading() {
        show("\u2026", Color.rgb(0x9E, 0x9E, 0x9E));
    }

    /** Green with a tick, and no clicks, until reset(). */
    public void loadingSuccessful() {
        show("\u2713", Color.rgb(0x38, 0x8E, 0x3C));
    }

    /** Red with its own text again, and clickable for another try. */
    public void loadingFailed() {
        reset();
        setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
    }

    public void reset() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setBackground(idleBackground);
        setEnabled(true);
    }

    private void show(CharSequence text, int color) {
        if (idleText == null) {
            idleText = getText();
        }
        setText(text);
        setBackgroundColor(color);
        setEnabled(false);
    }
}
