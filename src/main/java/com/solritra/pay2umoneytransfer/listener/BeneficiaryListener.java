package com.solritra.pay2umoneytransfer.listener;

import com.solritra.pay2umoneytransfer.model.Recipient;

import java.util.ArrayList;

/** What the beneficiary list tells its screen, as NPP's BeneficiaryListener under this module's names. */
public interface BeneficiaryListener {
    void onDeleteResult(String referenceId, int isOTPRequired, String message, ArrayList<Recipient> recipients);

    void onAddResult(ArrayList<Recipient> recipients);

    void onSendClick(int position);
}
