/*
 * Keeps the session's state in static fields, so every screen reads and writes the same copy
 * without passing it around. Prefs stores reply values as text. Its level, balance and
 * credit-limit setters also parse the text and copy the number into AppState's public int fields,
 * so screens can compare levels and amounts without parsing again. ImageStorage holds the app's
 * name, icon, base URL and folder name; BasePage reads these to build dialogs, receipts, image
 * URLs and file paths. The other nested classes are row holders filled from replies or local
 * tables, and most of them cannot be changed once built.
 */
package com.norvalia;

/**
 * The signed-in session: the values the login reply and later replies store (Prefs), the app's
 * own details set at start (ImageStorage), and the rows the screens list. Everything is held in
 * memory for the life of the process.
 */
public class AppSession {

    /**
     * Session values. Getters return "" (or 0, false) until a reply stores a value. Several names
     * read one value, as the screens call them.
     */
    public static class Prefs {

        /**
         * Every text field starts as "", so callers such as BasePage can call isEmpty() or
         * equals("0") on a getter's result before any reply has arrived.
         */
        private static String latitude = "", longitude = "", accuracy = "";
        private static String mobileNo = "", smsPassword = "", loginLogId = "", registeredBy = "";
        private static String registeredToken = "", deviceId = "", shopName = "";
        private static String address = "", pincode = "", commission = "", themeFlag = "";
        private static String statusCode = "", statusMessage = "";
        private static String memberLevel = "", retailerLevel = "";
        private static String balance = "", creditLimit = "", discount = "", outstanding = "";
        private static String paymentMode = "", transactionId = "", selectedFirm = "";
        private static String chatMenuName = "", chatTitle = "", chatRefreshInterval = "";
        private static String contactMobile = "", contactEmail = "", contactWebsite = "";
        private static String contactAddress1 = "", contactAddress2 = "", contactAddress3 = "";
        private static String contactCity = "", contactState = "";
        /**
         * Java starts these flags as false and these counters as 0, so a check made before login
         * treats every option as off.
         */
        private static boolean pinEnabled, smsPinEnabled, confirmMobileEnabled, rechargeTypeEnabled;
        private static int otpFlag, walletCount, balanceType, stateId;

        public static String getLatitude() { return latitude; }
        public static void setLatitude(String value) { latitude = value; }
        public static String getLongitude() { return longitude; }
        public static void setLongitude(String value) { longitude = value; }
        public static String getAccuracy() { return accuracy; }
        /**
         * Reads the accuracy field, so it yields whatever setAccuracy last stored; no separate
         * location-address value is kept.
         */
        public static String getLocationAddress() { return accuracy; }
        public static void setAccuracy(String value) { accuracy = value; }

        public static String getMobileNo() { return mobileNo; }
        public static String getMobileNumber() { return mobileNo; }
        public static String getMobile() { return mobileNo; }
        public static String getUserMobile() { return mobileNo; }
        /**
         * This one setter feeds all four mobile-number getters above. BasePage.updateDeviceToken
         * trims the value before putting it into the request.
         */
        public static void setMobileNo(String value) { mobileNo = value; }

        // The SMS PIN, sent as SMSPWD with every request and checked by the PIN dialog.
        public static String getSmsPassword() { return smsPassword; }
        public static String getSmsPwd() { return smsPassword; }
        public static String getSmsPin() { return smsPassword; }
        /**
         * BasePage.isValidPin compares the trimmed entry with this value exactly.
         * updateDeviceToken sends it trimmed.
         */
        public static void setSmsPassword(String value) { smsPassword = value; }

        // Status code and message of the last reply; "0" is success.
        public static String getStatusCode() { return statusCode; }
        public static String getResponseCode() { return statusCode; }
        public static String getResponseStatus() { return statusCode; }
        /**
         * Both code setters and both message setters write one shared field, so whichever runs
         * last wins. BasePage reads getStatusCode and getStatusMessage in each web-call callback
         * to choose the dialog's icon and text.
         */
        public static void setStatusCode(String value) { statusCode = value; }
        public static void setResponseCode(String value) { statusCode = value; }
        public static String getStatusMessage() { return statusMessage; }
        public static String getStatusMsg() { return statusMessage; }
        public static String getResponseMessage() { return statusMessage; }
        public static void setStatusMessage(String value) { statusMessage = value; }
        public static void setResponseMessage(String value) { statusMessage = value; }

