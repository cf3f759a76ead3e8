package com.nornenix.customEditTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The module's text field in its layouts: a plain EditText.
 */
public class NPCustomEditText extends EditText {

    public NPCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
