package com.nornenix;

// Icons of the payments module's dialogs, as the generated R holds them.
public final class MessageTypeIds {

  public static final int nperror = R.drawable.nperror;
}
