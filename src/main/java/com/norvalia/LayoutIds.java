package com.norvalia;

// Layout ids of the library's screens, as the generated R holds them.
public final class LayoutIds {

  public static final int dialog_account_create = R.layout.dialog_account_create;

  public static final int utilityservices_fragment = R.layout.utilityservices_fragment;

  public static final int row_layout = R.layout.row_layout;
}
