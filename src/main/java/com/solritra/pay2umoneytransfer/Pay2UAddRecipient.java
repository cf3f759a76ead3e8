package com.solritra.pay2umoneytransfer;

import com.solritra.nppmoneytransfer.NPPAddRecipient;

/** Adds a recipient to the loaded sender: NPP's screen, sending Pay2U's SOAP methods. */
public class Pay2UAddRecipient extends NPPAddRecipient {
    @Override
    protected String methodPrefix() {
        return "RPA_";
    }
}