        // The member's level and the retailer level it is compared with; AppState holds them parsed.
        public static String getMemberLevel() { return memberLevel; }
        public static String getUserLevel() { return memberLevel; }
        public static String getCurrentLevel() { return memberLevel; }
        public static String getMemberType() { return memberLevel; }
        public static String getUserType() { return memberLevel; }
        public static String getRetailerLevel() { return retailerLevel; }
        public static String getRetailerType() { return retailerLevel; }
        public static String getRequiredLevel() { return retailerLevel; }

        /**
         * Stores the raw text, then writes one parsed number into all five AppState member-level
         * names. For example, "3" or " 3 " sets each name to 3. "abc" sets each name to the old
         * AppState.memberLevel, which also replaces a different value a screen had put in
         * userLevel.
         */
        public static void setMemberLevel(String value) {
            memberLevel = value;
            // The fallback is taken from AppState.memberLevel alone, not from the other four
            // names.
            int level = parse(value, AppState.memberLevel);
            AppState.userLevel = AppState.memberLevel = AppState.memberType = level;
            AppState.userType = AppState.currentLevel = level;
        }

        /**
         * Works like setMemberLevel for the four retailer names. A failed parse copies the old
         * AppState.retailerLevel into all four.
         */
        public static void setRetailerLevel(String value) {
            retailerLevel = value;
            int level = parse(value, AppState.retailerLevel);
            AppState.retailerLevel = AppState.retailerType = level;
            AppState.requiredLevel = AppState.memberDetailsLevel = level;
        }

        // Wallet balance and the credit limit (threshold) it is compared with.
        public static String getBalance() { return balance; }
        /**
         * Same as setBalance, so both routes keep the text and AppState's parsed copies in step.
         */
        public static void setMainBalance(String value) { setBalance(value); }

        /**
         * "1500" sets AppState.balance and walletBalance to 1500. "1500.50" is not a whole number,
         * so both keep the old AppState.balance, while the text field still becomes "1500.50".
         */
        public static void setBalance(String value) {
            balance = value;
            // The text value is the one BasePage.refreshBalance posts to balanceLiveData. The
            // parsed copies serve numeric comparisons.
            AppState.balance = AppState.walletBalance = parse(value, AppState.balance);
        }

        public static String getCreditLimit() { return creditLimit; }
        public static String getThreshold() { return creditLimit; }

        /**
         * "2000" sets AppState.threshold to 2000. Text that cannot be parsed leaves the threshold
         * as it was, but still replaces the stored creditLimit text.
         */
        public static void setCreditLimit(String value) {
            creditLimit = value;
            AppState.threshold = parse(value, AppState.threshold);
        }

        // A value that is not a whole number leaves the parsed copy as it was.
        private static int parse(String value, int previous) {
            try {
                // Surrounding spaces are trimmed first. Signs are accepted, so "-50" gives -50.
                // Digits beyond the int range throw NumberFormatException and fall back to
                // previous.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return previous;
            }
        }

        public static void setDiscount(String value) { discount = value; }
        public static void setOutstanding(String value) { outstanding = value; }
        public static String getCommission() { return commission; }
        public static void setCommission(String value) { commission = value; }
        public static int getWalletCount() { return walletCount; }
        public static void setWalletCount(int value) { walletCount = value; }
        public static int getBalanceType() { return balanceType; }
        public static void setBalanceType(int value) { balanceType = value; }

