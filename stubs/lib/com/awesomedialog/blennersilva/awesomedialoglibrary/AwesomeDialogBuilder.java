// Stand-in for AwesomeDialog's AwesomeDialogBuilder: a framework Dialog with a coloured header, icon, title, message and buttons.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

@SuppressWarnings("unchecked")
public abstract class AwesomeDialogBuilder<T> {
    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout header;
    private final ImageView icon;
    protected final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        header.addView(icon);
        root.addView(header);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setPadding(padding, padding, padding, 0);
        root.addView(title);
        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(padding, padding / 2, padding, padding);
        root.addView(message);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(padding, 0, padding, padding);
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        return (T) this;
    }

    public T setTitle(int textResId) {
        title.setText(textResId);
        return (T) this;
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        return (T) this;
    }

    public T setColoredCircle(int colorResId) {
        // The whole header strip takes the colour, where the library colours only the circle
        // around the icon.
        header.setBackgroundColor(context.getColor(colorResId));
        return (T) this;
    }

    public T setDialogIconAndColor(int iconResId, int colorResId) {
        icon.setImageResource(iconResId);
        icon.setColorFilter(context.getColor(colorResId));
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /** A button of the dialog, hidden until it gets its text; a click closes the dialog. */
    protected Button addButton() {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        buttons.addView(button);
        setClick(button, null);
        return button;
    }

    protected void setText(Button button, String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    /** A click runs the closure, then closes the dialog. */
    protected void setClick(Button button, final Closure closure) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closure != null) {
                    closure.exec();
                }
                dialog.dismiss();
            }
        });
    }
}
