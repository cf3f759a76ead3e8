/*
 * Runs a biometric payment form: the user enters an Aadhaar number, a mobile number, an amount and
 * a bank, then captures a fingerprint or face through an external RD service app, and the capture
 * XML is sent to the server with the form fields. onCreate loads the bank list and wires the
 * spinners and buttons. The add-money button reveals the bank section, and confirm starts a
 * capture. onActivityResult routes each capture result to a handler, which shows a confirm dialog
 * whose OK posts the request. The fields bankId, bankName2, captureData, servicePackage and
 * amount2 are set along this path, read by the submit methods, and cleared by the reset helpers
 * once the server answers.
 */
package com.nornenix

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.d5.BankListAdapter
import com.nornenix.d5.StatusSpinnerAdapter
import com.nornenix.dialog.AlertDialogBuilder
import com.nornenix.callback.ResponseCallback
import com.nornenix.j4.AppConfig
import com.nornenix.j4.BankItem2

import com.androidnetworking.interfaces.StringRequestListener

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * Inherits sendSoapRequest, showAlertDialog and getResponseMessage from MainActivity, and
 * overrides its wait-dialog pair so the custom progress layout is used. Every network call here
 * shows the wait dialog before it starts and hides it in each of its callbacks.
 */
class NPAdharpay : MainActivity() {
    /**
     * onActivityResult matches this code to send the returned PID data to handleFingerprintData.
     * It is used only for the CAPTURE intent that handleFingerprintService launches.
     */
    private val captureRequestCode: Int = 7000
    /**
     * The INFO intent launched from onConfirmClick returns under this code. Its result goes to
     * handleFingerprintService, which starts the real fingerprint capture, so a fingerprint needs
     * two activity round trips.
     */
    private val discoveryRequestCode: Int = 7006

    /**
     * Sent twice on each submit: as the JSON "Method" field and as the Method query parameter.
     * Every server dialog that resets the form sets it back to "5", and setMethod can change it in
     * between.
     */
    private var method: String = "5"

    /**
     * IIN of the picked bank, sent as BIN. onConfirmClick rejects 0, but it also needs bankName2,
     * which starts empty, so this starting value alone never passes that check. Both reset helpers
     * set it to 0.
     */
    private var bankId: Long = 608112
    /**
     * Name of the bank last picked from the auto-complete list. An empty string means no bank is
     * picked, and the confirm step stops on it.
     */
    private var bankName2: String = ""
    /**
     * Holds the raw capture XML while it is checked, then the HTML-escaped text that is sent as
     * RDCI. It is cleared when a check fails and by both reset helpers.
     */
    private var captureData: String = ""
    /**
     * Package of the RD service app for the chosen device type. It is set by the device spinner
     * listener or setServicePackage, and it limits both the INFO and the CAPTURE intents to that
     * one app.
     */
    private var servicePackage: String = ""
    /**
     * Display names from NPRDserviceType. Their order must match NPRDservicePackage, because
     * onCreate pairs the two arrays by index.
     */
    private var deviceTypes: ArrayList<String> = ArrayList()

    private var webView: WebView? = null

    //amount
    lateinit var amountEdit: EditText
    /**
     * Parsed from amountEdit only when confirm is tapped with a non-empty field. Otherwise it
     * keeps its earlier value, which is 0 after a reset.
     */
    private var amount2: Int = 0

    /**
     * Filled by loadBankList from the server's JSON array. onAddMoneyClick refuses to continue
     * while this list is empty.
     */
    private val banks: ArrayList<BankItem2> = ArrayList()
    /**
     * Stays null until loadBankList has parsed at least one bank. The auto-complete view gets its
     * suggestions from this adapter, so a bank click implies it is set.
     */
    private var bankAdapter: BankListAdapter? = null
    /**
     * Created by showPleaseWait. hidePleaseWait reads it without a check, so it must only run
     * after at least one showPleaseWait, or the lateinit access throws.
     */
    lateinit var progressDialog: ProgressDialog
    private var bankListShown: Boolean = false

    /**
     * Position 0 selects fingerprint capture and any other position selects face capture. The same
     * position also indexes kycIds for the KYCTYP field.
     */
    private var kycSpinner: Spinner? = null

    /**
     * Request code for the face CAPTURE intent. Its result goes straight to handleFaceData, with
     * no discovery step.
     */
    private var faceRequestCode = 100
    /**
     * Parallel to npkyctypeoption. The kyc spinner position picks the entry sent as KYCTYP, so
     * both arrays must have the same length and order.
     */
    private var kycIds: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // valid color string.
        val color = Color.parseColor(AppConfig.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        // supportActionBar is forced non-null, so this activity needs a theme that provides an
        // action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val etwalletmobile = findViewById<EditText>(R.id.npet_walletmobile)

        amountEdit = findViewById(R.id.npet_walletamount)
        kycSpinner = findViewById(R.id.sp_np_kyc_type)

        intent.getStringExtra("pagenm")
        val servicesOption = resources.getStringArray(R.array.npkyctypeoption)
        val serviceOptionList = ArrayList<String>(java.util.Arrays.asList(*servicesOption))
        kycIds = ArrayList(
            java.util.Arrays.asList(
                *(resources.getStringArray(R.array.npkyctypeid))
            )
        )

        val adapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc,
            serviceOptionList)
        kycSpinner!!.adapter = adapter

