/*
 * Base activity that keeps per-screen transaction values in getter/setter pairs, shows a blocking
 * progress dialog and alert dialogs, writes Base64 images to storage, and posts SOAP requests. A
 * request goes from sendSoapRequest through buildSoapEnvelope, which wraps the payload in an
 * envelope carrying session, key and location values from AppConfig. It is then posted through
 * AndroidNetworking to AppConfig.getBaseUrl() plus a page name. The JSON cut out of the reply
 * either finishes the activity or goes to the caller's ResponseCallback. showPleaseWait and
 * hidePleaseWait share the pleaseWaitDialog field, which getPleaseWaitDialog refuses to return
 * while it is still null.
 */
package com.nornenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.nornenix.callback.ResponseCallback;
import com.nornenix.j4.AppConfig;
import com.nornenix.common.RechargeInfo;

import com.androidnetworking.common.ANRequest.PostRequestBuilder;
import com.androidnetworking.interfaces.StringRequestListener;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Every String field starts as an empty string and every String setter rejects null through
     * Intrinsics, so the String getters never return null.
     */
    private String customerId = "";
    private String cacheKey = "";
    /**
     * Stays null until populateRechargeInfo runs, and that setter stores whatever it is given,
     * null included.
     */
    private RechargeInfo rechargeInfo;
    private String responseMessage = "";
    private String amount = "";
    private String serviceCode = "";
    private String bankName = "";
    private String accountHolder = "";
    private String ifscCode = "";
    private String billerId = "";
    private String requestType = "";
    private String authKey = "";
    private String transactionDate = "";
    private String operatorName = "";
    private String circleCode = "";
    private String pageType = "";
    private String deviceId = "";
    private String tokenValue = "";
    private String serviceLogoUrl = "";
    private String requestTag = "";
    private String webUrl = "";
    /**
     * Starts null, and getPleaseWaitDialog throws while it is; code that may run before any dialog
     * exists, such as hidePleaseWait, must test the field directly first.
     */
    public ProgressDialog pleaseWaitDialog;
    /**
     * Assigned only when a request is for NPWA_UBBillVerify, and only handed to the request
     * builder for that method.
     */
    private OkHttpClient httpClient;
    private String referenceId = "";
    private String extraInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.applyEdgeToEdgeInsets(this);
    }

    public final String getCustomerId() { return this.customerId; }
    public final void setCustomerId(String customerId) { Intrinsics.checkNotNullParameter(customerId, "<set-?>"); this.customerId = customerId; }
    public final String getCacheKey() { return this.cacheKey; }
    public final void setCacheKey(String cacheKey) { Intrinsics.checkNotNullParameter(cacheKey, "<set-?>"); this.cacheKey = cacheKey; }
    public final RechargeInfo getRechargeInfo() { return this.rechargeInfo; }
    public final void populateRechargeInfo(RechargeInfo info) { this.rechargeInfo = info; }

    /**
     * The dialog has the app name as its title and a single Ok button that dismisses it, and back
     * cannot cancel it. For an Activity context nothing is shown once that activity is finishing.
     * Any other context is tried anyway. Every exception from building or showing is printed and
     * swallowed, so the caller gets no sign that nothing appeared.
     */
    public void showAlertDialog(Context context, String msg, int icon) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(msg)
                            .setTitle(AppConfig.getAppName())
                            .setIcon(icon)
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, which) -> MainActivity.onDismissClicked(dialog, which));
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg)
                        .setTitle(AppConfig.getAppName())
                        .setIcon(icon)
                        .setCancelable(false)
                        .setPositiveButton("Ok", MainActivity::onDismissClickedNonActivity);
                builder.create();
                builder.setCancelable(false);
                builder.show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final String getAccountHolder() { return this.accountHolder; }
    public final void setAccountHolder(String accountHolder) { Intrinsics.checkNotNullParameter(accountHolder, "<set-?>"); this.accountHolder = accountHolder; }
    public final String getIfscCode() { return this.ifscCode; }
    public final void setIfscCode(String ifscCode) { Intrinsics.checkNotNullParameter(ifscCode, "<set-?>"); this.ifscCode = ifscCode; }

    /**
     * Only Activity contexts get a dialog; others are ignored. Each call dismisses any dialog still
     * showing, then creates a new dialog and overwrites the field.
     */
    public void showPleaseWait(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        if (c instanceof Activity) {
            // Read before the old dialog is hidden; both branches below build the same dialog.
            boolean isActivityFinished = ((Activity) c).isFinishing();
            try {
                // Dismisses any dialog still showing so that repeated calls do not stack dialogs
                // on screen.
                this.hidePleaseWait();
                if (!isActivityFinished) {
                    this.setPleaseWaitDialog(new ProgressDialog(c));
                    // show() comes before setContentView because the dialog builds its default
                    // layout when first shown; setting the content afterwards replaces that
                    // layout.
                    this.getPleaseWaitDialog().show();
                    if (this.getPleaseWaitDialog().getWindow() != null) {
                        Window window = this.getPleaseWaitDialog().getWindow();
                        Intrinsics.checkNotNull(window);
                        // A transparent window background leaves only the custom layout visible.
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    this.getPleaseWaitDialog().setContentView(LayoutIds.npprogress_dialog);
                    this.getPleaseWaitDialog().setIndeterminate(true);
                    // The dialog cannot be dismissed by back or by an outside touch, so it stays
                    // up until hidePleaseWait is called.
                    this.getPleaseWaitDialog().setCancelable(false);
                    this.getPleaseWaitDialog().setCanceledOnTouchOutside(false);
                } else {
                    this.setPleaseWaitDialog(new ProgressDialog(c));
                    this.getPleaseWaitDialog().show();
                    if (this.getPleaseWaitDialog().getWindow() != null) {
                        Window window = this.getPleaseWaitDialog().getWindow();
                        Intrinsics.checkNotNull(window);
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    this.getPleaseWaitDialog().setContentView(LayoutIds.npprogress_dialog);
                    this.getPleaseWaitDialog().setIndeterminate(true);
                    this.getPleaseWaitDialog().setCancelable(false);
                    this.getPleaseWaitDialog().setCanceledOnTouchOutside(false);
                }
            } catch (ClassCastException e) {
                // Only ClassCastException is caught here; other exceptions reach the caller, and
                // sendSoapRequest catches those itself.
                e.printStackTrace();
            }
        }

    }

    public final String getServiceCode() { return this.serviceCode; }
    public final void setServiceCode(String serviceCode) { Intrinsics.checkNotNullParameter(serviceCode, "<set-?>"); this.serviceCode = serviceCode; }
    public final String getBankName() { return this.bankName; }
    public final void setBankName(String bankName) { Intrinsics.checkNotNullParameter(bankName, "<set-?>"); this.bankName = bankName; }
    public final String getAmount() { return this.amount; }
    public final void setAmount(String amount) { Intrinsics.checkNotNullParameter(amount, "<set-?>"); this.amount = amount; }
    public final String getServiceLogoUrl() { return this.serviceLogoUrl; }
    public final void setServiceLogoUrl(String serviceLogoUrl) { Intrinsics.checkNotNullParameter(serviceLogoUrl, "<set-?>"); this.serviceLogoUrl = serviceLogoUrl; }
    public final String getReferenceId() { return this.referenceId; }
    public final void setReferenceId(String referenceId) { Intrinsics.checkNotNullParameter(referenceId, "<set-?>"); this.referenceId = referenceId; }
    public final String getOperatorName() { return this.operatorName; }
    public final void setOperatorName(String operatorName) { Intrinsics.checkNotNullParameter(operatorName, "<set-?>"); this.operatorName = operatorName; }
    /**
     * Throws through Intrinsics when no dialog has been created yet, for example if hidePleaseWait
     * used this getter without its own null test.
     */
    public final ProgressDialog getPleaseWaitDialog() { ProgressDialog dialog = this.pleaseWaitDialog; if (dialog == null) { Intrinsics.throwUninitializedPropertyAccessException("pleaseWaitDialog"); throw null; } return dialog; }
    public final void setPleaseWaitDialog(ProgressDialog progressDialog) { Intrinsics.checkNotNullParameter(progressDialog, "<set-?>"); this.pleaseWaitDialog = progressDialog; }
    public final String getCircleCode() { return this.circleCode; }
    public final void setCircleCode(String circleCode) { Intrinsics.checkNotNullParameter(circleCode, "<set-?>"); this.circleCode = circleCode; }
    public final String getTokenValue() { return this.tokenValue; }
    public final void setTokenValue(String tokenValue) { Intrinsics.checkNotNullParameter(tokenValue, "<set-?>"); this.tokenValue = tokenValue; }
    public final String getRequestTag() { return this.requestTag; }
    public final void setRequestTag(String requestTag) { Intrinsics.checkNotNullParameter(requestTag, "<set-?>"); this.requestTag = requestTag; }
    public final String getBillerId() { return this.billerId; }
    public final void setBillerId(String billerId) { Intrinsics.checkNotNullParameter(billerId, "<set-?>"); this.billerId = billerId; }
    public final String getPageType() { return this.pageType; }
    public final void setPageType(String pageType) { Intrinsics.checkNotNullParameter(pageType, "<set-?>"); this.pageType = pageType; }
    public final String getResponseMessage() { return this.responseMessage; }
    public final void setResponseMessage(String response) { Intrinsics.checkNotNullParameter(response, "<set-?>"); this.responseMessage = response; }
    // The value is only checked; nothing keeps it.
    public final void setMobileNumber(String mobile) { Intrinsics.checkNotNullParameter(mobile, "<set-?>"); }
    public final String getAuthKey() { return this.authKey; }
    public final void setAuthKey(String auth) { Intrinsics.checkNotNullParameter(auth, "<set-?>"); this.authKey = auth; }
    public final void setTransactionDate(String date) { Intrinsics.checkNotNullParameter(date, "<set-?>"); this.transactionDate = date; }
    public final void setExtraInfo(String info) { Intrinsics.checkNotNullParameter(info, "<set-?>"); this.extraInfo = info; }

    /**
     * Decodes the Base64 image and writes it under a folder named after the app, either in the
     * public Pictures directory when external storage is mounted or in the data directory
     * otherwise. A file with the same name is deleted first, so each call replaces the earlier
     * image. The returned File points at that same path.
     */
    public File saveBitmapToFile(String encodedImage, String fileName, String fileType) throws IOException {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Bitmap bitmap = this.decodeBitmap(encodedImage);
        // decodeBitmap returns null when the bytes are not a decodable image, so such input throws
        // here before any folder or file is touched.
        Intrinsics.checkNotNull(bitmap);
        File dir;
        if (this.isMediaMounted()) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            Intrinsics.checkNotNullExpressionValue(dir, "getExternalStoragePublic\u2026RY_PICTURES\n            )");
        } else {
            dir = Environment.getDataDirectory();
            Intrinsics.checkNotNullExpressionValue(dir, "getDataDirectory()");
        }

        File newdir = new File(dir.getAbsoluteFile() + "/" + AppConfig.getAppName());

        if (!newdir.exists()) {
            boolean success = newdir.mkdirs();
            if (!success) {
                newdir.mkdirs();
            }
        }

        File file = new File(dir.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + fileName);
        // The delete result is ignored; opening the stream below truncates the file anyway.
        if (file.exists()) file.delete();

        String filename = newdir.getAbsolutePath() + "/" + fileName;
        FileOutputStream out = new FileOutputStream(filename);
        Bitmap.CompressFormat format;
        // The suffix test ignores case: a fileType of "photo.JPG" writes JPEG at quality 90, while
        // "x.Png" writes PNG. With any other suffix nothing is compressed, and the file is left
        // empty.
        if (StringsKt.endsWith(fileType, ".jpeg", true) || StringsKt.endsWith(fileType, ".jpg", true)) {
            format = Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 90, out);
        } else if (StringsKt.endsWith(fileType, ".png", true)) {
            // PNG is lossless, so Android ignores the quality argument for this format.
            format = Bitmap.CompressFormat.PNG;
            bitmap.compress(format, 90, out);
        }

        out.flush();
        out.close();
        return file;
    }

    public final String getWebUrl() { return this.webUrl; }
    public final void setWebUrl(String url) { Intrinsics.checkNotNullParameter(url, "<set-?>"); this.webUrl = url; }
    public final String getRequestType() { return this.requestType; }
    public final void setRequestType(String type) { Intrinsics.checkNotNullParameter(type, "<set-?>"); this.requestType = type; }
    public final String getDeviceID() { return this.deviceId; }
    public final void setDeviceId(String id) { Intrinsics.checkNotNullParameter(id, "<set-?>"); this.deviceId = id; }
    public final String getExtraInfo() { return this.extraInfo; }
    public final String getTransactionDate() { return this.transactionDate; }

    public void hidePleaseWait() {
        // Tests the raw field before the getter, so calling this before any dialog exists does
        // nothing instead of throwing.
        if (this.pleaseWaitDialog != null && this.getPleaseWaitDialog().isShowing()) {
            this.getPleaseWaitDialog().dismiss();
        }

    }

    public boolean isMediaMounted() {
        // areEqual compares without failing on null, so an unexpected state string just gives
        // false.
        return Intrinsics.areEqual(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    public boolean isExternalStorageMounted() { return isMediaMounted(); }

    /**
     * Shows the progress dialog unless the method is NPWA_GetServiceLogo or NPWA_GetNewsList,
     * posts the SOAP envelope to the base URL plus Pagenm, and later routes the reply. The work
     * ends asynchronously in the listener, so webCallback runs after this method has returned.
     * Exceptions thrown while building or queueing the request are printed and swallowed.
     */
    public final void sendSoapRequest(String srequest, String methodName, String Pagenm, Context context, ResponseCallback webCallback) {
        Intrinsics.checkNotNullParameter(srequest, "srequest");
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        Intrinsics.checkNotNullParameter(Pagenm, "Pagenm");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(webCallback, "webCallback");

        try {
            if (!methodName.equals("NPWA_GetServiceLogo") && !methodName.equals("NPWA_GetNewsList")) {
                this.showPleaseWait(context);
            }

            // The payload is wrapped in WAREQ tags before the envelope is built, so srequest
            // "<A>1</A>" is sent as the encoded form of "<WAREQ><A>1</A></WAREQ>".
            String soapRequest = this.buildSoapEnvelope("<WAREQ>" + srequest + "</WAREQ>", methodName);
            if (methodName.equals("NPWA_UBBillVerify")) {
                // Only this method gets its own client, with 120-second connect, read and write
                // timeouts; other methods use the library's default client.
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                builder.connectTimeout(120L, TimeUnit.SECONDS);
                builder.readTimeout(120L, TimeUnit.SECONDS);
                builder.writeTimeout(120L, TimeUnit.SECONDS);
                this.httpClient = builder.build();
            }

            PostRequestBuilder soapRequestParams = AndroidNetworking.post(AppConfig.getBaseUrl() + Pagenm);
            soapRequestParams.setContentType("application/soap+xml");
            // The envelope is sent as UTF-8 bytes with content type application/soap+xml.
            byte[] requestBytes = soapRequest.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(requestBytes, "this as java.lang.String).getBytes(charset)");
            soapRequestParams.addByteBody(requestBytes);
            // Tagging with the method name lets the library address this request by that name, for
            // example when cancelling it.
            soapRequestParams.setTag(methodName);
            soapRequestParams.setPriority(Priority.HIGH);
            if (methodName.equals("NPWA_UBBillVerify")) {
                soapRequestParams.setOkHttpClient(this.httpClient);
            }

            soapRequestParams.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // An empty body is ignored entirely, so in that case neither the dialog is
                    // hidden nor the callback called.
                    if (response.length() > 0) {
                        MainActivity.this.hidePleaseWait();

                        try {
                            // Keeps the text from the first '{' through the last '}', so SOAP
                            // markup around the JSON is dropped: "<r>{\"WARESP\":{}}</r>" becomes
                            // "{\"WARESP\":{}}". Without a '{' the start index is -1, substring
                            // throws, and the catch below handles it.
                            String s = response.substring(StringsKt.indexOf(response, "{", 0, false), StringsKt.lastIndexOf(response, "}", StringsKt.getLastIndex(response), false) + 1);
                            Intrinsics.checkNotNullExpressionValue(s, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                            // getJSONObject throws when the WARESP key is missing or is not an
                            // object, which also ends in the catch below.
                            JSONObject jsonObject = (new JSONObject(s)).getJSONObject("WARESP");
                            if (!methodName.equals("NPWA_GetServiceLogo")) {
                                MainActivity.this.hidePleaseWait();
                            }

                            // STCODE 2 ends this screen and returns STMSG under "msg" with
                            // RESULT_OK. Every other code goes to webCallback.
                            if (jsonObject.getInt("STCODE") == 2) {
                                MainActivity activity = MainActivity.this;
                                String message = jsonObject.getString("STMSG");
                                Intrinsics.checkNotNullExpressionValue(message, "`object`.getString(\"STMSG\")");
                                activity.setResponseMessage(message);
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("msg", MainActivity.this.getResponseMessage());
                                MainActivity.this.setResult(RESULT_OK, resultIntent);
                                MainActivity.this.finish();
                            } else {
                                ResponseCallback callback = webCallback;
                                Intrinsics.checkNotNullExpressionValue(jsonObject, "`object`");
                                // The callback receives the inner WARESP object, not the whole
                                // reply.
                                callback.onResponse(jsonObject);
                            }
                        } catch (Exception e) {
                            // On a parse failure the error is only printed; webCallback is never
                            // called for that reply.
                            e.printStackTrace();
                            if (!methodName.equals("NPWA_GetServiceLogo")) {
                                MainActivity.this.hidePleaseWait();
                            }
                        }
                    }

                }

                @Override
                public void onError(ANError error) {
                    // NPWA_GetServiceLogo never showed the dialog, so it is left alone here.
                    if (!methodName.equals("NPWA_GetServiceLogo")) {
                        MainActivity.this.hidePleaseWait();
                    }

                    MainActivity activity = MainActivity.this;
                    Context alertContext = context;
                    Intrinsics.checkNotNull(error);
                    // The alert shows the library's error detail plus a trailing space, with the
                    // nperror icon, in the context the caller passed in.
                    activity.showAlertDialog(alertContext, error.getErrorDetail() + " ", MessageTypeIds.nperror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap decodeBitmap(String encodedImage) {
        // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 makes decode throw
        // IllegalArgumentException, while valid Base64 that is not an image makes decodeByteArray
        // return null.
        byte[] decodedString = Base64.decode(encodedImage, 0);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * The whole request is URL-encoded before it goes into sRequest, so the markup in the payload
     * cannot break the envelope: "<WAREQ>" becomes "%3CWAREQ%3E" and spaces become "+". The method
     * name becomes the body element's tag, and the header values from AppConfig are inserted
     * unescaped. If encoding throws, the empty string is returned and posted as the body.
     */
    public final String buildSoapEnvelope(String sReqDataFinal, String methodName) {
        String env = "";
        Intrinsics.checkNotNullParameter(sReqDataFinal, "sReqDataFinal");
        Intrinsics.checkNotNullParameter(methodName, "methodName");

        try {
            String encodedRequest = URLEncoder.encode(sReqDataFinal, "utf-8");
            Intrinsics.checkNotNullExpressionValue(encodedRequest, "encode(sReqData, \"utf-8\")");
            env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><NTAWLASoapHeader xmlns=\"http://tempuri.org/\"><SessionID>" + AppConfig.getSessionId() + "</SessionID><AccessKey>" + AppConfig.getAccessKey() + "</AccessKey><Latitude>" + AppConfig.getLatitude() + "</Latitude><Longitude>" + AppConfig.getLongitude() + "</Longitude></NTAWLASoapHeader></soap:Header><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + encodedRequest + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return env;
    }

    /**
     * Both Ok handlers only dismiss the dialog; the activity branch uses a lambda and the other
     * branch a method reference.
     */
    private static final void onDismissClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static final void onDismissClickedNonActivity(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
