/*
 * Gives the module's string resource ids fixed names that other classes can reference. Each
 * constant is read from R once, when StringIds is first initialised.
 */
package com.nornenix;

// Texts of the payments module, as the generated R holds them.
public final class StringIds {

  /**
   * Each value is the same id as the R.string field of its name. Removing or renaming that
   * resource breaks the build here rather than at runtime.
   */
  public static final int app_name = R.string.app_name;

  public static final int aeps = R.string.aeps;

  public static final int aadharpay = R.string.aadharpay;

  public static final int plsenteraaharno = R.string.plsenteraaharno;

  public static final int plsentermobileno = R.string.plsentermobileno;

  public static final int plsselectstatusoption = R.string.plsselectstatusoption;

  public static final int nperror_occured = R.string.nperror_occured;

  public static final int np_selectedservies = R.string.np_selectedservies;

  public static final int nprdservicestatus = R.string.nprdservicestatus;

  public static final int nprdservicestatusother = R.string.nprdservicestatusother;

  /**
   * These three and the rest are plain ints, so pass them to getString or a setter that takes a
   * resource id, not to one that takes text.
   */
  public static final int dialog_ok_button = R.string.dialog_ok_button;

  public static final int dialog_yes_button = R.string.dialog_yes_button;

  public static final int dialog_no_button = R.string.dialog_no_button;

  public static final int npplsentercradno = R.string.npplsentercradno;

  public static final int npplsentercradnolength = R.string.npplsentercradnolength;

  public static final int np_plsentercradholdername = R.string.np_plsentercradholdername;

  public static final int nppls_amt = R.string.nppls_amt;

  public static final int np_plsentercrectamnt = R.string.np_plsentercrectamnt;

  public static final int plsentertrnrefid = R.string.plsentertrnrefid;

  public static final int plsenterdesc = R.string.plsenterdesc;

  public static final int plsentercomplid = R.string.plsentercomplid;
}
