package com.nornenix.dialog;

import android.content.Context;
import android.graphics.Color;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * The module's copy of AwesomeDialog's info dialog: the library's AwesomeInfoDialog, with the names
 * the module's screens call it by (several for one setter, and the short names of one screen).
 */
public class AlertDialogBuilder extends AwesomeInfoDialog implements DialogBuilder<AlertDialogBuilder> {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    @Override public AlertDialogBuilder setTitle(CharSequence title) { super.setTitle(title); return this; }
    @Override public AlertDialogBuilder setTitle(int titleResId) { super.setTitle(titleResId); return this; }
    @Override public AlertDialogBuilder setMessage(CharSequence message) { super.setMessage(message); return this; }
    @Override public AlertDialogBuilder setCancelable(boolean cancelable) { super.setCancelable(cancelable); return this; }
    @Override public AlertDialogBuilder setColoredCircle(int colorResId) { super.setColoredCircle(colorResId); return this; }
    @Override public AlertDialogBuilder setDialogIconAndColor(int iconResId, int colorResId) { super.setDialogIconAndColor(iconResId, colorResId); return this; }

    public AlertDialogBuilder setDialogMessage(String message) { return setMessage(message); }
    public AlertDialogBuilder setTitleColor(String color) { title.setTextColor(Color.parseColor(color)); return this; }
    @Override public AlertDialogBuilder setBackgroundColor(int colorResId) { return setColoredCircle(colorResId); }
    public AlertDialogBuilder setHeaderColor(int colorResId) { return setColoredCircle(colorResId); }
    public AlertDialogBuilder setCircleColor(int colorResId) { return setColoredCircle(colorResId); }
    @Override public AlertDialogBuilder setIconAndColor(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }
    public AlertDialogBuilder setIcon(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }
    public AlertDialogBuilder setIconAndTint(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }

    public void setPositiveButtonBackgroundColor(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveButtonColor(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveBtnBackground(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveButtonBackground(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveTextColor(int colorResId) { setPositiveButtonTextColor(colorResId); }
    public void setPositiveCallback(Closure action) { setPositiveButtonClick(action); }
    public void setPositiveClick(Closure action) { setPositiveButtonClick(action); }
    public void setPositiveAction(Closure action) { setPositiveButtonClick(action); }

    public void setNegativeButtonBackgroundColor(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeButtonColor(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeBtnBackground(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeButtonBackground(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeTextColor(int colorResId) { setNegativeButtonTextColor(colorResId); }
    public void setNegativeBtnTextColor(int colorResId) { setNegativeButtonTextColor(colorResId); }
    public void setNegativeCallback(Closure action) { setNegativeButtonClick(action); }
    public void setNegativeClick(Closure action) { setNegativeButtonClick(action); }
    public void setNegativeAction(Closure action) { setNegativeButtonClick(action); }

    // The short names one screen calls the same setters by.
    public AlertDialogBuilder m(String title) { return setTitle(title); }
    public AlertDialogBuilder k(String message) { return setMessage(message); }
    public AlertDialogBuilder h(int colorResId) { return setColoredCircle(colorResId); }
    public AlertDialogBuilder j(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }
    public AlertDialogBuilder g(boolean cancelable) { return setCancelable(cancelable); }
    public void u(String text) { setPositiveButtonText(text); }
    public void w(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void v(int colorResId) { setPositiveButtonTextColor(colorResId); }
    public void t(Closure action) { setPositiveButtonClick(action); }
    public void q(String text) { setNegativeButtonText(text); }
    public void s(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void r(int colorResId) { setNegativeButtonTextColor(colorResId); }
    public void p(Closure action) { setNegativeButtonClick(action); }
    public void n() { show(); }
}
