// Stand-in for AwesomeDialog's AwesomeSuccessDialog: a dialog with a positive button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private final Button positive;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        positive = addButton();
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        setClick(positive, closure);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        setText(positive, text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorResId) {
        positive.setTextColor(context.getColor(colorResId));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorResId) {
        positive.setBackgroundColor(context.getColor(colorResId));
        return this;
    }
}
