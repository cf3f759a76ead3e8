/*
 * Copies layout ids from the generated R into constants with the same names, so screens such as
 * NPUPIPaytm_rptlist can name LayoutIds.activity_npwalletrptlist. Each constant holds the same int
 * as its R field, so renaming or removing one of these layouts breaks compilation here.
 */
package com.nornenix;

// Layout ids of the payments module's screens, as the generated R holds them.
public final class LayoutIds {

  public static final int npprogress_dialog = R.layout.npprogress_dialog;

  public static final int np_listview_raw = R.layout.np_listview_raw;

  public static final int np_aepsfaauthentication = R.layout.np_aepsfaauthentication;

  public static final int activity_npaepssettlement = R.layout.activity_npaepssettlement;

  public static final int activity_npwalletrptlist = R.layout.activity_npwalletrptlist;

  public static final int activity_ipcreditrptlist_layout = R.layout.activity_ipcreditrptlist_layout;

  public static final int activity_npip_credit_card = R.layout.activity_npip_credit_card;

  public static final int np_paytmupi_report = R.layout.np_paytmupi_report;

  public static final int np_utlity_reciept_dialog = R.layout.np_utlity_reciept_dialog;

  public static final int np_trncharge = R.layout.np_trncharge;

  public static final int serlistrpt_npcustom_row = R.layout.serlistrpt_npcustom_row;
}
