/*
 * topUp() opens the wallet, asks for an OTP for the mobile and amount, sends either the given OTP
 * or the one taken from the portal's last SMS, and confirms with Yes. The tests then check the
 * success alert and the cleared amount, or the refusal with the OTP dialog still shown.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quarirel.Screens;
import com.quarirel.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NPWalletTest {

    /** Asks for the OTP of a top-up, then sends the given OTP (or the one the customer got). */
    private static NPWallet topUp(String mobile, String amount, String otp) {
        NPWallet wallet = (NPWallet) Module.choose(Module.open(), "Wallet");
        ((EditText) wallet.findViewById(R.id.npet_walletmobile)).setText(mobile);
        ((EditText) wallet.findViewById(R.id.npet_walletamount)).setText(amount);
        wallet.findViewById(R.id.npaddmoney_btn).performClick();
        // The dialog is kept in the wallet's otpDialog field and shows only after the OTP request
        // returns.
        SignIn.await(() -> wallet.otpDialog != null && wallet.otpDialog.isShowing(), "the OTP dialog");
        // With no given OTP, the last six characters of this SMS are used as the OTP.
        String sms = PortalServer.lastSms(mobile);
        ((EditText) wallet.otpDialog.findViewById(R.id.npet_wallotp)).setText(otp != null ? otp : sms.substring(sms.length() - 6));
        // Clears dialogs so that the Yes press and the alert read afterwards belong to the submit.
        Module.clearDialogs();
        wallet.otpDialog.findViewById(R.id.npbtn_submit).performClick();
        assertTrue(Screens.press("Yes").contains("Mobile No. : " + mobile));
        return wallet;
    }

    @Test
    public void aTopUpConfirmedWithTheCustomersOtpReachesTheWallet() {
        NPWallet wallet = topUp("9812399001", "250", null);

        assertTrue(Module.alert().startsWith("Rs. 250 added to the wallet of 9812399001. Transaction id "));
        assertEquals("", ((EditText) wallet.findViewById(R.id.npet_walletamount)).getText().toString());
    }

    @Test
    public void aWrongOtpIsRefusedAndTheDialogStays() {
        // "000000x" is seven characters long and cannot be the six-character OTP sent.
        NPWallet wallet = topUp("9812399002", "100", "000000x");

        assertEquals("Invalid OTP", Module.alert());
        // The dialog stays shown after a refusal, so a new OTP can be typed into it.
        assertTrue(wallet.otpDialog.isShowing());
    }
}
