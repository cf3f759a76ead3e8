package com.nornenix;

// Dialog styles of the payments module, as the generated R holds them.
public final class StyleIds {

  public static final int NPDialogAnimation = R.style.NPDialogAnimation;
}
