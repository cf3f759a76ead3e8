package com.solritra.nppmoneytransfer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvalia.MrRequestXml;

/**
 * Adds a beneficiary to the sender the send screen loaded: name, mobile, bank, account number and
 * IFSC. On the portal's success the screen closes with RESULT_OK, and the send screen loads the
 * sender again; a refusal is shown. Pay2UAddRecipient is this screen under Pay2U's SOAP methods.
 */
public class NPPAddRecipient extends Activity {
    private final NPPBasePage pageHelper = new NPPBasePage();

    protected String methodPrefix() {
        return "NPP_";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_add_recipient);
        final Spinner bankSpinner = findViewById(R.id.rec_bank);
        bankSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.mt_banks)));
        findViewById(R.id.rec_submit).setOnClickListener(v -> {
            String name = text(R.id.rec_name), mobile = text(R.id.rec_mobile), accountNo = text(R.id.rec_account), ifsc = text(R.id.rec_ifsc);
            if (name.isEmpty() || mobile.length() != 10 || accountNo.isEmpty() || ifsc.isEmpty()) {
                pageHelper.showError(this, "Kindly Provide Name, 10 Digit Mobile No., Account No. and IFSC");
                return;
            }
            String senderId = new SenderSession(this).getString(SenderSession.SENDER_ID, "");
            // A bank's id is its place in R.array.mt_banks, from 1.
            String request = MrRequestXml.buildBankTransferRequest("NAB", senderId, name, mobile, accountNo, ifsc, bankSpinner.getSelectedItemPosition() + 1);
            pageHelper.post(this, request, methodPrefix() + "AddBeneficiary", response -> {
                if (response.getInt("STCODE") == 0) {
                    Toast.makeText(this, response.getString("STMSG"), Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    pageHelper.showError(this, response.getString("STMSG"));
                }
            });
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
