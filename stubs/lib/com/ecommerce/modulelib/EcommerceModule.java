// Stand-in for the vendor's separate e-commerce module, which this build doesn't have: it says so on screen.
package com.ecommerce.modulelib;

import android.app.Activity;
import android.app.AlertDialog;

public class EcommerceModule {
    public static void open(Activity activity) {
        tell(activity, "The e-commerce module is not part of this build.");
    }

    public static void showOrderStatus(Activity activity) {
        tell(activity, "Order status comes from the e-commerce module, which is not part of this build.");
    }

    private static void tell(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("E-commerce")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
