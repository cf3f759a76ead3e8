package com.nornenix;

// Colours of the payments module's dialogs, as the generated R holds them.
public final class ColorIds {

  public static final int white = R.color.white;

  public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;

  public static final int dialogSuccessBackgroundColor = R.color.dialogSuccessBackgroundColor;

  public static final int dialogErrorBackgroundColor = R.color.dialogErrorBackgroundColor;
}
