package com.quarirel;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AppSession.Prefs;
import com.norvalia.BasePage;
import com.norvalia.request.RedeemRequest;

/**
 * Redeem commission: moves the amount entered (at first the whole commission) from the member's
 * commission into the balance (RED). The portal's answer is shown, with the commission left.
 */
public class RedeemActivity extends BasePage {

    private TextView commissionText;
    private EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        setTitle(R.string.redeem_commission);
        commissionText = findViewById(R.id.redeem_commission);
        amountInput = findViewById(R.id.redeem_amount);
        showCommission();
        amountInput.setText(Prefs.getCommission());
        findViewById(R.id.redeem_submit).setOnClickListener(v -> redeem());
    }

    private void showCommission() {
        commissionText.setText(getString(R.string.commission_available, Prefs.getCommission()));
    }

    private void redeem() {
        String text = amountInput.getText().toString().trim();
        double amount = text.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(text) : 0;
        if (amount <= 0) {
            showMessage(this, getString(R.string.plsentercrectamnt), R.drawable.error);
            amountInput.requestFocus();
            return;
        }
        if (!isNetworkAvailable(this)) {
            showMessage(this, getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(this);
        new RedeemRequest(this, result -> {
            closeProgressDialog();
            showCommission();
            showMessage(this, Prefs.getStatusMessage(), Prefs.getStatusCode().equals("0") ? R.drawable.success : R.drawable.error);
        }, "", amount, 0, "", "", "BALANCE", "DISCOUNT", true).execute("RedeemDiscount");
    }
}
