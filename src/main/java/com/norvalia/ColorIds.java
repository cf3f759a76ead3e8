package com.norvalia;

// Colour ids of the library, as the generated R holds them.
public final class ColorIds {

  public static final int colorPrimaryApp = R.color.colorPrimaryApp;
}
