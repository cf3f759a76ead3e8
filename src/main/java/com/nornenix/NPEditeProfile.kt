/*
 * Runs an agent profile screen that loads the agent's details with a SOAP request, lets the user
 * edit and resend them along with up to four document images, and starts an Aadhaar biometric eKYC
 * by fingerprint or face. Images arrive either through the registered launchers (gallery or
 * camera, then crop, then JPEG compression to about 200 KB) or through the onActivityResult
 * branches for code 1 and cameraRequestCode, and both paths end in the four *ImageData Base64
 * strings that the update request embeds. pendingDocType must be set before each image launch,
 * because it alone decides which document slot a returned image fills. Biometric capture is
 * chained through onActivityResult: a fingerprint device-info result triggers the capture intent,
 * and the capture or face result is HTML-escaped into captureData and posted by submitKycRequest.
 * The KYC status in the profile reply decides which buttons show and whether the main fields are
 * locked.
 */
package com.nornenix

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog as AppAlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.nornenix.d5.StatusSpinnerAdapter
import com.nornenix.j4.AppConfig
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.callback.ResponseCallback as ResponseListener
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.HashMap
import java.util.Random
import org.json.JSONObject

class NPEditeProfile : MainActivity() {

    /**
     * Size labels inside the document dialog, assigned each time showKycUpdateDialog runs and
     * written by compressAndSetImage; being lateinit, any access before that dialog has been
     * opened once throws UninitializedPropertyAccessException.
     */
    lateinit var panSizeView : TextView
    lateinit var aadhaarSizeView :TextView
    lateinit var aadhaarBackSizeView : TextView
    lateinit var shopSizeView : TextView
    /**
     * Assigned in showKycUpdateDialog with fixed camera and storage permission lists.
     */
    lateinit var cameraPermissions: Array<String>
    lateinit var storagePermissions: Array<String>
    /**
     * Image views of the document dialog, null until showKycUpdateDialog looks them up; the !!
     * uses in the image handlers depend on that dialog having been built first, and after a
     * rebuild they point at the newest dialog's views.
     */
    private var panImageView: ImageView? = null
    /**
     * Bitmaps that showKycUpdateDialog draws back into their views when the dialog is rebuilt; a
     * null one is skipped and its view keeps the layout's image.
     */
    private var panBitmap: Bitmap? = null
    private var aadhaarBitmap: Bitmap? = null
    private var aadhaarBackBitmap: Bitmap? = null
    private var shopBitmap: Bitmap? = null
    private var aadhaarImageView: ImageView? = null
    private var aadhaarBackImageView: ImageView? = null
    private var shopImageView: ImageView? = null
    /**
     * The eKYC dialog that is currently open, stored so that postEkycRequest can dismiss it after
     * a successful verification; the setter is private, so only this class replaces it.
     */
    var ekycDialog: Dialog? = null
        private set
    /**
     * Date-of-birth picker state. dobMonth holds a 1-based month (January is 1), while
     * DatePickerDialog works with 0-based months, so every hand-off between them adds or subtracts
     * one.
     */
    private var dobDay = 0
    private var dobMonth = 0
    private var dobYear = 0
    /**
     * Maps each state name shown in the spinner to the id at the same index of npstateID; filled
     * in onCreate and read when the update request is built.
     */
    private var stateIdMap: HashMap<String, String>? = null
    private var stateSpinner: Spinner? = null
    val logTag = "PAY_SDK-->"
    /**
     * Profile values. populateAgentProfile fills them from the server reply, and the update button
     * and showEkycDialog overwrite most of them from the edit boxes. city and stateId only ever
     * come from the server.
     */
    private var firstName: String = ""
    private var agentName: String = ""
    private var lastName: String = ""
    private var firmAddress: String = ""
    private var kycStatus: String = ""
    private var kycStatusMessage: String = ""
    private var emailId: String = ""
    private  var panCardName: String = ""
    private var dateOfBirth: String = ""
    private var aadhaarNumber: String = ""
    private var panNumber: String = ""
    private var pinCode: String = ""
    private var agentCode: String = ""
    private var mobileNumber2: String = ""
    private var addressLine: String = ""
    private var stateId: String = ""
    private var city: String = ""
    /**
     * Set by launchCamera to the FileProvider uri that the camera writes into, and read in the
     * TakePicture callback; reading it before any camera launch throws because it is lateinit.
     */
    private lateinit var cameraImageUri: Uri
    /**
     * Request code matched by the camera branch of onActivityResult and by
     * onRequestPermissionsResult; the registered launchers above do not use it.
     */
    private val cameraRequestCode = 100
    private val storageRequestCode = 200
    /**
     * The fingerprint flow uses two codes: the INFO intent returns under rdServiceRequestCode,
     * after which launchRdServiceCapture sends the CAPTURE intent under fingerprintRequestCode.
     */
    private val rdServiceRequestCode = 7001
    private val fingerprintRequestCode = 7000
    /**
     * Package of the chosen fingerprint device service, taken from kycTypeMap when the device
     * spinner changes; both the INFO intent and the CAPTURE intent are restricted to this package.
     */
    var rdServicePackage: String = ""
    /**
     * Names the document slot the next returned image fills: "pancard", "aadhar", "aadharback" or
     * "shop". Any other value, including the initial empty string, makes every image handler store
     * nothing.
     */
    private var pendingDocType = ""
    /**
     * Base64 image payloads that the update request inserts as they are; a slot with no chosen
     * image is sent as an empty tag.
     */
    private var panImageData: String = ""
    private var aadhaarImageData: String = ""
    private var aadhaarBackImageData: String = ""
    private var shopImageData: String = ""
    /**
     * Constant wadh values, copied into the face PidOptions and the fingerprint PidOptions
     * respectively.
     */
    private val faceWadh = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw="
    private val fingerprintWadh = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw="
    /**
     * Request code for the face capture intent, matched in onActivityResult.
     */
    private var faceRequestCode = 7003
    /**
     * Capture XML from the last biometric result, HTML-escaped before it is sent. The face path
     * and the eKYC error reply clear it, so a rejected capture is not submitted again.
     */
    var captureData: String = ""

    /**
     * Returns the response message and the current service type to the calling activity with
     * RESULT_OK, then leaves through the base back handling. It is reached only from the
     * session-close reply.
     */
    private fun closeWithResult() {
        val returnIntent = Intent().apply {
            putExtra("msg", getResponseMessage())
            putExtra("Sertype", AppConfig.getServiceType())
        }
        setResult(RESULT_OK, returnIntent)
        super.onBackPressed()
    }

