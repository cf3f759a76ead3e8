// Stand-in for androidx.cardview.widget.CardView: a FrameLayout on a raised white rounded card.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ignores the card attributes, such as cardCornerRadius, that AndroidX CardView reads.
        float dp = getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(4 * dp);
            setBackground(card);
        }
        if (getElevation() == 0) {
            setElevation(2 * dp);
        }
    }
}
