/*
 * Drives one screen for biometric-authenticated banking transactions: cash withdrawal, balance
 * enquiry and mini statement. onCreate binds the spinners and buttons and loads the bank list over
 * HTTP. The add-money button then reveals the transaction section. The capture button starts
 * either an RD service fingerprint flow, where an INFO call's result launches CAPTURE, or a face
 * capture, and onActivityResult routes each result to a handler that stores the encoded capture in
 * customerCaptureData. Confirm validates the form against shared state (bankIin, bankName3,
 * amount3, transactionMethod), posts a base64 JSON body, and a success can fetch the transaction
 * record and print it as an HTML receipt from an off-screen WebView.
 */
package com.nornenix

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.d5.BankListAdapter
import com.nornenix.d5.StatusSpinnerAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.j4.AppConfig
import com.nornenix.j4.BankItem2
import com.nornenix.dialog.AlertDialogBuilder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Overrides showPleaseWait and hidePleaseWait from MainActivity. All other state lives in the
 * fields below and is shared by the listeners, the network callbacks and the activity results.
 */
class NPAeps : MainActivity() {
    /**
     * Assigned anew by each showPleaseWait call. It is lateinit, so hidePleaseWait needs a prior
     * showPleaseWait to have run.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Null until loadBankList receives a non-empty list. The bank picker's click listener reads
     * items from it by the clicked position.
     */
    var bankAdapter: BankListAdapter? = null
    /**
     * Bank identifier sent as BIN. It is replaced by the picked bank's iin and set to 0 by every
     * full form reset.
     */
    var bankIin: Long = 608112
    /**
     * Name of the chosen bank, sent as BNM and shown in the confirmation message. Empty means no
     * bank has been picked.
     */
    var bankName3 = ""
    /**
     * RD service package that fingerprint INFO and CAPTURE intents are restricted to.
     * packageSaveInSharedPreference sets it from the device-type spinner.
     */
    var servicePackage = ""
    lateinit var amountEdit: EditText
    /**
     * Withdrawal amount parsed from amountEdit on confirm and sent as AMT. It keeps its previous
     * value when the field is empty.
     */
    var amount3 = 0
    private var formReset = false
    private var kycTypeSpinner: Spinner? = null
    /**
     * IDs parallel to the KYC spinner entries. buildCaptureRequestBody sends the one at the
     * spinner's current position as KYCTYP.
     */
    private var kycTypeIds = ArrayList<String>()
    /**
     * Display names for the device-type spinner, in the same order as the package array they are
     * mapped to.
     */
    private var deviceTypeNames = ArrayList<String>()
    /**
     * Method code sent in both the JSON body and the query. applyTransactionType sets "2" for cash
     * withdrawal, "3" for balance enquiry and "4" for mini statement, and submitTransaction
     * branches on it.
     */
    var transactionMethod = ""
    /**
     * HTML-encoded customer capture XML, from either fingerprint PID_DATA or the face response.
     * Confirm refuses to proceed while it is empty, and it is sent trimmed as RDCI.
     */
    var customerCaptureData = ""
    /**
     * Filled only by handleAgentFingerprint and always cleared together with customerCaptureData.
     */
    var agentCaptureData = ""
    /**
     * Positions in the transaction-type spinner: 0 is cash withdrawal, 1 is balance enquiry and 2
     * is mini statement. applyTransactionType and the confirm checks compare selectedItemPosition
     * against these.
     */
    private var balanceEnquiryType = 1
    private var miniStatementType = 2
    private var cashWithdrawType = 0
    /**
     * The request codes below let onActivityResult tell apart the results of face capture, RD
     * INFO, customer capture, discovery and agent capture.
     */
    private var faceCaptureRequestCode = 100
    private val rdInfoRequestCode = 7001
    private val customerCaptureRequestCode = 7000
    private val discoveryRequestCode = 7002
    private val agentCaptureRequestCode = 7003
    /**
     * Reset to null in onPageFinished after each print job is handed to the print service.
     */
    private var printWebView: WebView? = null
    /**
     * Filled by loadBankList. Add money refuses to open the transaction section while this list is
     * empty.
     */
    val bankList = ArrayList<BankItem2>()
    /**
     * Read from the launching intent's "isBack" extra. It decides what navigateHome passes as
     * Sertype.
     */
    private var isBackLaunch = false

