/*
 * Gives the view ids of the module's layouts fixed names, each copied from the R.id field of the
 * same name when ViewIds is first initialised. R.id is one namespace for every layout, so one name
 * can identify views in several layouts. findViewById returns the first match within the tree it
 * is called on.
 */
package com.nornenix;

// View ids of the payments module's layouts, as the generated R holds them.
public final class ViewIds {

  /**
   * RequestInfoAdapter hands this id to ArrayAdapter as the row's text view and then writes each
   * label into it. A row layout passed to that adapter must contain a TextView with this id, or
   * ArrayAdapter fails when it builds the row.
   */
  public static final int desc = R.id.desc;

  /**
   * Looking up an id that the inflated tree does not contain returns null, and the first call on
   * the result throws NullPointerException.
   */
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

  public static final int layout_register = R.id.layout_register;

  public static final int register_rb = R.id.register_rb;

  public static final int complaint_rb = R.id.complaint_rb;

  public static final int et_tranrefid = R.id.et_tranrefid;

  public static final int spiiner_desc = R.id.spiiner_desc;

  public static final int et_details = R.id.et_details;

  public static final int btn_register = R.id.btn_register;

  public static final int img_close = R.id.img_close;

  public static final int layout_complaintrack = R.id.layout_complaintrack;

  public static final int et_complaintid = R.id.et_complaintid;

  public static final int btn_checkstatus = R.id.btn_checkstatus;

  /**
   * Resource ids are assigned at build time and can change between builds, so these values are
   * only for lookups in the running app, never for storing.
   */
  public static final int txttrnid = R.id.txttrnid;

  public static final int txtsername = R.id.txtsername;

  public static final int txtcid = R.id.txtcid;

  public static final int txttrndate = R.id.txttrndate;

  public static final int txtstatus = R.id.txtstatus;

  public static final int txtamt = R.id.txtamt;

  public static final int et_amt = R.id.et_amt;

  public static final int downlaod_btn = R.id.downlaod_btn;

  public static final int cancle_btn = R.id.cancle_btn;

  public static final int nps_tranid = R.id.nps_tranid;

  public static final int nps_trndate = R.id.nps_trndate;

  public static final int nps_trn_amount = R.id.nps_trn_amount;

  public static final int nps_tcusno = R.id.nps_tcusno;

  public static final int nps_trnstatus = R.id.nps_trnstatus;

  public static final int nps_trnstmsg = R.id.nps_trnstmsg;

  public static final int nps_trnsername = R.id.nps_trnsername;

  public static final int nps_tsertype = R.id.nps_tsertype;

  public static final int nps_tproid = R.id.nps_tproid;

  public static final int nps_tserid = R.id.nps_tserid;

  public static final int nps_toprid = R.id.nps_toprid;

  public static final int nps_btn_show = R.id.nps_btn_show;

  public static final int npsimg_confirm = R.id.npsimg_confirm;
}
