/*
 * Reads a transaction number and a customer number and sends them as one GetTransactionStatus
 * request. The callback passed to send only calls showDone.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.MrRequestXml;

/**
 * The status of one transaction, by its number and the customer number: the portal's answer.
 */
public class TransactionStatus extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_status);
        setTitleBar(R.string.trnstatus);
        final EditText transactionNo = findViewById(R.id.ts_trnno);
        final EditText customerNo = findViewById(R.id.ts_custno);
        setupSubmit(v -> {
            // Only the transaction number is required, and a value of only whitespace counts as
            // empty. Both numbers are then sent untrimmed, as typed.
            if (transactionNo.getText().toString().trim().isEmpty()) {
                showMessage(this, getString(R.string.plsentertrnno), R.drawable.error);
                transactionNo.requestFocus();
                return;
            }
            send("GetTransactionStatus", MrRequestXml.buildTrnStatusRequest(transactionNo.getText().toString(), customerNo.getText().toString()), reply -> showDone());
        });
    }
}
