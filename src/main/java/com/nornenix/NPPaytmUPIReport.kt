/*
 * Collects a status and a from/to date range for a transaction report, sends them as a tagged
 * request to the remote method NPWA_PayTMUPITransactionRep, and passes the parsed rows to a list
 * screen. onCreate fills the status label-to-id map, the spinner and today's date in both date
 * views, and it must run before any handler because they read the lateinit fields it sets. The
 * date pickers keep 1-based day, month and year fields and write the chosen date into their text
 * views. submitReport reads the spinner and those text views, not the date fields, and builds the
 * request. Its callback parses STCODE and STMSG into TransactionItem objects, stores them in
 * AppConfig.transactionList, opens NPUPIPaytm_rptlist and finishes this screen.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.d5.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.j4.AppConfig
import com.nornenix.j4.TransactionItem
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class NPPaytmUPIReport : MainActivity() {

    private lateinit var statusSpinner: Spinner
    /**
     * Maps each spinner label to the status id that is sent to the server; submitReport reads it
     * with the selected label.
     */
    private lateinit var statusIdMap: HashMap<String, String>
    private lateinit var fromDate: String
    private lateinit var toDate: String
    /**
     * Starts as "-1" and is replaced on each submit with the id looked up for the spinner label,
     * which can be null if the label has no entry.
     */
    private var selectedStatusId: String? = "-1"

    /**
     * Months in these fields are 1-based, while Calendar and DatePickerDialog use 0 for January,
     * so every read or write converts by one.
     */
    private var fromDay = 0
    private var fromMonth = 0
    private var fromYear = 0
    private var toDay = 0
    private var toMonth = 0
    private var toYear = 0
    private lateinit var defaultDateText: String

    /**
     * Rows are appended on every successful response and the list is never cleared, so it only
     * holds one response's rows because the screen finishes as soon as any rows arrive.
     */
    private val transactionList = ArrayList<TransactionItem>()


    lateinit var operatorListText: TextView
    /**
     * super runs first, which by default finishes this screen, and then the report menu is opened
     * with a slide-from-left animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(
            AnimationResources.pull_in_left,
            AnimationResources.push_out_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.np_paytmupi_report)

        val colorDrawable = ColorDrawable(Color.parseColor(AppConfig.themeColor))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        statusIdMap = HashMap()
        statusSpinner = findViewById(ViewIds.wallet_status)
        val show_from_date = findViewById<TextView>(ViewIds.setwalletFromdate)
        val show_to_date = findViewById<TextView>(ViewIds.setwalletTodate)
        operatorListText = findViewById(ViewIds.txt_oprlist)
        val btnSubmit = findViewById<Button>(ViewIds.btn_walletreport)
        val mobileno = findViewById<EditText>(ViewIds.mobileno)
        val ll_opr = findViewById<LinearLayout>(ViewIds.ll_opr)

        // The operator row, the mobile number field and the operator text are hidden, so the
        // CMOBNO value sent later is whatever the hidden field holds.
        ll_opr.visibility = View.GONE
        mobileno.visibility = View.GONE

        // Setup status spinner
        val statusOptions = resources.getStringArray(ArrayIds.np_statusOption)
        val statusOptionsID = resources.getStringArray(ArrayIds.np_statusID)
        val statusOptionsString = ArrayList(listOf(*statusOptions))
        val statusOptionsText = resources.getStringArray(ArrayIds.np_statusttOption)
        val statusOptionsStringText = ArrayList(listOf(*statusOptionsText))
        val statusttOptionsID = resources.getStringArray(ArrayIds.np_statusttID)
        operatorListText.visibility = View.GONE

        // Each label is paired with the id at the same index, so the two resource arrays must have
        // the same order and length.
        for (i in statusOptions.indices) {
            statusIdMap[statusOptions[i]] = statusOptionsID[i]
        }



        val statusAdapter =
            StatusSpinnerAdapter(this, LayoutIds.np_listview_raw, ViewIds.desc, statusOptionsString)
        statusSpinner.adapter = statusAdapter

        // These pairs go into the same map after the spinner is built, so a label that also
        // appears in the first array takes the id from this second array.
        for (i in statusOptionsText.indices) {
            statusIdMap[statusOptionsText[i]] = statusttOptionsID[i]
        }

        // Date pickers setup
        val calendar = Calendar.getInstance()
        fromYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH returns 2 for March, so adding one stores 3 and the default text reads
        // day/3/year, with no zero padding.
        fromMonth = calendar.get(Calendar.MONTH) + 1
        fromDay = calendar.get(Calendar.DAY_OF_MONTH)
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay
        fromDate = "$fromDay/$fromMonth/$fromYear"
        toDate = "$toDay/$toMonth/$toYear"

        defaultDateText = "$fromDay/$fromMonth/$fromYear"
        show_from_date.text = defaultDateText
        show_to_date.text = defaultDateText

        show_from_date.setOnClickListener {
            showFromDatePicker(this, show_from_date)
        }

        show_to_date.setOnClickListener {
            showToDatePicker(this, show_to_date)
        }

        btnSubmit.setOnClickListener {
            submitReport(this, show_from_date, show_to_date, mobileno)
        }
    }

    // Show DatePickerDialog for fromDate
    private fun showFromDatePicker(context: NPPaytmUPIReport, textView: TextView) {
        // The stored 1-based month is reduced by one because the dialog expects a 0-based month,
        // which reopens the picker on the last chosen date.
        DatePickerDialog(
            context,
            { view, year, month, day -> onFromDateSet(context, textView, view, year, month, day) },
            fromYear,
            fromMonth - 1,
            fromDay
        ).show()
    }

    // Set fromDate when selected
    private fun onFromDateSet(
        context: NPPaytmUPIReport,
        textView: TextView,
        view: DatePicker,
        year: Int,
        month: Int,
        day: Int
    ) {
        context.fromDay = day
        // The dialog reports a 0-based month, so picking its fifth month gives 4 here and stores
        // 5.
        context.fromMonth = month + 1
        context.fromYear = year
        textView.text = "${context.fromDay}/${context.fromMonth}/${context.fromYear}"
    }

    // Show DatePickerDialog for toDate
    private fun showToDatePicker(context: NPPaytmUPIReport, textView: TextView) {
        // Opens on the current to-date with the same 0-based month conversion as the from-date
        // picker.
        DatePickerDialog(
            context,
            { view, year, month, day -> onToDateSet(context, textView, view, year, month, day) },
            toYear,
            toMonth - 1,
            toDay
        ).show()
    }

    // Set toDate when selected
    private fun onToDateSet(
        context: NPPaytmUPIReport,
        textView: TextView,
        view: DatePicker,
        year: Int,
        month: Int,
        day: Int
    ) {
        context.toDay = day
        context.toMonth = month + 1
        context.toYear = year
        textView.text = "${context.toDay}/${context.toMonth}/${context.toYear}"
    }

    // Submit the reports and prepare the data
    private fun submitReport(
        context: NPPaytmUPIReport,
        show_from_date: TextView,
        show_to_date: TextView,
        mobileno: EditText
    ) {
        val statusSpinner = context.statusSpinner

        // A negative position means nothing is selected. The error is shown on the spinner's first
        // child, which is assumed to be a TextView, and the submit stops.
        if (statusSpinner.selectedItemPosition < 0) {
            val errorView = statusSpinner.getChildAt(0) as TextView
            errorView.error = context.resources.getString(StringIds.plsselectstatusoption)
            statusSpinner.requestFocus()
            return
        }

        val statusText = statusSpinner.selectedItem.toString()
        val statusIdMap = context.statusIdMap
        context.selectedStatusId = statusIdMap[statusText]
        // The dates are read back from the text views, so the request uses the shown
        // day/month/year strings, for example 5/3 followed by the year.
        context.fromDate = show_from_date.text.toString()
        context.toDate = show_to_date.text.toString()
        val mobileNo = mobileno.text.toString()

        // Values are inserted as they are, without escaping, between fixed tags, with the request
        // type first and the status id last.
        val inputString =
            "<REQTYPE>NPWAPTUTR</REQTYPE><FDT>${context.fromDate}</FDT><TDT>${context.toDate}</TDT><CMOBNO>$mobileNo</CMOBNO><ST>${context.selectedStatusId}</ST>"
        // The base class's sendSoapRequest gets the payload, the remote method name and the
        // service page, and results come back through the callback below.
        context.sendSoapRequest(
            inputString,
            "NPWA_PayTMUPITransactionRep",
            "AppService.asmx",
            context,
            object : ResponseCallback {
                // The response is handed to parseReportResponse, whose return value is not used
                // here.
                override fun onResponse(jsonObject: JSONObject) {
                    super.onResponse(jsonObject)
                    context.parseReportResponse(jsonObject)
                }
            })

    }

    // Parse the response after sending the report
    private fun parseReportResponse(jsonObject: JSONObject): ArrayList<TransactionItem>? {
        try {
            // A missing or non-numeric STCODE throws, and the catch block below only logs it.
            val stCode = jsonObject.getInt("STCODE")

            // Any nonzero code is treated as an error: the STMSG text is shown in an error dialog
            // and nothing is added to the list.
            if (stCode != 0) {
                val msg = jsonObject.getString("STMSG")
                showAlertDialog(this, msg, MessageTypeIds.nperror)
                return null
            }

            // On success STMSG is either an array of rows or a single row object, and both cases
            // are mapped field by field in the same way.
            val stmsgObj = jsonObject.get("STMSG")
            if (stmsgObj is JSONArray) {
                val stmsgArray = jsonObject.getJSONArray("STMSG")

                // Loop through the array and process each item
                for (i in 0 until stmsgArray.length()) {
                    val item = stmsgArray.getJSONObject(i)

                    // Create a new TransactionItem object for each entry
                    val transactionItem = TransactionItem().apply {
                        trnId = item.getString("TRNID")
                        trnDate = item.getString("TRNDATE")
                        customerName = item.getString("CNM")
                        mobileNo = item.getString("CMOBNO")
                        email = item.getString("CEML")
                        discount = item.getString("DISC")
                        status = item.getString("STATUS")
                    }

                    // Add the item to the local transactionList
                    this.transactionList.add(transactionItem)
                }
            } else { // It's a single object
                // getJSONObject throws if STMSG is neither an array nor an object, and that error
                // is only logged.
                val item = jsonObject.getJSONObject("STMSG")

                // Create a single TransactionItem object from the single item
                val singleTransactionItem = TransactionItem().apply {
                    trnId = item.getString("TRNID")
                    trnDate = item.getString("TRNDATE")
                    customerName = item.getString("CNM")
                    mobileNo = item.getString("CMOBNO")
                    email = item.getString("CEML")
                    discount = item.getString("DISC")
                    status = item.getString("STATUS")
                }

                // Add the single item to the local transactionList
                this.transactionList.add(singleTransactionItem)
            }

            // Open the report list only when there are items
            if (transactionList.size > 0) {
                // The rows are shared through AppConfig rather than the intent, so the list screen
                // must read AppConfig.transactionList after it starts.
                AppConfig.transactionList = transactionList
                val intent = Intent(this, NPUPIPaytm_rptlist::class.java)
                startActivity(intent)
                overridePendingTransition(
                    AnimationResources.pull_in_right,
                    AnimationResources.push_out_left
                )
                // Finishing removes this screen from the back stack after a report opens. With
                // zero rows nothing happens and the user stays on the form.
                finish()
            }


        } catch (e: Exception) {
            // A missing key such as CEML, or a wrong type in any row, stops parsing, and rows
            // added before the failure stay in transactionList without being shown.
            e.printStackTrace()
        }
        return null
    }

}
