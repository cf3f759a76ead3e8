/*
 * Lets the user pick a date range, a status and a UID or VID, builds the AadharPay report request
 * as XML fragments and passes it to sendSoapRequest, inherited from MainActivity. The button
 * listener reads the current text of the date fields, so the date pickers only need to keep those
 * views up to date. The response callback hands the reply to parseReport. On a success code,
 * parseReport turns a single entry or a list into ReportEntry objects, stores them through
 * AppConfig.setReportList and opens NPAadharpayrptlist. A failure code shows its message in an
 * alert instead.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.callback.ResponseCallback
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

class NPAdharPayReport : com.nornenix.MainActivity() {

    private lateinit var statusSpinner: Spinner
    private lateinit var transTypeSpinner: Spinner
    private var fromYear: Int = 0
    private var fromMonth: Int = 0
    private var fromDay: Int = 0
    private var fromDate: String? = null
    private var displayDate: String? = null
    /**
     * Starts as "-1" and is replaced on every button press by the map lookup for the chosen label.
     */
    private var selectedStatusId: String? = "-1"
    /**
     * Never cleared: parsed entries are appended, and the screen finishes once any are present.
     */
    private val transactions: ArrayList<com.nornenix.j4.ReportEntry> = ArrayList()
    lateinit var txtselectopr: TextView
    /**
     * Maps a displayed label to the ID sent in the request, for both the status list and the
     * transaction-type list.
     */
    private lateinit var statusIdMap: HashMap<String, String>
    private var toDay: Int = 0
    private var toYear: Int = 0
    private var toMonth: Int = 0
    private var toDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)

        // Color.parseColor throws IllegalArgumentException if the configured code is not a
        // recognised colour string, and supportActionBar!! throws if the theme supplies no action
        // bar.
        val colorCodeDark = Color.parseColor(com.nornenix.j4.AppConfig.getColorCode())
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(colorCodeDark))
        statusIdMap = hashMapOf()
        statusSpinner = findViewById<View>(R.id.wallet_status) as Spinner
        transTypeSpinner = findViewById<View>(R.id.sp_trntype) as Spinner
        // The transaction-type spinner is filled below but stays hidden, and the request always
        // sends AadharPay as the type.
        transTypeSpinner.visibility = View.GONE

        val fromDateTxt = findViewById<View>(R.id.setwalletFromdate) as TextView
        val toDateTxt = findViewById<View>(R.id.setwalletTodate) as TextView
        txtselectopr = findViewById<View>(R.id.txt_oprlist) as TextView
        val allReportBtn = findViewById<View>(R.id.btn_walletreport) as Button
        val uid = findViewById<View>(R.id.txt_uid) as EditText
        val mobno = findViewById<View>(R.id.mobileno) as EditText

        val llOpr = findViewById<View>(R.id.ll_opr) as LinearLayout
        // The operator row and mobile field stay hidden, so CMOBNO carries whatever text mobno
        // already holds.
        llOpr.visibility = View.GONE
        mobno.visibility = View.GONE


        val statusoptekey= resources.getStringArray(com.nornenix.R.array.np_statusOption)
        val valueskey=resources.getStringArray(com.nornenix.R.array.np_statusID)
        val listName = ArrayList(statusoptekey.toList())

        val tstatusOptArray = resources.getStringArray(com.nornenix.R.array.np_statusttOption)
        val tstatusIds = resources.getStringArray(com.nornenix.R.array.np_statusttID)
        val tListNames = ArrayList(tstatusOptArray.toList())


        txtselectopr.visibility = View.GONE

        // Labels and IDs are paired by index, so each ID array must be at least as long as its
        // label array, or the loop throws ArrayIndexOutOfBoundsException.
        for (i in statusoptekey.indices) {
            val lnptkey = statusoptekey[i]
            val lnptvalue = valueskey[i]
            statusIdMap[lnptkey] = lnptvalue
        }
