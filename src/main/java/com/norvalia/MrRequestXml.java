/*
 * Builds the text of XML requests rooted at an MRREQ element. Each static method joins fixed tag
 * literals with its arguments by string concatenation and returns the result; nothing is parsed,
 * validated or cached, and the class keeps no state. Almost every request writes REQTYPE first,
 * then reads the mobile number and SMS password from AppSession.Prefs at the moment of the call,
 * so those stored values must be in place beforehand, and any change to them shows up in the next
 * string built. Text arguments are mostly trimmed, numbers use Java's default conversion, and
 * escapeXml covers only the free-text fields that call it. Some builders branch on a null, empty
 * or zero argument to leave out or blank optional elements.
 */
package com.norvalia;

import com.norvalia.AppSession.Prefs;

/**
 * Builds the MRREQ XML request bodies; most requests carry the stored mobile number and SMS password.
 */
public class MrRequestXml {

    /**
     * Writes CM then RNO after the stored credentials. requestType goes in untrimmed while cm and
     * rno are trimmed, so cm " 98 " and rno "7" give <CM>98</CM><RNO>7</RNO>. A null cm or rno
     * throws NullPointerException at trim before any string is returned.
     */
    public static String buildCmRnoRequest(String requestType, String cm, String rno) {
        // Prefs.getMobileNo() and Prefs.getSmsPassword() are read on every call, as in almost
        // every builder below, so a null from either throws at trim; both values must be stored
        // before any of these requests is built.
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNO>" + rno.trim() + "</RNO></MRREQ>";
    }

