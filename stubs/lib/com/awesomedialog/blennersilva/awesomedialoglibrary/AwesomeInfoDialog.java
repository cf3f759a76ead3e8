// Stand-in for AwesomeDialog's AwesomeInfoDialog: a dialog with a negative and a positive button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    private final Button negative;
    private final Button positive;

    public AwesomeInfoDialog(Context context) {
        super(context);
        negative = addButton();
        positive = addButton();
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        setClick(negative, closure);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        setText(negative, text);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorResId) {
        negative.setTextColor(context.getColor(colorResId));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorResId) {
        negative.setBackgroundColor(context.getColor(colorResId));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        setClick(positive, closure);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        setText(positive, text);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorResId) {
        positive.setTextColor(context.getColor(colorResId));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorResId) {
        positive.setBackgroundColor(context.getColor(colorResId));
        return this;
    }
}
