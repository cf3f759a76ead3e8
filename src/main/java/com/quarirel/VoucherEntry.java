/*
 * Builds the voucher form and sends it as one VoucherEntry request. The form has a member picker,
 * a date picker, a wallet chooser and three text fields. Submit checks the member first and then
 * the amount, showing a message for the first failure only. The callback passed to send clears the
 * three text fields.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.MrRequestXml;

/**
 * Enters a payment voucher for a downline member: reference number, amount, voucher date (today
 * until picked, d/m/yyyy), remarks and wallet.
 */
public class VoucherEntry extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_entry);
        setTitleBar(R.string.txt_voucher);
        setupMemberPicker(R.id.member_input);
        // resetDates runs before pickDate so that the date field starts at today's value.
        resetDates();
        pickDate(R.id.ve_date, true);
        setupWallet(R.id.report_wallet);
        final EditText refNoInput = findViewById(R.id.ve_refno);
        final EditText amountInput = findViewById(R.id.ve_amount);
        final EditText remarksInput = findViewById(R.id.ve_remarks);
        setupSubmit(v -> {
            if (memberCode().isEmpty()) {
                showMessage(this, getString(R.string.plsenterfirm), R.drawable.error);
            } else if (amount(amountInput) <= 0) {
                showMessage(this, getString(R.string.plsentercrectamnt), R.drawable.error);
            } else {
                // The picked voucher date is read back through fromDate(), and the wallet type is
                // sent as its string form.
                send("VoucherEntry", MrRequestXml.buildMemberValueEntryRequest(memberCode(), refNoInput.getText().toString(),
                        amountInput.getText().toString(), fromDate(), remarksInput.getText().toString(), String.valueOf(walletType())), reply -> {
                    refNoInput.setText("");
                    amountInput.setText("");
                    remarksInput.setText("");
                    showDone();
                });
            }
        });
    }
}