    /**
     * Writes TID then OTP, both trimmed. The result matches buildTidOtpVerifyRequest, and
     * buildTidOtpTypedRequest differs only in also trimming requestType.
     */
    public static String buildTidOtpRequest(String requestType, String tid, String otp) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TID>" + tid.trim() + "</TID><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * Sends a single trimmed CM element after the credentials; buildCmOnlyRequest returns the same
     * characters for the same inputs.
     */
    public static String buildCmRequest(String requestType, String cm) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM></MRREQ>";
    }

    /**
     * Same output as buildCmRequest, with requestType left untrimmed here too.
     */
    public static String buildCmOnlyRequest(String requestType, String cm) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM></MRREQ>";
    }

    /**
     * Unlike buildCmRnoRequest, cm and rno are inserted without trim, so surrounding spaces reach
     * the CM and RNO text and a null becomes the four letters null. otp is trimmed and must not be
     * null.
     */
    public static String buildCmRnoOtpRequest(String requestType, String cm, String rno, String otp) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm + "</CM><RNO>" + rno + "</RNO><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * Writes only a trimmed TID. buildTidQueryRequest builds the same string, and
     * buildTidTypedRequest differs only by trimming requestType.
     */
    public static String buildTidRequest(String requestType, String tid) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TID>" + tid.trim() + "</TID></MRREQ>";
    }

    /**
     * Uses the same element order as buildTidOtpRequest, TID before OTP, with both values trimmed.
     */
    public static String buildTidOtpVerifyRequest(String requestType, String tid, String otp) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TID>" + tid.trim() + "</TID><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * Signup carries no stored credentials, so it can be built with nothing in Prefs. The new
     * member's number goes in MOBILE and refMobileNo in REFMOBILE. MNAME is always written empty,
     * and stateId is an int rendered in decimal, so 27 gives <STID>27</STID>. pinCode and password
     * are not trimmed.
     */
    public static String buildMemberSignupRequest(String requestType, String firstName, String firmName, String lastName, String mobileNo, String email, String refMobileNo, String cityName, String memberType, int stateId, String pinCode, String password) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MTYPE>" + memberType.trim() + "</MTYPE><FIRM>" + firmName.trim() + "</FIRM><FNAME>" + firstName.trim() + "</FNAME><MNAME></MNAME><LNAME>" + lastName.trim() + "</LNAME><CITY>" + cityName.trim() + "</CITY><MOBILE>" + mobileNo.trim() + "</MOBILE><EMAIL>" + email.trim() + "</EMAIL><REFMOBILE>" + refMobileNo.trim() + "</REFMOBILE><STID>" + stateId + "</STID><PC>" + pinCode + "</PC><PWD>" + password + "</PWD></MRREQ>";
    }

    /**
     * Produces exactly what buildTidRequest produces for the same requestType and tid.
     */
    public static String buildTidQueryRequest(String requestType, String tid) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TID>" + tid.trim() + "</TID></MRREQ>";
    }

    /**
     * Trims requestType as well as bookingId, so " X " is written as <REQTYPE>X</REQTYPE> followed
     * by the BKID element.
     */
    public static String buildBookingIdRequest(String requestType, String bookingId) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><BKID>" + bookingId.trim() + "</BKID></MRREQ>";
    }

    /**
     * Only firstName and lastName are trimmed. customerNo, the three address lines, pinCode,
     * cityName and stateName go in as given, so a null one becomes the text null and an empty one
     * yields an empty element such as <AD3></AD3>. buildCustomerAddressRequest produces the same
     * string.
     */
    public static String buildCustomerAddressUpdateRequest(String requestType, String customerNo, String firstName, String lastName, String address1, String address2, String address3, String pinCode, String cityName, String stateName) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CUSTOMERNO>" + customerNo + "</CUSTOMERNO><FNAME>" + firstName.trim() + "</FNAME><LNAME>" + lastName.trim() + "</LNAME><AD1>" + address1 + "</AD1><AD2>" + address2 + "</AD2><AD3>" + address3 + "</AD3><PC>" + pinCode + "</PC><CITY>" + cityName + "</CITY><STATE>" + stateName + "</STATE></MRREQ>";
    }

    /**
     * REQTYPE is fixed to GTL. memberCode, startDate and endDate are trimmed into MEMBERCODE, FDT
     * and TDT, and the date text keeps whatever format the caller used.
     */
    public static String buildMemberLedgerRequest(String memberCode, String startDate, String endDate) {
        return "<MRREQ><REQTYPE>GTL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT></MRREQ>";
    }

    /**
     * The output order differs from the parameter order: CM and RNO come first, then AMT and MODE,
     * then LG, LT and GAC from longitude, latitude and gpsAccuracy. amount is trimmed text and
     * modeType an int, so amount " 150 " with modeType 2 gives <AMT>150</AMT><MODE>2</MODE>. The
     * three location strings are not trimmed.
     */
    public static String buildCmRnoAmountRequest(String requestType, String amount, int modeType, String cm, String rno, String longitude, String latitude, String gpsAccuracy) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNO>" + rno.trim() + "</RNO><AMT>" + amount.trim() + "</AMT><MODE>" + modeType + "</MODE><LG>" + longitude + "</LG><LT>" + latitude + "</LT><GAC>" + gpsAccuracy + "</GAC></MRREQ>";
    }

    /**
     * Fixed GTRL request with the stored credentials only; it takes no parameters.
     */
    public static String buildTransactionListRequest() {
        return "<MRREQ><REQTYPE>GTRL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Fixed GNL request with the stored credentials only.
     */
    public static String buildNetworkListRequest() {
        return "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * MEMBERCODE is always sent empty, so unlike buildMemberLedgerRequest no member is named.
     * status is an int, so 0 gives <ST>0</ST>.
     */
    public static String buildTransferLedgerRequest(String startDate, String endDate, int status) {
        return "<MRREQ><REQTYPE>TRL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE></MEMBERCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT><ST>" + status + "</ST></MRREQ>";
    }

    /**
     * Fixed GWAM request with the stored credentials only.
     */
    public static String buildWalletAmountRequest() {
        return "<MRREQ><REQTYPE>GWAM</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * REQTYPE is fixed to OBP. Every caller string is trimmed, so none may be null. amount stays
     * text, so " 499.50 " becomes <AMOUNT>499.50</AMOUNT> with its decimals kept exactly as typed.
     */
    public static String buildOnlineBillPayRequest(String opCode, String customerNo, String billNo, String name, String mobile, String email, String amount) {
        return "<MRREQ><REQTYPE>OBP</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CUSTNO>" + customerNo.trim() + "</CUSTNO><BILLNO>" + billNo.trim() + "</BILLNO><NAME>" + name.trim() + "</NAME><MOBILE>" + mobile.trim() + "</MOBILE><EMAIL>" + email.trim() + "</EMAIL><AMOUNT>" + amount.trim() + "</AMOUNT></MRREQ>";
    }

    /**
     * orderId and orderDate are not trimmed, so they are written exactly as passed, and a null one
     * appears as null.
     */
    public static String buildEcommerceOrderStatusRequest(String orderId, String orderDate) {
        return "<MRREQ><REQTYPE>ECOS</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><ORDID>" + orderId + "</ORDID><ORDDATE>" + orderDate + "</ORDDATE></MRREQ>";
    }

    /**
     * Replaces & first so that the & inside the entities added by the later replacements is not
     * escaped again. "a<b" becomes "a&lt;b", whereas replacing & last would turn it into
     * "a&amp;lt;b". Each of the five characters maps to its predefined XML entity.
     */
    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Trims before escaping, so " Tom & Jerry " becomes <MSG>Tom &amp; Jerry</MSG>; escaping keeps
     * a < or & typed in the message from being read as markup inside MRREQ.
     */
    public static String buildWhatsAppMessageRequest(String message) {
        return "<MRREQ><REQTYPE>WAREQ</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MSG>" + escapeXml(message.trim()) + "</MSG></MRREQ>";
    }

    /**
     * walletType is used only when memberCode is non-null.
     */
    public static String buildMoCodeRequest(String memberCode, int walletType) {
        // A null memberCode selects the short form, which has only credentials and drops both
        // MCODE and WT. Any non-null value keeps them, so "" with walletType 1 gives
        // <MCODE></MCODE><WT>1</WT>. memberCode is never trimmed.
        return memberCode == null
                ? "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>"
                : "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MCODE>" + memberCode + "</MCODE><WT>" + walletType + "</WT></MRREQ>";
    }

    /**
     * Trims both passwords into OLDPWD and NEWPWD, so leading or trailing spaces in them are lost;
     * neither argument may be null.
     */
    public static String buildChangePasswordRequest(String oldPassword, String newPassword) {
        return "<MRREQ><REQTYPE>CHPAS</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OLDPWD>" + oldPassword.trim() + "</OLDPWD><NEWPWD>" + newPassword.trim() + "</NEWPWD></MRREQ>";
    }

    /**
     * Takes mobileNo and smsPassword from its arguments instead of Prefs, so it can be built when
     * nothing is stored. All three values are trimmed.
     */
    public static String buildForgotPasswordRequest(String mobileNo, String smsPassword, String email) {
        return "<MRREQ><REQTYPE>FORPAS</REQTYPE><MOBILENO>" + mobileNo.trim() + "</MOBILENO><SMSPWD>" + smsPassword.trim() + "</SMSPWD><EMAIL>" + email.trim() + "</EMAIL></MRREQ>";
    }

    /**
     * sddp is an int written in decimal inside SDDP, e.g. 1 gives <SDDP>1</SDDP>.
     */
    public static String buildPlanListRequest(int sddp) {
        return "<MRREQ><REQTYPE>GPL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SDDP>" + sddp + "</SDDP></MRREQ>";
    }

    /**
     * Holds only the trimmed requestType and the stored credentials; buildTypeRequest,
     * buildTypeQueryRequest and buildSimpleRequest build the same string.
     */
    public static String buildSimpleTypeRequest(String requestType) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Body is identical to buildCmRnoRequest, with requestType untrimmed and cm and rno trimmed.
     */
    public static String buildCmRnoSubmitRequest(String requestType, String cm, String rno) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNO>" + rno.trim() + "</RNO></MRREQ>";
    }

    /**
     * REQTYPE is PPB. cm goes into CMOBNO rather than CM, and STV is fixed at 0. amount is a
     * double written by Java's default conversion, so 199 gives <AMT>199.0</AMT>, and values of
     * ten million or more switch to exponent form such as 1.0E7.
     */
    public static String buildPayPostpaidRequest(String cm, double amount, String opCode) {
        return "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CMOBNO>" + cm.trim() + "</CMOBNO><AMT>" + amount + "</AMT><STV>0</STV></MRREQ>";
    }

    /**
     * Same layout as buildPayPostpaidRequest, but REQTYPE is MRCH and STV comes from the trimmed
     * stv argument. mobileNo fills CMOBNO, separate from the stored MOBILENO. An amount of 10 is
     * written as <AMT>10.0</AMT>.
     */
    public static String buildMobileRechargeRequest(String mobileNo, double amount, String stv, String opCode) {
        return "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CMOBNO>" + mobileNo.trim() + "</CMOBNO><AMT>" + amount + "</AMT><STV>" + stv.trim() + "</STV></MRREQ>";
    }

    /**
     * catId is an int placed in CATID, and requestType is trimmed.
     */
    public static String buildCategoryRequest(String requestType, int catId) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CATID>" + catId + "</CATID></MRREQ>";
    }

    /**
     * REQTYPE is ECPBUY. Every text field is trimmed except quantity, which goes in as given.
     * customerAddress and customerShippingAddress fill CADD and CSADD respectively.
     */
    public static String buildEcommercePurchaseRequest(String productId, String orderFor, String customerName, String customerMobile, String customerEmail, String customerAddress, String customerShippingAddress, String quantity) {
        return "<MRREQ><REQTYPE>ECPBUY</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><PROID>" + productId.trim() + "</PROID><OFOR>" + orderFor.trim() + "</OFOR><CNAME>" + customerName.trim() + "</CNAME><CMOB>" + customerMobile.trim() + "</CMOB><CEMAIL>" + customerEmail.trim() + "</CEMAIL><CADD>" + customerAddress.trim() + "</CADD><CSADD>" + customerShippingAddress.trim() + "</CSADD><QTY>" + quantity + "</QTY></MRREQ>";
    }

    /**
     * Same string as buildSimpleTypeRequest for the same requestType.
     */
    public static String buildTypeRequest(String requestType) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * The element that carries orderId depends on requestType.
     */
    public static String buildOrderTrnRequest(String requestType, String orderId) {
        String xml;
        // Exact, case-sensitive comparison on the untrimmed requestType: only "OFFTRNREC" puts
        // orderId in TRNID, and any other value puts it in ORDID. The REQTYPE text is trimmed in
        // both branches.
        if (requestType.equals("OFFTRNREC")) {
            xml = "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TRNID>" + orderId.trim() + "</TRNID></MRREQ>";
        } else {
            xml = "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><ORDID>" + orderId.trim() + "</ORDID></MRREQ>";
        }
        return xml;
    }

    /**
     * Same as buildCmRnoRequest except that requestType is trimmed too.
     */
    public static String buildCmRnoTypedRequest(String requestType, String cm, String rno) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNO>" + rno.trim() + "</RNO></MRREQ>";
    }

    /**
     * REQTYPE is RED. amount is a double, so 250 is written as <AMT>250.0</AMT>.
     */
    public static String buildRedeemRequest(double amount) {
        return "<MRREQ><REQTYPE>RED</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><AMT>" + amount + "</AMT></MRREQ>";
    }

    /**
     * Trims requestType, tid and otp; apart from the requestType trim, the result equals
     * buildTidOtpVerifyRequest.
     */
    public static String buildTidOtpTypedRequest(String requestType, String tid, String otp) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TID>" + tid.trim() + "</TID><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * MREG sends REGBY from Prefs.getRegisteredBy() instead of MOBILENO and SMSPWD, so that value
     * must be stored. MNAME, REFMOBILE and MTYPE are always empty. stateId is a trimmed String
     * here, and schemeId is the only text argument not trimmed.
     */
    public static String buildMemberRegistrationRequest(String firstName, String firmName, String lastName, String mobileNo, String email, String groupId, String patternId, String schemeId, String panNo, String aadharNo, String stateId, String pinCode) {
        return "<MRREQ><REQTYPE>MREG</REQTYPE><REGBY>" + Prefs.getRegisteredBy().trim() + "</REGBY><FIRM>" + firmName.trim() + "</FIRM><FNAME>" + firstName.trim() + "</FNAME><MNAME></MNAME><LNAME>" + lastName.trim() + "</LNAME><MOBILE>" + mobileNo.trim() + "</MOBILE><EMAIL>" + email.trim() + "</EMAIL><REFMOBILE></REFMOBILE><MTYPE></MTYPE><GROUPID>" + groupId.trim() + "</GROUPID><PATTERNID>" + patternId.trim() + "</PATTERNID><SCMID>" + schemeId + "</SCMID><PANNO>" + panNo.trim() + "</PANNO><AADHARNO>" + aadharNo.trim() + "</AADHARNO><STID>" + stateId.trim() + "</STID><PC>" + pinCode.trim() + "</PC></MRREQ>";
    }

    /**
     * SMSPWD carries the caller's currentPassword rather than the stored password, while MOBILENO
     * still comes from Prefs. NEWPWD holds the trimmed newPassword, and there is no OLDPWD
     * element, unlike buildChangePasswordRequest.
     */
    public static String buildChangePinRequest(String currentPassword, String newPassword) {
        return "<MRREQ><REQTYPE>CHPIN</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + currentPassword.trim() + "</SMSPWD><NEWPWD>" + newPassword.trim() + "</NEWPWD></MRREQ>";
    }

    /**
     * REQTYPE is GMSL with SCMFOR fixed at 3; the method takes no caller input.
     */
    public static String buildSmsListRequest() {
        return "<MRREQ><REQTYPE>GMSL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SCMFOR>3</SCMFOR></MRREQ>";
    }

    /**
     * Package-private, so only code in com.norvalia can call it. feedId is trimmed into FID under
     * the fixed UBGML type.
     */
    static String buildFeedIdRequest(String feedId) {
        return "<MRREQ><REQTYPE>UBGML</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><FID>" + feedId.trim() + "</FID></MRREQ>";
    }

    /**
     * Package-private. requestType is trimmed, but sId is written as given, so a null one appears
     * as null.
     */
    static String buildSidRequest(String requestType, String sId) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SID>" + sId + "</SID></MRREQ>";
    }

    /**
     * REQTYPE is DVE, and vehicleNo is trimmed into VNO.
     */
    public static String buildVehicleNumberRequest(String vehicleNo) {
        return "<MRREQ><REQTYPE>DVE</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><VNO>" + vehicleNo.trim() + "</VNO></MRREQ>";
    }

    /**
     * Fixed GSL request with the stored credentials only.
     */
    public static String buildServiceListRequest() {
        return "<MRREQ><REQTYPE>GSL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * REQTYPE is DAGBCL. serviceId is placed in SID untrimmed.
     */
    public static String buildBillClosureRequest(String serviceId) {
        return "<MRREQ><REQTYPE>DAGBCL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SID>" + serviceId + "</SID></MRREQ>";
    }

    /**
     * Output order differs from parameter order: FN, then FI from fileData, then FT from fileType.
     * remarks is trimmed and then escaped; every argument is trimmed, so a null anywhere throws.
     * fileData is placed whole inside FI, so the string grows with the file content.
     */
    public static String buildTopupPaymentRequest(String paymentMode, String amount, String bankId, String remarks, String walletType, String ot, String accountNo, String fileName, String fileType, String fileData) {
        return "<MRREQ><REQTYPE>TPR</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><PAYMODE>" + paymentMode.trim() + "</PAYMODE><AMOUNT>" + amount.trim() + "</AMOUNT><BID>" + bankId.trim() + "</BID><REM>" + escapeXml(remarks.trim()) + "</REM><WT>" + walletType.trim() + "</WT><OT>" + ot.trim() + "</OT><ACNO>" + accountNo.trim() + "</ACNO><FN>" + fileName.trim() + "</FN><FI>" + fileData.trim() + "</FI><FT>" + fileType.trim() + "</FT></MRREQ>";
    }

    /**
     * Same string as buildSimpleTypeRequest for the same requestType.
     */
    public static String buildTypeQueryRequest(String requestType) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Both branches write REQTYPE TRA with ORDERID, AMOUNT, ACTION, REM and WT in that order.
     */
    public static String buildTransactionRequest(String orderId, String amount, String action, String walletType, String remarks) {
        // A null remarks still sends an empty <REM></REM> instead of dropping it, so WT keeps its
        // position. A non-null remarks is trimmed.
        return remarks == null
                ? "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><ORDERID>" + orderId.trim() + "</ORDERID><AMOUNT>" + amount.trim() + "</AMOUNT><ACTION>" + action.trim() + "</ACTION><REM></REM><WT>" + walletType.trim() + "</WT></MRREQ>"
                : "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><ORDERID>" + orderId.trim() + "</ORDERID><AMOUNT>" + amount.trim() + "</AMOUNT><ACTION>" + action.trim() + "</ACTION><REM>" + remarks.trim() + "</REM><WT>" + walletType.trim() + "</WT></MRREQ>";
    }

    /**
     * BKID sits between RNM and RMNO in the output, although bkid is the last parameter; it is an
     * int, so 12 gives <BKID>12</BKID>. buildBankAccountTransferRequest builds the same string.
     */
    public static String buildBankTransferRequest(String requestType, String cm, String rnm, String rmno, String acno, String ifsc, int bkid) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNM>" + rnm.trim() + "</RNM><BKID>" + bkid + "</BKID><RMNO>" + rmno.trim() + "</RMNO><ACNO>" + acno.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC></MRREQ>";
    }

    /**
     * REQTYPE is TOPUP. remarks goes into GV, amount is a double so 500 becomes 500.0, and
     * walletType is an int.
     */
    public static String buildTopupRequest(String memberCode, double amount, int walletType, String remarks) {
        return "<MRREQ><REQTYPE>TOPUP</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE><AMOUNT>" + amount + "</AMOUNT><WT>" + walletType + "</WT><GV>" + remarks.trim() + "</GV></MRREQ>";
    }

    /**
     * Writes CM then OTP, both trimmed, after the stored credentials; requestType stays untrimmed.
     */
    public static String buildOtpVerifyRequest(String requestType, String cm, String otp) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * requestType, both dates and status are trimmed in either branch; only the SERSMSCODE content
     * changes.
     */
    public static String buildStatusRequest(String requestType, String startDate, String endDate, String serviceSmsCode, String status) {
        // A null serviceSmsCode, or exactly "0", yields an empty SERSMSCODE. The check runs on the
        // untrimmed value, and the other branch trims it before writing.
        return serviceSmsCode == null || serviceSmsCode.equals("0")
                ? "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT><STATUS>" + status.trim() + "</STATUS></MRREQ>"
                : "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SERSMSCODE>" + serviceSmsCode.trim() + "</SERSMSCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT><STATUS>" + status.trim() + "</STATUS></MRREQ>";
    }

    /**
     * The CMS request carries either CID or CDATE with content, never both.
     */
    public static String buildCmsRequest(String cid, String cdate) {
        // An empty cid selects the date form, which sends an empty CID and the trimmed cdate. Any
        // other cid sends the trimmed cid with an empty CDATE and never touches cdate, which may
        // then be null. A null cid throws at equals.
        return cid.equals("")
                ? "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CID></CID><CDATE>" + cdate.trim() + "</CDATE></MRREQ>"
                : "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CID>" + cid.trim() + "</CID><CDATE></CDATE></MRREQ>";
    }

    /**
     * TRNST names the stored values UID and PWD rather than MOBILENO and SMSPWD. trnNo and
     * customerNo are trimmed into TRNNO and CNO.
     */
    public static String buildTrnStatusRequest(String trnNo, String customerNo) {
        return "<MRREQ><REQTYPE>TRNST</REQTYPE><UID>" + Prefs.getMobileNo().trim() + "</UID><PWD>" + Prefs.getSmsPassword().trim() + "</PWD><TRNNO>" + trnNo.trim() + "</TRNNO><CNO>" + customerNo.trim() + "</CNO></MRREQ>";
    }

    /**
     * Sends the stored MOBILENO along with trimmed OLDMOB and NEWMOB values; this method does not
     * compare oldMobile with the stored number.
     */
    public static String buildChangeMobileRequest(String oldMobile, String newMobile) {
        return "<MRREQ><REQTYPE>CHMOB</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OLDMOB>" + oldMobile.trim() + "</OLDMOB><NEWMOB>" + newMobile.trim() + "</NEWMOB></MRREQ>";
    }

    /**
     * REQTYPE is PGTF. txnId goes into PGTRNID and statusMessage into STATUSMSG, both trimmed.
     */
    public static String buildPgTransactionStatusRequest(String txnId, String statusMessage) {
        return "<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><PGTRNID>" + txnId.trim() + "</PGTRNID><STATUSMSG>" + statusMessage.trim() + "</STATUSMSG></MRREQ>";
    }

    /**
     * description is trimmed, then escaped into CDTL, so "Late & slow" is sent as "Late &amp;
     * slow". complaintType is trimmed into CTYPE.
     */
    public static String buildComplaintRequest(String complaintType, String description) {
        return "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CTYPE>" + complaintType.trim() + "</CTYPE><CDTL>" + escapeXml(description.trim()) + "</CDTL></MRREQ>";
    }

    /**
     * REQTYPE is HSBTO, with trimmed BKID and TYPE.
     */
    public static String buildBookingTransferRequest(String bookingId, String type) {
        return "<MRREQ><REQTYPE>HSBTO</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><BKID>" + bookingId.trim() + "</BKID><TYPE>" + type.trim() + "</TYPE></MRREQ>";
    }

    /**
     * REQTYPE is HTCL. The trimmed reason goes into the CID element after BKID.
     */
    public static String buildBookingCancelRequest(String bookingId, String reason) {
        return "<MRREQ><REQTYPE>HTCL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><BKID>" + bookingId.trim() + "</BKID><CID>" + reason.trim() + "</CID></MRREQ>";
    }

    /**
     * REQTYPE is HCBK, with only a trimmed BKID.
     */
    public static String buildBookingCheckRequest(String bookingId) {
        return "<MRREQ><REQTYPE>HCBK</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><BKID>" + bookingId.trim() + "</BKID></MRREQ>";
    }

    /**
     * REQTYPE is DRCH. customerId fills CID, stv is trimmed into STV, and amount is a double, so
     * 75 becomes 75.0.
     */
    public static String buildDebitChargeRequest(String customerId, double amount, String stv, String opCode) {
        return "<MRREQ><REQTYPE>DRCH</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + opCode.trim() + "</OPCODE><CID>" + customerId.trim() + "</CID><AMT>" + amount + "</AMT><STV>" + stv.trim() + "</STV></MRREQ>";
    }

    /**
     * The location elements here are named LO, LA and GA, unlike LG, LT and GAC in
     * buildCmRnoAmountRequest.
     */
    public static String buildLocationDataRequest(String requestType, String sId, String data, String longitude, String latitude, String gpsAccuracy) {
        // Only an empty longitude selects the short form, and latitude and gpsAccuracy are then
        // ignored. Any non-empty longitude adds all three values untrimmed, and a null longitude
        // throws at equals.
        return longitude.equals("")
                ? "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SID>" + sId + "</SID><DATA>" + data.trim() + "</DATA></MRREQ>"
                : "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SID>" + sId + "</SID><DATA>" + data.trim() + "</DATA><LO>" + longitude + "</LO><LA>" + latitude + "</LA><GA>" + gpsAccuracy + "</GA></MRREQ>";
    }

    /**
     * REQTYPE is DATR. Every field except sId is trimmed. firstName and lastName go into FN and
     * LN, customerMobile into CM, and stateId is a String here.
     */
    public static String buildDetailedAccountRequest(String sId, String btId, String ctId, String oId, String lId, String tc, String firstName, String lastName, String address, String pinCode, String city, String stateId, String customerMobile, String customerEmail) {
        return "<MRREQ><REQTYPE>DATR</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SID>" + sId + "</SID><BTID>" + btId.trim() + "</BTID><CTID>" + ctId.trim() + "</CTID><OID>" + oId.trim() + "</OID><LID>" + lId.trim() + "</LID><TC>" + tc.trim() + "</TC><FN>" + firstName.trim() + "</FN><LN>" + lastName.trim() + "</LN><ADR>" + address.trim() + "</ADR><PC>" + pinCode.trim() + "</PC><CITY>" + city.trim() + "</CITY><STID>" + stateId.trim() + "</STID><CM>" + customerMobile.trim() + "</CM><CE>" + customerEmail.trim() + "</CE></MRREQ>";
    }

    /**
     * REQTYPE is VOTP, with the trimmed otp as its only extra element.
     */
    public static String buildVerifyOtpRequest(String otp) {
        return "<MRREQ><REQTYPE>VOTP</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * REQTYPE is DAGOL. sId is written untrimmed, while btId and ctId are trimmed.
     */
    public static String buildOrderLinkRequest(String sId, String btId, String ctId) {
        return "<MRREQ><REQTYPE>DAGOL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SID>" + sId + "</SID><BTID>" + btId.trim() + "</BTID><CTID>" + ctId.trim() + "</CTID></MRREQ>";
    }

    /**
     * bankName goes into BN untrimmed, and the int bkid follows it before ACNO and IFSC.
     */
    public static String buildBankAccountRequest(String requestType, String cm, String bankName, int bkid, String accountNo, String ifsc) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><BN>" + bankName + "</BN><BKID>" + bkid + "</BKID><ACNO>" + accountNo.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC></MRREQ>";
    }

    /**
     * Only requestType is trimmed; patId, type and srType are written exactly as given.
     */
    public static String buildPatientTypeRequest(String requestType, String patId, String type, String srType) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><PATID>" + patId + "</PATID><TYPE>" + type + "</TYPE><SRTYPE>" + srType + "</SRTYPE></MRREQ>";
    }

    /**
     * REQTYPE is MVE. baseRemark goes into REMARKS and voucherType into WT; all six arguments are
     * trimmed.
     */
    public static String buildMemberValueEntryRequest(String memberCode, String refNo, String amount, String voucherDate, String baseRemark, String voucherType) {
        return "<MRREQ><REQTYPE>MVE</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE><REFNO>" + refNo.trim() + "</REFNO><AMOUNT>" + amount.trim() + "</AMOUNT><VDATE>" + voucherDate.trim() + "</VDATE><REMARKS>" + baseRemark.trim() + "</REMARKS><WT>" + voucherType.trim() + "</WT></MRREQ>";
    }

    /**
     * Output order differs from parameter order: ADD, then PANNO from pan ahead of AADHARNO, then
     * STID from state, PC, CITY, and EMAILID last. Only firm, fname, lname and add are trimmed.
     */
    public static String buildEmployeeRequest(String firm, String fname, String lname, String add, String emailId, String aadharNo, String pan, String pinCode, String city, String state) {
        return "<MRREQ><REQTYPE>EMP</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><FIRM>" + firm.trim() + "</FIRM><FNAME>" + fname.trim() + "</FNAME><LNAME>" + lname.trim() + "</LNAME><ADD>" + add.trim() + "</ADD><PANNO>" + pan + "</PANNO><AADHARNO>" + aadharNo + "</AADHARNO><STID>" + state + "</STID><PC>" + pinCode + "</PC><CITY>" + city + "</CITY><EMAILID>" + emailId + "</EMAILID></MRREQ>";
    }

    /**
     * REQTYPE is VREP. memberCode is untrimmed, so a null one is written as null; the dates are
     * trimmed and walletType is an int.
     */
    public static String buildVoucherReportRequest(String startDate, String endDate, String memberCode, int walletType) {
        return "<MRREQ><REQTYPE>VREP</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE>" + memberCode + "</MEMBERCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT><WT>" + walletType + "</WT></MRREQ>";
    }

    /**
     * MENQ carries no stored credentials. Its layout matches buildMemberSignupRequest up to
     * REFMOBILE, with an empty MNAME, but it has no STID, PC or PWD.
     */
    public static String buildMemberEnquiryRequest(String fname, String firm, String lname, String mobileNo, String email, String refMobileNo, String cityName, String memberType) {
        return "<MRREQ><REQTYPE>MENQ</REQTYPE><MTYPE>" + memberType.trim() + "</MTYPE><FIRM>" + firm.trim() + "</FIRM><FNAME>" + fname.trim() + "</FNAME><MNAME></MNAME><LNAME>" + lname.trim() + "</LNAME><CITY>" + cityName.trim() + "</CITY><MOBILE>" + mobileNo.trim() + "</MOBILE><EMAIL>" + email.trim() + "</EMAIL><REFMOBILE>" + refMobileNo.trim() + "</REFMOBILE></MRREQ>";
    }

    /**
     * Adds TYPE only when type is non-zero.
     */
    public static String buildTypedRequest(String requestType, int type) {
        // Zero gives the credentials-only form. Any other int, including a negative one, appends
        // it, so 2 gives <TYPE>2</TYPE>.
        return type == 0
                ? "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>"
                : "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TYPE>" + type + "</TYPE></MRREQ>";
    }

    /**
     * Fixed GGL request with the stored credentials only.
     */
    public static String buildLedgerListRequest() {
        return "<MRREQ><REQTYPE>GGL</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Same string as buildSimpleTypeRequest for the same requestType.
     */
    public static String buildSimpleRequest(String requestType) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * productId and itemType are ints written into PROID and ITYPE; requestType is trimmed.
     */
    public static String buildProductRequest(String requestType, int productId, int itemType) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><PROID>" + productId + "</PROID><ITYPE>" + itemType + "</ITYPE></MRREQ>";
    }

    /**
     * REQTYPE is DLEDGER. MEMBERCODE is always empty, and the trimmed dates fill FDT and TDT.
     */
    public static String buildDledgerRequest(String startDate, String endDate) {
        return "<MRREQ><REQTYPE>DLEDGER</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE></MEMBERCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT></MRREQ>";
    }

    /**
     * Same as buildTidRequest except that requestType is trimmed.
     */
    public static String buildTidTypedRequest(String requestType, String tid) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TID>" + tid.trim() + "</TID></MRREQ>";
    }

    /**
     * REQTYPE is DEB. reason is trimmed into REASON, amount is a double so 20 becomes 20.0, and
     * walletType is an int.
     */
    public static String buildDebitRequest(String memberCode, double amount, String reason, int walletType) {
        return "<MRREQ><REQTYPE>DEB</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE><AMOUNT>" + amount + "</AMOUNT><REASON>" + reason.trim() + "</REASON><WT>" + walletType + "</WT></MRREQ>";
    }

    /**
     * Fixed LASTRECH request with the stored credentials only.
     */
    public static String buildLastRechargeRequest() {
        return "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Same layout as buildVoucherReportRequest apart from REQTYPE LEDGER. memberCode is untrimmed,
     * and the dates are trimmed.
     */
    public static String buildLedgerRequest(String startDate, String endDate, String memberCode, int walletType) {
        return "<MRREQ><REQTYPE>LEDGER</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MEMBERCODE>" + memberCode + "</MEMBERCODE><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT><WT>" + walletType + "</WT></MRREQ>";
    }

    /**
     * Carries no stored credentials: userId and password are trimmed into USERID and PWD, and
     * appVersion is untrimmed. otp is an int, so a code held as 42 is written as <OTP>42</OTP>,
     * and 0 gives <OTP>0</OTP>. LONG comes before LAT, although latitude precedes longitude in the
     * parameter list.
     */
    public static String buildLoginRequest(String userId, String password, String deviceModel, String osVersion, String appVersion, int otp, String latitude, String longitude) {
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE><USERID>" + userId.trim() + "</USERID><PWD>" + password.trim() + "</PWD><MODEL>" + deviceModel.trim() + "</MODEL><OS>" + osVersion.trim() + "</OS><VER>" + appVersion + "</VER><OTP>" + otp + "</OTP><LONG>" + longitude + "</LONG><LAT>" + latitude + "</LAT></MRREQ>";
    }

    /**
     * Every document field is written untrimmed in a fixed order: PAN, ACN with front and back
     * images, DLN, ECN and GST. Each number is followed by its image and extension elements, and
     * the back image has no number of its own. Image strings are placed whole, and a null field
     * appears as null.
     */
    public static String buildKycDocumentRequest(String requestType, String memberCode, String panNo, String panImage, String panExtension, String aadharNo, String aadharImage, String aadharExtension, String aadharBackImage, String aadharBackExtension, String drivingLicenceNo, String drivingLicenceImage, String drivingLicenceExtension, String electionCardNo, String electionCardImage, String electionCardExtension, String gstNo, String gstImage, String gstExtension) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MCODE>" + memberCode + "</MCODE><PAN>" + panNo + "</PAN><PANI>" + panImage + "</PANI><PANE>" + panExtension + "</PANE><ACN>" + aadharNo + "</ACN><ACI>" + aadharImage + "</ACI><ACE>" + aadharExtension + "</ACE><ACBI>" + aadharBackImage + "</ACBI><ACBE>" + aadharBackExtension + "</ACBE><DLN>" + drivingLicenceNo + "</DLN><DLI>" + drivingLicenceImage + "</DLI><DLE>" + drivingLicenceExtension + "</DLE><ECN>" + electionCardNo + "</ECN><ECI>" + electionCardImage + "</ECI><ECE>" + electionCardExtension + "</ECE><GST>" + gstNo + "</GST><GSTI>" + gstImage + "</GSTI><GSTE>" + gstExtension + "</GSTE></MRREQ>";
    }

    /**
     * LOGOUT adds LOGINLOGID from Prefs.getLoginLogId(), trimmed, so this string can only be built
     * once that id is stored; a null id throws.
     */
    public static String buildLogoutRequest() {
        return "<MRREQ><REQTYPE>LOGOUT</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><LOGINLOGID>" + Prefs.getLoginLogId().trim() + "</LOGINLOGID></MRREQ>";
    }

    /**
     * Same element layout and trimming as buildBankTransferRequest, with recipientName in RNM and
     * recipientMobile in RMNO.
     */
    public static String buildBankAccountTransferRequest(String requestType, String cm, String recipientName, String recipientMobile, String accountNo, String ifsc, int bkid) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNM>" + recipientName.trim() + "</RNM><BKID>" + bkid + "</BKID><RMNO>" + recipientMobile.trim() + "</RMNO><ACNO>" + accountNo.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC></MRREQ>";
    }

    /**
     * senderMobile goes into SMN before receiverMobile goes into RMN, the reverse of the parameter
     * order. status is an int, and the text fields are trimmed.
     */
    public static String buildTransactionStatusRequest(String requestType, String startDate, String endDate, int status, String receiverMobile, String senderMobile, String transactionId) {
        return "<MRREQ><REQTYPE>" + requestType.trim() + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><FDT>" + startDate.trim() + "</FDT><TDT>" + endDate.trim() + "</TDT><ST>" + status + "</ST><SMN>" + senderMobile.trim() + "</SMN><RMN>" + receiverMobile.trim() + "</RMN><TRNID>" + transactionId.trim() + "</TRNID></MRREQ>";
    }

    /**
     * Same body as buildCmRnoOtpRequest: cm and rno are untrimmed, and otp is trimmed.
     */
    public static String buildCmRnoOtpStringRequest(String requestType, String cm, String rno, String otp) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm + "</CM><RNO>" + rno + "</RNO><OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    /**
     * Fixed GML request with the stored credentials only.
     */
    public static String buildMemberListRequest() {
        return "<MRREQ><REQTYPE>GML</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    /**
     * Same string as buildCustomerAddressUpdateRequest, with the same untrimmed address, pin code,
     * city and state fields.
     */
    public static String buildCustomerAddressRequest(String requestType, String customerNo, String fname, String lname, String ad1, String ad2, String ad3, String pinCode, String city, String state) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CUSTOMERNO>" + customerNo + "</CUSTOMERNO><FNAME>" + fname.trim() + "</FNAME><LNAME>" + lname.trim() + "</LNAME><AD1>" + ad1 + "</AD1><AD2>" + ad2 + "</AD2><AD3>" + ad3 + "</AD3><PC>" + pinCode + "</PC><CITY>" + city + "</CITY><STATE>" + state + "</STATE></MRREQ>";
    }

    /**
     * Same as buildBankAccountRequest, plus bmn written untrimmed into a BMN element after IFSC.
     */
    public static String buildBankAccountDetailRequest(String requestType, String cm, String bankName, int bkid, String accountNo, String ifsc, String bmn) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><BN>" + bankName + "</BN><BKID>" + bkid + "</BKID><ACNO>" + accountNo.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC><BMN>" + bmn + "</BMN></MRREQ>";
    }

    /**
     * Body is identical to buildCmRnoAmountRequest, with the same element order and trimming.
     */
    public static String buildCmRnoAmountModeRequest(String requestType, String amount, int modeType, String cm, String rno, String longitude, String latitude, String gpsAccuracy) {
        return "<MRREQ><REQTYPE>" + requestType + "</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><CM>" + cm.trim() + "</CM><RNO>" + rno.trim() + "</RNO><AMT>" + amount.trim() + "</AMT><MODE>" + modeType + "</MODE><LG>" + longitude + "</LG><LT>" + latitude + "</LT><GAC>" + gpsAccuracy + "</GAC></MRREQ>";
    }
}
