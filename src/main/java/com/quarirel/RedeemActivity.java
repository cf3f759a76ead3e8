package com.quarirel;

import android.os.Bundle;
import android.widget.TextView;

import com.norvalia.AppSession.Prefs;
import com.norvalia.BasePage;
import com.norvalia.interfaces.BalanceListener;

/**
 * Redeem commission: shows the commission available and opens RedeemCommissionDialog, which moves
 * the amount entered (at first the whole commission) into the balance (RED). Once it is redeemed
 * the portal's answer is shown, with the commission left.
 */
public class RedeemActivity extends BasePage implements BalanceListener {

    private TextView commissionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        setTitle(R.string.redeem_commission);
        commissionText = findViewById(R.id.redeem_commission);
        showCommission();
        if (savedInstanceState == null) {
            new RedeemCommissionDialog().show(getFragmentManager(), "dialog");
        }
    }

    private void showCommission() {
        commissionText.setText(getString(R.string.commission_available, Prefs.getCommission()));
    }

    @Override
    public void refreshBalance() {
        showCommission();
        showMessage(this, Prefs.getStatusMessage(), R.drawable.success);
    }
}
