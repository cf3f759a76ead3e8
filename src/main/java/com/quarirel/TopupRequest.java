/*
 * Builds the top-up request form and sends it as one TopupRequest call. The receipt field links
 * the attach path and submit. The attach button starts pickFile with request code 1, and
 * onActivityResult stores the read file in receipt and shows its name on the button. Submit then
 * passes the three receipt strings along with the form values. The callback passed to send resets
 * the amount, the remarks and the receipt for the next request.
 */
package com.quarirel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.MrRequestXml;

import java.io.IOException;

/**
 * Asks the parent member for a top-up: payment mode, amount, bank, account number, reference,
 * remarks and wallet, with the payment receipt attached as a file.
 */
public class TopupRequest extends FormPage {

    // Name, extension and Base64 content of the attached receipt; empty when none.
    String[] receipt = {"", "", ""};
    Button attachButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        setTitleBar(R.string.topuprequest);
        final Spinner modeSpinner = setupSpinner(R.id.tq_mode, R.array.paymentModeOption);
        setupWallet(R.id.report_wallet);
        final EditText amountInput = findViewById(R.id.tq_amount);
        final EditText bankInput = findViewById(R.id.tq_bank);
        final EditText accountInput = findViewById(R.id.tq_account);
        final EditText referenceInput = findViewById(R.id.tq_reference);
        final EditText remarksInput = findViewById(R.id.tq_remarks);
        attachButton = findViewById(R.id.tq_file);
        // Request code 1 must match the check in onActivityResult, or the chosen file is ignored.
        attachButton.setOnClickListener(v -> pickFile(1));
        setupSubmit(v -> {
            // Only the amount is checked; 0 or less stops the send and returns focus to the field.
            if (amount(amountInput) <= 0) {
                showMessage(this, getString(R.string.plsentercrectamnt), R.drawable.error);
                amountInput.requestFocus();
                return;
            }
            send("TopupRequest", MrRequestXml.buildTopupPaymentRequest(modeSpinner.getSelectedItem().toString(), amountInput.getText().toString(),
                    bankInput.getText().toString(), remarksInput.getText().toString(), String.valueOf(walletType()),
                    referenceInput.getText().toString(), accountInput.getText().toString(), receipt[0], receipt[1], receipt[2]), reply -> {
                amountInput.setText("");
                remarksInput.setText("");
                // A new empty array drops the previous receipt. Bank, account and reference are
                // left as typed.
                receipt = new String[]{"", "", ""};
                attachButton.setText(R.string.attach_receipt);
                showDone();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                receipt = readFile(data.getData());
                attachButton.setText(receipt[0]);
            } catch (IOException e) {
                // On IOException, receipt keeps its earlier value and the button text stays as it
                // was.
                showMessage(this, getString(R.string.error_occured), R.drawable.error);
            }
        }
    }
}