        // "1" offers the payment options before a recharge.
        public static String getPaymentMode() { return paymentMode; }
        public static void setPaymentMode(String value) { paymentMode = value; }
        /**
         * isPinEnabled and isPinRequired read one flag, so setting it changes both.
         */
        public static boolean isPinEnabled() { return pinEnabled; }
        public static boolean isPinRequired() { return pinEnabled; }
        public static void setPinEnabled(boolean value) { pinEnabled = value; }
        public static boolean isSmsPinEnabled() { return smsPinEnabled; }
        public static void setSmsPinEnabled(boolean value) { smsPinEnabled = value; }
        /**
         * Three getters share confirmMobileEnabled. Changing the setter's meaning affects every
         * screen that calls any of them.
         */
        public static boolean isConfirmMobileEnabled() { return confirmMobileEnabled; }
        public static boolean isConfirmMobileRequired() { return confirmMobileEnabled; }
        public static boolean isConfirmIdRequired() { return confirmMobileEnabled; }
        public static void setConfirmMobileEnabled(boolean value) { confirmMobileEnabled = value; }
        public static boolean isRechargeTypeEnabled() { return rechargeTypeEnabled; }
        public static void setRechargeTypeEnabled(boolean value) { rechargeTypeEnabled = value; }

        public static int getOtpFlag() { return otpFlag; }
        public static void setOtpFlag(int value) { otpFlag = value; }
        /**
         * BasePage.updateDeviceToken sets this only when the UpdateDeviceToken reply's status code
         * is "0".
         */
        public static String getRegisteredToken() { return registeredToken; }
        public static void setRegisteredToken(String value) { registeredToken = value; }
        public static String getLoginLogId() { return loginLogId; }
        public static void setLoginLogId(String value) { loginLogId = value; }
        public static String getRegisteredBy() { return registeredBy; }
        public static void setRegisteredBy(String value) { registeredBy = value; }
        public static String getDeviceId() { return deviceId; }
        public static void setDeviceId(String value) { deviceId = value; }
        public static String getShopName() { return shopName; }
        public static void setShopName(String value) { shopName = value; }
        public static String getAddress() { return address; }
        public static void setAddress(String value) { address = value; }
        public static String getPincode() { return pincode; }
        public static void setPincode(String value) { pincode = value; }
        public static int getStateId() { return stateId; }
        public static void setStateId(int value) { stateId = value; }
        public static String getThemeFlag() { return themeFlag; }
        public static void setThemeFlag(String value) { themeFlag = value; }
        public static String getTransactionId() { return transactionId; }
        public static void setTransactionId(String value) { transactionId = value; }
        public static void setSelectedFirm(String value) { selectedFirm = value; }

        public static String getChatMenuName() { return chatMenuName; }
        public static void setChatMenuName(String value) { chatMenuName = value; }
        public static String getChatTitle() { return chatTitle; }
        public static void setChatTitle(String value) { chatTitle = value; }
        /**
         * The interval is kept as text. Any caller that needs a number must parse it.
         */
        public static String getChatRefreshInterval() { return chatRefreshInterval; }
        public static void setChatRefreshInterval(String value) { chatRefreshInterval = value; }

        public static String getContactMobile() { return contactMobile; }
        public static String getContactEmail() { return contactEmail; }
        public static String getContactWebsite() { return contactWebsite; }
        public static String getContactAddress1() { return contactAddress1; }
        public static String getContactAddress2() { return contactAddress2; }
        public static String getContactAddress3() { return contactAddress3; }
        public static String getContactCity() { return contactCity; }
        public static String getContactState() { return contactState; }

        /**
         * Replaces all eight contact fields in one call. A caller that changes only some of them
         * must pass the current values for the rest, or they are overwritten.
         */
        public static void setContact(String mobile, String email, String website, String address1,
                                      String address2, String address3, String city, String state) {
            contactMobile = mobile;
            contactEmail = email;
            contactWebsite = website;
            contactAddress1 = address1;
            contactAddress2 = address2;
            contactAddress3 = address3;
            contactCity = city;
            contactState = state;
        }
    }

    /**
     * The app's own details, set once by the login screen.
     */
    public static class ImageStorage {

        /**
         * appIcon is a plain int that getAppIcon and getDialogIcon both return.
         */
        private static int appCode, appIcon;
        private static String appKey = "", appToken = "", appName = "", baseUrl = "", version = "";
        private static String packageName = "";

