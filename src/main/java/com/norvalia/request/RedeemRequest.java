package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * A wallet request, chosen by the web method it is started with: the balance, a recharge or bill
 * paid from the wallet, a top-up to a member, or a commission redeem. The reply's balance and
 * discount (unredeemed commission), under the key names given, go to Prefs; the callback is told
 * STMSG, with the status in Prefs.
 */
public class RedeemRequest {

    private final Context context;
    private final ResponseCallback callback;
    private final String number, serviceType, accountNo, balanceKey, discountKey;
    private final double amount;
    private final int walletType;
    private final boolean storeBalance;

    /**
     * number is the customer or member the request is for, serviceType the recharge type (or the
     * top-up's voucher flag) and accountNo the operator code.
     */
    public RedeemRequest(Context context, ResponseCallback callback, String number, double amount, int walletType,
                         String serviceType, String accountNo, String balanceKey, String discountKey,
                         boolean storeBalance) {
        this.context = context;
        this.callback = callback;
        this.number = number;
        this.amount = amount;
        this.walletType = walletType;
        this.serviceType = serviceType;
        this.accountNo = accountNo;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.storeBalance = storeBalance;
    }

    public void execute(String method) {
        String request;
        switch (method) {
            case "GetBalance":
                request = MrRequestXml.buildMoCodeRequest(null, walletType);
                break;
            case "MobileRecharge":
                request = MrRequestXml.buildMobileRechargeRequest(number, amount, serviceType, accountNo);
                break;
            case "DTHRecharge":
                request = MrRequestXml.buildDebitChargeRequest(number, amount, serviceType, accountNo);
                break;
            case "PostPaidBillPay":
                request = MrRequestXml.buildPayPostpaidRequest(number, amount, accountNo);
                break;
            case "TopupTransfer":
                request = MrRequestXml.buildTopupRequest(number, amount, walletType, serviceType);
                break;
            case "RedeemDiscount":
                request = MrRequestXml.buildRedeemRequest(amount);
                break;
            default:
                throw new IllegalArgumentException("No wallet request for " + method);
        }
        new WebServiceCaller(context).post(method, request, new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                if (storeBalance && reply.has(balanceKey)) {
                    Prefs.setBalance(reply.optString(balanceKey));
                }
                if (storeBalance && reply.has(discountKey)) {
                    Prefs.setDiscount(reply.optString(discountKey));
                    Prefs.setCommission(reply.optString(discountKey));
                }
                callback.onResponse(Prefs.getStatusMessage());
            }
        });
    }
}
