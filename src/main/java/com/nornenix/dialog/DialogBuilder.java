package com.nornenix.dialog;

/**
 * The header part of the module's dialog builder (AwesomeDialog's AwesomeDialogBuilder under the
 * module's names): title, message, coloured header, icon, cancelable.
 */
public interface DialogBuilder<T> {

    T setTitle(int titleResId);

    T setMessage(CharSequence message);

    T setBackgroundColor(int colorResId);

    T setIconAndColor(int iconResId, int colorResId);

    T setCancelable(boolean cancelable);
}