        public static void setAppCode(int value) { appCode = value; }
        public static void setAppKey(String value) { appKey = value; }
        public static void setAppToken(String value) { appToken = value; }
        public static String getAppName() { return appName; }
        /**
         * Returns the app name. BasePage.receiptLines also puts getAppName at the head of each
         * receipt and shared text.
         */
        public static String getDialogTitle() { return appName; }
        public static void setAppName(String value) { appName = value; }
        public static int getAppIcon() { return appIcon; }
        public static int getDialogIcon() { return appIcon; }
        public static void setAppIcon(int value) { appIcon = value; }
        public static String getVersion() { return version; }
        public static void setVersion(String value) { version = value; }
        /**
         * This value is the folder name that getFolderName returns. BasePage builds image and
         * receipt paths as the storage directory plus this name.
         */
        public static void setPackageName(String value) { packageName = value; }

        // The web services all live under the base URL, e.g. base + "service.asmx".
        public static String getBaseUrl() { return baseUrl; }
        public static String getServiceUrl() { return baseUrl; }
        /**
         * BasePage.downloadImage appends "images/" plus the id and ".jpg" with no separator. For
         * that path to join correctly, the stored value must end in "/".
         */
        public static void setBaseUrl(String value) { baseUrl = value; }

        // Downloaded operator images and receipts are kept in a folder named after the package.
        public static String getFolderName() { return packageName; }
    }

    /** An operator or service: a row of the service list. */
    public static class ServiceItem {

        /**
         * All text fields start as "", so a row built through only some setters still returns ""
         * from the other getters.
         */
        private String serviceId = "", serviceName = "", smsCode = "", operatorId = "";
        private String serviceMode = "", planLink = "", customerNumberLabel = "";
        private int ubServices;

        public String getServiceId() { return serviceId; }
        /**
         * BasePage.getOperatorList gives its leading "Select Operator" row the id "0", so a
         * selection with this id means no operator was picked.
         */
        public void setServiceId(String serviceId) { this.serviceId = serviceId; }
        public String getServiceName() { return serviceName; }
        /**
         * getName and getOperatorName are further readers of serviceName.
         */
        public String getName() { return serviceName; }
        public String getOperatorName() { return serviceName; }
        public void setServiceName(String serviceName) { this.serviceName = serviceName; }
        // The operator's SMS code, sent with a recharge as its status detail.
        public String getStatusDetail() { return smsCode; }
        /**
         * BasePage.getOperatorList fills this from the table's SMSCode column.
         */
        public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
        public String getOperatorId() { return operatorId; }
        public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
        public void setServiceMode(String serviceMode) { this.serviceMode = serviceMode; }
        public void setUbServices(int ubServices) { this.ubServices = ubServices; }
        public String getPlanLink() { return planLink; }
        // The label of the customer number field; empty hides the field.
        public String getCustomerNumberLabel() { return customerNumberLabel; }
        public String getCustomerNumberText() { return customerNumberLabel; }
        public String getCustomerNumber() { return customerNumberLabel; }
        public String getDescription() { return customerNumberLabel; }
    }

    /** A telecom circle offered for simple plans. */
    public static class CircleItem {

        /**
         * Starts as null, not "", until setCircleName runs.
         */
        private String circleName;

        public String getCircleName() { return circleName; }
        public void setCircleName(String circleName) { this.circleName = circleName; }
    }

    /** An R-offer: amount (RS) and description (DESC). */
    public static class RofferItem {

        /**
         * Both start as null. setAmount and setDescription write the same fields as setRs and
         * setDesc, so either naming fills a row.
         */
        private String rs, desc;

        public String getRs() { return rs; }
        public void setRs(String rs) { this.rs = rs; }
        public void setAmount(String amount) { this.rs = amount; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public void setDescription(String description) { this.desc = description; }
    }

    /** A state, with its id and name. */
    public static class State {

        /**
         * Immutable once built. BasePage.getStateList creates each one from the StateID and
         * StateName columns.
         */
        private final int id;
        private final String value;

        public State(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public int getId() { return id; }
        public String getValue() { return value; }
        /**
         * getValue and getStateName return the same name.
         */
        public String getStateName() { return value; }
    }

