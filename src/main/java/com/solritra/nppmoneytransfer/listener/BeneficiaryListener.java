package com.solritra.nppmoneytransfer.listener;

import com.solritra.nppmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** What the beneficiary list tells its screen: a deletion's answer, and the row picked to send to. */
public interface BeneficiaryListener {
    /** messageType 1: the deletion waits for the OTP (message, as far as the portal fills it in); else the list left. */
    void onBeneficiaryDeleted(String beneficiaryId, int messageType, String message, ArrayList<Beneficiary> beneficiaries);

    void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaries);

    void onBeneficiarySelected(int position);
}
