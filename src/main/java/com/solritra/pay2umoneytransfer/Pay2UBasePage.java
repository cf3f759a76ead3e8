package com.solritra.pay2umoneytransfer;

import com.solritra.nppmoneytransfer.NPPBasePage;

/** The money-transfer screens' messages: NPP's helper, under the name this module gives it. */
public class Pay2UBasePage extends NPPBasePage {
}