        // Switching the KYC type shows the device-type spinner and the fingerprint label only at
        // position 0. Any other position hides the spinner and uses the face label, which matches
        // the branch onConfirmClick takes.
        kycSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val spService = findViewById<Spinner>(R.id.npserviceOption)
                val isFingerprint = position == 0
                spService.visibility = if (isFingerprint) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.buttoncustcap).text = if (isFingerprint) resources.getString(R.string.npbtn_cust) else resources.getString(R.string.npbtn_cust_face)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // servicesPackage and deviceTypeNames are parallel string arrays. The loop below maps each
        // name to the package at the same index, so the package array must be at least as long as
        // the name array.
        val servicesPackage = resources.getStringArray(R.array.NPRDservicePackage)

        val deviceTypeToPackageMap2 = HashMap<String, String>()
        val deviceTypeNames = resources.getStringArray(R.array.NPRDserviceType)

        deviceTypes = ArrayList<String>(Arrays.asList(*(resources.getStringArray(R.array.NPRDserviceType))))
        val statustype2 = resources.getStringArray(R.array.np_statusttOption)
        val statusOption2 = ArrayList<String>(Arrays.asList(*statustype2))
        statusOption2.remove("All Type")

        // For example, if deviceTypeNames[2] is a device name, the map gets that name as key and
        // servicesPackage[2] as value. Equal names would keep only the last package.
        for (i in deviceTypeNames.indices) {
            deviceTypeToPackageMap2[deviceTypeNames[i]] = servicesPackage[i]
        }

        val statustype = StatusSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            deviceTypes
        )
        (findViewById<Spinner>(R.id.npserviceOption)).adapter = statustype
        // These three views start hidden. buttoncustcap still has its label and background changed
        // later, even though it is not visible.
        findViewById<Spinner>(R.id.sp_trntype).visibility = View.GONE
        findViewById<TableLayout>(R.id.cardTable2).visibility = View.GONE
        findViewById<TextView>(R.id.buttoncustcap).visibility = View.GONE

        // Preselects the device type saved on an earlier visit by comparing the stored package
        // with each package in turn. If packages repeat, the last match wins. servicePackage
        // itself is set only when the spinner listener reports a position above 0.
        for (i in servicesPackage.indices) {
            if (getPreferences(MODE_PRIVATE).getString(
                    resources.getString(R.string.np_selectedservies),
                    ""
                ).equals(servicesPackage[i].toString())
            ) {
                (findViewById<Spinner>(R.id.npserviceOption)).setSelection(i)
            }
        }

        // A tap on a suggestion goes to onBankSelected, which copies that bank's IIN and name into
        // bankId and bankName2.
        findViewById<AutoCompleteTextView>(R.id.bankList)
            .setOnItemClickListener { parent, view, position, id -> onBankSelected(parent, view, position, id) }

        (findViewById<Spinner>(R.id.npserviceOption)).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the placeholder entry, so only real device types look up a
                // package. The map lookup cannot miss, because the spinner items and the map keys
                // come from the same resource array.
                if (position > 0) {
                    val selectedDeviceType =
                        (findViewById<Spinner>(R.id.npserviceOption)).selectedItem.toString()
                    servicePackage = deviceTypeToPackageMap2[selectedDeviceType]!!
                    // Saves the chosen package in this activity's private preferences under the
                    // np_selectedservies key, which is the value the loop in onCreate compares on
                    // the next launch.
                    val myPref2 = getPreferences(MODE_PRIVATE) ?: return
                    val editor: SharedPreferences.Editor =
                        myPref2.edit()
                    editor.putString(
                        getString(R.string.np_selectedservies),
                        getServicePackage()
                    )
                    editor.apply()
                } else {
                    (findViewById<TextView>(R.id.txnbank)).text = ""
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        findViewById<Button>(R.id.buttonConfirm).setOnClickListener { onConfirmClick(it) }
        // Each chip writes a fixed string resource into amountEdit. The text is parsed with
        // Integer.parseInt only when confirm is tapped, so these resources must hold plain digits.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            setAmount500(it)
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            setAmount1500(it)
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            setAmount1000(it)
        }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            setAmount2000(it)
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            setAmount3000(it)
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            setAmount5000(it)
        }

        // The bank list is requested once, at start, with an empty body. Until it arrives,
        // onAddMoneyClick shows the "not found" alert.
        loadBankList("&Method=1", "")
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener { onAddMoneyClick(it) }
    }

    /**
     * The view parameter is there to fit the click listener and is not read. The same holds for
     * the other amount setters below.
     */
    private fun setAmount500(view: View) {
        amountEdit.setText(resources.getString(R.string._500))
    }

    private fun setAmount1500(view: View) {
        amountEdit.setText(resources.getString(R.string._1500))
    }

    private fun setAmount1000(view: View) {
        amountEdit.setText(resources.getString(R.string._1000))
    }

    private fun setAmount2000(view: View) {
        amountEdit.setText(resources.getString(R.string._2000))
    }

    private fun setAmount3000(view: View) {
        amountEdit.setText(resources.getString(R.string._3000))
    }

    private fun setAmount5000(view: View) {
        amountEdit.setText(resources.getString(R.string._5000))
    }

    /**
     * The first step of the form. It checks that the Aadhaar field is non-empty and the mobile
     * field is exactly 10 characters, then requires a loaded bank list. After that it swaps the
     * add-money button for the confirm button and reveals the bank section.
     */
    private fun onAddMoneyClick(view: View) {
        // Holds only the length of the entered text, not the number. Only emptiness is checked
        // here.
        val aadhaarNo = (findViewById<NPCustomEditText>(R.id.npet_uid)).text.toString().length

        if (aadhaarNo == 0) {
            showAlertDialog(
                this@NPAdharpay,
                resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            return
        }

        // Only the length is checked. For example, nine or eleven characters go to the mobile
        // alert, while any ten characters pass.
        if ((findViewById<NPCustomEditText>(R.id.npet_mobile)).text.toString().length == 10) {
            if (banks.size == 0) {
                showAlertDialog(
                    this,
                    "Bank List is Not Found Please Try After Some time",
                    R.drawable.nperror
                )
                (findViewById<Spinner>(R.id.npserviceOption)).requestFocus()
                return
            }
            try {
                // The reveal runs only while the bank section is hidden, so a second tap after it
                // is shown changes nothing.
                if (findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE && banks.size > 0) {
                    (findViewById<Button>(R.id.npaepsaddmoney_btn)).visibility  = View.GONE
                    (findViewById<Button>(R.id.buttonConfirm)).visibility = View.VISIBLE
                    (findViewById<LinearLayout>(R.id.llbank)).visibility = View.VISIBLE
                    bankListShown = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showAlertDialog(
                this@NPAdharpay,
                resources.getString(R.string.plsentermobileno),
                R.drawable.nperror
            )
            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
        }
    }

    /**
     * Called when an auto-complete suggestion is tapped. Position is passed to the adapter's
     * getItem, so it refers to the adapter's current items. A bank with a name fills bankId,
     * bankName2 and both text views. Otherwise only the two text views are cleared, and bankId and
     * bankName2 keep their values.
     */
    private fun onBankSelected(
        parentView: AdapterView<*>?,
        selectedItemView: View?,
        position: Int,
        id: Long
    ) {
        if (bankAdapter!!.count > 0) {
            val selectedBank =  bankAdapter!!.getItem(position)
            if (selectedBank!!.bankName != null) {
                bankId = selectedBank.iin
                bankName2 = selectedBank.bankName
                (findViewById<AutoCompleteTextView>(R.id.bankList)).setText(bankName2)
                (findViewById<TextView>(R.id.txnbank)).text = bankName2
                return
            }
        }
        (findViewById<AutoCompleteTextView>(R.id.bankList)).setText("")
        (findViewById<TextView>(R.id.txnbank)).text = ""
    }

    /**
     * Posts the string body to the bank-list endpoint with the given query appended. A reply
     * starting with "[" is read as an array of objects with IIN and BankName. Any other reply text
     * is shown as an error alert.
     */
    private fun loadBankList(queryString: String, body: String) {
        // Shown before the request. onError and the end of onResponse both call hidePleaseWait.
        showPleaseWait(this@NPAdharpay)
        val url = "https://api.rechargehub.example/NPWAPI/AEPS1Service.ashx?$queryString"
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(body)
        request.build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    hidePleaseWait()
                    showAlertDialog(
                        this@NPAdharpay,
                        error.toString(),
                        R.drawable.nperror
                    )
                }

                override fun onResponse(response: String) {
                    // Only the first character decides the branch, so a reply with leading
                    // whitespace is shown as an error message.
                    if (response.startsWith("[")) {
                        val jsonArray = JSONArray(response)
                        // For example, [{"IIN":1,"BankName":"A"}] adds one BankItem2 with iin 1
                        // and bankName "A". Items are appended to banks, never replacing earlier
                        // ones.
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                            val bankItem = BankItem2()
                            bankItem.iin = jsonObject.getLong("IIN")
                            bankItem.bankName = jsonObject.getString("BankName")
                            banks.add(bankItem)
                        }

                        // The adapter is built and attached only when at least one bank was
                        // parsed. An empty array leaves bankAdapter null and the view without
                        // suggestions.
                        if (banks.size > 0) {
                            bankAdapter = BankListAdapter(this@NPAdharpay, R.layout.np_listview_raw, banks)

                            (findViewById<View>(R.id.bankList)  as AutoCompleteTextView).setAdapter(bankAdapter)
                        }
                    } else {
                        showAlertDialog(
                            this@NPAdharpay,
                            response,
                            R.drawable.nperror
                        )
                    }
                    hidePleaseWait()
                }
            })
    }

    /**
     * The checks run in this order: Aadhaar number, 10-character mobile number, agent consent,
     * customer consent, picked bank, then device type (fingerprint only). The first check that
     * fails shows its alert and stops.
     */
    private fun onConfirmClick(v: View) {
        // The amount is not part of the checks below. A non-empty field is parsed into amount2,
        // and an empty one leaves amount2 unchanged.
        val amtLength:Int =amountEdit.text.toString().length
        if(amtLength>0)
        {
            amount2 = Integer.parseInt(amountEdit.text.toString())
        }

        if (((findViewById<NPCustomEditText>(R.id.npet_uid)).text.toString()).length == 0) {
            showAlertDialog(
                this@NPAdharpay,
                resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            (findViewById<NPCustomEditText>(R.id.npet_uid)).requestFocus()
            return
        } else if (((findViewById<NPCustomEditText>(R.id.npet_mobile)).text.toString()).length == 10) {
            if (!(findViewById<AppCompatCheckBox>(R.id.chkAgentConsent)).isChecked) {
                showAlertDialog(
                    this@NPAdharpay,
                    "Please Accept Agent Consent.",
                    R.drawable.nperror
                )
                return
            }else if (!(findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent)).isChecked) {
                showAlertDialog(
                    this@NPAdharpay,
                    "Please Accept Customer Consent.",
                    R.drawable.nperror
                )
                return
            }else if (bankName2 == "" || bankId == 0L) {
                showAlertDialog(
                    this@NPAdharpay,
                    "Please Select Bank",
                    R.drawable.nperror
                )
                (findViewById<AutoCompleteTextView>(R.id.bankList)).requestFocus()
                return
            }
            try {
                findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(
                    this,
                    R.drawable.np_edittext_yellbackground
                )
                var intent: Intent
                var reqcode: Int
                // KYC position 0 takes the fingerprint path: a device type must be chosen, and the
                // INFO intent for servicePackage starts discovery. Any other position sends the
                // face CAPTURE intent with PID options in its "request" extra.
                if (kycSpinner!!.selectedItemPosition == 0) {

                    if ((findViewById<Spinner>(R.id.npserviceOption)).selectedItemPosition == 0) {
                        showAlertDialog(
                            this@NPAdharpay,
                            "Please Select Device Type",
                            R.drawable.nperror
                        )
                        (findViewById<Spinner>(R.id.npserviceOption)).requestFocus()
                        return
                    }
                    // This step only asks the RD service for its status. The capture intent is
                    // built later, in handleFingerprintService, from what this returns.
                    intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(servicePackage)
                    intent =
                        Intent.createChooser(intent, "Select app for fingerprint capture")

                    reqcode = discoveryRequestCode

                } else {
                    intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    // getPidOptions is given a fresh 8-digit id from generateTxnId and build type
                    // "P".
                    intent.putExtra("request", getPidOptions(generateTxnId(),"P"))
                    intent =  Intent.createChooser(intent, "Select app for face capture")
                    reqcode = faceRequestCode
                }

                // The request code chosen above decides which handler onActivityResult calls. If
                // launching throws, the catch below only logs it, and no alert is shown.
                startActivityForResult(intent,reqcode)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            showAlertDialog(
                this@NPAdharpay,
                resources.getString(R.string.plsentermobileno),
                R.drawable.nperror
            )
            (findViewById<NPCustomEditText>(R.id.npet_uid)).requestFocus()
            return
        }
    }

    /**
     * Handles the face app's reply. It reads the "response" extra, lets XmlResponseParser pull out
     * an error code and message, and continues only when the code is "0". It then HTML-escapes the
     * XML and shows a confirm dialog whose OK runs submitFace.
     */
    private fun handleFaceData(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            captureData = ""

            captureData = extras.getString("response", "")
            // A missing extra also ends up here, because getString falls back to "".
            if (captureData.isEmpty()) {
                showAlertDialog(
                    this@NPAdharpay,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }

            // As used here, the result is null when parsing fails, and otherwise a pair whose
            // first item is the error code and second is the message. Both are cast to String.
            val result = XmlResponseParser.parseResponse(captureData)

            if (result!=null) {
                val errCode: String = result.first as String
                val errInfo: String = result.second as String

                // Any code other than the exact string "0" stops here, for example "1".
                // captureData is cleared so nothing stale can be sent.
                if ("0" != errCode  ) {
                    captureData = ""
                    showAlertDialog(this@NPAdharpay, errInfo, R.drawable.nperror)
                    return
                }
                var alertTitle = ""
                // If building the text throws, an error alert is shown and the confirm dialog
                // below still opens, with an empty message.
                try {
                    alertTitle = "Please Confirm Transaction \n                Amount : " + amountEdit.text +
                            "\n                Bank : " + bankName2 + "\n                 "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    showAlertDialog(
                        this@NPAdharpay,
                        resources.getString(R.string.nperror_occured),
                        R.drawable.nperror
                    )
                }
                // Escapes <, >, &, ' and " in the response XML before it is put into RDCI. For
                // example, <Resp becomes &lt;Resp.
                captureData = TextUtils.htmlEncode(captureData)
                val dialog = AlertDialogBuilder(this)
                    .setTitle(AppConfig.getAppTitle())
                    .setMessage(alertTitle)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                dialog.setPositiveButtonTextColor(R.color.white)
                // Only OK submits. The dialog is cancelable, so dismissing it sends nothing, and
                // captureData keeps the escaped XML until the next capture or reset.
                dialog.setPositiveButtonClick { submitFace() }
                dialog.show()
            } else {
                captureData = ""
                showAlertDialog(this@NPAdharpay, "Failed to parse XML Data", R.drawable.nperror)
            }
        }
    }

    /**
     * Reads the RD service status returned by discovery. A status containing "NOTREADY", or an
     * empty one, ends with an alert. Otherwise it launches the CAPTURE intent for the same
     * servicePackage with PID options, and the capture result returns under captureRequestCode.
     */
    private fun handleFingerprintService(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            val service_info = extras.getString("RD_SERVICE_INFO", "")
            if (service_info != null) {
                // Substring match anywhere in the status XML, for example status="NOTREADY" inside
                // a longer string.
                if (service_info.contains("NOTREADY")) {
                    showAlertDialog(
                        this,
                        getString(R.string.nprdservicestatus),
                        R.drawable.nperror
                    )
                    return
                }
                // Reads the same extra again. Only an empty value takes the second alert; any
                // non-empty, ready status goes on to capture.
                val pid = extras.getString("RD_SERVICE_INFO", "")
                if (pid == null || pid == "" || pid.length == 0) {
                    showAlertDialog(
                        this,
                        getString(R.string.nprdservicestatusother),
                        R.drawable.nperror
                    )
                    return
                } else {
                    try {
                        var intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        intent.setPackage(servicePackage)
                        // Passes the device's additional_info block on as custom options
                        var additionalInfo = ""
                        // Copies the device's additional_info contents into CustOpts. For example,
                        // a DEVICE_INFO holding <additional_info><Param name="a"
                        // value="b"/></additional_info> gives <Param name="a" value="b"/>. If the
                        // closing tag is missing, the second substring throws, the exception is
                        // logged, and additionalInfo keeps everything after the opening tag.
                        try {
                            val deviceInfo: String = extras.getString("DEVICE_INFO", "")
                            if (deviceInfo.contains("<additional_info>")) {
                                additionalInfo = deviceInfo.substring(
                                    deviceInfo.indexOf("<additional_info>") + "<additional_info>".length
                                )
                                additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Asks for a single-finger capture (fCount 1) with timeout 20000 and
                        // pidVer 2.0, with the text from DEVICE_INFO placed inside CustOpts.
                        val pidOptions =
                            "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$additionalInfo</CustOpts></PidOptions>"

                        intent.putExtra("PID_OPTIONS", pidOptions)
                        intent = Intent.createChooser(
                            intent,
                            "Select app for fingerprint capture"
                        )
                        // The PID_DATA reply comes back to onActivityResult under this code and is
                        // passed on to handleFingerprintData.
                        startActivityForResult(intent, captureRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
            }
        } else {
            // Shown when discovery returned no extras at all.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles the fingerprint PID data. It accepts the capture only if the lowercased XML contains
     * resp errcode="0", then HTML-escapes it and shows a confirm dialog whose OK runs
     * submitFingerprint.
     */
    private fun handleFingerprintData(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            captureData = extras.getString("PID_DATA", "")
            if (captureData == "" || captureData.length == 0) {
                showAlertDialog(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }
            // Exact substring test. For example, <Resp errCode="0" ...> lowercases to a match,
            // while <Resp errCode="1"> or <Resp fCount="1" errCode="0"> do not, because the
            // attribute must directly follow "resp " with one space.
            if (captureData.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                var alertTitle = ""
                try {
                    alertTitle = "Please Confirm Transaction \n                Amount : " + amountEdit.text +
                            "\n                Bank : " + bankName2 + "\n                 "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    showAlertDialog(
                        this@NPAdharpay,
                        resources.getString(R.string.nperror_occured),
                        R.drawable.nperror
                    )
                }
                // Same escaping as for face data. For example, errCode="0" becomes
                // errCode=&quot;0&quot;.
                captureData = TextUtils.htmlEncode(captureData)
                val dialog = AlertDialogBuilder(this)
                    .setTitle(AppConfig.getAppTitle())
                    .setMessage(alertTitle)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                dialog.setPositiveButtonTextColor(R.color.white)
                // Only OK submits. Dismissing the cancelable dialog leaves the escaped data in
                // captureData.
                dialog.setPositiveButtonClick { submitFingerprint() }
                dialog.show()
            } else {
                // captureData still holds the raw XML here, and it is replaced by the next capture
                // or cleared by a reset.
                showAlertDialog(this, "Capture Failed", R.drawable.nperror)
            }
        }
    }

    /**
     * Builds the request JSON from session values, the form fields, the selected bank, amount2,
     * location and the escaped capture. It serialises the JSON, Base64-encodes it and hands it to
     * submitTransaction with the same Method in the query string. A put that throws is only
     * logged, and whatever was added so far is still sent.
     */
    private fun submitFingerprint() {
        var request = JSONObject()
        try {
            request.put("SSNID", AppConfig.getSessionId())
            request.put("ASKEY", AppConfig.getAsKey())
            request.put("Method", method)
            request.put(
                "UID",
                (findViewById<NPCustomEditText>(R.id.npet_uid)).text
            )
            request.put(
                "CNO",
                (findViewById<NPCustomEditText>(R.id.npet_mobile)).text
            )
            request.put("BIN", bankId)
            request.put("BNM", bankName2)
            request.put("AMT", amount2)
            request.put("TMD", "31")
            request.put("LAT", AppConfig.getLatitude())
            request.put("LNG", AppConfig.getLongitude())
            // RDCI carries the HTML-escaped capture XML. trim removes whitespace from either end
            // before it is sent.
            request.put("RDCI", captureData.trim().toString())

            // The KYC spinner position selects the id from kycIds, so this throws if the spinner
            // has more entries than npkyctypeid.
            request.put("KYCTYP", kycIds[kycSpinner!!.selectedItemPosition])

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val data = request.toString()
        // Base64.DEFAULT adds a line break after every 76 output characters and at the end. The
        // server receives the text with those breaks.
        val requestString = encodeBase64(data)
        val queryString = "&Method=$method"
        submitTransaction(queryString, requestString!!)
    }

    /**
     * Builds the same request as submitFingerprint, key for key. The two differ only in which
     * capture produced captureData, and that is reflected in the KYCTYP value taken from the
     * spinner.
     */
    private fun submitFace() {
        val request = JSONObject()
        try {

            request.put("SSNID", AppConfig.getSessionId())
            request.put("ASKEY", AppConfig.getAsKey())
            request.put("Method", method)
            request.put(
                "UID",
                (findViewById<NPCustomEditText>(R.id.npet_uid)).text
            )
            request.put(
                "CNO",
                (findViewById<NPCustomEditText>(R.id.npet_mobile)).text
            )
            request.put("BIN", bankId)
            request.put("BNM", bankName2)
            request.put("AMT", amount2)
            request.put("TMD", "31")
            request.put("LAT", AppConfig.getLatitude())
            request.put("LNG", AppConfig.getLongitude())
            request.put("RDCI", captureData.trim())
            request.put("KYCTYP", kycIds[kycSpinner!!.selectedItemPosition])

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        val data = request.toString()
        val requestString = encodeBase64(data)
        val queryString = "&Method=$method"
        submitTransaction(queryString, requestString!!)
    }

    /**
     * Posts the encoded request as the CData body parameter to the transaction endpoint. A reply
     * starting with "{" is read as JSON with optional Success, TrnID and Error keys. Any other
     * reply is shown as plain text with a reset on OK.
     */
    private fun submitTransaction(HeaderString: String, body: String) {
        showPleaseWait(this@NPAdharpay)
        val url = "https://api.rechargehub.example/NPWAPIWH/AEPS1Service.ashx?${HeaderString}"
        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.setContentType("application/text")
        request.addBodyParameter("CData", body)
        request.build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    hidePleaseWait()
                    showAlertDialog(
                        this@NPAdharpay, "Anerror" + error.getErrorDetail(),
                        R.drawable.nperror
                    )
                }

                override fun onResponse(response: String) {
                    // Clears the form inputs and the bank, amount and capture state, hides the
                    // bank section and swaps the buttons back to add-money. Setting the device
                    // spinner to 0 clears the bank label through its listener but leaves
                    // servicePackage unchanged.
                    fun resetForm() {
                        amountEdit.setText("")
                        (findViewById<Button>(R.id.npaepsaddmoney_btn)).visibility  = View.VISIBLE
                        (findViewById<Button>(R.id.buttonConfirm)).visibility  = View.GONE
                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                        bankName2=""
                        bankId = 0
                        amount2 = 0
                        captureData = ""
                        (findViewById<NPCustomEditText>(R.id.npet_mobile)).setText("")
                        (findViewById<Spinner>(R.id.npserviceOption)).setSelection(0)
                        (findViewById<LinearLayout>(R.id.llbank)).visibility  = View.GONE
                        (findViewById<NPCustomEditText>(R.id.npet_uid)).requestFocus()
                        setReadyState(true)
                    }

                    // Also re-ticks both consent checkboxes
                    fun resetFormWithConsent() {
                        amountEdit.setText("")
                        (findViewById<Button>(R.id.npaepsaddmoney_btn)).visibility  = View.VISIBLE
                        (findViewById<Button>(R.id.buttonConfirm)).visibility  = View.GONE
                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                        bankName2=""
                        bankId = 0
                        amount2 = 0
                        captureData = ""
                        (findViewById<AppCompatCheckBox>(R.id.chkAgentConsent)).isChecked = true
                        (findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent)).isChecked = true
                        (findViewById<NPCustomEditText>(R.id.npet_mobile)).setText("")
                        (findViewById<Spinner>(R.id.npserviceOption)).setSelection(0)
                        (findViewById<LinearLayout>(R.id.llbank)).visibility  = View.GONE
                        (findViewById<NPCustomEditText>(R.id.npet_uid)).requestFocus()
                        setReadyState(true)
                    }

                    // For example, {"Success":"Done","TrnID":"T1"} opens the receipt question.
                    // {"Success":"null","Error":"Failed"} opens an error dialog.
                    // {"Success":"null"} with no Error returns silently, after the wait dialog is
                    // already hidden.
                    if (response.startsWith("{")) {
                        hidePleaseWait()

                        val jSonObjError = JSONObject(response)
                        if (jSonObjError.has("Success")) {
                            val dialog: AlertDialogBuilder
                            // JSONObject.getString returns the text "null" for a JSON null, which
                            // is why it is compared with the string "null".
                            if (jSonObjError.getString("Success") != "null") {
                                dialog = AlertDialogBuilder(this@NPAdharpay)
                                    .setTitle(AppConfig.getAppTitle())
                                    .setMessage((jSonObjError.getString("Success")) + "\n DO you want receipt ?")
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.succes, R.color.white)
                                    .setCancelable(true)
                                dialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                                dialog.setNegativeButtonText(getString(R.string.dialog_no_button))
                                dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                dialog.setPositiveButtonTextColor(R.color.white)
                                dialog.setNegativeButtonTextColor(R.color.white)
                                // Yes fetches the receipt only when the reply carries TrnID, then
                                // resets the form in either case. No resets without fetching.
                                dialog.setPositiveButtonClick {
                                    if (jSonObjError.has("TrnID")) {
                                        fetchReceipt(jSonObjError.getString("TrnID"))
                                    }
                                    method = "5"
                                    resetFormWithConsent()
                                }
                                dialog.setNegativeButtonClick {
                                    resetFormWithConsent()
                                }
                            } else {
                                // With Success null and no usable Error there is nothing to show,
                                // so the form is left as it was.
                                if (!jSonObjError.has("Error") || jSonObjError.getString("Error") == "null") {
                                    return
                                }
                                dialog = AlertDialogBuilder(this@NPAdharpay)
                                    .setTitle(AppConfig.getAppTitle())
                                    .setMessage(jSonObjError.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                dialog.setPositiveButtonTextColor(R.color.white)
                                dialog.setPositiveButtonClick {
                                    method = "5"
                                    resetForm()
                                }
                            }
                            dialog.show()
                            return
                        }
                        // Only reached when the reply has no Success key. An Error value of null
                        // ends silently, and any other Error is shown with a reset on OK.
                        if (jSonObjError.has("Error")) {
                            if (jSonObjError.getString("Error") == "null") {
                                return
                            }
                            val dialog = AlertDialogBuilder(this@NPAdharpay)
                                .setTitle(AppConfig.getAppTitle())
                                .setMessage(jSonObjError.getString("Error"))
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                .setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            dialog.setPositiveButtonClick {
                                resetForm()
                            }
                            dialog.show()
                            return
                        } else {
                            // Removes every brace and shows the rest as text. For example,
                            // {"Msg":"x"} becomes "Msg":"x".
                            val result = response.replace("{", "").replace("}", "")

                            val dialog = AlertDialogBuilder(this@NPAdharpay)
                                .setTitle(AppConfig.getAppTitle())
                                .setMessage(result)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonTextColor(R.color.white)
                            dialog.setPositiveButtonClick {
                                resetForm()
                            }
                            dialog.show()
                        }
                    } else {
                        // Any reply that does not start with "{" is shown as it is, and OK resets
                        // the form.
                        hidePleaseWait()
                        val dialog = AlertDialogBuilder(this@NPAdharpay)
                            .setTitle(AppConfig.getAppTitle())
                            .setMessage(response)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        dialog.setPositiveButtonTextColor(R.color.white)
                        dialog.setPositiveButtonClick {
                            resetForm()
                        }
                        dialog.show()
                    }
                }
            })
    }

    /**
     * Sends the loaded page to the system print service as a job named "Document" with default
     * print attributes. It is called from the receipt WebView once loading finishes.
     */
    private fun printPage(webView: WebView) {
        var printManager: PrintManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = getSystemService(PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Renders the receipt values into an HTML table inside a new WebView that is not added to the
     * layout here. Printing starts from onPageFinished, so the print job is created only after the
     * page has loaded. The values are inserted into the markup as they are given.
     */
    private fun showReceipt(
        MemberId: String,
        TrnID: String,
        TrnType: String,
        TrnDate: String,
        BankNm: String,
        mobile: String,
        AadhaarNo: String,
        BankRefNo: String,
        status: String,
        amount: String,
        SCharge: String,
        TotalAmount: String,
        abl: String
    ) {
        val receiptWebView = WebView(this)
        receiptWebView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load any link itself, instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                printPage(view)
                webView = null
            }
        }
        // Generate an HTML document on the fly:
        val htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + MemberId + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + TrnID + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + TrnType + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + TrnDate + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + BankNm + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" + mobile + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + AadhaarNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + BankRefNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + abl + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + SCharge + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + TotalAmount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"
        receiptWebView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)
    }

    /**
     * Reads a receipt reply. STCODE 0 with an object in STMSG becomes a printed receipt. STCODE 0
     * with text in STMSG, and any other code, show STMSG as an error alert. A missing key or a
     * non-numeric amount throws inside the try and is only logged.
     */
    private fun showStatusReceipt(jSonObjError: JSONObject) {
        try {
            var status = 0
            status = jSonObjError.getInt("STCODE")

            when (status) {
                0 -> {
                    if (jSonObjError.get("STMSG") is JSONObject) {
                        val AMT = jSonObjError.getJSONObject("STMSG").getString("AMT")
                        // The total is the sum of AMT and CCF as doubles. For example, AMT "500"
                        // and CCF "10" give 510.0, printed as "510.0", while the amount and fee
                        // lines show the trimmed original strings.
                        val AMT2 = AMT.toDouble()
                        val CCF = jSonObjError.getJSONObject("STMSG").getString("CCF")
                        val CCF2 = CCF.toDouble()
                        val TAmount = AMT2 + CCF2
                        val TrnID =
                            jSonObjError.getJSONObject("STMSG").getString("TRNID").trim().toString()
                        val MemberId =
                            (jSonObjError.getJSONObject("STMSG").getString("FRNM")).trim()
                                .toString()
                        // The receipt's Transaction ID line shows both ids joined by " | ", for
                        // example "T1 | A9".
                        val ArnNo =
                            TrnID + " | " + (jSonObjError.getJSONObject("STMSG").getString("ARNO")).trim()
                                .toString()
                        val TrnType =
                            (jSonObjError.getJSONObject("STMSG").getString("TRNTYP")).trim()
                                .toString()
                        val Bnknm =
                            (jSonObjError.getJSONObject("STMSG").getString("BKNM")).trim()
                                .toString()
                        val TrnDate =
                            (jSonObjError.getJSONObject("STMSG").getString("TRNDATE")).trim()
                                .toString()
                        val mobile =
                            (jSonObjError.getJSONObject("STMSG").getString("CMOBNO")).trim()
                                .toString()
                        val Strstatus =
                            (jSonObjError.getJSONObject("STMSG").getString("STATUS")).trim()
                                .toString()
                        val AadhaarNo =
                            (jSonObjError.getJSONObject("STMSG").getString("UIDVID")).trim()
                                .toString()
                        val BankRefNo =
                            (jSonObjError.getJSONObject("STMSG").getString("BRNO")).trim()
                                .toString()
                        val TotalAmount = TAmount.toString()
                        val AMT1 = (jSonObjError.getJSONObject("STMSG").getString("AMT"))
                            .trim().toString()
                        val CCF1 =
                            (jSonObjError.getJSONObject("STMSG").getString("CCF")).trim()
                                .toString()

                        showReceipt(
                            MemberId,
                            ArnNo,
                            TrnType,
                            TrnDate,
                            Bnknm,
                            mobile,
                            AadhaarNo,
                            BankRefNo,
                            Strstatus,
                            AMT1,
                            CCF1,
                            TotalAmount,
                            jSonObjError.getJSONObject("STMSG").getString("ABL").trim()
                                .toString()
                        )
                    } else {
                        val response: String =
                            (jSonObjError.getString("STMSG"))
                        showAlertDialog(
                            this@NPAdharpay,
                            response,
                            R.drawable.nperror
                        )
                    }
                }
                else -> {
                    val response: String = (jSonObjError.getString("STMSG"))
                    showAlertDialog(
                        this@NPAdharpay,
                        response,
                        R.drawable.nperror
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a request with type NPWAAEPSTRD and the transaction id through the inherited
     * sendSoapRequest. The JSON its callback receives is passed to showStatusReceipt.
     */
    private fun fetchReceipt(trnID:String) {

        sendSoapRequest(
            "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$trnID</TID>",
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    super.onResponse(jsonObject)
                    showStatusReceipt(jsonObject)
                }
            })
    }

    /**
     * A non-OK result shows a failure alert chosen by request code. An OK result is passed to the
     * matching handler only when data is present; an OK result with null data does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == captureRequestCode) {
                if (data != null) {
                    handleFingerprintData(data)
                }
            } else if (requestCode == discoveryRequestCode) {
                if (data != null) {
                    handleFingerprintService(data)
                }
            } else if (requestCode == faceRequestCode) {
                if (data != null) {
                    handleFaceData(data)
                }
            }
        } else {
            showAlertDialog(
                this,
                when (requestCode) {
                    captureRequestCode ->
                        "Fingerprint capture failed! , please try again"

                    discoveryRequestCode ->
                        "Service Discovery Failed! , please try again"

                    faceRequestCode -> "Face capture failed! , please try again"
                    else -> "Something went wrong! , please try again"
                },
                R.drawable.nperror
            )
        }
    }

    /**
     * show() is called before setContentView, because ProgressDialog lays out its own content when
     * it is first shown, and a layout set earlier would be replaced. The window background is made
     * transparent so only the custom layout is visible.
     */
    override fun showPleaseWait(context: Context) {
        try {
            // Each call creates a new dialog and stores it in progressDialog, so hidePleaseWait
            // dismisses only the latest one.
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            // Back and outside taps cannot close it, so the dialog stays until a network callback
            // calls hidePleaseWait.
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showAlertDialog(
                context,
                context.resources.getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    /**
     * Returns the same list object that loadBankList appends to, not a copy.
     */
    fun getBanks(): ArrayList<BankItem2> {
        return banks
    }

    fun getBankAdapter(): BankListAdapter? {
        return bankAdapter
    }

    fun getServicePackage(): String {
        return servicePackage
    }

    /**
     * With an active session and a non-empty service type, it closes the session through
     * sendSoapRequest and finishes with a result once the reply arrives. The activity stays open
     * until then. Otherwise it opens NPHomePage with a slide animation and finishes.
     */
    override fun onBackPressed() {
        if (AppConfig.isSessionActive() && AppConfig.getServiceType() != "") {
            Log.e(
                "TAG",
                "onBackPressed: " + "Service Call"
            )
            sendSoapRequest(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResponse(jsonObject: JSONObject) {
                        super.onResponse(jsonObject)
                        finishWithResult()
                    }
                })
        } else {
            Log.e(
                "TAG",
                "onBackPressed: " + "Service Failed"
            )
            val intent = Intent(this@NPAdharpay, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(
                R.anim.pull_in_left, R.anim.push_out_right
            )
            finish()
        }
    }

    /**
     * Turns the text into UTF-8 bytes and Base64-encodes them with the DEFAULT flag, which adds
     * line breaks. For example, "hi" becomes "aGk=" followed by a newline.
     */
    fun encodeBase64(encodeMe: String): String? {
        val encodeValue: ByteArray
        encodeValue = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(encodeValue, Base64.DEFAULT)
    }

    /**
     * Turns the checked NoSuchAlgorithmException into a RuntimeException, so callers such as
     * getPidOptions do not have to declare it.
     */
    fun getHashedKey(): String {
        try {
            return sha256Base64("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val hash = digest.digest(input.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    fun generateTxnId(): String {
        // Seeded with nanoTime, so every call makes a fresh generator. nextInt(90000000) returns 0
        // to 89,999,999; adding 10,000,000 gives 10,000,000 to 99,999,999.
        val random = Random(System.nanoTime())
        val value = random.nextInt(90000000) + 10000000 // guarantees 8 digits
        return value.toString()
    }

    /**
     * Computes the hashed key again on every call and passes "auth" as purpose to buildPidOptions.
     */
    fun getPidOptions(txnId: String,buildType: String): String {
        return buildPidOptions(txnId, "auth", getHashedKey(),buildType)
    }

    // The parameters are not used; the face capture options are fixed.
    private fun buildPidOptions(
        txnId: String,
        purpose: String,
        hashedKey: String,
        buildType: String
    ): String {
        return "<PidOptions ver=\"1.0\" env=\"P\">" +
                "<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" />" +
                "<CustOpts>" +
                "<Param name=\"txnId\" value=\"76435891\"/>" +
                "<Param name=\"purpose\" value=\"auth\"/>" +
                "<Param name=\"language\" value=\"en\"/>" +
                "</CustOpts>" +
                "</PidOptions>"
    }

    /**
     * When the service type is "6", no result is set, so the caller receives the default
     * RESULT_CANCELED with no data. Any other type returns RESULT_OK with the response message and
     * the service type.
     */
    private fun finishWithResult() {
        if (AppConfig.getServiceType() != "6") {
            val returnIntent = Intent()
            returnIntent.putExtra("msg", getResponseMessage())
            returnIntent.putExtra("Sertype", AppConfig.getServiceType())
            setResult(Activity.RESULT_OK, returnIntent)
        }

        finish()
    }

    override fun hidePleaseWait() {
        // Dismisses only while the dialog is showing, so a second call after the first dismiss
        // does nothing.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    fun setReadyState(readyState: Boolean) {
    }

    /**
     * Overwrites the amount that the submit methods send as AMT. The next confirm tap with a
     * non-empty amount field replaces it again.
     */
    fun setAmount(amount2: Int) {
        this.amount2 = amount2
    }

    /**
     * onConfirmClick still requires bankName2 to be non-empty, so setting only the id does not get
     * past the bank check.
     */
    fun setBankId(bankId: Long) {
        this.bankId = bankId
    }

    fun setBankName2(bankName2: String) {
        this.bankName2 = bankName2
    }

    /**
     * Replaces the adapter that onBankSelected reads. It does not attach the adapter to the
     * auto-complete view.
     */
    fun setBankAdapter(bankAdapter: BankListAdapter?) {
        this.bankAdapter = bankAdapter
    }

    /**
     * Changes both the JSON Method field and the query parameter of the next submit, until a
     * server dialog resets it to "5".
     */
    fun setMethod(method: String) {
        this.method = method
    }

    /**
     * Sent as RDCI exactly as given, after a trim. The capture handlers HTML-escape their data
     * before storing it here.
     */
    fun setCaptureData(captureData: String) {
        this.captureData = captureData
    }

    /**
     * Sets the target package for the next INFO and CAPTURE intents. Unlike the device spinner, it
     * does not save the value to preferences.
     */
    fun setServicePackage(servicePackage: String) {
        this.servicePackage = servicePackage
    }

}
