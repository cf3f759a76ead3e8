/*
 * Collects a prospective member's details and sends them as a MemberEnquiry request. The member
 * type is chosen in MemberTypeDialog, which writes the two static fields below. First name, mobile
 * and member type are required; the other fields go as typed.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.MrRequestXml;

/** Member enquiry (MENQ): a prospective member's details; the member type is picked in MemberTypeDialog. */
public class Enquiry extends PortalFormActivity {

    /** Set by MemberTypeDialog: "1" super distributor … "4" end user, and the label shown. */
    public static String memberTypeCode = "";
    /**
     * Static so MemberTypeDialog can set the chosen label on this screen's view.
     */
    public static TextView memberTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        // Cleared on each creation so a type chosen on an earlier visit is not sent again.
        memberTypeCode = "";
        memberTypeText = findViewById(R.id.enquiry_mtype);
        memberTypeText.setOnClickListener(v -> new MemberTypeDialog().show(getFragmentManager(), "dialog"));
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // field gives null for a required field that fails, and mobile is read only when fname
            // passed, so a null mobile covers both cases.
            String fname = field(R.id.fname), mobile = fname == null ? null : field(R.id.mobile);
            if (mobile == null) {
                return;
            }
            // An empty code means no type has been chosen in the dialog yet.
            if (memberTypeCode.isEmpty()) {
                BasePage.showMessage(this, getString(R.string.plsselectmtype), R.drawable.error);
                return;
            }
            send("MemberEnquiry", MrRequestXml.buildMemberEnquiryRequest(fname, text(R.id.firm), text(R.id.lname), mobile,
                    text(R.id.email), text(R.id.ref_mobile), text(R.id.city), memberTypeCode));
        });
    }
}
