package com.solritra.pay2umoneytransfer.model;

import com.solritra.nppmoneytransfer.model.Beneficiary;

/** A sender's recipient: NPP's Beneficiary, with this module's names for its name and mobile. */
public class Recipient extends Beneficiary {
    public String getName() { return getRecipientName(); }
    public void setName(String value) { setRecipientName(value); }
    public String getMobile() { return getRecipientMobile(); }
    public void setMobile(String value) { setRecipientMobile(value); }
}
