package com.nornenix;

// Layout ids of the payments module's screens, as the generated R holds them.
public final class LayoutIds {

  public static final int npprogress_dialog = R.layout.npprogress_dialog;
}