//Status Section
        val statuslistadapter = com.nornenix.d5.StatusSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            listName)
        statusSpinner.adapter = statuslistadapter


        // These pairs go into the same map, so a transaction-type label equal to a status label
        // overwrites that status ID.
        for (i in tstatusOptArray.indices) {
            val ttstatuskey = tstatusOptArray[i]
            val ttstatusvalue = tstatusIds[i]
            statusIdMap[ttstatuskey] = ttstatusvalue
        }
        val tstatuslistadapter = com.nornenix.d5.StatusSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            tListNames)
        transTypeSpinner.adapter = tstatuslistadapter

        val calendar = Calendar.getInstance()
        fromYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based: March comes back as 2 and is stored as 3 for display.
        fromMonth = calendar.get(Calendar.MONTH) + 1
        fromDay = calendar.get(Calendar.DAY_OF_MONTH)


        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay

        // Dates are day/month/year without zero padding, so day 5 of month 3 becomes 5/3/ followed
        // by the year.
        fromDate = "" + fromDay + "/" + fromMonth + "/" + fromYear
        toDate = "" + toDay + "/" + toMonth + "/" + toYear

        // Both date fields start with today's date
        displayDate = "" + fromDay + "/" + fromMonth + "/" + fromYear
        fromDateTxt.text = displayDate
        toDateTxt.text = displayDate


        // Keeps the activity reference for the listeners, because inside the ResponseCallback
        // object expression below, this would mean the callback.
        val report = this
        fromDateTxt.setOnClickListener {
            // The picker takes a zero-based month, hence fromMonth - 1. The callback saves the
            // choice so the next opening starts from it, and writes it to the view the button
            // later reads.
            DatePickerDialog(report, { view, year, monthOfYear, dayOfMonth ->
                fromDay = dayOfMonth
                fromMonth = monthOfYear + 1
                fromYear = year
                val date = "" + fromDay + "/" + fromMonth + "/" + fromYear
                fromDateTxt.text = date
            }, fromYear, fromMonth - 1, fromDay).show()
        }


        // Same round trip for the end date, kept in its own fields so each picker reopens at its
        // own last choice.
        toDateTxt.setOnClickListener {
            DatePickerDialog(report, { view, year, monthOfYear, dayOfMonth ->
                toDay = dayOfMonth
                toMonth = monthOfYear + 1
                toYear = year
                val date = "" + toDay + "/" + toMonth + "/" + toYear
                toDateTxt.text = date


            }, toYear, toMonth - 1, toDay).show()
        }


        allReportBtn.setOnClickListener {


            // Spinner reports INVALID_POSITION (-1) only when nothing is selected, such as with an
            // empty adapter. The error then goes on its first child view and no request is sent.
            if(statusSpinner.selectedItemPosition<0)
            {
                val errorText:TextView=statusSpinner.getChildAt(0) as TextView
                errorText.error=resources.getString(com.nornenix.R.string.plsselectstatusoption)
                statusSpinner.requestFocus()
                return@setOnClickListener
            }


            val selectedStatus = statusSpinner.selectedItem.toString()
            selectedStatusId = statusIdMap[selectedStatus]
            // The dates come from the text views, which the picker callbacks rewrite on each
            // choice.
            fromDate = fromDateTxt.text.toString()
            toDate = toDateTxt.text.toString()
            // User input is escaped before it is placed into the XML request
            val UIDVID = TextUtils.htmlEncode(uid.text.toString())
            val CMOBNO = TextUtils.htmlEncode(mobno.text.toString())
            val soapRequest = "<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><UIDVID>" + UIDVID + "</UIDVID><CMOBNO>" + CMOBNO + "</CMOBNO><TT>AadharPay</TT><ST>" + selectedStatusId + "</ST>"
            // parseReport runs only when this callback is invoked with a response.
            sendSoapRequest(soapRequest, "NPWA_AEPSTransactionRep", "AppService.asmx", report, object : ResponseCallback {
                override fun onResponse(response: JSONObject) {
                    super.onResponse(response)
                    parseReport(response)
                }
            })
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, NPReportList is started explicitly with a slide-out
        // animation.
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    private fun parseReport(response: JSONObject) {
        try {
            // STCODE 0 means success. A missing or non-integer STCODE throws and is caught below,
            // so nothing is shown.
            val STCODE = response.getInt("STCODE")
            if (STCODE == 0) {
                // STMSG holds either a list of entries or a single entry
                val jsonElement = response.get("STMSG")
                // The branch depends on the runtime type. getJSONArray then returns the same array
                // that was just checked.
                if (jsonElement is JSONArray) {
                    val msgArray = response.getJSONArray("STMSG")
                    for (i in 0 until msgArray.length()) {
                        val reportObject = msgArray.getJSONObject(i)
                        // Every key is read with getString, which throws if it is absent. Entries
                        // built before such a failure stay in transactions, but no screen opens.
                        val reportEntry = com.nornenix.j4.ReportEntry()
                        reportEntry.setTrnId(reportObject.getString("TRNID"))
                        reportEntry.setTrnDate(reportObject.getString("TRNDATE"))
                        reportEntry.setTrnType(reportObject.getString("TRNTYP"))
                        reportEntry.setUidVid(reportObject.getString("UIDVID"))
                        reportEntry.setCustomerMobile(reportObject.getString("CMOBNO"))
                        reportEntry.setBankName(reportObject.getString("BKNM"))
                        reportEntry.setAmount(reportObject.getString("AMT"))
                        reportEntry.setBankRefNo(reportObject.getString("BRNO"))
                        reportEntry.setStatus(reportObject.getString("STATUS"))
                        reportEntry.setFirmName(reportObject.getString("FRNM"))
                        reportEntry.setCcf(reportObject.getString("CCF"))
                        reportEntry.setAvailableBalance(reportObject.getString("ABL"))
                        transactions.add(reportEntry)
                    }
                } else {
                    val msgObject = response.getJSONObject("STMSG")
                    val reportEntry = com.nornenix.j4.ReportEntry()
                    reportEntry.setTrnId(msgObject.getString("TRNID"))
                    reportEntry.setTrnDate(msgObject.getString("TRNDATE"))
                    reportEntry.setTrnType(msgObject.getString("TRNTYP"))
                    reportEntry.setUidVid(msgObject.getString("UIDVID"))
                    reportEntry.setCustomerMobile(msgObject.getString("CMOBNO"))
                    reportEntry.setBankName(msgObject.getString("BKNM"))
                    reportEntry.setAmount(msgObject.getString("AMT"))
                    reportEntry.setBankRefNo(msgObject.getString("BRNO"))
                    reportEntry.setStatus(msgObject.getString("STATUS"))
                    reportEntry.setFirmName(msgObject.getString("FRNM"))
                    reportEntry.setCcf(msgObject.getString("CCF"))
                    reportEntry.setAvailableBalance(msgObject.getString("ABL"))
                    transactions.add(reportEntry)
                }
                // An empty STMSG array leaves the list empty, so the screen stays open with no
                // message.
                if (transactions.size > 0) {
                    // The list reaches NPAadharpayrptlist through AppConfig rather than the
                    // intent, and page_type is the only extra.
                    com.nornenix.j4.AppConfig.setReportList(transactions)
                    val intent = Intent(this, NPAadharpayrptlist::class.java)
                    intent.putExtra("page_type", "aeps")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish removes this screen from the back stack once the list screen is
                    // started.
                    finish()
                }
            } else {
                // On a non-zero code, STMSG is read as text and shown with the error icon.
                val message = response.getString("STMSG")
                showAlertDialog(this, message, R.drawable.nperror)
            }
        } catch (e: Exception) {
            // Any JSON or cast error is only printed, and the user sees no alert.
            e.printStackTrace()
        }

    }
}
