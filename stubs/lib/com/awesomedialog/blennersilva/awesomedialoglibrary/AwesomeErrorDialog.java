// Stand-in for AwesomeDialog's AwesomeErrorDialog: a dialog with one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    private final Button button;

    public AwesomeErrorDialog(Context context) {
        super(context);
        button = addButton();
    }

    public AwesomeErrorDialog setButtonText(String text) {
        setText(button, text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorResId) {
        button.setBackgroundColor(context.getColor(colorResId));
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        setClick(button, closure);
        return this;
    }
}
