package com.nornenix;

// View ids of the payments module's layouts, as the generated R holds them.
public final class ViewIds {

  public static final int desc = R.id.desc;

  public static final int npet_uid = R.id.npet_uid;

  public static final int npet_mobile = R.id.npet_mobile;

  public static final int buttonConfirm = R.id.buttonConfirm;

  public static final int npserviceOption = R.id.npserviceOption;

  public static final int sp_np_kyc_type = R.id.sp_np_kyc_type;

  public static final int edt_npsettamt = R.id.edt_npsettamt;

  public static final int edt_npaccountno = R.id.edt_npaccountno;

  public static final int sp_nppaymentmode = R.id.sp_nppaymentmode;

  public static final int sp_npbanklist = R.id.sp_npbanklist;

  public static final int btn_fundnpsettsumbit = R.id.btn_fundnpsettsumbit;

  public static final int list_walletReport = R.id.list_walletReport;

  public static final int list_creditReport = R.id.list_creditReport;

  public static final int wallet_status = R.id.wallet_status;

  public static final int setwalletFromdate = R.id.setwalletFromdate;

  public static final int setwalletTodate = R.id.setwalletTodate;

  public static final int txt_oprlist = R.id.txt_oprlist;

  public static final int btn_walletreport = R.id.btn_walletreport;

  public static final int mobileno = R.id.mobileno;

  public static final int ll_opr = R.id.ll_opr;
}
