/*
 * Subclasses the library's AwesomeInfoDialog so that the module's screens can call it by their own
 * method names. Each extra name delegates to one library setter, so names in the same group act
 * the same. The header setters return this and can be chained, while the button setters return
 * void and end a chain.
 */
package com.nornenix.dialog;

import android.content.Context;
import android.graphics.Color;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * The module's copy of AwesomeDialog's info dialog: the library's AwesomeInfoDialog, with the names
 * the module's screens call it by (several for one setter).
 */
public class AlertDialogBuilder extends AwesomeInfoDialog implements DialogBuilder<AlertDialogBuilder> {

    /**
     * The context is passed straight to the library dialog, which builds its views from it.
     */
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Each override lets the library setter do the work and then returns this with the subclass
     * type, so chains keep access to the names below.
     */
    @Override public AlertDialogBuilder setTitle(CharSequence title) { super.setTitle(title); return this; }
    @Override public AlertDialogBuilder setTitle(int titleResId) { super.setTitle(titleResId); return this; }
    @Override public AlertDialogBuilder setMessage(CharSequence message) { super.setMessage(message); return this; }
    @Override public AlertDialogBuilder setCancelable(boolean cancelable) { super.setCancelable(cancelable); return this; }
    @Override public AlertDialogBuilder setColoredCircle(int colorResId) { super.setColoredCircle(colorResId); return this; }
    @Override public AlertDialogBuilder setDialogIconAndColor(int iconResId, int colorResId) { super.setDialogIconAndColor(iconResId, colorResId); return this; }

    /**
     * Goes through setMessage(CharSequence) above, so the message is set the same way.
     */
    public AlertDialogBuilder setDialogMessage(String message) { return setMessage(message); }
    /**
     * Changes the title view's colour directly. parseColor throws IllegalArgumentException for
     * text it cannot read, such as a hex value without the leading #.
     */
    public AlertDialogBuilder setTitleColor(String color) { title.setTextColor(Color.parseColor(color)); return this; }
    /**
     * setBackgroundColor, setHeaderColor and setCircleColor all colour the same header circle, and
     * the last call wins.
     */
    @Override public AlertDialogBuilder setBackgroundColor(int colorResId) { return setColoredCircle(colorResId); }
    public AlertDialogBuilder setHeaderColor(int colorResId) { return setColoredCircle(colorResId); }
    public AlertDialogBuilder setCircleColor(int colorResId) { return setColoredCircle(colorResId); }
    /**
     * All three names end in setDialogIconAndColor, so the icon and its colour are always set
     * together.
     */
    @Override public AlertDialogBuilder setIconAndColor(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }
    public AlertDialogBuilder setIcon(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }
    public AlertDialogBuilder setIconAndTint(int iconResId, int colorResId) { return setDialogIconAndColor(iconResId, colorResId); }

    /**
     * Four names set the positive button's background, one sets its text colour, and three set its
     * click action. Each returns void.
     */
    public void setPositiveButtonBackgroundColor(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveButtonColor(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveBtnBackground(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveButtonBackground(int colorResId) { setPositiveButtonbackgroundColor(colorResId); }
    public void setPositiveTextColor(int colorResId) { setPositiveButtonTextColor(colorResId); }
    /**
     * An ActionCallback is also a Closure, so it can be passed here; the library calls exec, which
     * runs onAction.
     */
    public void setPositiveCallback(Closure action) { setPositiveButtonClick(action); }
    public void setPositiveClick(Closure action) { setPositiveButtonClick(action); }
    public void setPositiveAction(Closure action) { setPositiveButtonClick(action); }

    /**
     * This mirrors the positive group with the negative button's setters: four names for the
     * background, two for the text colour and three for the click action.
     */
    public void setNegativeButtonBackgroundColor(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeButtonColor(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeBtnBackground(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeButtonBackground(int colorResId) { setNegativeButtonbackgroundColor(colorResId); }
    public void setNegativeTextColor(int colorResId) { setNegativeButtonTextColor(colorResId); }
    public void setNegativeBtnTextColor(int colorResId) { setNegativeButtonTextColor(colorResId); }
    public void setNegativeCallback(Closure action) { setNegativeButtonClick(action); }
    public void setNegativeClick(Closure action) { setNegativeButtonClick(action); }
    public void setNegativeAction(Closure action) { setNegativeButtonClick(action); }
}
