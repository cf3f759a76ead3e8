// Stand-in for the payment gateway (a billing service) that takes the app's online payments: it takes no money, so every payment comes back unpaid.
package com.quarirel.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PaymentGateway {

    /** Told, on the main thread, the gateway's transaction id, whether the payment was made, and its message. */
    public interface Listener {
        void onResult(String transactionId, boolean paid, String message);
    }

    private static int lastId;

    private PaymentGateway() {
    }

    /** Asks for a payment of amount for the order; the answer is always unpaid. */
    public static void pay(Context context, String orderId, double amount, final Listener listener) {
        final String transactionId = "PG" + orderId + "-" + (++lastId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(transactionId, false, "Payment not completed"));
    }
}
