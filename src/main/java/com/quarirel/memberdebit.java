/*
 * Builds the member-debit form from FormPage's shared member picker, wallet and submit handling,
 * and sends a MemberDebit request built by MrRequestXml. The checks run in order (member, amount,
 * reason), so only the first failing one is reported. On a reply the amount and reason fields are
 * cleared and the done state is shown, while the member and wallet choices stay.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.MrRequestXml;

/**
 * Debits a downline member: the amount goes back from the member's wallet to the signed-in
 * member's, for the reason given.
 */
public class memberdebit extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_debit);
        setTitleBar(R.string.txt_mdebit);
        setupMemberPicker(R.id.member_input);
        setupWallet(R.id.report_wallet);
        final EditText amountInput = findViewById(R.id.md_amount);
        final EditText reasonInput = findViewById(R.id.md_reason);
        setupSubmit(v -> {
            // Read before the checks; an amount of 0 or less is refused by the second check.
            double amount = amount(amountInput);
            if (memberCode().isEmpty()) {
                showMessage(this, getString(R.string.plsenterfirm), R.drawable.error);
            } else if (amount <= 0) {
                showMessage(this, getString(R.string.plsentercrectamnt), R.drawable.error);
            } else if (reasonInput.getText().toString().trim().isEmpty()) {
                showMessage(this, getString(R.string.plsenterreason), R.drawable.error);
            } else {
                send("MemberDebit", MrRequestXml.buildDebitRequest(memberCode(), amount, reasonInput.getText().toString(), walletType()), reply -> {
                    amountInput.setText("");
                    reasonInput.setText("");
                    showDone();
                });
            }
        });
    }
}