    /**
     * With an active session and a non-empty service type, the screen closes the server session
     * first and leaves only when the reply arrives, so the result reaches the caller after the
     * close. Otherwise it opens the home page and slides back to it.
     */
    override fun onBackPressed() {
        if (AppConfig.isSessionActive() && AppConfig.getServiceType() != "") {
            sendSoapRequest(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseListener {
                    override fun onResponse(jsonObject: JSONObject) {
                        super.onResponse(jsonObject)
                        closeWithResult()
                    }
                }
            )
        } else {
            // This path opens NPHomePage before the activity finishes, with a left-to-right
            // transition.
            val i = Intent(this, NPHomePage::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }
    /**
     * Receives gallery picks started by launchGalleryPicker; only RESULT_OK with a non-null uri
     * goes on to cropping, and a cancel does nothing.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.data?.let { uri ->
                    startCrop(uri)
                }
            }
        }

    /**
     * TakePicture only reports success, so the photo's location is taken from cameraImageUri,
     * which launchCamera set before launching.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                startCrop(cameraImageUri)
            }
        }
    /**
     * Final launcher step: a successful crop uri is compressed and stored in the slot named by
     * pendingDocType. A failed crop only shows a toast and leaves the slot as it was.
     */
    private val cropLauncher =
        registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                result.uriContent?.let {
                    compressAndSetImage(it)
                }
            } else {
                Toast.makeText(this, "Crop failed: ${result.error?.message}", Toast.LENGTH_SHORT).show()
            }
        }
    /**
     * Builds the state spinner, asks for media permissions, requests the agent profile, and wires
     * up the date picker and the update button. The profile reply arrives later, so the fields
     * start empty until populateAgentProfile runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npediteprofile)
        // Color.parseColor throws IllegalArgumentException if the theme color from AppConfig is
        // not a valid color string, which would stop onCreate at this point.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppConfig.getThemeColor())))
        stateIdMap = HashMap()
        stateSpinner = findViewById(R.id.sp_npState)
        val state = resources.getStringArray(R.array.npstateOption)
        val stateID = resources.getStringArray(R.array.npstateID)
        val stateList = ArrayList(Arrays.asList(*state))
        // The two arrays are parallel: the state name at index i maps to the id at index i. If
        // npstateID is shorter than npstateOption, this loop throws
        // ArrayIndexOutOfBoundsException.
        for (i in state.indices) {
            stateIdMap!![state[i]] = stateID[i]
        }
        // On Android 13 and later only CAMERA is requested; below that, read and write external
        // storage are added. The same list is built in showKycUpdateDialog,
        // requestMediaPermissions and ensurePermissions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        if (!hasPermissions(this, permissions)) {
            // The request uses code 1, which matches neither case in onRequestPermissionsResult,
            // so the user's answer only triggers the location refresh there.
            ActivityCompat.requestPermissions(this, permissions, 1)
        }


        // Spinner positions follow npstateOption order, and populateAgentProfile selects a state
        // by position.
        val stateAdapter = StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, stateList)
        stateSpinner!!.adapter = stateAdapter
        // The reply goes to populateAgentProfile. This try only covers exceptions thrown while the
        // request is sent, not exceptions in the callback.
        try {
            sendSoapRequest(
                "<REQTYPE>NPWAGAI</REQTYPE>",
                "NPWA_GetAgentInfo",
                "AppService.asmx",
                this,
                object : ResponseListener {
                    override fun onResponse(jsonObject: JSONObject) {
                        super.onResponse(jsonObject)
                        populateAgentProfile(jsonObject)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<Button>(R.id.npbtn_kyc).setOnClickListener { showKycUpdateDialog() }
        findViewById<Button>(R.id.npbtn_ekyc).setOnClickListener { showEkycDialog() }

        val calendar = Calendar.getInstance()
        dobYear = calendar[Calendar.YEAR]
        dobMonth = calendar[Calendar.MONTH] + 1
        dobDay = calendar[Calendar.DATE]
        val today = "$dobDay/$dobMonth/$dobYear"
        val selectedDate = "$dobDay/$dobMonth/$dobYear"
        findViewById<TextView>(R.id.npedt_dobpan).setOnClickListener {
            // The picker opens on the stored dobDay, dobMonth and dobYear, which start at today's
            // date, so a second open shows the last pick rather than today.
            DatePickerDialog(
                this,  { _: DatePicker?, i: Int, i1: Int, i2: Int ->
                    dobDay = i2
                    // DatePicker reports year, 0-based month and day as i, i1 and i2. For example,
                    // picking 5 March 1990 gives i1 = 2, stored as dobMonth 3, and the field shows
                    // 5/3/1990.
                    dobMonth = i1 + 1
                    dobYear = i
                    (findViewById<View>(R.id.npedt_dobpan) as TextView).text =
                        StringBuilder().append(dobDay).append("/").append(dobMonth)
                            .append("/")
                            .append(dobYear)
                }, dobYear, dobMonth - 1, dobDay).show()
        }
        // Reads every edit box back into the fields and checks the required ones in a fixed order:
        // first name, address, email, PAN card name, birth date. The first empty one stops the
        // update with an alert and takes the focus. Agent name, PAN and Aadhaar numbers and pin
        // code are sent without any check.
        findViewById<Button>(R.id.btn_npeditpro).setOnClickListener {
            firstName = findViewById<NPCustomEditText>(R.id.npeditpro_fname).text.toString()
            agentName = findViewById<NPCustomEditText>(R.id.npeditpro_agentname).text.toString()
            lastName = findViewById<NPCustomEditText>(R.id.npeditpro_lname).text.toString()
            firmAddress = findViewById<NPCustomEditText>(R.id.npeditpro_address1).text.toString()
            aadhaarNumber = findViewById<NPCustomEditText>(R.id.edt_npaadharno).text.toString()
            panNumber = findViewById<NPCustomEditText>(R.id.edt_nppancard).text.toString()
            pinCode = findViewById<NPCustomEditText>(R.id.edt_nppincode).text.toString()
            emailId = findViewById<NPCustomEditText>(R.id.npedt_emailiD).text.toString()
            panCardName = findViewById<NPCustomEditText>(R.id.npedt_pancardname).text.toString()
            dateOfBirth = (findViewById<View>(R.id.npedt_dobpan) as TextView).text.toString()
            if (firstName.isEmpty()) {
                showAlertDialog(this, resources.getString(R.string.plsenterfname),R.drawable.nperror)
                (findViewById<View>(R.id.npeditpro_fname) as NPCustomEditText).requestFocus()
            } else if (firmAddress.isEmpty()) {
                showAlertDialog(this, resources.getString(R.string.plsenteradres),R.drawable.nperror)
                (findViewById<View>(R.id.npeditpro_address1) as NPCustomEditText).requestFocus()
            } else if (emailId.isEmpty()) {
                showAlertDialog(this, resources.getString(R.string.plsenteremaild),R.drawable.nperror)
                (findViewById<View>(R.id.npedt_emailiD) as NPCustomEditText).requestFocus()
            } else if (panCardName.isEmpty()) {
                showAlertDialog(this, resources.getString(R.string.plsenterpancardnm),R.drawable.nperror)
                (findViewById<View>(R.id.npedt_pancardname) as NPCustomEditText).requestFocus()
            } else if (dateOfBirth.isEmpty()) {
                showAlertDialog(this, resources.getString(R.string.plsenterdobpancard),R.drawable.nperror)
                (findViewById<View>(R.id.npedt_dobpan) as TextView).requestFocus()
            } else {
                // The state id is looked up by the selected display name. A name that is missing
                // from stateIdMap would put the text null into STTID.
                val stateSpinner = findViewById<Spinner>(R.id.sp_npState)
                val stateTitle = stateSpinner.selectedItem.toString()
                val value = stateIdMap!![stateTitle]
                try {
                    // Free text is HTML-escaped, so characters such as < or & cannot break the
                    // XML. Base64 image text needs no escaping and goes in as it is. CITY carries
                    // the value loaded from the server, because no edit box feeds city.
                    sendSoapRequest("<REQTYPE>NPWAUAI</REQTYPE><AGTNM>" + TextUtils.htmlEncode(agentName) + "</AGTNM><ADD>" + TextUtils.htmlEncode(firmAddress) + "</ADD><STTID>" + value + "</STTID><CITY>" + TextUtils.htmlEncode(city) + "</CITY><PINCD>" + TextUtils.htmlEncode(pinCode) + "</PINCD><PANNO>" + TextUtils.htmlEncode(panNumber) + "</PANNO><ADRNO>" + TextUtils.htmlEncode(aadhaarNumber) + "</ADRNO><PANIF>" + panImageData + "</PANIF><ADRFRTIF>" + aadhaarImageData + "</ADRFRTIF><ADRBCKIF>" + aadhaarBackImageData + "</ADRBCKIF><SHPIF>" + shopImageData + "</SHPIF><EMLID>" + TextUtils.htmlEncode(emailId) + "</EMLID><PANNM>" + TextUtils.htmlEncode(panCardName) + "</PANNM><PANDOB>" + TextUtils.htmlEncode(dateOfBirth) + "</PANDOB>","NPWA_UpdateAgentInfo","AppService.asmx", this,
                        object : ResponseListener {
                            override fun onResponse(jsonObject: JSONObject) {
                                super.onResponse(jsonObject)
                                // The update reply is handled by showEkycStatus, which may reveal
                                // the eKYC button.
                                showEkycStatus(jsonObject)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * STCODE "0" means success, with the profile as the STMSG object; any other code shows STMSG
     * as an error. getString throws on a missing key, so a reply that lacks any key listed here
     * stops the method at that key through the catch, and later fields and views stay unchanged.
     */
    private fun populateAgentProfile(root: JSONObject) {
        try {
            if (root.getString("STCODE") == "0") {
                val `object` = root.getJSONObject("STMSG")
                firstName = `object`.getString("FRNM")
                agentCode = `object`.getString("AGTCD")
                agentName = `object`.getString("AGTNM")
                mobileNumber2 = `object`.getString("MOBNO")
                addressLine = `object`.getString("ADD")
                stateId = `object`.getString("STTID")
                city = `object`.getString("CITY")
                pinCode = `object`.getString("PINCD")
                panNumber = `object`.getString("PANNO")
                aadhaarNumber = `object`.getString("ADRNO")
                val status = `object`.getString("STATUS")
                kycStatus = `object`.getString("KYCST")
                kycStatusMessage = `object`.getString("KYCSTMSG")
                emailId = `object`.getString("EMLID")
                panCardName = `object`.getString("PANNM")
                dateOfBirth = `object`.getString("PANDOB")
                (findViewById<View>(R.id.npeditpro_fname) as NPCustomEditText).setText(firstName)
                (findViewById<View>(R.id.npeditpro_agentname) as NPCustomEditText).setText(agentName)
                (findViewById<View>(R.id.npeditpro_agentcode) as NPCustomEditText).setText(agentCode)
                (findViewById<View>(R.id.npeditpro_address1) as NPCustomEditText).setText(addressLine)
                (findViewById<View>(R.id.npet_walletmobile) as NPCustomEditText).setText(mobileNumber2)
                (findViewById<View>(R.id.edt_nppancard) as NPCustomEditText).setText(panNumber)
                (findViewById<View>(R.id.edt_npaadharno) as NPCustomEditText).setText(aadhaarNumber)
                (findViewById<View>(R.id.edt_nppincode) as NPCustomEditText).setText(pinCode)
                (findViewById<View>(R.id.npedt_emailiD) as NPCustomEditText).setText(emailId)
                (findViewById<View>(R.id.npedt_pancardname) as NPCustomEditText).setText(
                    panCardName
                )
                (findViewById<View>(R.id.npedt_dobpan) as TextView).text = dateOfBirth
                (findViewById<View>(R.id.npbtn_ekyc) as Button).visibility = View.GONE
                // The eKYC button is always hidden first; only status 6 shows it again. Status 1
                // locks the profile: a success alert appears when the server sent a message, the
                // KYC and update buttons are hidden, and the main edit boxes and the state spinner
                // are disabled. Email, PAN card name and birth date stay editable.
                if (kycStatus == "1") {
                    if (kycStatusMessage.isNotEmpty()) {
                        showAlertDialog(this, kycStatusMessage,R.drawable.npsuccess)
                    }
                    (findViewById<View>(R.id.npbtn_kyc) as Button).visibility = View.GONE
                    (findViewById<View>(R.id.btn_npeditpro) as Button).visibility =
                        View.GONE
                    (findViewById<View>(R.id.npeditpro_fname) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.npeditpro_agentname) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.npeditpro_agentcode) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.npeditpro_address1) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.npet_walletmobile) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.edt_nppancard) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.edt_npaadharno) as NPCustomEditText).isEnabled =
                        false
                    (findViewById<View>(R.id.edt_nppincode) as NPCustomEditText).isEnabled =
                        false
                    stateSpinner!!.isEnabled = false
                } else {
                    // Status 6 shows only the eKYC button and leaves the KYC and update buttons as
                    // they were. Every other status shows both buttons, with any server message
                    // displayed as an error.
                    if (kycStatus == "6") {
                        (findViewById<View>(R.id.npbtn_ekyc) as Button).visibility =
                            View.VISIBLE
                    } else {
                        if (kycStatusMessage.isNotEmpty()) {
                            showAlertDialog(this, kycStatusMessage,R.drawable.nperror)
                        }
                        (findViewById<View>(R.id.npbtn_kyc) as Button).visibility = View.VISIBLE
                        (findViewById<View>(R.id.btn_npeditpro) as Button).visibility =
                            View.VISIBLE
                    }
                }
                // STTID is used directly as the spinner position, so ids must follow the order of
                // npstateOption. A non-numeric id throws NumberFormatException, which the catch
                // below absorbs after all views are already filled.
                val stateid = stateId.toInt()
                stateSpinner!!.setSelection(stateid)
            } else {
                // On failure STMSG is read as a plain string; on success it is read as an object.
                showAlertDialog(this, root.getString("STMSG"),R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Builds a new document dialog on every call and points the shared image view and size label
     * fields at its views, so later image results draw into the most recent dialog. Bitmaps that
     * are already stored are drawn back, and each image tap records its document type before the
     * source choice is shown.
     */
    private fun showKycUpdateDialog() {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_kycupadte)
        panImageView = dialog.findViewById(R.id.proof_nppancard_image)
        aadhaarBackImageView = dialog.findViewById(R.id.proof_npaadhaarcardback_image)
        aadhaarImageView = dialog.findViewById(R.id.proof_npaadhaarcard_image)
        shopImageView = dialog.findViewById(R.id.proof_npshop2_image)

        panSizeView = dialog.findViewById<TextView>(R.id.tv_panSize)
        aadhaarSizeView = dialog.findViewById<TextView>(R.id.tv_aadharSize)
        aadhaarBackSizeView = dialog.findViewById<TextView>(R.id.tv_aadharBackSize)
        shopSizeView = dialog.findViewById<TextView>(R.id.tv_shopSize)


        val btnSubmit: Button = dialog.findViewById(R.id.btn_sumbit)

        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
        // Reassigned on every dialog build.
        cameraPermissions =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        storagePermissions =
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        // Each stored bitmap is redrawn in a 350 by 200 pixel box with FIT_XY, which stretches it
        // to fill the box whatever its aspect ratio.
        if (panBitmap != null) {
            ensurePermissions()
            panImageView!!.setImageBitmap(panBitmap)
            setImageSize(350, 200, panImageView!!)
        }
        if (aadhaarBackBitmap != null) {
            ensurePermissions()
            aadhaarBackImageView!!.setImageBitmap(aadhaarBackBitmap)
            setImageSize(350, 200, aadhaarBackImageView!!)
        }
        if (aadhaarBitmap != null) {
            ensurePermissions()
            aadhaarImageView!!.setImageBitmap(aadhaarBitmap)
            setImageSize(350, 200, aadhaarImageView!!)
        }
        if (shopBitmap != null) {
            ensurePermissions()
            shopImageView!!.setImageBitmap(shopBitmap)
            setImageSize(350, 200, shopImageView!!)
        }
        // Submit only closes the dialog. The chosen images already live in the *ImageData fields,
        // and the main update button sends them.
        btnSubmit.setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        // The permission request is asynchronous and nothing waits for it, so the source dialog
        // opens at once even if the user then refuses access.
        panImageView!!.setOnClickListener { _: View? ->
            requestMediaPermissions()
            pendingDocType = "pancard"
            showImageSourceDialog()

        }
        aadhaarImageView!!.setOnClickListener {
            requestMediaPermissions()
            pendingDocType = "aadhar"
            showImageSourceDialog()

        }
        aadhaarBackImageView!!.setOnClickListener {
            requestMediaPermissions()
            pendingDocType = "aadharback"
            showImageSourceDialog()

        }
        shopImageView!!.setOnClickListener {
            requestMediaPermissions()
            pendingDocType = "shop"
            showImageSourceDialog()
        }
        dialog.show()
    }

    /**
     * Handles the update reply. On STCODE "0" it shows STMSG in a dialog that cannot be cancelled
     * and reveals the eKYC button only when OK is pressed; otherwise STMSG appears as an error.
     * Both branches call hidePleaseWait before showing anything.
     */
    private fun showEkycStatus(root: JSONObject) {
        try {
            if (root.getString("STCODE") == "0") {
                hidePleaseWait()
                val dialogBuilder = AppAlertDialog.Builder(this)
                dialogBuilder.setTitle(R.string.app_name)
                dialogBuilder.setMessage(root.getString("STMSG"))
                dialogBuilder.setPositiveButton("OK") { _, _ ->
                    (findViewById<View>(R.id.npbtn_ekyc) as Button).visibility = View.VISIBLE
                }
                dialogBuilder.setCancelable(false)
                dialogBuilder.show()
            } else {
                hidePleaseWait()
                showAlertDialog(this, root.getString("STMSG"),R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The item index follows the options array: 0 opens the camera and 1 opens the gallery.
     * Dismissing the list launches nothing, and pendingDocType keeps the value the tap set.
     */
    private fun showImageSourceDialog() {
        val options = arrayOf("Camera", "Gallery")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Pick Image From")
        builder.setItems(options) { dialog, which ->
            when (which) {
                0 -> launchCamera() // Camera
                1 ->launchGalleryPicker() // Gallery
            }
        }
        builder.create().show()
    }

    /**
     * Creates a cache file name and shares it through FileProvider with the authority
     * packageName.provider. getUriForFile throws IllegalArgumentException if no provider with that
     * authority covers the cache directory.
     */
    private fun launchCamera() {
        val photoFile = createTempImageFile()
        val photoUri = FileProvider.getUriForFile(
            this,
            "${packageName}.provider",
            photoFile
        )
        // Saved before launching, because the TakePicture callback receives only a success flag
        // and not the uri.
        cameraImageUri = photoUri
        cameraLauncher.launch(photoUri)
    }
    private fun launchGalleryPicker() {
        // ACTION_PICK on the external images collection returns a content uri in the result data,
        // which pickImageLauncher passes to startCrop.
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickImageLauncher.launch(pickPhoto)
    }

    /**
     * Opens the cropper with guidelines on and every other option at its default; the result comes
     * back in cropLauncher.
     */
    private fun startCrop(uri: Uri) {
        val options = CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
        }
        val cropRequest = CropImageContractOptions(uri, options)
        cropLauncher.launch(cropRequest)
    }



    /**
     * Reads the cropped image fully into memory, then re-encodes it as JPEG, lowering the quality
     * until the output fits in 200 KB. It shows the result and stores its Base64 in the slot named
     * by pendingDocType, with the original and compressed sizes in kilobytes. Any failure along
     * the way ends in the catch and the error toast.
     */
    private fun compressAndSetImage(imageUri: Uri) {
        try {
            // Get original file size
            val inputStream = contentResolver.openInputStream(imageUri)
            // readBytes loads the whole file. A null stream leaves originalBytes null, so the !!
            // on the decode line throws and the catch shows the toast. A byte array that cannot be
            // decoded gives a null bitmap, which fails the same way at compress.
            val originalBytes = inputStream?.readBytes()
            // Integer division truncates: 1,536,000 bytes shows as 1500 KB, and a file under 1024
            // bytes shows as 0 KB.
            val originalSizeKB = (originalBytes?.size ?: 0) / 1024
            inputStream?.close()

            // Decode bitmap
            val bitmap = BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes!!.size)

            // Compress bitmap
            var quality = 100
            var compressedBytes: ByteArray
            // Quality starts at 100 and drops by 5 per pass. Every pass encodes from the same
            // decoded bitmap, so losses do not stack. The loop stops once the output is at most
            // 204,800 bytes, or after the pass at quality 10, so a very large image can still end
            // above the limit. Example: 600 KB at 100, 400 KB at 95 and 180 KB at 90 means three
            // passes, and the 180 KB output is kept.
            do {
                val outputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                compressedBytes = outputStream.toByteArray()
                quality -= 5
            } while (compressedBytes.size > 200 * 1024 && quality > 5)

            // Truncated to whole kilobytes, like originalSizeKB.
            val compressedSizeKB = compressedBytes.size / 1024
            // The preview is decoded back from the compressed bytes, so the user sees the same
            // JPEG that will be sent.
            val finalBitmap = BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.size)

            // A pendingDocType outside these four strings matches no branch, so the compressed
            // image is dropped without any message.
            when (pendingDocType) {
                "aadhar" -> {
                    aadhaarImageView!!.setImageBitmap(finalBitmap)
                    // NO_WRAP gives one unbroken line, unlike encodeBitmapToBase64, which uses
                    // flag 0 and inserts line breaks.
                    aadhaarImageData = Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    aadhaarSizeView.text = "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    aadhaarSizeView.setTextColor(resources.getColor(R.color.dialogErrorBackgroundColor))
                }

                "pancard" -> {
                    panImageView!!.setImageBitmap(finalBitmap)
                    panImageData = Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    panSizeView.text = "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    panSizeView.setTextColor(resources.getColor(R.color.dialogErrorBackgroundColor))
                }

                "shop" -> {
                    shopImageView!!.setImageBitmap(finalBitmap)
                    shopImageData = Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    shopSizeView.text = "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    shopSizeView.setTextColor(resources.getColor(R.color.dialogErrorBackgroundColor))
                }

                "aadharback" -> {
                    aadhaarBackImageView!!.setImageBitmap(finalBitmap)
                    aadhaarBackImageData = Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    aadhaarBackSizeView.text = "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    aadhaarBackSizeView.setTextColor(resources.getColor(R.color.dialogErrorBackgroundColor))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this@NPEditeProfile, "Error compressing image", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a summary of the current edit box values and the stored location, then lets the user
     * choose a KYC type. Position 0 of the type spinner shows the device spinner and leads to
     * fingerprint capture; any other position leads to face capture. A new dialog is built on
     * every call and stored in ekycDialog.
     */
    @SuppressLint("UseKtx")
    private fun showEkycDialog() {
        ekycDialog = Dialog(this)
        ekycDialog!!.setContentView(R.layout.npdialog_ekyc)
        val sp_np_kyc_type = ekycDialog!!.findViewById<Spinner>(R.id.sp_np_kyc_type)
        var spNpServiceOption = ekycDialog!!.findViewById<View>(R.id.npserviceOption)
        val submitBtn = ekycDialog!!.findViewById<Button>(R.id.btn_npeditpro)
        val cancelBtn = ekycDialog!!.findViewById<Button>(R.id.btn_cancel)
        val tvALlData = ekycDialog!!.findViewById<TextView>(R.id.tv_data)
        val colorStyle = ContextCompat.getColor(this, R.color.black)
        val colorValue = ContextCompat.getColor(this, R.color.colorPrimary)
        // Fields are re-read from the edit boxes, so the summary includes edits that have not been
        // sent with the update button.
        firstName = findViewById<NPCustomEditText>(R.id.npeditpro_fname).text.toString()
        agentName = findViewById<NPCustomEditText>(R.id.npeditpro_agentname).text.toString()
        lastName = findViewById<NPCustomEditText>(R.id.npeditpro_lname).text.toString()
        firmAddress = findViewById<NPCustomEditText>(R.id.npeditpro_address1).text.toString()
        aadhaarNumber = findViewById<NPCustomEditText>(R.id.edt_npaadharno).text.toString()
        panNumber = findViewById<NPCustomEditText>(R.id.edt_nppancard).text.toString()
        pinCode = findViewById<NPCustomEditText>(R.id.edt_nppincode).text.toString()
        emailId = findViewById<NPCustomEditText>(R.id.npedt_emailiD).text.toString()
        panCardName = findViewById<NPCustomEditText>(R.id.npedt_pancardname).text.toString()
        dateOfBirth = (findViewById<View>(R.id.npedt_dobpan) as TextView).text.toString()
        // mutableMapOf keeps insertion order, so the rows appear in the order written here. Labels
        // pair with fields exactly as written; for example, the Firm row shows firstName.
        val mapData = mutableMapOf<String, String?>()
        mapData["Firm"] = firstName
        mapData["First Name"] = agentName
        mapData["Last Name"] = lastName
        mapData["Email ID"] = emailId
        mapData["Aadhaar No."] = aadhaarNumber
        mapData["PAN No."] = panNumber
        mapData["PAN Card Name"] = panCardName
        mapData["DOB"] = dateOfBirth
        mapData["Firm Add."] = firmAddress
        mapData["Pin code"] = pinCode
        // These come from AppConfig as last stored by fetchLastLocation. A null value appears as
        // the text null, because value1.toString() is called on the nullable value.
        mapData["Latitude"] = AppConfig.getLatitude()
        mapData["Longitude"] = AppConfig.getLongitude()
        var maxKeyLength = 0
        for (key in mapData.keys) {
            if (key.length > maxKeyLength) {
                maxKeyLength = key.length
            }
        }
        val finalData = SpannableStringBuilder()
        var data: String
        var value: String
        // Each row is the label in black followed by the value in the primary color. The value
        // span covers value.length characters, so the trailing newline is left uncolored.
        for ((key, value1) in mapData) {
            data = "$key:"
            value = value1.toString()
            val spannableData = SpannableString(data)
            spannableData.setSpan(
                ForegroundColorSpan(colorStyle),
                0,
                data.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val newValue = "$value\n"
            val spannableValue = SpannableString(newValue)
            spannableValue.setSpan(
                ForegroundColorSpan(colorValue),
                0,
                value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            finalData.append(spannableData)
            finalData.append(spannableValue)
        }
        tvALlData.text = finalData
        val cancelall: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                ekycDialog!!.dismiss()
            }
        }
        cancelBtn.setOnClickListener(cancelall)


        // Device names in NPRDserviceType map to the package at the same index in
        // NPRDservicePackage, so both arrays must stay aligned in length and order.
        val kycTypeMap = HashMap<String, String>()
        val kycType = resources.getStringArray(R.array.NPRDserviceType)
        val kycValue = resources.getStringArray(R.array.NPRDservicePackage)
        val statusList = ArrayList<String>(listOf<String>(*kycType))
        val paymentType = resources.getStringArray(R.array.np_statusttOption)
        val paymentList = ArrayList<String>(listOf<String>(*paymentType))
        paymentList.remove("All Type")
        for (i in kycType.indices) {
            kycTypeMap[kycType[i]] = kycValue[i]
        }
        // Create KYC Type Spinner
        val kycList = resources.getStringArray(R.array.npkyctypeoption)
        val kycMapList = ArrayList<String>(listOf<String>(*kycList))
        val kycKeyList = resources.getStringArray(R.array.npkyctypeid)
        val kycIdList = ArrayList<String>(listOf<String>(*kycKeyList))

        val kycTypeListAdapter =
            StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, kycMapList)
        sp_np_kyc_type.adapter = kycTypeListAdapter
        // The type spinner only toggles the device spinner's visibility. Submit later reads that
        // visibility to choose between fingerprint and face capture.
        sp_np_kyc_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spNpServiceOption.visibility = if (position == 0) View.VISIBLE else View.GONE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        val statusListAdapter =
            StatusSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusList)
        (spNpServiceOption as Spinner?)!!.adapter = statusListAdapter
        (spNpServiceOption as Spinner?)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // An unknown device name sets rdServicePackage to an empty string rather than null.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val serviceType = (spNpServiceOption as Spinner).selectedItem.toString()
                rdServicePackage = kycTypeMap[serviceType] ?: ""
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // The route follows the device spinner's visibility, not a fresh read of the type spinner.
        // In the fingerprint route, position 0 of the device list counts as no choice and stops
        // with an alert. Otherwise the INFO intent goes to the chosen package and returns under
        // rdServiceRequestCode. In the face route, a PidOptions request goes to the face app and
        // returns under faceRequestCode.
        val submitall: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent: Intent
                val reqCode: Int
                if (spNpServiceOption!!.visibility == View.VISIBLE) {
                    if ((spNpServiceOption as Spinner).selectedItemPosition == 0) {
                        showAlertDialog(this@NPEditeProfile,"Please Select Device Type",R.drawable.nperror)
                        spNpServiceOption!!.requestFocus()
                        return
                    }
                    // Asks the selected device service for its status first; the actual capture is
                    // sent only from launchRdServiceCapture, after this result returns.
                    intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(rdServicePackage)
                    reqCode = rdServiceRequestCode
                } else {
                    intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    // generateTxnId returns an 8-digit string. It and env are passed to
                    // buildPidOptions.
                    val txnId = generateTxnId()
                    val env = "P"

                    val pidOptions = buildPidOptions(txnId, env)

                    intent.putExtra("request", pidOptions)
                    reqCode = faceRequestCode
                }
                // The chooser lets the user pick the handling app; the result still returns to
                // onActivityResult under reqCode.
                startActivityForResult(
                    Intent.createChooser(intent, "Select app for fingerprint capture"),
                    reqCode
                )
            }
        }
        submitBtn.setOnClickListener(submitall)
        ekycDialog!!.show()
    }


    /**
     * Decodes an image uri in two passes: a bounds-only pass reads the size, then a real decode
     * uses a power-of-two sample size derived from the target for docType. The bitmap is rotated
     * by its EXIF orientation, and for id_card and passport it goes through preprocessDocument.
     * Intermediate bitmaps that are not returned are recycled. A null stream or a failed decode
     * ends in IOException.
     */
    @Throws(IOException::class)
    fun decodeBitmap(context: Context, imageUri: Uri, docType: String = "id_card"): Bitmap {
        // Calculate target dimensions based on document type
        val targetSize = getDocumentSize(docType)
        // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth
        // and outHeight.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // Get image dimensions
        context.contentResolver.openInputStream(imageUri)?.use {
            // The first stream is consumed by this bounds pass, so the real decode below opens the
            // uri again.
            BitmapFactory.decodeStream(it, null, options)
        }

        // Calculate sample size
        options.inSampleSize = calculateInSampleSize(options, targetSize.first, targetSize.second)
        // Must be cleared before the second decode; otherwise decodeStream returns null and the
        // method throws IOException.
        options.inJustDecodeBounds = false

        return context.contentResolver.openInputStream(imageUri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, options)?.let { bitmap ->
                // Fix orientation
                val rotatedBitmap = correctImageOrientation(context, bitmap, imageUri)

                // Apply document-specific processing
                val processedBitmap = when (docType) {
                    "id_card", "passport" -> preprocessDocument(rotatedBitmap)
                    "a4_doc" -> prepareA4Document(rotatedBitmap)
                    else -> rotatedBitmap
                }

                // Recycle original if different
                if (bitmap != rotatedBitmap && bitmap != processedBitmap) {
                    bitmap.recycle()
                }
                // The helpers can return their input unchanged, so each recycle is guarded by an
                // identity check; recycling the bitmap that is returned would hand the caller an
                // unusable bitmap.
                if (rotatedBitmap != processedBitmap) {
                    rotatedBitmap.recycle()
                }

                processedBitmap
            }
        } ?: throw IOException("Failed to decode image")
    }

    /**
     * Returns its input, so for a4_doc decodeBitmap only samples and rotates.
     */
    private fun prepareA4Document(bitmap: Bitmap): Bitmap {
        // For A4 documents - maintain original quality
        return bitmap
    }


    /**
     * Target width and height in pixels for each document type. They only steer the sample size
     * and are not an exact output size; unknown types use 1024 by 1024.
     */
    private fun getDocumentSize(docType: String): Pair<Int, Int> {
        return when (docType) {
            "id_card" -> Pair(1024, 640)
            "passport" -> Pair(1024, 724)
            "a4_doc" -> Pair(1654, 2339)
            else -> Pair(1024, 1024)       // Default size
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * Example: a 4000 by 3000 image with the id_card target of 1024 by 640 has halves 2000 and
     * 1500. Divisor 1 passes, giving 2; then 2000 / 2 = 1000 is below 1024, so the result is 2,
     * and the image decodes at 2000 by 1500.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // The pair is built as outHeight to outWidth, so the destructuring gives height first and
        // then width.
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // An image that already fits within both bounds keeps sample size 1 and is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            while (halfHeight / inSampleSize >= reqHeight &&
                halfWidth / inSampleSize >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Samples every 10th pixel of the inverted image in both directions and keeps bright ones
     * (mean RGB above 200) that are more than 50 pixels from every point already kept. Four such
     * points count as document corners and end the scan early.
     */
    private fun hasDocumentCorners(bitmap: Bitmap): Boolean {
        val width = bitmap.width
        val height = bitmap.height
        // Holds one Int per pixel; a 2000 by 1500 bitmap needs 3,000,000 entries, about 12 MB.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val cornerPoints = mutableListOf<Point>()

        // Scan image for potential corners
        for (y in 0 until height step 10) {
            // getPixels fills the array row by row, so pixel (x, y) is at index y * width + x.
            for (x in 0 until width step 10) {
                val pixel = pixels[y * width + x]
                val brightness = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3

                if (brightness > 200) { // Bright pixel (potential corner)
                    val point = Point(x, y)

                    // Filter similar points
                    if (cornerPoints.isEmpty() || cornerPoints.all { pointDistance(it, point) > 50 }) {
                        // Because each new point must be more than 50 pixels from all kept ones,
                        // one small bright area yields at most one point.
                        cornerPoints.add(point)

                        if (cornerPoints.size >= 4) return true
                    }
                }
            }
        }
        return cornerPoints.size >= 4
    }

    /**
     * Samples every 5th pixel of the inverted image, keeps those with mean RGB above 220, sorts
     * them brightest first and passes the top 20 to corner selection. With four corners found it
     * warps the original; otherwise the original is returned unchanged. Coordinates from the
     * inverted copy apply to the original because invertBitmap keeps the same size.
     */
    private fun correctDocumentPerspective(original: Bitmap, current: Bitmap): Bitmap {
        val width = current.width
        val height = current.height
        val pixels = IntArray(width * height)
        current.getPixels(pixels, 0, width, 0, 0, width, height)

        // Find bright pixels (potential corners)
        val points = mutableListOf<Point>()
        // A step of 5 reads one pixel in 25; a 2000 by 1500 image gives up to 120,000 candidates.
        for (y in 0 until height step 5) {
            for (x in 0 until width step 5) {
                val pixel = pixels[y * width + x]
                val brightness = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
                if (brightness > 220) points.add(Point(x, y))
            }
        }

        // Brightest points first
        points.sortByDescending {
            val pixel = pixels[it.y * width + it.x]
            (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
        }

        // Keep the brightest candidates for corner selection
        val selectedPoints = points.take(20)
        // Only the 20 brightest points are considered, so all four corners must come from among
        // them.
        val corners = selectCornerPoints(selectedPoints, width, height)

        return if (corners.size == 4) {
            warpPerspective(original, corners)
        } else {
            original // Return original if corners not found
        }
    }

    /**
     * Splits the points into quadrants around the centre and takes from each the point with the
     * largest x + y. A quadrant with no points adds nothing, so fewer than four corners can come
     * back, and the caller then skips the warp. Fewer than four input points give an empty list at
     * once.
     */
    private fun selectCornerPoints(
        points: List<Point>,
        width: Int,
        height: Int
    ): List<Point> {
        if (points.size < 4) return emptyList()

        val corners = mutableListOf<Point>()
        val halfWidth = width / 2
        val halfHeight = height / 2

        // Classify points into quadrants
        val topLeft = points.filter { it.x < halfWidth && it.y < halfHeight }
        // Points on the centre lines belong to the right or bottom side, because those filters use
        // >=.
        val topRight = points.filter { it.x >= halfWidth && it.y < halfHeight }
        val bottomLeft = points.filter { it.x < halfWidth && it.y >= halfHeight }
        val bottomRight = points.filter { it.x >= halfWidth && it.y >= halfHeight }

        // Add most extreme point from each quadrant
        topLeft.maxByOrNull { it.x + it.y }?.let { corners.add(it) }
        topRight.maxByOrNull { it.x + it.y }?.let { corners.add(it) }
        bottomLeft.maxByOrNull { it.x + it.y }?.let { corners.add(it) }
        bottomRight.maxByOrNull { it.x + it.y }?.let { corners.add(it) }

        return corners
    }

    private fun warpPerspective(original: Bitmap, corners: List<Point>): Bitmap {
        val sortedCorners = sortCorners(corners)

        // Output size is the mean of opposite side lengths. For corners (10,10), (110,20),
        // (100,200), (0,190), the top and bottom sides each measure about 100.5, so the width is
        // about 100.5.
        val width = (pointDistance(sortedCorners[0], sortedCorners[1]) +
                pointDistance(sortedCorners[2], sortedCorners[3])) / 2
        val height = (pointDistance(sortedCorners[0], sortedCorners[3]) +
                pointDistance(sortedCorners[1], sortedCorners[2])) / 2

        // Source corners in top-left, top-right, bottom-right, bottom-left order, matching the
        // destination rectangle below.
        val src = floatArrayOf(
            sortedCorners[0].x.toFloat(), sortedCorners[0].y.toFloat(),
            sortedCorners[1].x.toFloat(), sortedCorners[1].y.toFloat(),
            sortedCorners[2].x.toFloat(), sortedCorners[2].y.toFloat(),
            sortedCorners[3].x.toFloat(), sortedCorners[3].y.toFloat()
        )

        val dst = floatArrayOf(
            0f, 0f,
            width.toFloat(), 0f,
            width.toFloat(), height.toFloat(),
            0f, height.toFloat()
        )

        // setPolyToPoly with four point pairs gives a full perspective mapping from the found
        // corners to the rectangle.
        val matrix = Matrix().apply {
            setPolyToPoly(src, 0, dst, 0, 4)
        }

        // The matrix is applied to the whole original with filtering, so the output bitmap's size
        // comes from the transformed image bounds and not from the width and height computed
        // above.
        return Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
    }

    private fun sortCorners(points: List<Point>): List<Point> {
        // Sort by y-coordinate to identify top/bottom
        val sorted = points.sortedBy { it.y }

        // Get top and bottom pairs, each ordered left to right
        val top = sorted.take(2).sortedBy { it.x }
        // Expects exactly four points. With fewer, top[1] or bottom[1] throws
        // IndexOutOfBoundsException.
        val bottom = sorted.drop(2).sortedBy { it.x }

        // Arrange as: [top-left, top-right, bottom-right, bottom-left]
        return listOf(
            top[0],      // top-left
            top[1],      // top-right
            bottom[1],   // bottom-right
            bottom[0]    // bottom-left
        )
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.0.
     */
    private fun pointDistance(p1: Point, p2: Point): Double {
        return Math.sqrt(
            Math.pow((p2.x - p1.x).toDouble(), 2.0) +
                    Math.pow((p2.y - p1.y).toDouble(), 2.0)
        )
    }
    /**
     * Reads the EXIF orientation from a fresh stream of the same uri and rotates for the three
     * pure rotation values. Mirrored or undefined orientations, a missing stream and any exception
     * all return the bitmap unchanged. The InputStream constructor of android.media.ExifInterface
     * exists from API 24.
     */
    @SuppressLint("NewApi")
    private fun correctImageOrientation(context: Context, bitmap: Bitmap, imageUri: Uri): Bitmap {
        return try {
            val inputStream = context.contentResolver.openInputStream(imageUri) ?: return bitmap
            inputStream.use {
                val exif = ExifInterface(it)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                    else -> bitmap
                }
            }
        } catch (e: Exception) {
            bitmap // Return original on error
        }
    }

    /**
     * createBitmap with a rotation matrix swaps the dimensions for 90 and 270 degrees; a 4000 by
     * 3000 bitmap becomes 3000 by 4000.
     */
    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Runs corner detection on an inverted copy and tries the perspective warp only if corners are
     * found. The copy is recycled before returning, and neither branch returns it.
     */
    private fun preprocessDocument(bitmap: Bitmap): Bitmap {
        val invertedBitmap = invertBitmap(bitmap)
        val result = if (hasDocumentCorners(invertedBitmap)) {
            correctDocumentPerspective(bitmap, invertedBitmap)
        } else {
            bitmap
        }
        invertedBitmap.recycle()
        return result
    }

    /**
     * Every output channel is 255 minus the sum of R, G and B, clamped to 0 to 255, so all three
     * channels are equal and the result is grey. For example, (10, 20, 30) becomes (195, 195,
     * 195), and any pixel whose channels sum to 255 or more becomes black. Alpha is copied
     * unchanged.
     */
    private fun invertBitmap(bitmap: Bitmap): Bitmap {
        // Create a new ARGB_8888 bitmap of the same size as the original
        val invertedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(invertedBitmap)

        // Paint with a ColorMatrix that writes 255 minus the summed RGB into each channel
        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
                -1f, -1f, -1f, 0f, 255f, // Red
                -1f, -1f, -1f, 0f, 255f, // Green
                -1f, -1f, -1f, 0f, 255f, // Blue
                0f, 0f, 0f, 1f, 0f     // Alpha
            )))
        }

        // Draw the inverted bitmap
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        return invertedBitmap
    }


    /**
     * Reads the face app's XML from the response extra and asks XmlResponseParser for an error
     * code and message. It submits as KYC type 4 only when the code is "0". Empty data, a non-zero
     * code or a failed parse clear captureData and show an alert, and a result without extras does
     * nothing.
     */
    private fun handleFaceResponse(data: Intent) {

        val bundle = data.extras
        if (bundle != null) {
            captureData = ""
            captureData = bundle.getString("response", "")
            if (captureData.isEmpty()) {
                showAlertDialog(this, "Empty data capture , please try again",R.drawable.nperror)
                return
            }
            val result = XmlResponseParser.parseResponse(captureData)
            if (result != null) {
                val errCode = result.first
                val errMsg = result.second
                if ("0" != errCode) {
                    captureData = ""
                    showAlertDialog(this, errMsg,R.drawable.nperror)
                } else {
                    // The XML is escaped before it goes into the JSON payload.
                    captureData = TextUtils.htmlEncode(captureData)
                    submitKycRequest("4")
                }
            } else {
                captureData = ""
                showAlertDialog(this, "Failed to parse XML Data",R.drawable.nperror)
            }
        }

    }
    /**
     * Takes PID_DATA from the capture result, escapes it and submits as KYC type 2. An empty value
     * only shows an alert, and a result without extras does nothing.
     */
    private fun handleFingerprintData(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            captureData = bundle.getString("PID_DATA", "")
            if (captureData != "" && captureData.isNotEmpty()) {
                captureData = TextUtils.htmlEncode(captureData)
                submitKycRequest("2")
            } else {
                showAlertDialog(this, "Empty data capture , please try again",R.drawable.nperror)
            }
        }
    }

    /**
     * Second step of the fingerprint flow. It reads RD_SERVICE_INFO from the INFO result and stops
     * with an alert if the text contains NOTREADY or is empty. Otherwise it sends the CAPTURE
     * intent to the same package with PidOptions asking for one finger. The result returns under
     * requestCode, which onActivityResult passes as fingerprintRequestCode.
     */
    private fun launchRdServiceCapture(data: Intent, requestCode: Int) {
        val b = data.extras
        if (b != null) {
            var message: String? = ""
            message = b.getString("RD_SERVICE_INFO", "")
            if (message != null) {
                if (message.contains("NOTREADY")) {
                    showAlertDialog(this, getString(R.string.nprdservicestatus),R.drawable.nperror)
                } else {
                    message = b.getString("RD_SERVICE_INFO", "")

                    if (message == null || message == "" || message.isEmpty()) {
                        showAlertDialog(this, getString(R.string.nprdservicestatusother),R.drawable.nperror)
                    } else {
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(rdServicePackage)
                            var additional_info = ""
                            try {
                                val deviceinfo = b.getString("DEVICE_INFO", "")
                                // Copies the text between <additional_info> and </additional_info>
                                // from DEVICE_INFO into CustOpts; 17 is the length of the opening
                                // tag. Without the closing tag, the second substring throws, the
                                // inner catch logs it, and additional_info keeps everything after
                                // the opening tag.
                                if (deviceinfo.contains("<additional_info>")) {
                                    additional_info = deviceinfo.substring(deviceinfo.indexOf("<additional_info>") + 17)
                                    additional_info = additional_info.substring(0, additional_info.indexOf("</additional_info>"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Requests one finger with iris and face counts of 0. fingerprintWadh
                            // is inserted as the wadh attribute, and the device's additional_info
                            // is inserted into CustOpts without escaping.
                            val _PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" " + "pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"$fingerprintWadh\" posh=\"UNKNOWN\"/>" + "<CustOpts>" + additional_info + "</CustOpts></PidOptions>"
                            intent.putExtra("PID_OPTIONS", _PID_OPTIONS)
                            startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), requestCode)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            // Shown when the INFO result carries no extras.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only builds a unique name in the cache directory from the current time in milliseconds. The
     * file itself is created when the camera writes to the shared uri.
     */
    private fun createTempImageFile(): File {

        val fname = "IMG_" + System.currentTimeMillis() + ".jpg"
        val cache = cacheDir
        return File(cache, fname)
    }

    /**
     * For content uris, reads _display_name from the first row of the provider. Otherwise, or when
     * that gives null, it falls back to the last segment of the uri path; for example,
     * /storage/emulated/0/DCIM/a.jpg gives a.jpg.
     */
    private fun getFileNameFromUri(uri: Uri, context: Context): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"))
                }
            } finally {
                cursor!!.close()
            }
        }
        if (result == null) {
            result = uri.path!!
            val cut = result.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * True only if every listed permission is granted; an empty array gives true.
     */
    private fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Reached only from onRequestPermissionsResult for codes 100 and 200, and it always opens the
     * gallery.
     */
    private fun onPermissionGranted() {
        launchGalleryPicker()
    }

    /**
     * Requests the same list as onCreate under code 1. The caller does not wait for the answer.
     */
    private fun requestMediaPermissions() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }
    /**
     * Every permission answer, whatever its code, first refreshes the last known location. Codes
     * 100 and 200 open the gallery when granted, while code 1, which the requests in this class
     * use, matches no case.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        fetchLastLocation()

        when (requestCode) {
            cameraRequestCode -> {
                if (grantResults.isEmpty()) return

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    onPermissionGranted()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Camera and Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            storageRequestCode -> {
                if (grantResults.isEmpty()) return

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Handles results started with startActivityForResult: first the three biometric codes, then
     * image results under code 1 (gallery) and cameraRequestCode (camera thumbnail). A result
     * other than RESULT_OK, including a cancel, shows a failure alert chosen by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == fingerprintRequestCode) {
                // A RESULT_OK result with null data is ignored for all three biometric codes.
                if (data == null) return else handleFingerprintData(data)
            } else if (requestCode == rdServiceRequestCode) {
                if (data == null) return else launchRdServiceCapture(data, fingerprintRequestCode)
            } else if (requestCode == faceRequestCode) {
                if (data == null) return else handleFaceResponse(data)
            }

            // Picked image handling
            if (requestCode == 1) {
                // Under code 1 the same pattern repeats for each document type. It shows a preview
                // through Picasso, accepts file names containing .jpg, .jpeg or .png, decodes with
                // decodeBitmap as id_card, sizes the view to 200 by 150, and stores the Base64 of
                // the decoded bitmap.
                if (pendingDocType.equals("pancard")) {
                    try {
                        val uri = data!!.data!!
                        Picasso.get().load(uri).into(panImageView)
                        val s = getFileNameFromUri(uri, this)
                        if (s.toString().contains(".jpg") || s.toString()
                                .contains(".jpeg") || s.toString()
                                .contains(".png")) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage3 =
                                    decodeBitmap(this, uri, "id_card")
                                panImageView!!.setImageBitmap(selectedImage3)
                                setImageSize(200, 150, panImageView!!)
                                val imageType = uri.toString()
                                panImageData = if (imageType.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage3, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage3, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                // Aadhaar front from the gallery, following the same steps as the PAN branch.
                if (pendingDocType.equals("aadhar")) {
                    try {
                        val uri = data!!.data!!
                        Picasso.get().load(uri).into(aadhaarImageView)
                        val s = getFileNameFromUri(uri, this)
                        if (s.toString().contains(".jpg") || s.toString()
                                .contains(".jpeg") || s.toString()
                                .contains(".png")) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage2 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                aadhaarImageView!!.setImageBitmap(selectedImage2)
                                setImageSize(200, 150, aadhaarImageView!!)
                                val imageType = uri.toString()
                                // The format depends on whether the uri text contains .png: PNG in
                                // that case, otherwise JPEG at quality 80. PNG output ignores the
                                // quality value.
                                aadhaarImageData = if (imageType.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage2, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage2, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                // Aadhaar back from the gallery, with the same steps.
                if (pendingDocType.equals("aadharback")) {
                    try {
                        val uri = data!!.data!!
                        Picasso.get().load(uri).into(aadhaarBackImageView)
                        val s = getFileNameFromUri(uri, this)
                        if (s.toString().contains(".jpg") || s.toString()
                                .contains(".jpeg") || s.toString()
                                .contains(".png")) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage1 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                aadhaarBackImageView!!.setImageBitmap(selectedImage1)
                                setImageSize(200, 150, aadhaarBackImageView!!)
                                val imgDecodableString1 = uri.toString()
                                aadhaarBackImageData = if (imgDecodableString1.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage1, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage1, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                // Shop photo from the gallery, with the same steps.
                if (pendingDocType.equals("shop")) {
                    try {
                        val uri = data!!.data!!
                        Picasso.get().load(uri).into(shopImageView)
                        val s = getFileNameFromUri(uri, this)
                        if (s.toString().contains(".jpg") || s.toString()
                                .contains(".jpeg") || s.toString()
                                .contains(".png")) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage4 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                shopImageView!!.setImageBitmap(selectedImage4)
                                setImageSize(200, 150, shopImageView!!)
                                val imageType = uri.toString()
                                shopImageData = if (imageType.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage4, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage4, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            // camera image handling
            if (requestCode == cameraRequestCode) {
                // A camera result under cameraRequestCode carries only a small Bitmap in the data
                // extra. It is written as a quality-100 JPEG into a temporary file under
                // DCIM/.temp, then read back through decodeBitmap like a picked file. The temp
                // name always ends in .jpg, so the extension check passes and the JPEG branch is
                // taken.
                if (pendingDocType.equals("pancard")) {
                    try {
                        val photo = data!!.extras!!["data"] as Bitmap?
                        val dir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath
                                    + "/.temp/"
                        )
                        // mkdir creates only the last directory and returns false when it already
                        // exists; the return value is ignored.
                        dir.mkdir()
                        val file = try {
                            File.createTempFile("topup", ".jpg", dir)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                        val bytes = ByteArrayOutputStream()
                        photo!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        val fo = try {
                            FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // A file uri lets decodeBitmap and correctImageOrientation reopen the temp
                        // file through the content resolver.
                        val uri = Uri.fromFile(file)
                        val fileName: String = uri.toString()
                        if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(
                                ".png"
                            )
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage3 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                panImageView!!.setImageBitmap(selectedImage3)
                                val imageType = uri.toString()
                                panImageData = if (imageType.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage3, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage3, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                // Aadhaar front from the camera; the same steps as the PAN branch, without
                // resizing the view.
                if (pendingDocType.equals("aadhar")) {
                    try {
                        val photo = data!!.extras!!["data"] as Bitmap?
                        val dir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath
                                    + "/.temp/"
                        )
                        dir.mkdir()
                        val file = try {
                            File.createTempFile("topup", ".jpg", dir)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                        val bytes = ByteArrayOutputStream()
                        photo!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        val fo = try {
                            FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        val uri = Uri.fromFile(file)
                        val fileName: String = uri.toString()
                        if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(
                                ".png"
                            )
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage2 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                aadhaarImageView!!.setImageBitmap(selectedImage2)
                                val imageType = uri.toString()
                                aadhaarImageData = if (imageType.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage2, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage2, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                    }
                }
                // Aadhaar back from the camera, with the same steps.
                if (pendingDocType.equals("aadharback")) {
                    try {
                        val photo = data!!.extras!!["data"] as Bitmap?
                        val dir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath
                                    + "/.temp/"
                        )
                        dir.mkdir()
                        val file = try {
                            File.createTempFile("topup", ".jpg", dir)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                        val bytes = ByteArrayOutputStream()
                        photo!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        val fo = try {
                            FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        val uri = Uri.fromFile(file)
                        val fileName: String = uri.toString()
                        if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(
                                ".png"
                            )
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage1 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                aadhaarBackImageView!!.setImageBitmap(selectedImage1)
                                val imgDecodableString1 = uri.toString()
                                aadhaarBackImageData = if (imgDecodableString1.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage1, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage1, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                // Shop photo from the camera, with the same steps.
                if (pendingDocType.equals("shop")) {
                    try {
                        val photo = data!!.extras!!["data"] as Bitmap?
                        val dir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath
                                    + "/.temp/"
                        )
                        dir.mkdir()
                        val file = try {
                            File.createTempFile("topup", ".jpg", dir)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                        val bytes = ByteArrayOutputStream()
                        photo!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        val fo = try {
                            FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        val uri = Uri.fromFile(file)
                        val fileName: String = uri.toString()
                        if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(
                                ".png"
                            )
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(uri)
                                val selectedImage5 =
                                    decodeBitmap(this, uri, "id_card")
                                val outputStream = ByteArrayOutputStream()
                                shopImageView!!.setImageBitmap(selectedImage5)
                                val imageType = uri.toString()
                                shopImageData = if (imageType.contains(".png")) {
                                    encodeBitmapToBase64(
                                        selectedImage5, Bitmap.CompressFormat.PNG, 80
                                    )!!
                                } else {
                                    encodeBitmapToBase64(
                                        selectedImage5, Bitmap.CompressFormat.JPEG, 80
                                    )!!
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showAlertDialog(this, "Support Only Image Formats(JPG,PNG)",R.drawable.nperror)
                        }
                    } catch (ex: java.lang.Exception) {
                    }
                }
            }
        } else {
            // For a result other than RESULT_OK the alert text depends on the request code; code 1
            // and cameraRequestCode fall to the general message.
            showAlertDialog(this, when (requestCode) {
                fingerprintRequestCode -> "Fingerprint capture failed! , please try again"
                rdServiceRequestCode -> "Service Discovery Failed! , please try again"
                faceRequestCode -> "Face capture failed! , please try again"
                else -> "Something went wrong! , please try again"
            },R.drawable.nperror)
        }
    }

    /**
     * Requests the same permission list as requestMediaPermissions; showKycUpdateDialog calls it
     * before redrawing each stored bitmap.
     */
    fun ensurePermissions() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    // Convert BitMap Image to Base64
    fun encodeBitmapToBase64(
        image: Bitmap,
        compressFormat: Bitmap.CompressFormat?,
        quality: Int,
    ): String? {
        // Flag 0 is Base64.DEFAULT, which splits the output into lines of 76 characters. The
        // result is never null despite the nullable return type.
        val byteArrayOutputStream = ByteArrayOutputStream()
        image.compress(compressFormat!!, quality, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, 0)
    }

    // Set ImageView Size for Camera & Gallery
    private fun setImageSize(value: Int, value2: Int, proof_nppancard_image: ImageView) {
        // The first argument is the width and the second the height, both in pixels. The existing
        // layout params are changed in place and apply at the next layout pass.
        proof_nppancard_image.layoutParams.height = value2
        proof_nppancard_image.layoutParams.width = value
        proof_nppancard_image.scaleType = ImageView.ScaleType.FIT_XY
    }
    /**
     * Hashes the UTF-8 bytes with the digest algorithm named SHA256 and returns the 32-byte result
     * as Base64 without line breaks, which is 44 characters. NoSuchAlgorithmException is thrown if
     * no provider offers that name.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val hashBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(hashBytes, Base64.NO_WRAP)
    }

    /**
     * Hashes a fixed string, so every call returns the same key. NoSuchAlgorithmException is
     * rethrown unchecked.
     */
    fun getPidHashKey(): String {
        return try {
            sha256Base64("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }
    /**
     * nextInt(90000000) gives 0 to 89,999,999, and adding 10,000,000 gives 10,000,000 to
     * 99,999,999, so the result never has a leading zero. The generator is seeded with nanoTime.
     */
    fun generateTxnId(): String {
        val random = Random(System.nanoTime())
        return (random.nextInt(90000000) + 10000000).toString() // Always 8 digits
    }
    /**
     * Passes purpose auth and the hash key from getPidHashKey on to createPidOptions.
     */
    fun buildPidOptions(txnId: String, buildType: String): String {
        return createPidOptions(txnId, "auth", getPidHashKey(), buildType)
    }

    /**
     * Builds the face PidOptions XML with env P and faceWadh as the wadh attribute, plus fixed
     * Param entries for txnId, purpose and language in CustOpts. showEkycDialog sends the result
     * as the request extra of the face capture intent.
     */
    private fun createPidOptions(txnId: String, purpose: String, hashKey: String, env: String): String {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"" +
                faceWadh +
                "\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
    }
    /**
     * Runs only when both fine and coarse location are granted. It asks for the best provider,
     * enabled or not, that meets coarse accuracy without cost, reads its last known location, and
     * stores latitude, longitude and accuracy in AppConfig as text. The eKYC summary and
     * submitKycRequest read these values.
     */
    private fun fetchLastLocation() {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val criteria = Criteria().apply {
                    accuracy = Criteria.ACCURACY_COARSE
                    isCostAllowed = false
                }
                val provider = locationManager.getBestProvider(criteria, false)!!
                val location = locationManager.getLastKnownLocation(provider)

                // A null location leaves the previously stored values in AppConfig unchanged.
                location?.let {
                    AppConfig.setLatitude("" + location.latitude)
                    AppConfig.setLongitude("" + location.longitude)
                    AppConfig.setAccuracy("" + location.accuracy)
                }
            }
    }
    /**
     * Packs the session id, auth key, fixed Method and TMD codes, location, the escaped capture
     * XML and the KYC type (2 for fingerprint, 4 for face as called here) into JSON. The JSON is
     * Base64-encoded and sent as the CData query parameter.
     */
    fun submitKycRequest(kycTypeId: String) {
        val jsonData = JSONObject()
        try {
            jsonData.apply {
                put("SSNID", AppConfig.getSessionId())
                put("ASKEY", AppConfig.getAuthKey())
                // Method 17 also appears in queryParams below.
                put("Method", "17")
                put("LAT", AppConfig.getLatitude())
                // org.json's put with a null value removes the key instead of storing it, so a
                // location that was never stored leaves LAT or LNG out of the payload.
                put("LNG", AppConfig.getLongitude())
                put("RDCI", captureData.trim())
                put("TMD", "31")
                put("KYCTYP", kycTypeId)
            }
        } catch (e: Exception) {
            showAlertDialog(this, "Failed to parse JSON data :" + e.message,R.drawable.nperror)
            e.printStackTrace()
        }
        // If a put throws, the alert above shows, but the request is still sent with the keys
        // added before the failure.
        val jsonDataNew = jsonData.toString()
        val b64 = encodeBase64(jsonDataNew)!!
        val queryParams = "&Method=17"
        postEkycRequest(queryParams,b64)
    }
    /**
     * DEFAULT inserts a line break every 76 characters and a newline at the end of the output.
     */
    fun encodeBase64(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }
    /**
     * Shows the wait indicator, sends a GET with the payload as CData and reads the body as text.
     * Only a body starting with { is parsed as JSON. A non-null Success value closes the eKYC
     * dialog and shows a final message whose OK leads home. Otherwise an Error text, or a general
     * failure, is shown.
     */
    private fun postEkycRequest(queryParams: String, b64: String) {
        showPleaseWait(this)
        val url = "https://api.service.example/NPWAPIWH/AEPS1Service.ashx?$queryParams"
        AndroidNetworking.get(url)
            .setPriority(Priority.MEDIUM)
            .addQueryParameter("CData",b64)
            .setContentType("application/text")
            .build()
            .getAsString(object : StringRequestListener {
                // A network or HTTP failure hides the wait indicator and shows only the library's
                // error code.
                override fun onError(anError: ANError) {
                    hidePleaseWait()
                    showAlertDialog(this@NPEditeProfile,"Anerror" + anError.errorCode,R.drawable.nperror)
                }

                override fun onResponse(sRresponse: String) {
                    Log.e(logTag, "onResponse: $sRresponse")

                    // A body that does not start with { is treated as invalid and reported with a
                    // general error.
                    if (sRresponse.startsWith("{")) {
                        hidePleaseWait()
                        val dataObject = JSONObject(sRresponse)
                        if (dataObject.has("Success")) {
                            // getString returns the text null for a JSON null, so this check
                            // treats "Success": null as a failure and falls back to the Error
                            // value.
                            if (dataObject.getString("Success").toString() != "null") {
                                Log.e(logTag,"Success: "+dataObject.getString("Success"))
                                if (ekycDialog != null){
                                    ekycDialog!!.dismiss()
                                }
                                val dialogBuilder = AppAlertDialog.Builder(this@NPEditeProfile)
                                dialogBuilder.setTitle(R.string.app_name)
                                dialogBuilder.setMessage(dataObject.getString("Success"))
                                dialogBuilder.setPositiveButton("OK") { _, _ ->
                                    (findViewById<View>(R.id.npbtn_ekyc) as Button).visibility = View.GONE
                                    // The activity finishes before the home page starts; the
                                    // backpage extra tells NPHomePage where it was opened from.
                                    finish()
                                    val intent = Intent(this@NPEditeProfile, NPHomePage::class.java)
                                    intent.putExtra("backpage", "home")
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                                }

                                dialogBuilder.setCancelable(false)
                                dialogBuilder.show()
                            } else {
                                // This branch reads Error without checking that it exists, because
                                // the reply already had a Success key.
                                if (dataObject.getString("Error").isNotEmpty()) {
                                    Log.e(logTag,"Error: "+dataObject.getString("Error"))
                                    showAlertDialog(this@NPEditeProfile,
                                        dataObject.getString("Error"),R.drawable.nperror
                                    )
                                } else {
                                    Log.e(logTag,"onResponse: Error null")
                                    showAlertDialog(this@NPEditeProfile, "EKYC Verification Failed", R.drawable.nperror)
                                }
                            }
                        } else if (dataObject.has("Error")) {
                            // Clearing captureData means the next attempt must capture again
                            // before anything is resent.
                            captureData = ""
                            if (dataObject.getString("Error").isNotEmpty()) {
                                Log.e(logTag,"onResponse: "+dataObject.getString("Error"))
                                showAlertDialog(this@NPEditeProfile,
                                    dataObject.getString("Error"),R.drawable.nperror
                                )
                            } else {
                                Log.e(logTag,"onResponse: Error null")
                                showAlertDialog(this@NPEditeProfile, "EKYC Verification Failed", R.drawable.nperror)
                            }
                        } else {
                            Log.e(logTag,"onResponse: Error and success null")
                            showAlertDialog(this@NPEditeProfile, "Something Went Wrong", R.drawable.nperror)
                        }
                    } else {
                        hidePleaseWait()
                        Log.e(logTag,"onResponse: Invalid response")
                        showAlertDialog(this@NPEditeProfile, "Error Occurred", R.drawable.nperror)
                    }
                }
            })
    }
}
