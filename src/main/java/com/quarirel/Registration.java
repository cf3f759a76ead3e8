/*
 * Builds the member registration form and sends it as one MemberRegistration request. The state
 * spinner is filled from the local state table. On submit, the code reads all eleven text fields,
 * checks the required ones, and adds the chosen state's id before sending. The callback passed to
 * send empties every field and calls showDone.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AppSession.State;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestXml;

import java.util.ArrayList;

/**
 * Registers a downline member: name, firm, mobile, e-mail, group, pattern and scheme ids, PAN,
 * Aadhaar, state (from the local state list) and PIN code. Name, firm and a ten-digit mobile are
 * needed.
 */
public class Registration extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        setTitleBar(R.string.txt_Registration);
        final ArrayList<State> states = getStateList(this, DatabaseHelper.STATE_TABLE);
        ArrayList<String> stateNames = new ArrayList<>();
        for (State state : states) {
            stateNames.add(state.getStateName());
        }
        final Spinner stateSpinner = findViewById(R.id.rg_state);
        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stateNames));
        // The order of these ids fixes the indexes into f below, so f[0] is rg_first, f[1]
        // rg_firm, f[3] rg_mobile and f[10] rg_pincode. Reordering them changes what is checked
        // and where each value goes in the request.
        final int[] fieldIds = {R.id.rg_first, R.id.rg_firm, R.id.rg_last, R.id.rg_mobile, R.id.rg_email, R.id.rg_group,
                R.id.rg_pattern, R.id.rg_scheme, R.id.rg_pan, R.id.rg_aadhaar, R.id.rg_pincode};
        setupSubmit(v -> {
            final String[] f = new String[fieldIds.length];
            for (int i = 0; i < f.length; i++) {
                f[i] = ((EditText) findViewById(fieldIds[i])).getText().toString().trim();
            }
            // The mobile must be exactly ten digits after trimming. For example, "98765 43210"
            // fails on the inner space, and a nine-digit number fails on length.
            if (f[0].isEmpty() || f[1].isEmpty() || !f[3].matches("[0-9]{10}")) {
                showMessage(this, getString(R.string.plsenterrequired), R.drawable.error);
                return;
            }
            // Spinner positions match states one to one because stateNames was built from states
            // in the same order. With no states, an empty id is sent instead of indexing an empty
            // list.
            String stateId = states.isEmpty() ? "" : String.valueOf(states.get(stateSpinner.getSelectedItemPosition()).getId());
            send("MemberRegistration", MrRequestXml.buildMemberRegistrationRequest(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7],
                    f[8], f[9], stateId, f[10]), reply -> {
                for (int id : fieldIds) {
                    ((EditText) findViewById(id)).setText("");
                }
                showDone();
            });
        });
    }
}