    /**
     * Binds every control and listener first. loadBankList runs near the end, so the bank picker
     * gets its adapter asynchronously once the list arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)

        val actionBarColor = Color.parseColor(AppConfig.getThemeColor())
        val actionBarDrawable = ColorDrawable(actionBarColor)
        // The non-null assertion requires the activity theme to provide an action bar.
        val actionBar = supportActionBar!!
        actionBar.setBackgroundDrawable(actionBarDrawable)

        //region Bind Reference Of Controls
        val walletMobile = findViewById<EditText>(R.id.npet_walletmobile)
        amountEdit = findViewById(R.id.npet_walletamount)
        kycTypeSpinner = findViewById(R.id.sp_np_kyc_type)
        val kycTypeOption: Array<String> = resources.getStringArray(R.array.npkyctypeoption).toList().toTypedArray()
        val kycTypeList = ArrayList(kycTypeOption.toList())
        kycTypeIds = ArrayList(resources.getStringArray(R.array.npkyctypeid).toList().toTypedArray().toList())
        isBackLaunch = intent.getBooleanExtra("isBack", false)
        // spinnerValues holds device names and spinnerPosValues the matching package names, paired
        // by index. spinnerPosValues must have at least as many entries as spinnerValues for the
        // mapping loop below.
        val spinnerValueMap: MutableMap<String, String> = HashMap()
        val spinnerValues: Array<String> = resources.getStringArray(R.array.NPRDserviceType).toList().toTypedArray()
        val spinnerPosValues: Array<String> = resources.getStringArray(R.array.NPRDservicePackage).toList().toTypedArray()

        deviceTypeNames = ArrayList(spinnerValues.toList())

        val statusTypeOption: Array<String> = resources.getStringArray(R.array.np_statusttOption).toList().toTypedArray()
        val statusTypeList = ArrayList(statusTypeOption.toList())
        // Positions later compared against cashWithdrawType, balanceEnquiryType and
        // miniStatementType are counted after this entry is removed. remove changes nothing if no
        // entry matches.
        statusTypeList.remove("All Type")

        // Builds a name-to-package map. Example: if spinnerValues[2] is device name D and
        // spinnerPosValues[2] is package P, then selecting D later makes servicePackage P.
        for (i in spinnerValues.indices) {
            spinnerValueMap[spinnerValues[i]] = spinnerPosValues[i]
        }



        // creating adapter for spinner
        val deviceTypeAdapter: StatusSpinnerAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, deviceTypeNames)

        // attaching data adapter to spinner
        val selectDeviceType = findViewById<Spinner>(R.id.npserviceOption)
        selectDeviceType.adapter = deviceTypeAdapter

        // creating adapter for spinner
        val selectTransactionTypeAdapter: StatusSpinnerAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusTypeList)

        // attaching data adapter to spinner
        val selectTransactionType = findViewById<Spinner>(R.id.sp_trntype)
        selectTransactionType.adapter = selectTransactionTypeAdapter

        // Restores the last saved package by selecting the index whose package equals the stored
        // preference; if several match, the last one wins. With no stored value or no match, the
        // selection is left as it is. The listener attached further down still receives this
        // selection, because a Spinner reports its selection after layout, and that is how
        // servicePackage is filled again.
        for (j in spinnerPosValues.indices) {
            if (getPreferences(MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "").equals(spinnerPosValues[j])) {
                selectDeviceType.setSelection(j)
            }
        }

        // creating adapter for spinner
        val kycTypeAdapter: StatusSpinnerAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, kycTypeList)

        // attaching data adapter to spinner
        kycTypeSpinner!!.adapter = kycTypeAdapter

        //endregion

        kycTypeSpinner!!.onItemSelectedListener = object : OnItemSelectedListener {

            // Position 0 is fingerprint KYC: the device-type spinner is shown and the capture
            // button gets the fingerprint label. Any other position hides the device spinner and
            // uses the face label, matching the branch the capture click handler takes.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val deviceSelectionSpinner = findViewById<Spinner>(R.id.npserviceOption)
                if (position == 0) {
                    deviceSelectionSpinner.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust)
                } else {
                    deviceSelectionSpinner.visibility = View.GONE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust_face)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        //region Agent And Customer Consent
        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setOnClickListener(View.OnClickListener { showConsentDialog(getString(R.string.npagent_consnt)) })
        // Tapping either consent box also opens a dialog showing its consent text. Confirm only
        // looks at the boxes' checked state.
        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setOnClickListener(View.OnClickListener { showConsentDialog(getString(R.string.npcust_consnt)) })
        //endregion


        //region Select Bank Event
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener = OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val bankAdapter = bankAdapter
            // Takes the item at the clicked position from bankAdapter. An empty adapter or an item
            // without a bankName clears both the picker text and the txnbank label, and leaves
            // bankIin and bankName3 at their previous values.
            if (bankAdapter!!.count > 0) {
                val bankItem = bankAdapter.getItem(position)
                if (bankItem!!.bankName != null) {
                    bankIin = bankItem.iin
                    bankName3 = bankItem.bankName
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankName3)
                    findViewById<TextView>(R.id.txnbank).text = bankName3
                    return@OnItemClickListener
                }
            }
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            findViewById<TextView>(R.id.txnbank).text = ""
        }
        //endregion

        //region SELECT SERVICE PACKAGE
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener = object : OnItemSelectedListener {

            // Position 0 is the placeholder and only clears the bank label. Any real device choice
            // resolves its package and persists it.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position > 0) {
                    packageSaveInSharedPreference(spinnerPosValues, spinnerValueMap)
                } else {
                    findViewById<TextView>(R.id.txnbank).text = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        //endregion

        //region SELECT TRANSACTION TYPE
        val transactionSpinnerListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each selection change goes through applyTransactionType, which also clears any
                // capture already taken, so switching the type forces a new capture.
                applyTransactionType(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener = transactionSpinnerListener
        //endregion

        //region CAPTURE KYC FACE OR FINGER
        findViewById<TextView>(R.id.buttoncustcap).setOnClickListener(View.OnClickListener {
            try {
                // The capture button turns yellow when a capture starts and green when a handler
                // accepts the data. applyTransactionType and the reset paths set it back to the
                // default background.
                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_yellbackground)
                val captureIntent: Intent
                val captureType: Int
                // KYC position 0 takes the fingerprint path, which needs a device chosen because
                // servicePackage restricts the INFO intent to that RD service app.
                if (kycTypeSpinner!!.selectedItemPosition == 0) {
                    // BIOMETRIC KYC (CAPTURE KYC FINGER)
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                        showAlertDialog(this@NPAeps, "Please Select Device Type", R.drawable.nperror)
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        return@OnClickListener
                    }

                    // The INFO result comes back under rdInfoRequestCode. onActivityResult then
                    // launches the actual capture with customerCaptureRequestCode.
                    val infoIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    infoIntent.setPackage(servicePackage)
                    captureIntent = Intent.createChooser(infoIntent, "Select app for fingerprint capture")
                    captureType = rdInfoRequestCode
                } else {
                    // FACE KYC CAPTURE
                    val txnId = generateTxnId()
                    // Face capture sends the PID options from buildCaptureRequest in the "request"
                    // extra. Its result arrives under faceCaptureRequestCode and is handled by
                    // handleCustomerFace.
                    val request = buildCaptureRequest(txnId, "P")
                    val faceIntent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    faceIntent.setPackage("in.gov.uidai.facerd")
                    faceIntent.putExtra("request", request)
                    captureIntent = Intent.createChooser(faceIntent, "Select app for fingerprint capture")
                    captureType = faceCaptureRequestCode
                }
                // A failure to start the chooser is only printed, and the button stays yellow.
                startActivityForResult(captureIntent, captureType)
            } catch (e: Exception) { e.printStackTrace() }
        })
        //endregion

        //region TRANSACTION CONFIRM
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            // Here mobile is the length of the amount text. For input "500", amount3 becomes 500.
            // An empty field leaves amount3 unchanged, and the cash-withdrawal check below rejects
            // that case by testing the field text.
            val mobile: Int = amountEdit.getText().toString().length
            if (mobile > 0) {
                amount3 = amountEdit.getText().toString().toInt()
            }
            // The checks run in a fixed order, and the first failure shows an alert and stops:
            // UID, 10-character mobile, transaction type, agent consent, customer consent, amount
            // (cash withdrawal only), bank, then capture data.
            if (findViewById<NPCustomEditText>(R.id.npet_uid).getText().toString().length == 0) {
                showAlertDialog(this@NPAeps,resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            // The mobile must be exactly 10 characters. Any other length falls to the else branch
            // at the end of this handler.
            if (findViewById<NPCustomEditText>(R.id.npet_mobile).getText().toString().length == 10) {
                // selectedItemPosition is -1 only when the spinner has nothing selected.
                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition < 0) {
                    showAlertDialog(this@NPAeps, "Please Select Action", R.drawable.nperror)
                    return@setOnClickListener
                }
                if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                    showAlertDialog(this@NPAeps, "Please Accept Agent Consent.", R.drawable.nperror)
                    return@setOnClickListener
                }
                if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                    showAlertDialog(this@NPAeps, "Please Accept Customer Consent.", R.drawable.nperror)
                    return@setOnClickListener
                }
                // The amount is required only for a cash withdrawal. Balance enquiry and
                // mini statement skip these checks.
                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawType) {
                    if (amountEdit.getText().toString().length == 0) {
                        showAlertDialog(this@NPAeps,resources.getString(R.string.npplsenteramnt), R.drawable.nperror)
                        amountEdit.requestFocus()
                        return@setOnClickListener
                    }
                    // Rejects a parsed amount of zero, such as input "0".
                    if (amount3 <= 0) {
                        showAlertDialog(this@NPAeps,resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                        amountEdit.requestFocus()
                        return@setOnClickListener
                    }
                }
                // Every type needs a bank. bankIin starts non-zero, so the empty bankName3 check
                // catches the case where no bank has been picked yet. bankIin is 0 only after a reset.
                if (bankName3 == "" || bankIin == 0L) {
                    showAlertDialog(this@NPAeps, "Please Select Bank", R.drawable.nperror)
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                    return@setOnClickListener
                }
                // An empty capture means no fingerprint or face result has been accepted since the
                // last clear.
                if (customerCaptureData == "") {
                    showAlertDialog(this@NPAeps, "Invalid Captured Data, Please Try Again", R.drawable.nperror)
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                    return@setOnClickListener
                }
                var message = ""
                try {
                    // Example for a cash withdrawal of 500: the message lists type "Cash
                    // Withdraw", the bank line with bankName3, then "Amount : 500". The other
                    // types leave out the amount line.
                    message = "Please Confirm Transaction " +
                            "\n                Type : " + findViewById<TextView>(R.id.txnaction).text +
                            "\n                Bank : " + bankName3 +
                            "\n                 "
                    if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawType) {
                        message = message + "Amount : " + amount3
                    }
                } catch (ne: NullPointerException) {
                    ne.printStackTrace()
                    showAlertDialog(this@NPAeps,resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }
                // Nothing is sent until the user taps OK. That click builds and submits the
                // request.
                val confirmDialog = AlertDialogBuilder(this@NPAeps)
                    .setTitle(AppConfig.getDialogTitle())
                    .setMessage(message)
                    .setCircleColor(R.color.dialogInfoBackgroundColor)
                    .setIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                confirmDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                confirmDialog.setPositiveBtnBackground(R.color.dialogInfoBackgroundColor)
                confirmDialog.setPositiveButtonTextColor(R.color.white)
                confirmDialog.setPositiveClick { buildCaptureRequestBody() }
                confirmDialog.show()
            } else {
                showAlertDialog(this@NPAeps,resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
        }
        //endregion

        //region RESET TRANSACTION
        findViewById<Button>(R.id.buttonReset).setOnClickListener {
            // Reset returns the form to its state before add money: transaction section hidden,
            // bank cleared with bankIin 0, both captures cleared and both consents checked again.
            transactionMethod = "2"
            amountEdit.setText("")
            // If the type spinner was on another position, this change also reaches
            // applyTransactionType once the spinner reports it.
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName3 = ""
            bankIin = 0
            amount3 = 0
            customerCaptureData = ""
            agentCaptureData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
            findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
            findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            formReset = true
        }
        //endregion

        //region CASH WITHDRAW SET AMOUNT 500
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            // Each preset button only writes a string resource into amountEdit. amount3 is parsed
            // from that text on confirm.
            amountEdit.setText(resources.getString(R.string._500))
        }
        //endregion

        //region CASH WITHDRAW SET AMOUNT 1500
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            amountEdit.setText(resources.getString(R.string._1500))
        }
        //endregion

        //region CASH WITHDRAW SET AMOUNT 1000
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            amountEdit.setText(resources.getString(R.string._1000))
        }
        //endregion

        //region CASH WITHDRAW SET AMOUNT 2000
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            amountEdit.setText(resources.getString(R.string._2000))
        }
        //endregion

        //region CASH WITHDRAW SET AMOUNT 3000
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            amountEdit.setText(resources.getString(R.string._3000))
        }
        //endregion

        //region CASH WITHDRAW SET AMOUNT 5000
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            amountEdit.setText(resources.getString(R.string._5000))
        }
        //endregion

        //region Load Bank List From Api
        loadBankList("Method=1", "")
        //endregion

        //region SET ADD MONEY BUTTON CLICK EVENT
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {
            // Add money checks the UID, needs a 10-character mobile and needs the bank list
            // loaded. Only then does it reveal the transaction section.
            val mobile: Int = findViewById<NPCustomEditText>(R.id.npet_uid).getText().toString().length
            if (mobile == 0) {
                showAlertDialog(this@NPAeps, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }
            if (findViewById<NPCustomEditText>(R.id.npet_mobile).getText().toString().length == 10) {
                if (bankList.size == 0) {
                    showAlertDialog(this@NPAeps, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                    findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    return@setOnClickListener
                }
                try {
                    // Acts only while the bank section is hidden, so taps after it has opened do
                    // nothing.
                    if (findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE) {
                        if (bankList.size > 0) {
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                            findViewById<Spinner>(R.id.sp_trntype).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                            // Preselects cash withdrawal and sets its label and amount rows
                            // directly, without waiting for the spinner listener.
                            findViewById<Spinner>(R.id.sp_trntype).setSelection(cashWithdrawType)
                            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawType) {
                                findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                                amountEdit.visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
                                transactionMethod = "2"
                            }
                            formReset = false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showAlertDialog(this@NPAeps, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
        }
        //endregion
    }

    /**
     * Configures the form for a spinner position. Cash withdrawal shows the amount entry and
     * amount rows and sets method "2". Balance enquiry ("3") and mini statement ("4") hide them
     * and clear the amount. Each of these three clears both captures, restores the capture button
     * and then focuses the bank picker. Example: position 1 sets txnaction to "Balance Enquiry"
     * and transactionMethod to "3".
     */
    private fun applyTransactionType(txnType: Int) {
        if (txnType == cashWithdrawType) {
            findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
            amountEdit.visibility = View.VISIBLE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            transactionMethod = "2"
            customerCaptureData = ""
            agentCaptureData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
        } else if (txnType == balanceEnquiryType) {
            findViewById<TextView>(R.id.txnaction).text = "Balance Enquiry"
            amountEdit.visibility = View.GONE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            transactionMethod = "3"
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
            customerCaptureData = ""
            agentCaptureData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
            amountEdit.setText("")
        } else if (txnType == miniStatementType) {
            findViewById<TextView>(R.id.txnaction).text = "Mini Statement"
            amountEdit.visibility = View.GONE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            transactionMethod = "4"
            customerCaptureData = ""
            agentCaptureData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
            amountEdit.setText("")
        } else {
            if (txnType == 0) {
                transactionMethod = "2"
                amountEdit.setText("")
                findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                bankName3 = ""
                bankIin = 0
                amount3 = 0
                customerCaptureData = ""
                agentCaptureData = ""
                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
            // Positions outside the three types return here, so the bank picker is not focused.
            return
        }
        findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
    }

    /**
     * POSTs x as the raw body, with method appended to the query. On a JSON array response it
     * appends one BankItem2 per element, reading IIN as a long and BankName as a string. A
     * non-array response or a network error is shown as an alert, and the wait dialog is hidden in
     * each of these paths. bankList is appended to, never cleared, so each call adds to what
     * earlier calls loaded.
     */
    private fun loadBankList(method: String, x: String) {
        showPleaseWait(this@NPAeps)
        val url = "https://api.payservice.example/NPWAPI/AEPS1Service.ashx?" + method
        val where = AndroidNetworking.post(url)
        where.setPriority(Priority.MEDIUM)
        where.addStringBody(x)
        where.build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // Only a body starting with '[' is treated as the list. Anything else, such as
                    // plain text, is shown to the user.
                    if (response.startsWith("[")) {
                        val jsonArray = JSONArray(response)
                        for (i in 0 until jsonArray.length()) {
                            val json = jsonArray.getJSONObject(i)
                            val bankItem = BankItem2()
                            bankItem.iin = json.getLong("IIN")
                            bankItem.bankName = json.getString("BankName")
                            bankList.add(bankItem)
                        }
                        // The adapter is created and attached only when at least one bank arrived;
                        // otherwise bankAdapter stays null.
                        if (bankList.size > 0) {
                            // creating adapter for spinner
                            bankAdapter = BankListAdapter(this@NPAeps, R.layout.np_listview_raw, bankList)
                            findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(bankAdapter)
                        }
                    } else {
                        showAlertDialog(this@NPAeps, response, R.drawable.nperror)
                    }
                    hidePleaseWait()
                }

                override fun onError(anError: ANError) {
                    hidePleaseWait()
                    showAlertDialog(this@NPAeps, anError.toString(), R.drawable.nperror)
                }
            })
    }

    /**
     * Posts the base64 body as form field CData, with method in the query. It then dispatches on
     * the response: an object with Success, an object with Error only, any other object, or
     * non-JSON text. Each of these paths clears both captures and restores the capture button, so
     * a retry needs a fresh capture. onError only hides the wait dialog and reports.
     */
    private fun submitTransaction(method: String, captureRequestStr: String){
        showPleaseWait(this@NPAeps)
        val url = "https://api.payservice.example/NPWAPIWH/AEPS1Service.ashx?" + method
        val where = AndroidNetworking.post(url)
        where.setPriority(Priority.MEDIUM)
        where.addBodyParameter("CData", captureRequestStr)
        where.setContentType("application/text")
        where.build().getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // The wait dialog is hidden before the JSON text is parsed.
                if(response.startsWith("{")){
                    hidePleaseWait()
                    val jsonObject = JSONObject(response)
                    if (jsonObject.has("Success")) {
                        // A mini statement whose Success value is HTML (starts with '<') is
                        // printed through showHtmlContent and the form is fully reset, with no
                        // receipt question. The early return skips the dialogs below.
                        if(transactionMethod == "4"){
                            val sccss = jsonObject.getString("Success")
                            if(sccss.startsWith("<")){
                                val statementHtml = jsonObject.getString("Success")
                                showHtmlContent(statementHtml)
                                transactionMethod = "2"
                                amountEdit.setText("")
                                findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                bankName3 = ""
                                bankIin = 0
                                amount3 = 0
                                customerCaptureData = ""
                                agentCaptureData = ""
                                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                setPendingFlag(true)

                                customerCaptureData = ""
                                agentCaptureData = ""
                                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                                return
                            }
                        }
                        // org.json's getString turns a JSON null into the text "null", hence the
                        // string comparison. When Success is null, an Error present in the same
                        // object is shown instead.
                        if (jsonObject.getString("Success") != "null") {
                            val successDialog = AlertDialogBuilder(this@NPAeps)
                                .setTitle(AppConfig.getDialogTitle())
                                .setMessage(jsonObject.getString("Success") + "\n DO you want receipt ?")
                                .setCircleColor(R.color.dialogSuccessBackgroundColor)
                                .setIconAndColor(R.drawable.succes, R.color.white)
                                .setCancelable(true)
                            successDialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                            successDialog.setNegativeButtonText(getString(R.string.dialog_no_button))
                            successDialog.setNegativeBtnBackground(R.color.dialogInfoBackgroundColor)
                            successDialog.setPositiveBtnBackground(R.color.dialogInfoBackgroundColor)
                            successDialog.setPositiveButtonTextColor(R.color.white)
                            successDialog.setNegativeBtnTextColor(R.color.white)
                            // Yes fetches and prints the receipt when TrnID is present. The form
                            // is reset only when the method is "2" (cash withdrawal), so after a
                            // balance enquiry the entered details stay for another request. No
                            // just closes the dialog.
                            successDialog.setPositiveClick {
                                if (jsonObject.has("TrnID")) {
                                    fetchTransactionRecord(jsonObject.getString("TrnID"))
                                }
                                if (transactionMethod == "2") {
                                    transactionMethod = "2"
                                    amountEdit.setText("")
                                    findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName3 = ""
                                    bankIin = 0
                                    amount3 = 0
                                    customerCaptureData = ""
                                    agentCaptureData = ""
                                    findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                    setPendingFlag(true)
                                }
                            }
                            successDialog.setNegativeClick { }
                            successDialog.show()
                        } else if (jsonObject.has("Error")) {
                            if (jsonObject.getString("Error") != "null") {
                                val errorDialog = AlertDialogBuilder(this@NPAeps)
                                    .setTitle(AppConfig.getDialogTitle())
                                    .setMessage(jsonObject.getString("Error"))
                                    .setCircleColor(R.color.dialogErrorBackgroundColor)
                                    .setIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                errorDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                errorDialog.setPositiveBtnBackground(R.color.dialogErrorBackgroundColor)
                                errorDialog.setPositiveButtonTextColor(R.color.white)
                                errorDialog.setPositiveClick { }
                                errorDialog.show()
                            }
                        }

                        // Runs after the Success or Error dialog, and also when neither was shown.
                        agentCaptureData = ""
                        customerCaptureData = ""
                        findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                    } else if (jsonObject.has("Error")) {
                        agentCaptureData = ""
                        customerCaptureData = ""
                        findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
                        if (jsonObject.getString("Error") != "null") {
                            val errorDialog = AlertDialogBuilder(this@NPAeps)
                                .setTitle(AppConfig.getDialogTitle())
                                .setMessage(jsonObject.getString("Error"))
                                .setCircleColor(R.color.dialogErrorBackgroundColor)
                                .setIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                            errorDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            errorDialog.setPositiveBtnBackground(R.color.dialogErrorBackgroundColor)
                            errorDialog.setPositiveButtonTextColor(R.color.white)
                            errorDialog.setPositiveClick { }
                            errorDialog.show()
                        }
                    } else{
                        agentCaptureData = ""
                        customerCaptureData = ""
                        findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)

                        // Any other object is shown as text with its braces stripped. For example,
                        // {"Msg":"x"} becomes "Msg":"x".
                        val errorMessage = response.replace("{", "").replace("}", "")

                        val infoDialog = AlertDialogBuilder(this@NPAeps)
                            .setTitle(AppConfig.getDialogTitle())
                            .setMessage(errorMessage)
                            .setCircleColor(R.color.dialogInfoBackgroundColor)
                            .setIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                        infoDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        infoDialog.setPositiveBtnBackground(R.color.dialogInfoBackgroundColor)
                        infoDialog.setPositiveButtonTextColor(R.color.white)
                        infoDialog.setPositiveClick { }
                        infoDialog.show()
                    }
                }
                else{
                    // Non-JSON text is shown unchanged as an info message.
                    hidePleaseWait()
                    agentCaptureData = ""
                    customerCaptureData = ""
                    findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)

                    val infoDialog = AlertDialogBuilder(this@NPAeps)
                        .setTitle(AppConfig.getDialogTitle())
                        .setMessage(response)
                        .setCircleColor(R.color.dialogInfoBackgroundColor)
                        .setIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                    infoDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                    infoDialog.setPositiveBtnBackground(R.color.dialogInfoBackgroundColor)
                    infoDialog.setPositiveButtonTextColor(R.color.white)
                    infoDialog.setPositiveClick { }
                    infoDialog.show()
                }
            }
            override fun onError(anError: ANError) {
                hidePleaseWait()
                // A network failure shows the error detail but leaves the capture in place.
                showAlertDialog(this@NPAeps,"Anerror"+anError.getErrorDetail(),R.drawable.nperror)
            }
        })

    }


    /**
     * Looks up the selected device name in spinnerValueMap, stores the matching package in
     * servicePackage and persists it in this activity's private preferences, where onCreate reads
     * it back to restore the spinner. The !! requires the selected item's text to be one of the
     * mapped names.
     */
    private fun packageSaveInSharedPreference(
        spinnerPosValues: Array<String>,
        spinnerValueMap: MutableMap<String, String>
    ) {
        val selectedItemPos = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
        servicePackage = spinnerValueMap[selectedItemPos]!!
        val sharedPref = getPreferences(MODE_PRIVATE) ?: return
        val editor = sharedPref.edit()
        editor.putString(getString(R.string.np_selectedservies), servicePackage)
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()

    }

    /**
     * Collects session, form and capture state into one JSON object, base64-encodes its text and
     * submits it with "&Method=<code>" as the query. Example: for cash withdrawal the request
     * query reads "?&Method=2", since submitTransaction adds this string after its own "?".
     */
    private fun buildCaptureRequestBody() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SSNID", AppConfig.getSessionId())
            jsonObject.put("ASKEY", AppConfig.getServiceKey())
            jsonObject.put("Method", transactionMethod)
            jsonObject.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
            jsonObject.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
            // BIN, BNM and AMT come from the fields that confirm validated. AMT is sent for every
            // type and holds whatever amount3 currently has.
            jsonObject.put("BIN", bankIin)
            jsonObject.put("BNM", bankName3)
            jsonObject.put("AMT", amount3)
            jsonObject.put("TMD", "31")
            jsonObject.put("LAT", AppConfig.getLatitude())
            jsonObject.put("LNG", AppConfig.getLongitude())
            // kycTypeIds is indexed by the KYC spinner position, so the two string arrays must
            // stay in the same order.
            jsonObject.put("KYCTYP", kycTypeIds[kycTypeSpinner!!.selectedItemPosition])
            // Trimmed so that whitespace around the encoded capture is not sent.
            jsonObject.put("RDCI", customerCaptureData.trim())
        } catch (e: Exception) {
            showAlertDialog(this@NPAeps, "Failed to parse JSON data :" + e.message, R.drawable.nperror)
            e.printStackTrace()
        }
        val operation: String = jsonObject.toString()
        // base64Encode uses Base64.DEFAULT, so the body text contains line breaks.
        val captureRequestBody = base64Encode(operation)

        val x = "&Method=$transactionMethod"
        submitTransaction(x, captureRequestBody!!)
    }
    /**
     * Stores the HTML-encoded PID_DATA extra in agentCaptureData and reports success, or reports
     * an empty capture. An intent without extras is ignored. Unlike the customer handler, it
     * leaves the capture button's background alone.
     */
    private fun handleAgentFingerprint(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            agentCaptureData = bundle.getString("PID_DATA", "")
            if (agentCaptureData != "" && agentCaptureData.length != 0) {
                agentCaptureData = TextUtils.htmlEncode(agentCaptureData)
                showAlertDialog(this,"Customer Finger Print Data Access Successfully.", R.drawable.npsuccess)
            } else {
                showAlertDialog(this@NPAeps,"Empty data capture , please try again", R.drawable.nperror)
            }
        }
    }
    /**
     * Reads PID_DATA from the capture result. Non-empty data is escaped with TextUtils.htmlEncode,
     * which turns <, >, &, ' and " into entities; the button then turns green and success is
     * reported. Empty data leaves customerCaptureData empty, so confirm refuses to continue.
     */
    private fun handleCustomerFingerprint(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            customerCaptureData = bundle.getString("PID_DATA", "")
            if (customerCaptureData.length != 0) {
                customerCaptureData = TextUtils.htmlEncode(customerCaptureData)
                findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_greenbackground)
                showAlertDialog(this@NPAeps,"Customer Finger Print Data Access Successfully.", R.drawable.npsuccess)
            } else {
                showAlertDialog(this@NPAeps,"Empty data capture , please try again", R.drawable.nperror)
            }
        }
    }
    /**
     * Parses the face response XML with XmlResponseParser, which yields a status-code and message
     * pair, or null. Status "0" keeps the response, HTML-escaped, as customerCaptureData and turns
     * the button green. Any other status shows the returned message and clears the data; a null
     * parse clears it and reports a parse error. Escaping happens only after the status check, so
     * a rejected capture never reaches confirm.
     */
    private fun handleCustomerFace(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            customerCaptureData = ""
            customerCaptureData = bundle.getString("response", "")
            if (customerCaptureData.length != 0) {
                val dataPair = XmlResponseParser.parseResponse(customerCaptureData)
                if (dataPair != null) {
                    val statusCode = dataPair.first
                    val statusMessage = dataPair.second
                    if ("0" == statusCode) {
                        customerCaptureData = TextUtils.htmlEncode(customerCaptureData)
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_greenbackground)
                        showAlertDialog(this@NPAeps,"Customer Face Data Access Successfully.", R.drawable.npsuccess)
                    } else {
                        customerCaptureData = ""
                        showAlertDialog(this@NPAeps,statusMessage, R.drawable.nperror)
                    }
                } else {
                    customerCaptureData = ""
                    showAlertDialog(this@NPAeps,"Failed to parse XML Data", R.drawable.nperror)
                }
            } else {
                showAlertDialog(this@NPAeps,"Empty data capture , please try again", R.drawable.nperror)
            }
        }
    }
    /**
     * Handles the RD INFO result. If RD_SERVICE_INFO contains NOTREADY, the device is reported
     * unavailable; if it is empty, another status message is shown. Otherwise a CAPTURE intent for
     * servicePackage is started with requestCode, so the result reaches the matching handler.
     * Example: after an INFO call, onActivityResult passes customerCaptureRequestCode, so the
     * capture lands in handleCustomerFingerprint.
     */
    private fun launchRdServiceCapture(intent: Intent, requestCode: Int) {
        val extras = intent.extras
        if (extras != null) {
            val rdServiceStatus = extras.getString("RD_SERVICE_INFO", "")
            if (rdServiceStatus != null) {
                if (rdServiceStatus.contains("NOTREADY")) {
                    showAlertDialog(this@NPAeps,getString(R.string.nprdservicestatus), R.drawable.nperror)
                } else {
                    val rdServiceinfo = extras.getString("RD_SERVICE_INFO", "")
                    if (rdServiceinfo != null && rdServiceinfo != "") {
                        if (rdServiceinfo.length != 0) {
                            try {
                                val rdCapture = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                                rdCapture.setPackage(servicePackage)
                                // device specific options found between the additional_info tags
                                var keys = ""
                                try {
                                    // Copies the text between <additional_info> and
                                    // </additional_info> in DEVICE_INFO. Example:
                                    // ...<additional_info><Param name="k"
                                    // value="v"/></additional_info>... gives keys <Param name="k"
                                    // value="v"/>. Errors here are caught, so the capture still
                                    // starts.
                                    val deviceInfo = extras.getString("DEVICE_INFO", "")
                                    if (deviceInfo.contains("<additional_info>")) {
                                        val start =
                                            deviceInfo.indexOf("<additional_info>") + "<additional_info>".length
                                        keys = deviceInfo.substring(start)
                                        keys = keys.substring(0, keys.indexOf("</additional_info>"))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // The options ask for one finger (fCount 1) and carry keys inside
                                // CustOpts. Without additional_info, CustOpts is empty.
                                val pidOptions =
                                    "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$keys</CustOpts></PidOptions>"
                                rdCapture.putExtra("PID_OPTIONS", pidOptions)
                                val chooser =
                                    Intent.createChooser(rdCapture, "Select app for fingerprint capture")
                                startActivityForResult(chooser, requestCode)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        showAlertDialog(this@NPAeps,getString(R.string.nprdservicestatusother), R.drawable.nperror)
                    }
                }
            }
        } else {
            Toast.makeText(this@NPAeps, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * RESULT_OK results are routed by request code, and OK results without data are ignored.
     * rdInfoRequestCode leads to a customer capture and discoveryRequestCode to an agent capture,
     * both through launchRdServiceCapture. Each non-OK result shows a message chosen by request
     * code, with a generic one for unknown codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == customerCaptureRequestCode) {
                if (data != null) {
                    handleCustomerFingerprint(data)
                }
            } else if (requestCode == rdInfoRequestCode || requestCode == agentCaptureRequestCode) {
                if (data != null) {
                    if (requestCode == agentCaptureRequestCode) {
                        handleAgentFingerprint(data)
                    } else {
                        launchRdServiceCapture(data, customerCaptureRequestCode)
                    }
                }
            } else if (requestCode == discoveryRequestCode) {
                if (data != null) {
                    launchRdServiceCapture(data, agentCaptureRequestCode)
                }
            } else if (requestCode == faceCaptureRequestCode) {
                if (data != null) {
                    handleCustomerFace(data)
                }
            }
        } else {
            if (requestCode == customerCaptureRequestCode) {
                showAlertDialog(this@NPAeps,"Fingerprint capture failed! , please try again", R.drawable.nperror)
            } else if (requestCode == rdInfoRequestCode) {
                showAlertDialog(this@NPAeps,"Service Discovery Failed! , please try again", R.drawable.nperror)
            } else if (requestCode == agentCaptureRequestCode) {
                showAlertDialog(this@NPAeps,"Fingerprint capture failed! , please try again", R.drawable.nperror)
            } else if (requestCode == discoveryRequestCode) {
                showAlertDialog(this@NPAeps,"Service Discovery Failed! , please try again", R.drawable.nperror)
            } else if (requestCode == faceCaptureRequestCode) {
                showAlertDialog(this@NPAeps,"Face capture failed! , please try again", R.drawable.nperror)
            } else {
                showAlertDialog(this@NPAeps,"Something went wrong! , please try again", R.drawable.nperror)
            }
        }
    }
    /**
     * Returns the SHA-256 digest of the UTF-8 bytes, base64-encoded without line breaks.
     * getInstance throws NoSuchAlgorithmException if no provider supports the requested name.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(data: String): String {
        val md = MessageDigest.getInstance("SHA256")
        val digestBytes = md.digest(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(digestBytes, Base64.NO_WRAP)
    }
    /**
     * Returns the PID options XML that is sent as the face-capture request.
     */
    private fun buildPidOptions(
        txnId: String,
        purpose: String,
        authKey: String,
        env: String
    ): String {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
    }
    /**
     * With an active session and a non-empty service type, back first sends a session-close SOAP
     * request and navigates from its onResponse. Otherwise it opens the home page with a slide
     * animation and finishes.
     */
    override fun onBackPressed() {
        if (AppConfig.isSessionActive() && AppConfig.getServiceType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            sendSoapRequest("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose","AppService.asmx", this@NPAeps, object : ResponseCallback {
                override fun onResponse(jsonresponse: JSONObject) {
                    super.onResponse(jsonresponse)
                    navigateHome()
                }
            })
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(Intent(this@NPAeps, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * Requests the stored record for txnId over SOAP and passes the callback's JSON to
     * processTransactionResponse to build the receipt.
     */
    private fun fetchTransactionRecord(txnId: String) {
        val s = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$txnId</TID>"
        val methodtype = "NPWA_AEPSTrnRecData"
        sendSoapRequest(s, methodtype, "AppService.asmx", this@NPAeps, object : ResponseCallback {
            override fun onResponse(jsonObject: JSONObject) {
                super.onResponse(jsonObject)
                processTransactionResponse(jsonObject)
            }
        })
    }

    /**
     * STCODE 0 with an object STMSG prints a receipt. STCODE 0 with a non-object STMSG, or any
     * other STCODE, shows STMSG as an error. A missing key or a non-numeric amount throws and is
     * only printed, so no receipt appears.
     */
    private fun processTransactionResponse(rpt: JSONObject) {
        try {
            if (rpt.getInt("STCODE") == 0) {
                // STMSG is tested with is JSONObject because the same key carries either the
                // record or a text message.
                val trnrptObj = rpt["STMSG"]
                if (trnrptObj is JSONObject) {
                    val trData = rpt.getJSONObject("STMSG")
                    val amt = trData.getString("AMT").toDouble()
                    val scs = trData.getString("CCF").toDouble()
                    // The total is AMT plus CCF as doubles. For example, AMT "1000" and CCF "10"
                    // give 1010.0, shown as "1010.0"; the Amount and fee rows use the trimmed
                    // original strings.
                    val finalAmt = amt + scs
                    val bnkmsg = trData.getString("FRNM").trim()
                    val trxid = trData.getString("TRNID").trim()
                    val bbnkrefno = trData.getString("ARNO").trim()
                    // The transaction ID row shows TRNID and ARNO joined by " | ", for example "T1
                    // | R9", while the Bank Ref No row gets BRNO.
                    val actrxid = "$trxid | $bbnkrefno"
                    val trntyp = trData.getString("TRNTYP").trim()
                    val tdate = trData.getString("TRNDATE").trim()
                    val bnme = trData.getString("BKNM").trim()
                    val mobno = trData.getString("CMOBNO").trim()
                    val aadhr = trData.getString("UIDVID").trim()
                    val bzcd = trData.getString("BRNO").trim()
                    val status = trData.getString("STATUS").trim()
                    val trxamt = trData.getString("AMT").trim()
                    val scharge = trData.getString("CCF").trim()
                    val total = finalAmt.toString()
                    showReceipt(bnkmsg,actrxid,trntyp,tdate,bnme,mobno,aadhr,bzcd,status,trxamt,scharge,total,trData.getString("ABL").trim())
                } else {
                    val msg: String = rpt.getString("STMSG")
                    showAlertDialog(this@NPAeps,msg, R.drawable.nperror)
                }
            } else {
                val msg: String = rpt.getString("STMSG")
                showAlertDialog(this@NPAeps,msg, R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which adds a line break every 76 output
     * characters and a trailing newline, unlike the NO_WRAP output of sha256Base64.
     */
    fun base64Encode(encodeMe: String): String? {
        val data = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * Service type "6" just finishes. Otherwise it opens the home page with responseMessage and a
     * Sertype extra. When the activity was launched with isBack, the stored service type is
     * cleared and an empty Sertype is sent; otherwise the current type is passed on. The activity
     * finishes in both cases.
     */
    private fun navigateHome() {
        if (AppConfig.getServiceType() == "6") {
            finish()
        } else {
            val intent = Intent(this@NPAeps, NPHomePage::class.java)
            intent.putExtra("msg", responseMessage)
            // The if expression calls setServiceType("") as a side effect before yielding "".
            intent.putExtra("Sertype", if (isBackLaunch) {
                AppConfig.setServiceType("")
                ""
            }else { AppConfig.getServiceType()})
            startActivity(intent)
        }
        finish()
    }

    /**
     * Shows the consent text in a dialog without a title, using the np_aeconstdialog layout. It
     * does not change the checkbox state.
     */
    private fun showConsentDialog(message: String) {
        val dialog = Dialog(this@NPAeps, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_aeconstdialog)
        dialog.findViewById<TextView>(R.id.txt_edtagentconst).text = message
        dialog.show()
    }

    /**
     * Hands the WebView's content to the system print service as job "Document" with default
     * attributes. The print manager is fetched from API 19 on, and the adapter is created from API
     * 21, the level of the createPrintDocumentAdapter(String) overload.
     */
    private fun printWebView(view: WebView) {
        val printManager: PrintManager?
        val printAdapter: PrintDocumentAdapter?
        printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.createPrintDocumentAdapter("Document")
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Wraps the statement HTML in a fixed header with styles and a closing footer, loads it into a
     * WebView that is never attached to a layout, and prints it once onPageFinished fires.
     */
    private fun showHtmlContent(htmlContent: String) {
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            // Returning false keeps any navigation inside this WebView instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(wView: WebView, url: String): Boolean {
                return false
            }
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                // Clears the activity's printWebView field, not the view being printed.
                printWebView = null
            }
        }
        val htmlcontentHeader =
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                    " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                    ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                    "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                    "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                    ".newStyle2 {\nborder-collapse: collapse;\n }\n</style><script type=\"text/javascript\"></script>\n</head>\n<body onload=\"gotoHtml()\">\n"
        val htmlcontentfooter = "</body>\n</html>"
        val htmls = "$htmlcontentHeader$htmlContent$htmlcontentfooter"
        // The page is loaded with a null base URL, and the statement text is inserted exactly as
        // received.
        webView.loadDataWithBaseURL(null, htmls, "text/HTML", "UTF-8", null)
    }

    /**
     * Builds the receipt page by concatenating each value into a table cell, loads it in an
     * off-screen WebView and prints it in onPageFinished, as showHtmlContent does. The rows appear
     * in this order: member, transaction ID, type, date, bank name, customer number, UID, bank
     * ref, available balance, status, amount, fee and total.
     */
    private fun showReceipt(bnkmsg: String, transid: String, trxtype: String, tdate: String, bnme: String, mobno: String, aadhar: String, bzcd: String, status: String, trxamt: String, scharge: String, totalAMt: String,bal:String) {
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                printWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // The logo is read from the app's assets folder.
        val logo="file:///android_asset/images/aeps_logo.png"
        var html_string = "<!DOCTYPE html>"+
                "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">"+
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;" +
                "}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;" +
                "margin-top: 0px;}tr {border-bottom: 1px solid black;" +
                "border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;" +
                "}.newStyle2 {border-collapse: collapse;}</style>" +
                "</head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">"+
                "<tr><td style=\"border-bottom: none\">" +
                "<table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"$logo\" style=\"height:70px;width:auto;\" />" +
                "</td></tr></table></td></tr>" +
                "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">"+
                "<tr><td colspan=\"4\">" +
                "<hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">"+bnkmsg+"</td></tr><tr><td colspan=\"4\">" +
                "<hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">"+transid+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>"+
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">"+trxtype+"</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">"+tdate+"</td></tr><tr><td colspan=\"4\">" +
                "<hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankName\" colspan=\"1\">"+bnme+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">"+mobno+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">"+aadhar+"</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">"+bzcd+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                ""+bal+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">"+status+"</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">"+trxamt+"</td></tr><tr>" +
                "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">"+scharge+"</td></tr><tr><td colspan=\"4\">" +
                "<hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">"+totalAMt+"</td></tr><tr><td colspan=\"4\">" +
                "<hr style=\"height: -12px\" /></td></tr></table></td>"+
                "</tr>"+
                "<tr>"+
                "<td style=\"text-align: center\" id=\"txtFooter\">"+
                "<font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"
        webView.loadDataWithBaseURL(null, html_string, "text/HTML", "UTF-8", null)
    }

    fun setPendingFlag(flag: Boolean) {
    }
    /**
     * Seeded from System.nanoTime on each call. nextInt(90000000) gives 0 to 89,999,999, so adding
     * 10,000,000 always yields an eight-digit number from 10,000,000 to 99,999,999. For example,
     * 1234 becomes "10001234".
     */
    fun generateTxnId(): String {
        val rnd = Random(System.nanoTime())
        val number = rnd.nextInt(90000000)
        return (10000000 + number).toString()
    }
    /**
     * Hashes a fixed string through sha256Base64. A missing digest algorithm is rethrown
     * unchecked, so callers need no try.
     */
    fun getAuthKey2(): String {
        return try {
            val raw = "1000PYNNN"
            sha256Base64(raw)

        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }
    /**
     * Assembles the face-capture request through buildPidOptions. buildType is passed as env and
     * is "P" at the face-capture call.
     */
    fun buildCaptureRequest(txnId: String, buildType: String): String {
        return buildPidOptions(
            txnId = txnId,
            purpose = "auth",
            authKey = getAuthKey2(),
            env = buildType
        )
    }

    /**
     * Shows a non-cancellable, indeterminate progress dialog with the npprogress_dialog layout on
     * a transparent window. setContentView comes after show because ProgressDialog installs its
     * own layout when first shown, which would replace an earlier one. A ClassCastException here
     * is reported with an alert.
     */
    override fun showPleaseWait(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showAlertDialog(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }
    /**
     * Dismisses only the dialog most recently created by showPleaseWait, and only if it is still
     * showing.
     */
    override fun hidePleaseWait() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

}
