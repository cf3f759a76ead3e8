/*
 * Binds a list of OperatorItem transactions to RecyclerView rows, and from each row opens one of
 * two dialogs. The first is a transaction summary whose download button fetches receipt data and
 * prints it as HTML through a WebView. The second is a complaint dialog that either registers a
 * complaint or checks the status of one. Every server call goes through
 * mainActivity.sendSoapRequest with a short XML parameter string and an asynchronous
 * ResponseCallback, which reads STCODE (0 means success) and STMSG from the JSON reply. The
 * complaint dialog, its input views and the description list are kept in adapter fields so that
 * click handlers and later callbacks can read, clear and dismiss them. The receipt path runs in a
 * fixed order: showTransactionDialog, then handleReceiptResponse, then buildReceiptHtml, then
 * printWebView from onPageFinished.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.callback.ResponseCallback
import com.nornenix.common.OperatorItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter for displaying a list of transactions in a RecyclerView.
 */
class TransactionListAdapter(
    private val transactions: ArrayList<OperatorItem>,
    context: Context
) : RecyclerView.Adapter<TransactionListAdapter.ReceiptViewHolder>() {

    /**
     * Starts as the constructor's context. Many methods dereference it with !!, so setting it to
     * null makes later dialogs, requests and printing throw.
     */
    var context: Context? = context
    var mainActivity: MainActivity = MainActivity()
    /**
     * Holds the complaint dialog currently open. The register and status callbacks dismiss it
     * through this field, because they run after showComplaintDialog has returned.
     */
    var dialog: Dialog? = null
    var adapter: RequestInfoAdapter? = null
    /**
     * This field and the following view fields are reassigned each time a complaint dialog opens.
     * Response callbacks clear these inputs after a success, so they always point at the latest
     * dialog's views.
     */
    var trnRefIdInput: EditText? = null
    /**
     * Filled by loadComplaintDescriptions with label/value pairs in spinner order. The register
     * click reads an entry by the spinner's selected position, so the list order must match the
     * adapter order.
     */
    var despositionList: ArrayList<RequestInfo>? = null
    var descSpinner: Spinner? = null
    var detailsInput: EditText? = null
    var complaintIdInput: EditText? = null
    /**
     * Holds the off-screen receipt WebView from creation until onPageFinished prints it and sets
     * this back to null.
     */
    private var webView: WebView? = null

    /**
     * Shows a complaint dialog with options to register or track a complaint.
     * @param context The context of the application.
     * @param txnId The transaction ID.
     */
    private fun showComplaintDialog(context: Context, txnId: String) {
        // Builds a new complaint dialog on every open and overwrites the previous field value.
        // Because it is not cancelable, back and outside taps do nothing; it closes only through
        // the close icon or a successful register or status response.
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(LayoutIds.np_utlity_reciept_dialog)
        }

        val layoutRegister: LinearLayout = dialog!!.findViewById(ViewIds.layout_register)
        val registerRadioButton: RadioButton = dialog!!.findViewById(ViewIds.register_rb)
        val complaintRadioButton: RadioButton = dialog!!.findViewById(ViewIds.complaint_rb)
        trnRefIdInput = dialog!!.findViewById(ViewIds.et_tranrefid)
        descSpinner = dialog!!.findViewById(ViewIds.spiiner_desc)
        detailsInput = dialog!!.findViewById(ViewIds.et_details)
        val registerButton: Button = dialog!!.findViewById(ViewIds.btn_register)
        val closeButton: ImageView = dialog!!.findViewById(ViewIds.img_close)
        val layoutComplaintTrack: LinearLayout = dialog!!.findViewById(ViewIds.layout_complaintrack)
        complaintIdInput = dialog!!.findViewById(ViewIds.et_complaintid)
        val checkStatusButton: Button = dialog!!.findViewById(ViewIds.btn_checkstatus)
        // Starts the description request as soon as the dialog opens. The reply arrives later, and
        // until then despositionList may still be null, so a register click in that window does
        // nothing.
        loadComplaintDescriptions(descSpinner!!)

        // Hides the shared please-wait indicator before dismissing, so no progress overlay is left
        // behind if a request is still outstanding.
        closeButton.setOnClickListener {
            mainActivity.hidePleaseWait()
            dialog!!.dismiss()
        }

        // The two radio buttons are checked by hand rather than through a RadioGroup, so each
        // handler sets both states. Switching to register clears the complaint ID so an old value
        // is not resubmitted.
        registerRadioButton.setOnClickListener {
            layoutRegister.visibility = View.VISIBLE
            layoutComplaintTrack.visibility = View.GONE
            registerRadioButton.isChecked = true
            complaintRadioButton.isChecked = false
            complaintIdInput!!.setText("")
        }

        // Switching to tracking hides the register section and resets its reference ID, details
        // and spinner to position 0, so the register form starts empty the next time it is shown.
        complaintRadioButton.setOnClickListener {
            layoutRegister.visibility = View.GONE
            layoutComplaintTrack.visibility = View.VISIBLE
            registerRadioButton.isChecked = false
            complaintRadioButton.isChecked = true
            trnRefIdInput!!.setText("")
            detailsInput!!.setText("")
            descSpinner!!.setSelection(0)
        }

        registerButton.setOnClickListener {
            // Validates in order: reference ID, then details. Only the first empty field gets an
            // alert and focus, and no request is sent until both are non-empty.
            if (trnRefIdInput?.text.toString().isEmpty()) {
                mainActivity.showAlertDialog(
                    context,
                    context.getString(StringIds.plsentertrnrefid),
                    MessageTypeIds.nperror
                )
                trnRefIdInput!!.requestFocus()
            } else if (detailsInput?.text.toString().isEmpty()) {
                mainActivity.showAlertDialog(
                    context,
                    context.getString(StringIds.plsenterdesc),
                    MessageTypeIds.nperror
                )
                detailsInput!!.requestFocus()
            } else {
                // Maps the spinner position to the server ID of that description. If the list has
                // not loaded yet, or the position is out of range (for example -1 when the spinner
                // has no adapter), getOrNull gives null and the click returns without sending
                // anything.
                val sDesc = despositionList?.getOrNull(descSpinner!!.selectedItemPosition)?.value ?: return@setOnClickListener
                // Arguments are the row's transaction ID, the typed reference ID, the free-text
                // details (sent as DESC) and the selected description's ID (sent as SREAS).
                submitComplaint(
                    txnId,
                    trnRefIdInput!!.text.toString(),
                    detailsInput!!.text.toString(),
                    sDesc
                )
            }
        }

        // Sends a status request only when a complaint ID has been typed; otherwise it alerts and
        // focuses that field.
        checkStatusButton.setOnClickListener {
            if (complaintIdInput?.text.toString().isEmpty()) {
                mainActivity.showAlertDialog(
                    context,
                    context.getString(StringIds.plsentercomplid),
                    MessageTypeIds.nperror
                )
                complaintIdInput!!.requestFocus()
            } else {
                checkComplaintStatus(complaintIdInput!!.text.toString())
            }
        }

        dialog!!.show()
    }

    /**
     * Loads complaint descriptions from the server and populates the spinner.
     * @param spinner The Spinner to populate with complaint descriptions.
     */
    private fun loadComplaintDescriptions(spinner: Spinner) {
        // A fixed request-type element with no other parameters; the reply must carry STMSG as an
        // array of objects with NM and ID.
        val parameters = "<REQTYPE>NPWAUBGCD</REQTYPE>"
        mainActivity.sendSoapRequest(
            parameters,
            "NPWA_UBGetComplaintDespBA",
            "AppService.asmx",
            context!!,
            object : ResponseCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    try {
                        // A missing or non-integer STCODE throws JSONException. That exception is
                        // caught below and only printed, so the spinner stays empty and no alert
                        // appears.
                        if (jsonObject.getInt("STCODE") == 0) {
                            // A fresh list replaces any earlier one, so reopening the dialog never
                            // duplicates entries.
                            despositionList = ArrayList()
                            val jsonArray = jsonObject.getJSONArray("STMSG")
                            for (i in 0 until jsonArray.length()) {
                                val detail = jsonArray.getJSONObject(i)
                                val serviceInfo = RequestInfo().apply {
                                    // NM is the text the spinner shows; ID is the value later sent
                                    // as the complaint reason.
                                    label = detail.getString("NM")
                                    value = detail.getString("ID")
                                }
                                despositionList!!.add(serviceInfo)

                                // The adapter is rebuilt and assigned after each entry is added,
                                // so the spinner ends up bound to the complete list. If the array
                                // is empty, no adapter is set and the spinner stays blank.
                                if (despositionList != null) {
                                    adapter = RequestInfoAdapter(
                                        context!!,
                                        LayoutIds.np_listview_raw,
                                        despositionList!!
                                    )
                                    spinner.adapter = adapter
                                }
                            }
                        } else {
                            // On a non-zero code, STMSG is read as a plain string and shown as the
                            // error text.
                            mainActivity.showAlertDialog(
                                context!!,
                                jsonObject.getString("STMSG"),
                                MessageTypeIds.nperror
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Sends a complaint registration request to the server.
     * @param sTxnID The transaction ID.
     * @param sTxnRefID The transaction reference ID.
     * @param sComp The complaint description.
     * @param sReason The complaint reason.
     */
    private fun submitComplaint(sTxnID: String, sTxnRefID: String, sComp: String, sReason: String) {
        // Format the request parameters as XML
        val parameters =
            "<REQTYPE>NPWAUBRC</REQTYPE><TNO>" + TextUtils.htmlEncode(sTxnID) + "</TNO><REFNO>" + TextUtils.htmlEncode(sTxnRefID) + "</REFNO><DESC>" + TextUtils.htmlEncode(sComp) + "</DESC><SREAS>" + TextUtils.htmlEncode(sReason) + "</SREAS>"

        // Each value is passed through TextUtils.htmlEncode before it is wrapped in its element,
        // turning characters such as <, > and & into entities so they stay text inside TNO, REFNO,
        // DESC and SREAS.
        mainActivity.sendSoapRequest(
            parameters,
            "NPWA_UBRegComplaintBA",
            "AppService.asmx",
            context!!,
            object : ResponseCallback {
                @SuppressLint("SetTextI18n")
                override fun onResponse(jsonObject: JSONObject) {
                    try {
                        if (jsonObject.getInt("STCODE") == 0) {
                            var sMsg = ""
                            var sCompID = ""
                            var sCass = ""
                            val jsonArray: JSONArray
                            var jsonArray1: JSONObject
                            // STMSG may come back as an array or a single object. For an array,
                            // each element overwrites the three strings, so the last element wins;
                            // with two entries, only the second one's MSG, CMPID and CASS are
                            // shown. For an empty array or any other type, all three stay "" and
                            // the success alert shows blank values.
                            when (jsonObject.get("STMSG")) {
                                is JSONArray -> {
                                    jsonArray = jsonObject.getJSONArray("STMSG")
                                    for (i in 0 until jsonArray.length()) {
                                        jsonArray1 = jsonArray.getJSONObject(i)
                                        sMsg = jsonArray1.getString("MSG")
                                        sCompID = jsonArray1.getString("CMPID")
                                        sCass = jsonArray1.getString("CASS")
                                    }
                                }

                                is JSONObject -> {
                                    jsonArray1 = jsonObject.getJSONObject("STMSG")
                                    sMsg = jsonArray1.getString("MSG")
                                    sCompID = jsonArray1.getString("CMPID")
                                    sCass = jsonArray1.getString("CASS")
                                }
                            }

                            // Display success message
                            mainActivity.showAlertDialog(
                                context!!,
                                "$sMsg\nComplaint Id : $sCompID\nComplaint Assigned : $sCass",
                                MessageTypeIds.npsuccess
                            )
                            // Dismisses the dialog and then resets the register inputs. The reset
                            // works because the fields still point at this dialog's views.
                            dialog!!.dismiss()
                            trnRefIdInput!!.setText("")
                            detailsInput!!.setText("")
                            descSpinner!!.setSelection(0)
                        } else {
                            // Display error message
                            mainActivity.showAlertDialog(
                                context!!,
                                jsonObject.getString("STMSG"),
                                MessageTypeIds.nperror
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Displays a dialog with transaction details.
     * @param context The context of the application.
     * @param item The OperatorItem object containing transaction details.
     */
    private fun showTransactionDialog(context: Context, item: OperatorItem) {
        // Create a new dialog
        val dialog = Dialog(context, StyleIds.NPDialogAnimation)
        // This dialog is a local variable, separate from the complaint dialog field, so opening a
        // receipt never replaces or dismisses a complaint dialog. Since it is not cancelable, only
        // the cancel button closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(LayoutIds.np_trncharge)

        // Retrieve views from the layout
        val txttrnid: TextView = dialog.findViewById(ViewIds.txttrnid)
        val txtsername: TextView = dialog.findViewById(ViewIds.txtsername)
        val txtcid: TextView = dialog.findViewById(ViewIds.txtcid)
        val txttrndate: TextView = dialog.findViewById(ViewIds.txttrndate)
        val txtstatus: TextView = dialog.findViewById(ViewIds.txtstatus)
        val txtamt: TextView = dialog.findViewById(ViewIds.txtamt)
        val et_amt: EditText = dialog.findViewById(ViewIds.et_amt)
        val downlaod_btn: Button = dialog.findViewById(ViewIds.downlaod_btn)
        val cancel_btn: Button = dialog.findViewById(ViewIds.cancle_btn)

        // Set transaction details in the views
        txtamt.text = item.amount
        // These views are filled straight from the row's OperatorItem; nothing is fetched from the
        // server until download is pressed.
        txtsername.text = item.serviceName
        txttrnid.text = item.transactionId
        txtcid.text = item.customerNo
        txttrndate.text = item.transactionDate
        txtstatus.text = item.statusMessage

        // Handle download button click
        downlaod_btn.setOnClickListener {
            // Builds two strings for the receipt: finalRqstAmt is the bill amount plus the typed
            // extra, and sRqst is the extra alone. For example, amount "100.50" with "10" typed
            // gives finalRqstAmt "110.5" and sRqst "10". An empty box gives the original amount
            // and "0". Text that is not a number makes the click return with no request sent.
            var finalRqstAmt: String
            var sRqst = ""
            if (et_amt.text.toString() != "") {
                finalRqstAmt =
                    (java.lang.Double.parseDouble(item.amount!!) + (et_amt.text.toString().toDoubleOrNull() ?: return@setOnClickListener)).toString()
                sRqst = et_amt.text.toString()
            } else {
                finalRqstAmt = item.amount!!
                sRqst = "0"
            }

            // The request carries only the transaction number. The amounts computed above reach
            // the receipt by being captured in the callback below.
            val requestParameters = "<REQTYPE>NPWAUBTRD</REQTYPE><TNO>" + item.transactionId + "</TNO>"
            mainActivity.sendSoapRequest(
                requestParameters,
                "NPWA_UBTrnRecData",
                "AppService.asmx",
                context,
                object : ResponseCallback {
                    override fun onResponse(jsonObject: JSONObject) {
                        // Runs the interface's default onResponse first, then builds the receipt
                        // from this reply together with the captured item and amounts.
                        super.onResponse(jsonObject)
                        handleReceiptResponse(jsonObject, item, finalRqstAmt, sRqst)
                    }
                })
        }

        // Handle cancel button click
        cancel_btn.setOnClickListener { dialog.dismiss() }

        // Display the dialog
        dialog.show()
    }

    /**
     * Handles the response from the server when requesting receipt data.
     * @param jsonObject The JSON response from the server.
     * @param item The OperatorItem object containing transaction details.
     * @param rqsttotalamt The total requested amount.
     * @param rqsttraamt The requested transaction amount.
     */
    private fun handleReceiptResponse(
        jsonObject: JSONObject,
        item: OperatorItem,
        rqsttotalamt: String,
        rqsttraamt: String
    ) {
        try {
            // Unlike the complaint replies, STMSG must be a single object here. An array, or any
            // missing key among the fifteen read below, throws JSONException; it is caught and
            // printed, and no receipt is made.
            if (jsonObject.getInt("STCODE") == 0) {
                val jsonArray = jsonObject.getJSONObject("STMSG")
                val sFrnm = jsonArray.getString("FRNM")
                val sTrDt = jsonArray.getString("TRDT")
                val sBlNm = jsonArray.getString("BLNM")
                val sBlId = jsonArray.getString("BLID")
                val sTrId = jsonArray.getString("TRID")
                val sTrMd = jsonArray.getString("TRMD")
                val sCsNm = jsonArray.getString("CSNM")
                val sBlPr = jsonArray.getString("BLPR")
                val sBlNo = jsonArray.getString("BLNO")
                val sBlDt = jsonArray.getString("BLDT")
                val sDuDt = jsonArray.getString("DUDT")
                val sInCh = jsonArray.getString("INCH")
                val sApNo = jsonArray.getString("APNO")
                val sTrSt = jsonArray.getString("TRST")
                val sRfMn = jsonArray.getString("RFMN")
                // The argument order maps fields to receipt rows: rqsttotalamt becomes the Total
                // amount row, rqsttraamt the Customer Convenience Fees row, BLDT the Bill Date
                // row, and RFMN the Mobile Number row. Bill Amount comes from item.amount.
                buildReceiptHtml(
                    item,
                    rqsttotalamt,
                    sFrnm,
                    sTrDt,
                    sBlId,
                    sTrId,
                    sTrMd,
                    sCsNm,
                    sBlPr,
                    sBlNo,
                    sBlDt,
                    sDuDt,
                    rqsttraamt,
                    sBlNm,
                    sInCh,
                    sApNo,
                    sTrSt,
                    sRfMn
                )
            } else {
                // A non-zero STCODE shows STMSG as an error, and no printing happens.
                mainActivity.showAlertDialog(
                    context,
                    jsonObject.getString("STMSG"),
                    MessageTypeIds.nperror
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the HTML representation of the receipt, loads it into a WebView and prints it once loaded.
     */
    private fun buildReceiptHtml(
        item: OperatorItem,
        ramt: String,
        firmname: String,
        trdt: String,
        blid: String,
        trid: String,
        trmd: String,
        csnm: String,
        blpr: String,
        blno: String,
        blpdate: String,
        ddate: String,
        tramt: String,
        blnm: String,
        inch: String,
        aprno: String,
        trst: String,
        rfmn: String
    ) {
        // The WebView is created in code and never attached to a layout; it exists only to render
        // the receipt for printing. A null context throws here.
        @SuppressLint("MissingInflatedId") val print_view = WebView(context!!)
        webView = print_view
        // Returning false from shouldOverrideUrlLoading lets the WebView load URLs itself.
        // onPageFinished runs printWebView only once the HTML has loaded, and then releases the
        // field reference.
        print_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                webView = null
            }
        }


        // Builds the receipt as one HTML string: a logo from the app's assets, followed by a 400px
        // table with one label/value row per field, separated by hr rows. Values are concatenated
        // as received, without escaping, so any markup characters in server data are interpreted
        // as HTML.
        val testhtml =
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n body {font-family: \'Gill Sans\', \'Gill Sans MT\', Calibri, \'Trebuchet MS\', sans-serif \n }\n" +
                    ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                    "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                    "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                    ".newStyle2 {\n" +
                    "border-collapse: collapse;\n }\n" +
                    "</style><script type=\"text/javascript\"></script>\n" +
                    "</head>\n" +
                    "<body onload=\"gotoHtml()\">\n" +
                    "<table style=\"width: 400px; margin: 0px auto auto auto; border: none; height: 100px;\">\n" +
                    "<tr>\n" +
                    "<td style=\"border-bottom: none\">\n" +
                    "<table style=\"border-bottom: none;width:100%;\">\n" +
                    "<tr>\n" +
                    "<td class=\"auto-style2\">&nbsp;</td>\n" +
                    "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:right;\">\n" +
                    "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/bbps.png\" style=\"width:100px; height:34px;\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "</table>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td>\n" +
                    "<table style=\"width: 100%; padding: 2px 2px 2px 2px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Firm Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtfirmname \"  style=\"font-family:7px;\">" + firmname + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Biller Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillerName\" style=\"font-family:7px;\">" + blnm + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Biller ID</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillerId \" style=\"font-family:7px;\">" + blid + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer No</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtcusmob\" style=\"font-family:7px;\">" + item.customerNo + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction ID</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txttrnId \" style=\"font-family:7px;\">" + trid + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" trCustName \" style=\"font-family:7px;\">" + csnm + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Mobile Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtMobileNo \" style=\"font-family:7px;\">" + rfmn + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<tr id=\" trBillDate \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Date</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillDate \" style=\"font-family:7px;\">" + blpdate + "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" lineBillperiod \">\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" trBillPeriod \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Period</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillPeriod \" style=\"font-family:7px;\">" + blpr + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillNo \" style=\"font-family:7px;\">" + blno + "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" tdDD \">\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" trDueDate \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Due Date</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtDueDate \"" + "style=\"font-family:7px;\">" + ddate + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Amount</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillAmount \"" + "style=\"font-family:7px;\">" + item.amount + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Customer Convenience Fees</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtSCharge \"" + "style=\"font-family:7px;\">" + tramt + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Total amount</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtTotalAmount \" style=\"font-family:7px;\">" + ramt + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Transaction Date And Time</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtTrnDate \" style=\"font-family:7px;\">" + trdt + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Initiating Channel</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtInitChannel \" style=\"font-family:7px;\">" + inch + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Payment Mode</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\"txtTrnMode\" style=\"font-family:7px;\">" + trmd + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "</td>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\"height : - 6 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction Status</td>\n" +
                    "<td class=\"auto -style2\">:</td>\n" +
                    "<td id=\" txtStatus\" style=\"font-family:7px;\">" + trst + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 6 px\"/>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Approval Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtApprovalNo \" style=\"font-family:7px;\">" + aprno + "</td>\n" +
                    "</tr>\n" +
                    "</table>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "        </tr>\n" +
                    "<td style=\" text -align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>\n" +
                    "        </tr>\n" +
                    "    </table>\n" +
                    "</body>\n" +
                    "</html>"

        // Loading is asynchronous; printing is triggered later from onPageFinished, not from this
        // call. A null base URL is passed with UTF-8 encoding.
        print_view.loadDataWithBaseURL(null, testhtml, "text/HTML", "UTF-8", null)
    }

    /**
     * Prints the contents of the WebView using the device's print manager.
     */
    private fun printWebView(view: WebView) {
        // The print service is looked up only on API 19 (KitKat) or later, the level where
        // PrintManager exists.
        val printManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) context?.getSystemService(
                Context.PRINT_SERVICE
            ) as PrintManager
            else null
        // The overload that takes a job name is used only on API 21 (Lollipop) or later, the level
        // where it exists; "Document" becomes the print job's name.
        val printAdapter =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) view.createPrintDocumentAdapter(
                "Document"
            )
            else null

        // Submits the job with default print attributes, so paper size and orientation are left to
        // the system print dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) printManager!!.print(
            "Document",
            printAdapter!!,
            PrintAttributes.Builder().build()
        )
    }

    /** ViewHolder for holding references to views within a transaction row. */
    class ReceiptViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        /**
         * Looks up every row view once when the holder is created, so binding only sets text,
         * visibility and listeners.
         */
        val tranId: TextView = row.findViewById<View>(ViewIds.nps_tranid) as TextView
        val trnDate: TextView = row.findViewById<View>(ViewIds.nps_trndate) as TextView
        val amount: TextView = row.findViewById<View>(ViewIds.nps_trn_amount) as TextView
        val customerNo: TextView = row.findViewById<View>(ViewIds.nps_tcusno) as TextView
        val status: TextView = row.findViewById<View>(ViewIds.nps_trnstatus) as TextView
        val statusMessage: TextView = row.findViewById<View>(ViewIds.nps_trnstmsg) as TextView
        val serviceName: TextView = row.findViewById<View>(ViewIds.nps_trnsername) as TextView
        val serviceType: TextView = row.findViewById<View>(ViewIds.nps_tsertype) as TextView
        val productId: TextView = row.findViewById<View>(ViewIds.nps_tproid) as TextView
        val serviceId: TextView = row.findViewById<View>(ViewIds.nps_tserid) as TextView
        val operatorId: TextView = row.findViewById<View>(ViewIds.nps_toprid) as TextView
        val showButton: Button = row.findViewById<View>(ViewIds.nps_btn_show) as Button
        val confirmImage: ImageView = row.findViewById<View>(ViewIds.npsimg_confirm) as ImageView

    }

    /**
     * Checks the status of a complaint by sending a request to the server.
     * @param sCompID The complaint ID.
     */
    private fun checkComplaintStatus(sCompID: String) {
        // Format the request parameters as XML
        val parameters = "<REQTYPE>NPWAUBCS</REQTYPE><CMPID>" + TextUtils.htmlEncode(sCompID) + "</CMPID>"

        // The complaint ID is encoded like the register fields. The reply is read the same way as
        // in submitComplaint: STMSG may be an array, where the last element wins, or a single
        // object.
        mainActivity.sendSoapRequest(
            parameters,
            "NPWA_UBComplaintStatusBA",
            "AppService.asmx",
            context!!,
            object : ResponseCallback {
                @SuppressLint("SetTextI18n")
                override fun onResponse(jsonObject: JSONObject) {
                    try {
                        if (jsonObject.getInt("STCODE") == 0) {
                            var sMsg = ""
                            var sCompID = ""
                            var sCass = ""
                            val jsonArray: JSONArray
                            var jsonArray1: JSONObject
                            when (jsonObject.get("STMSG")) {
                                is JSONArray -> {
                                    jsonArray = jsonObject.getJSONArray("STMSG")
                                    for (i in 0 until jsonArray.length()) {
                                        jsonArray1 = jsonArray.getJSONObject(i)
                                        sMsg = jsonArray1.getString("MSG")
                                        sCompID = jsonArray1.getString("CMPID")
                                        sCass = jsonArray1.getString("CASS")
                                    }
                                }

                                is JSONObject -> {
                                    jsonArray1 = jsonObject.getJSONObject("STMSG")
                                    sMsg = jsonArray1.getString("MSG")
                                    sCompID = jsonArray1.getString("CMPID")
                                    sCass = jsonArray1.getString("CASS")
                                }
                            }

                            // Display success message
                            mainActivity.showAlertDialog(
                                context!!,
                                "$sMsg\nComplaint Id : $sCompID\nComplaint Assigned : $sCass",
                                MessageTypeIds.npsuccess
                            )
                            // Clears the typed ID and closes the dialog only on success; on an
                            // error code the dialog stays open for another attempt.
                            complaintIdInput!!.setText("")
                            dialog!!.dismiss()

                        } else {
                            // Display error message
                            mainActivity.showAlertDialog(
                                context!!,
                                jsonObject.getString("STMSG"),
                                MessageTypeIds.nperror
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Reads the size of the same ArrayList passed to the constructor; the adapter keeps no copy of
     * it.
     */
    override fun getItemCount(): Int {
        // Return the size of the transactions list
        return transactions.size
    }

    /**
     * Holders are recycled, so every view and listener is set again on each bind. This keeps
     * values and click targets from a previous row from leaking into this one.
     */
    override fun onBindViewHolder(holder: ReceiptViewHolder, position: Int) {
        // Get the transaction item at the specified position
        val item = transactions[position]

        // Bind data to views in the ViewHolder
        holder.amount.text = item.amount
        // Each OperatorItem field is copied into its matching TextView on the holder.
        holder.tranId.text = item.transactionId
        holder.trnDate.text = item.transactionDate
        holder.customerNo.text = item.customerNo
        holder.status.text = item.status
        holder.statusMessage.text = item.statusMessage
        holder.serviceId.text = item.serviceId
        holder.productId.text = item.productId
        holder.serviceName.text = item.serviceName
        holder.serviceType.text = item.serviceType
        holder.operatorId.text = item.operatorId

        // Show or hide the "Show" button based on transaction status
        if (item.status.contains("Success"))
            // The Show button appears only when status contains "Success", and the match is
            // case-sensitive. For example, "Success" or "TXN Success" shows it, while "success" or
            // "Failed" hides it with GONE.
            holder.showButton.visibility = View.VISIBLE
        else
            holder.showButton.visibility = View.GONE

        // Set click listeners for buttons
        holder.showButton.setOnClickListener { showTransactionDialog(context!!, item) }
        // Reads the transaction ID from the holder's text, which was just set from
        // item.transactionId in this bind, so it matches the current row.
        holder.confirmImage.setOnClickListener {
            val sTxnID = holder.tranId.text.toString()
            showComplaintDialog(context!!, sTxnID)
        }
    }

    /**
     * Creates a new ViewHolder for the RecyclerView.
     * @param parent The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptViewHolder {
        // Inflate the layout for each item in the RecyclerView
        val view =
            LayoutInflater.from(context).inflate(LayoutIds.serlistrpt_npcustom_row, parent, false)
        // The row is inflated with attachToRoot false, so RecyclerView can attach it to its parent
        // itself.
        return ReceiptViewHolder(view)
    }

    }
