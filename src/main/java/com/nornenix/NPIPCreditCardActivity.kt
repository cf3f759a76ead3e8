/*
 * Collects a credit card number, holder name, mobile number and amount, checks them, and then
 * makes two requests in turn. The first is a verification request. Its reply is shown in a
 * confirmation dialog, and the payment request is sent only if the user confirms. When AppConfig
 * holds neither a latitude nor a longitude, the screen tries once to get a device location and
 * writes the coordinates into AppConfig, where both requests read them. The card field regroups
 * its digits into blocks of four as the user types, and cleanCardNumber strips those spaces before
 * validation and sending.
 */
package com.nornenix

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.nornenix.dialog.AlertDialogBuilder
import com.nornenix.callback.ResponseCallback
import com.nornenix.j4.AppConfig
import org.json.JSONObject

class NPIPCreditCardActivity : MainActivity(), LocationListener {
    private var submitButton: Button? = null
    lateinit var cardNumberField: EditText
    var mobileField: EditText? = null
    var holderNameField: EditText? = null
    var amountField: EditText? = null
    private var gpsEnabled = false
    private var networkEnabled = false
    private var lastLocation: Location? = null
    private var latitude = 0.0
    private var longitude = 0.0
    private var accuracy = 0.0
    private var locationManager: LocationManager? = null
    private var amount5 = 0
    /**
     * Read from the "isSerType" intent extra in onCreate (false when absent) and used only to
     * choose the back-navigation path.
     */
    private var isServiceMode = false;
    private val minDistance: Long = 10
    /**
     * 1000 * 60 gives 60000 ms. Together with minDistance (in metres) it is the interval passed to
     * every requestLocationUpdates call.
     */
    private val minTime = (1000 * 60 //1 mins
            ).toLong()
    /**
     * Holds the STMSG text of the last successful verification reply so the confirmation dialog
     * can show it.
     */
    var message ="";
    override fun onBackPressed() {
        // In service mode, back just closes this screen. Otherwise it opens NPHomePage with
        // backpage=home, finishes this activity and plays a slide-right transition.
        if(isServiceMode){finish()}
        else{
            var intent = Intent(this@NPIPCreditCardActivity, NPHomePage::class.java)
            intent.putExtra("backpage", "home")
            startActivity(intent)
            finish()
            overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_npip_credit_card)
        // Color.parseColor expects a string such as "#RRGGBB" from AppConfig. A value it cannot
        // parse would throw here, before the layout is wired up.
        val colorDrawable = ColorDrawable(Color.parseColor(AppConfig.getPrimaryColor()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        var intent = getIntent()
        isServiceMode = intent.getBooleanExtra("isSerType",false)
        submitButton = findViewById(R.id.npcreditsubmit_btn)
        cardNumberField = findViewById(R.id.np_etcreditcardno)
        mobileField = findViewById(R.id.np_etmobno)
        holderNameField = findViewById(R.id.np_etcredithname)
        amountField = findViewById(R.id.np_etamount)

        // Groups the card number into blocks of four digits while typing
        cardNumberField.addTextChangedListener(object : TextWatcher {
            // isUpdating stops afterTextChanged from reacting to its own edits. selectionStart and
            // isDeleting are captured before each change so the cursor can be placed afterwards.
            private var isUpdating = false
            private var selectionStart = 0
            private var isDeleting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                selectionStart = cardNumberField.selectionStart
                // A change that removes more characters than it inserts (after < count) is treated
                // as a deletion.
                isDeleting = after < count
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (isUpdating) return

                isUpdating = true

                s?.let {
                    // Existing spaces are removed first, so the groups are always rebuilt from
                    // scratch whatever the user typed or deleted.
                    val digitsOnly = it.toString().replace(" ", "")
                    val formatted = StringBuilder()

                    for (i in digitsOnly.indices) {
                        // A space goes before every index that is a multiple of four except zero.
                        // For example, "12345678" becomes "1234 5678" and "12345" becomes "1234
                        // 5".
                        if (i > 0 && i % 4 == 0) {
                            formatted.append(" ")
                        }
                        formatted.append(digitsOnly[i])
                    }

                    // The listener is detached around setText. Without this, setText would fire
                    // this watcher again and recurse.
                    cardNumberField.removeTextChangedListener(this)
                    cardNumberField.setText(formatted.toString())

                    // When deleting, the cursor goes one place left of where it was. Otherwise it
                    // goes to the end: after typing "12345" it lands at 6, just past "1234 5".
                    val newCursorPosition = if (isDeleting && selectionStart > 0) {
                        selectionStart - 1
                    } else {
                        formatted.length
                    }

                    // minOf keeps the cursor inside the new text. This matters when deleting near
                    // the end has shortened it.
                    cardNumberField.setSelection(minOf(newCursorPosition, formatted.length))
                    cardNumberField.addTextChangedListener(this)
                }

                isUpdating = false
            }
        })

        val latitudeValue = AppConfig.getLatitude()
        // Location lookup runs only when both stored coordinates are empty, so a value saved
        // earlier in AppConfig is reused without asking the system again.
        if (latitudeValue.isEmpty()) {
            val longtitudeValue = AppConfig.getLongitude()
            if (longtitudeValue.isEmpty()) {
                val permissions = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                // When permissions are missing, the system is only asked for them with request
                // code 1, and this method does not start updates in that branch. Updates start
                // here only when every permission is already granted.
                if (!hasPermissions(permissions)) {
                    ActivityCompat.requestPermissions(this, permissions, 1)
                } else {
                    startLocationUpdates()
                }
            }
        }
        // The activity passes itself in, so validateAndSubmit reads and writes its fields through
        // that reference.
        submitButton!!.setOnClickListener { view ->
            validateAndSubmit(
                this@NPIPCreditCardActivity,
                view
            )
        }
    }


    /**
     * Strips the grouping spaces the watcher inserts, giving the bare digits used for validation,
     * display and both requests.
     */
    private val cleanCardNumber: String
        get() = cardNumberField.text.toString().replace(" ", "")



    /**
     * Checks the fields in a fixed order, and the first failing check picks the error message.
     * Only when every check passes and the amount is positive does it start the verification
     * request instead of showing an error.
     */
    private fun validateAndSubmit(activity: NPIPCreditCardActivity, view: View?) {
        val resourceId: Int

        // amount5 is updated only when the amount field has text. For an empty field the
        // amountField isEmpty branch below reports the error before amount5 is looked at.
        if (activity.amountField!!.text.toString().length > 0) {
            activity.amount5 = activity.amountField!!.text.toString().toInt()
        }

        when {
            activity.cleanCardNumber.isEmpty() -> resourceId = StringIds.npplsentercradno
            // Fewer than 16 digits is rejected. For example, 15 digits ("4111 1111 1111 111") gets
            // the length message, while 16 digits passes.
            activity.cleanCardNumber.length <= 15 -> resourceId = StringIds.npplsentercradnolength
            activity.holderNameField!!.text.toString().isEmpty() -> resourceId = StringIds.np_plsentercradholdername
            // An empty holder name and one shorter than three characters both produce the same
            // message.
            activity.holderNameField!!.text.toString().length < 3 -> resourceId = StringIds.np_plsentercradholdername
            activity.mobileField!!.text.toString().isEmpty() -> resourceId = StringIds.plsentermobileno
            activity.amountField!!.text.isEmpty() -> resourceId = StringIds.nppls_amt
            activity.amount5 > 0 -> {
                activity.requestCardVerification()
                return
            }
            else -> resourceId = StringIds.np_plsentercrectamnt
        }

        val msg: String = activity.resources.getString(resourceId)
        activity.showAlertDialog(activity, msg, MessageTypeIds.nperror)
    }

    fun startLocationUpdates() {
        try {
            // Both provider flags are read fresh on each call. Any exception in the lookup, for
            // example a SecurityException when a permission is missing, is caught below and only
            // printed.
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            gpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            var gpsLocation: Location? = null
            var networkLocation: Location? = null
            // A disabled GPS provider ends the lookup with the settings dialog, even if the
            // network provider is enabled.
            if (!gpsEnabled) {
                showLocationSettingsDialog()
            } else {
                //first get location from Network Provider if enabled
                if (networkEnabled) {
                    // The network provider is registered first, and its last known fix, if any, is
                    // saved into lastLocation, the coordinate fields and AppConfig.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTime,
                        minDistance.toFloat(),
                        this
                    )
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        networkLocation =
                            locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (networkLocation != null) {
                            lastLocation = networkLocation
                            latitude = networkLocation.latitude
                            longitude = networkLocation.longitude
                            accuracy = networkLocation.accuracy.toDouble()
                            AppConfig.setLongitude(longitude.toString())
                            AppConfig.setLatitude(latitude.toString())
                            AppConfig.setAccuracy(accuracy.toString())
                        }
                    }
                }


                //if previous step not able to find location or network Provider is not enabled; means still lastlocation is not defined
                //get location from GPS
                if (gpsEnabled && lastLocation == null) {
                    locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        minTime,
                        minDistance.toFloat(),
                        this
                    )
                    Log.d("GPS Enabled", "GPS Enabled")
                    if (locationManager != null) {
                        gpsLocation =
                            locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        if (gpsLocation != null) {
                            lastLocation = gpsLocation
                            latitude = gpsLocation.latitude
                            longitude = gpsLocation.longitude
                            accuracy = gpsLocation.accuracy.toDouble()
                            AppConfig.setLongitude(longitude.toString())
                            AppConfig.setLatitude(latitude.toString())
                            AppConfig.setAccuracy(accuracy.toString())
                        }
                    }
                }


            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * The dialog lets the user open the system location settings or dismiss it. Nothing here calls
     * startLocationUpdates again when they come back.
     */
    fun showLocationSettingsDialog() {
        val builder = AlertDialog.Builder(this@NPIPCreditCardActivity)
        builder.setTitle("GPS settings")
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?")
        builder.setPositiveButton("Settings") { dialog, which ->
            openLocationSettings(
                this@NPIPCreditCardActivity,
                dialog,
                which
            )
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()
    }

    private fun openLocationSettings(activity: NPIPCreditCardActivity?, di: DialogInterface, i: Int) {
        // Opens the system location source settings screen using the activity passed in by the
        // dialog's positive button.
        val viewIntent: Intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity!!.startActivity(viewIntent)
    }

    /**
     * Later fixes update latitude, longitude and AppConfig. They do not change accuracy or
     * lastLocation, which keep the values from the first lookup.
     */
    override fun onLocationChanged(location: Location) {
        longitude = location.longitude
        latitude = location.latitude
        AppConfig.setLatitude(latitude.toString())
        AppConfig.setLongitude(longitude.toString())
    }

    /**
     * Along with the overrides below, this delegates to the default methods of LocationListener or
     * the superclass and adds no behaviour.
     */
    override fun onLocationChanged(locations: List<Location>) {
        super.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super.onFlushComplete(requestCode)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    override fun onProviderEnabled(provider: String) {
        super.onProviderEnabled(provider)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super.onStatusChanged(provider, status, extras)
    }

    override fun onDestroy() {
        // Unregisters this listener from every provider it was registered with, so no location
        // callbacks arrive after the activity is gone. The safe call covers the case where the
        // location manager was never created.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    // checks whether all given permissions are granted
    private fun hasPermissions(permissions: Array<String>): Boolean {
        // Below Lollipop the loop is skipped and true is returned. From Lollipop on, the first
        // permission that is not granted returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        this@NPIPCreditCardActivity,
                        permission
                    ) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Sends the payment request built from the fields as they are now, not as they were when
     * verified. User text is HTML-encoded before it goes into the XML fragment. The coordinates
     * are inserted as stored in AppConfig, which may be empty.
     */
    private fun submitBillPayment() {
        val ccnm = holderNameField!!.text
        val cmobno = mobileField!!.text
        val amt = amountField!!.text
        val cardno = cleanCardNumber
        val hname = ccnm.toString()
        val cmno = cmobno.toString()
        sendSoapRequest(
            "<REQTYPE>NPWAIPCCBP</REQTYPE>" +
                    "<CCN>${TextUtils.htmlEncode(cardno)}</CCN>" +
                    "<CCNM>${TextUtils.htmlEncode(hname)}</CCNM>" +
                    "<CMOBNO>${TextUtils.htmlEncode(cmno)}</CMOBNO>" +
                    "<AMT>${TextUtils.htmlEncode(amt.toString())}</AMT>" +
                    "<LAT>${AppConfig.getLatitude()}</LAT>" +
                    "<LNG>${AppConfig.getLongitude()}</LNG>",
            "NPWA_IPCCBillPayment",
            "AppService.asmx",
            this@NPIPCreditCardActivity,
            object : ResponseCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    super.onResponse(jsonObject)
                    val stcode = jsonObject.getInt("STCODE")
                    // STCODE 0 means success. Both branches hide the please-wait indicator and
                    // show STMSG, and only success clears the four fields.
                    if (stcode == 0) {
                        hidePleaseWait()
                        showAlertDialog(
                            this@NPIPCreditCardActivity,
                            jsonObject.getString("STMSG"),
                            MessageTypeIds.npsuccess
                        )
                        // Clearing the card field runs the grouping watcher, which turns empty
                        // text into empty text.
                        cardNumberField.setText("")
                        holderNameField!!.setText("")
                        amountField!!.setText("")
                        mobileField!!.setText("")
                    } else {
                        hidePleaseWait()
                        showAlertDialog(
                            this@NPIPCreditCardActivity,
                            jsonObject.getString("STMSG"),
                            MessageTypeIds.nperror
                        )
                    }

                }
            })

        return
    }


    /**
     * Sends the same fields as submitBillPayment under the verification request type and method.
     * Payment is reachable only through the dialog this reply opens.
     */
    private fun requestCardVerification() {
        val ccnm = holderNameField!!.text
        val cmobno = mobileField!!.text
        val amt = amountField!!.text
        val cardno = cleanCardNumber
        val hname = ccnm.toString()
        val cmno = cmobno.toString()
        sendSoapRequest(
            "<REQTYPE>NPWAIPCCBR</REQTYPE>" +
                    "<CCN>${TextUtils.htmlEncode(cardno)}</CCN>" +
                    "<CCNM>${TextUtils.htmlEncode(hname)}</CCNM>" +
                    "<CMOBNO>${TextUtils.htmlEncode(cmno)}</CMOBNO>" +
                    "<AMT>${TextUtils.htmlEncode(amt.toString())}</AMT>" +
                    "<LAT>${AppConfig.getLatitude()}</LAT>" +
                    "<LNG>${AppConfig.getLongitude()}</LNG>",
            "NPWA_IPCCBillRequest",
            "AppService.asmx",
            this@NPIPCreditCardActivity,
            object : ResponseCallback {
                override fun onResponse(jsonObject: JSONObject) {
                    super.onResponse(jsonObject)
                    var stcode = jsonObject.getInt("STCODE")
                    if (stcode == 0) {
                        hidePleaseWait()
                        // The reply text is stored in message and shown above the entered card
                        // number, name, mobile number and amount so the user can confirm them.
                        message = jsonObject.getString("STMSG")
                        val dialog = AlertDialogBuilder(this@NPIPCreditCardActivity).apply {
                            setTitleColor(AppConfig.getAccentColor())
                            setDialogMessage("Card Info : ${message}\n" +
                                    "Card No : ${cleanCardNumber}\n" +
                                    "Name : ${holderNameField!!.text.toString()}\n" +
                                    "Mobile No : ${mobileField!!.text.toString()}\n" +
                                    "Amount : ${amountField!!.text}")
                            setBackgroundColor(ColorIds.dialogInfoBackgroundColor)
                            setIconAndTint(MessageTypeIds.ic_dialog_info, ColorIds.white)
                            setCancelable(true)
                            setPositiveButtonText(getString(StringIds.dialog_yes_button))
                            setNegativeButtonText(getString(StringIds.dialog_no_button))
                            setPositiveButtonBackground(ColorIds.dialogInfoBackgroundColor)
                            setNegativeButtonBackground(ColorIds.dialogInfoBackgroundColor)
                            setPositiveButtonTextColor(ColorIds.white)
                            setNegativeButtonTextColor(ColorIds.white)

                            // Yes starts submitBillPayment, which reads the fields again at that
                            // moment. No closes the dialog without sending anything.
                            setPositiveAction { submitBillPayment() }
                            setNegativeAction { }
                        }
                        dialog.show()
                    } else {
                        hidePleaseWait()
                        showAlertDialog(
                            this@NPIPCreditCardActivity,
                            jsonObject.getString("STMSG"),
                            MessageTypeIds.nperror
                        )
                    }
                }
            })

        return
    }

}
