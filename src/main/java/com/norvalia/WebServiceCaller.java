package com.norvalia;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls the portal's web services: posts an MRREQ request in a SOAP envelope to the base URL's
 * service.asmx and reads the {"MRRESP":{...}} object out of the reply. STCODE and STMSG are stored
 * in Prefs before the listener hears of the reply, on the main thread. Sign-in goes through here,
 * and so does every request class.
 */
public class WebServiceCaller {

    /** Told the MRRESP object of a reply; an empty object when none could be read. */
    public interface ReplyListener {
        void onReply(JSONObject reply);
    }

    private final Context context;

    public WebServiceCaller(Context context) {
        this.context = context;
    }

    /**
     * Signs in: on STCODE 0 the session values the reply carries are stored. The callback is told
     * "0" on success, else the STCODE ("-1" when the portal could not be reached); the message is
     * Prefs' response message.
     */
    public void callWebService(String appCode, String apiId, String userId, String password, String requestXml,
                               String latitude, String longitude, final ResponseCallback callback) {
        post(apiId, requestXml, new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                if (Prefs.getStatusCode().equals("0")) {
                    storeSession(reply);
                }
                callback.onResponse(Prefs.getStatusCode());
            }
        });
    }

    private static void storeSession(JSONObject reply) {
        Prefs.setLoginLogId(reply.optString("LOGINLOGID"));
        Prefs.setMobileNo(reply.optString("MOBILENO"));
        Prefs.setSmsPassword(reply.optString("SMSPWD"));
        Prefs.setPinEnabled(reply.optString("PINFLAG").equals("1"));
        Prefs.setSmsPinEnabled(reply.optString("SMSPINFLAG").equals("1"));
        Prefs.setOtpFlag(reply.optInt("OTPFLAG"));
        Prefs.setRegisteredBy(reply.optString("REGISTEREDBY"));
        Prefs.setShopName(reply.optString("SHOPNAME"));
        Prefs.setMemberLevel(reply.optString("MEMBERLEVEL"));
        Prefs.setRetailerLevel(reply.optString("RETAILERLEVEL"));
        Prefs.setBalance(reply.optString("BALANCE"));
        Prefs.setWalletCount(reply.optInt("WALLETCOUNT"));
        Prefs.setBalanceType(reply.optInt("BALANCETYPE"));
        Prefs.setCommission(reply.optString("COMMISSION"));
        Prefs.setCreditLimit(reply.optString("THRESHOLD"));
        Prefs.setConfirmMobileEnabled(reply.optString("CONFIRMMOBILE").equals("1"));
        Prefs.setRechargeTypeEnabled(reply.optString("RECHARGETYPE").equals("1"));
        Prefs.setPaymentMode(reply.optString("PAYMENTMODE"));
        Prefs.setThemeFlag(reply.optString("THEMEFLAG"));
        Prefs.setDeviceId(reply.optString("DEVICEID"));
        Prefs.setRegisteredToken(reply.optString("REGISTEREDTOKEN"));
        Prefs.setAddress(reply.optString("ADDRESS"));
        Prefs.setPincode(reply.optString("PINCODE"));
        Prefs.setStateId(reply.optInt("STATEID"));
        Prefs.setContact(reply.optString("CONTACTMOBILE"), reply.optString("CONTACTEMAIL"),
                reply.optString("CONTACTWEBSITE"), reply.optString("CONTACTADDRESS1"),
                reply.optString("CONTACTADDRESS2"), reply.optString("CONTACTADDRESS3"),
                reply.optString("CONTACTCITY"), reply.optString("CONTACTSTATE"));
        Prefs.setChatMenuName(reply.optString("CHATMENUNAME"));
        Prefs.setChatTitle(reply.optString("CHATTITLE"));
        Prefs.setChatRefreshInterval(reply.optString("CHATREFRESH"));
    }

    /**
     * Posts requestXml as the web method to service.asmx. A reply the JSON cannot be read from, or
     * no reply, is stored as status "-1" with an error message.
     */
    public void post(String method, String requestXml, final ReplyListener listener) {
        AndroidNetworking.post(ImageStorage.getBaseUrl() + "service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapRequest(requestXml, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject reply;
                        try {
                            // The JSON sits inside the SOAP envelope: keep the first "{" to the last "}".
                            reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                        } catch (Exception e) {
                            fail(listener);
                            return;
                        }
                        Prefs.setStatusCode(reply.optString("STCODE"));
                        Prefs.setStatusMessage(reply.optString("STMSG"));
                        listener.onReply(reply);
                    }

                    @Override
                    public void onError(ANError error) {
                        fail(listener);
                    }
                });
    }

    private void fail(ReplyListener listener) {
        Prefs.setStatusCode("-1");
        Prefs.setStatusMessage(context.getString(R.string.error_occured));
        listener.onReply(new JSONObject());
    }

    /**
     * The rows of a list reply: STMSG as an array, or a single object as one row. None unless
     * STCODE is 0.
     */
    public static JSONArray rows(JSONObject reply) {
        JSONArray rows = new JSONArray();
        if (reply.optString("STCODE").equals("0")) {
            if (reply.optJSONArray("STMSG") != null) {
                rows = reply.optJSONArray("STMSG");
            } else if (reply.optJSONObject("STMSG") != null) {
                rows.put(reply.optJSONObject("STMSG"));
            }
        }
        return rows;
    }

    /** The values of row i under the given keys, "" where a key is missing. */
    public static String[] values(JSONArray rows, int i, String... keys) {
        JSONObject row = rows.optJSONObject(i);
        String[] values = new String[keys.length];
        for (int k = 0; k < keys.length; k++) {
            values[k] = row.optString(keys[k]);
        }
        return values;
    }
}
