package com.nornenix;

// Layout ids of the payments module's screens, as the generated R holds them.
public final class LayoutIds {

  public static final int npprogress_dialog = R.layout.npprogress_dialog;

  public static final int np_listview_raw = R.layout.np_listview_raw;

  public static final int np_aepsfaauthentication = R.layout.np_aepsfaauthentication;

  public static final int activity_npaepssettlement = R.layout.activity_npaepssettlement;

  public static final int activity_npwalletrptlist = R.layout.activity_npwalletrptlist;

  public static final int activity_ipcreditrptlist_layout = R.layout.activity_ipcreditrptlist_layout;
}