    /** A complaint and its status. */
    public static class Complaint {

        /**
         * All six values are fixed at construction, and every one is kept as text.
         */
        private final String id, date, type, description, status, reply;

        public Complaint(String id, String date, String type, String description, String status, String reply) {
            this.id = id;
            this.date = date;
            this.type = type;
            this.description = description;
            this.status = status;
            this.reply = reply;
        }

        public String getId() { return id; }
        public String getDate() { return date; }
        public String getType() { return type; }
        public String getDescription() { return description; }
        public String getStatus() { return status; }
        public String getReply() { return reply; }
    }

    /** A member's outstanding: refills, receipts, debits and what remains. */
    public static class OutstandingSummary {

        /**
         * Seven values are fixed at construction. balance is the only mutable field and stays ""
         * until setBalance is called.
         */
        private final String memberId, mcode, firmName, refill, received, debit, outstanding;
        private String balance = "";

        public OutstandingSummary(String memberId, String mcode, String firmName, String refill,
                                  String received, String debit, String outstanding) {
            this.memberId = memberId;
            this.mcode = mcode;
            this.firmName = firmName;
            this.refill = refill;
            this.received = received;
            this.debit = debit;
            this.outstanding = outstanding;
        }

        public String getMcode() { return mcode; }
        public String getFirmName() { return firmName; }
        public String getRefill() { return refill; }
        public String getReceived() { return received; }
        public String getDebit() { return debit; }
        public String getOutstanding() { return outstanding; }
        public String getBalance() { return balance; }
        public void setBalance(String balance) { this.balance = balance; }
    }

    /** A commission pattern. */
    public static class PatternInfo {

        /**
         * An immutable pair of pattern id and pattern name.
         */
        private final String patternId, patternName;

        public PatternInfo(String patternId, String patternName) {
            this.patternId = patternId;
            this.patternName = patternName;
        }

        public String getPatternId() { return patternId; }
        public String getPatternName() { return patternName; }
    }

    /** A ledger statement line. */
    public static class Statement {

        /**
         * Every amount is kept as the text given, so sorting or adding them needs parsing first.
         */
        private final String date, particulars, credit, debit, balance;

        public Statement(String date, String particulars, String credit, String debit, String balance) {
            this.date = date;
            this.particulars = particulars;
            this.credit = credit;
            this.debit = debit;
            this.balance = balance;
        }

        public String getDate() { return date; }
        public String getParticulars() { return particulars; }
        public String getCredit() { return credit; }
        public String getDebit() { return debit; }
        public String getBalance() { return balance; }
    }

    /** A transaction kept on the device to be sent later. */
    public static class TransactionItem {

        /**
         * BasePage.loadPendingTransactions builds one of these per row of PENDING_TABLE, from the
         * ID, ServiceType, Number, Amount and OperatorCode columns.
         */
        private final int id;
        private final String serviceType, number, amount, operatorCode;

        public TransactionItem(int id, String serviceType, String number, String amount, String operatorCode) {
            this.id = id;
            this.serviceType = serviceType;
            this.number = number;
            this.amount = amount;
            this.operatorCode = operatorCode;
        }

        public int getId() { return id; }
        public String getServiceType() { return serviceType; }
        public String getNumber() { return number; }
        public String getAmount() { return amount; }
        public String getOperatorCode() { return operatorCode; }
    }

    /** A row of up to three texts, each shown by its own list adapter. */
    public static class Item {

        /**
         * Any of the three texts may be passed as given. The adapter decides which ones it shows.
         */
        private final String primaryText, secondaryText, tertiaryText;

        public Item(String primaryText, String secondaryText, String tertiaryText) {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.tertiaryText = tertiaryText;
        }

        public String getPrimaryText() { return primaryText; }
        public String getSecondaryText() { return secondaryText; }
        public String getTertiaryText() { return tertiaryText; }
    }

    /** A row with one description. */
    public static class Description {

        /**
         * Fixed at construction, and the class has no setter.
         */
        private final String description;

        public Description(String description) {
            this.description = description;
        }

        public String getDescription() { return description; }
    }
}
