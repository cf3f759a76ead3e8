/*
 * Reuses the NPP beneficiary list as a whole, passing the RPA_ prefix so that its requests go to
 * RPA_DeleteBeneficiary. init, attach, setPage and clear only forward to the parent's methods. The
 * overrides route Send and Delete results to this module's BeneficiaryListener and build Recipient
 * rows.
 */
package com.solritra.pay2umoneytransfer.adapter;

import com.solritra.nppmoneytransfer.model.Beneficiary;
import com.solritra.pay2umoneytransfer.Pay2UMTSend;
import com.solritra.pay2umoneytransfer.listener.BeneficiaryListener;
import com.solritra.pay2umoneytransfer.model.Recipient;

import java.util.ArrayList;

/** The sender's recipients: NPP's beneficiary list, with this module's SOAP methods, names and callbacks. */
public class BeneficiaryAdapter extends com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter {

    public BeneficiaryAdapter(Pay2UMTSend screen) {
        super(screen, "RPA_");
    }

    public void init() {
        setupList();
    }

    public void attach() {
        showList();
    }

    public void setPage(int page) {
        refreshPage(page);
    }

    public void clear() {
        clearItems();
    }

    @Override
    protected Beneficiary newItem() {
        // Every row parsed after a delete is a Recipient.
        return new Recipient();
    }

    @Override
    protected void selected(int position) {
        ((BeneficiaryListener) screen).onSendClick(position);
    }

    /**
     * The raw cast only relabels the list's type; the listener's ArrayList<Recipient> holds
     * because newItem created each element as a Recipient.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void deleted(String referenceId, int otpRequired, String message, ArrayList<Beneficiary> left) {
        ((BeneficiaryListener) screen).onDeleteResult(referenceId, otpRequired, message, (ArrayList) left);
    }
}
