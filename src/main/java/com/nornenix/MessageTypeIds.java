package com.nornenix;

// Icons of the payments module's dialogs, as the generated R holds them.
public class MessageTypeIds {

  public static final int nperror = R.drawable.nperror;

  public static final int npsuccess = R.drawable.npsuccess;

  public static final int succes = R.drawable.succes;

  public static final int ic_dialog_info = R.drawable.ic_dialog_info;

  public static final int ic_dialog_error = R.drawable.ic_dialog_error;
}
