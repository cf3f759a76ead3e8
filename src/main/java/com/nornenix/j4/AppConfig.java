package com.nornenix.j4;

import com.nornenix.common.WalletReportItem;
import com.nornenix.model.CreditCardItem;

import java.util.ArrayList;

/**
 * The payments module's settings for one visit: what the host app hands NPHomePage (session id,
 * access key, location, portal URL, colour, app name), the service the visit runs, and the report
 * rows a report screen hands its list screen. The module's screens name the same value under
 * several getters, all served here.
 */
public final class AppConfig {
    public static String sessionId = "";
    public static String accessKey = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String accuracy = "";
    /** The portal's address, ending in "/": the SOAP page name is appended to it. */
    public static String baseUrl = "";
    public static String themeColor = "#FE0002";
    public static String appName = "";
    /** The service the host opened the module for; "" when the visit runs from NPHomePage's list. */
    public static String serviceType = "";
    public static ArrayList<ReportEntry> reportList = new ArrayList<>();
    public static ArrayList<WalletReportItem> walletList = new ArrayList<>();
    public static ArrayList<CreditCardItem> creditCardList = new ArrayList<>();
    public static ArrayList<TransactionItem> transactionList = new ArrayList<>();

    private AppConfig() {
    }

    public static String getSessionId() { return sessionId; }
    public static String getAccessKey() { return accessKey; }
    public static String getAuthKey() { return accessKey; }
    public static String getAsKey() { return accessKey; }
    public static String getServiceKey() { return accessKey; }
    public static String getLatitude() { return latitude; }
    public static String getLongitude() { return longitude; }
    public static void setLatitude(String value) { latitude = value; }
    public static void setLongitude(String value) { longitude = value; }
    public static void setAccuracy(String value) { accuracy = value; }
    public static String getBaseUrl() { return baseUrl; }
    public static String getThemeColor() { return themeColor; }
    public static String getColorCode() { return themeColor; }
    public static String getPrimaryColor() { return themeColor; }
    public static String getAccentColor() { return themeColor; }
    public static String getAppName() { return appName; }
    public static String getAppTitle() { return appName; }
    public static String getDialogTitle() { return appName; }
    public static String getFolderName() { return appName; }
    public static String getServiceType() { return serviceType; }
    public static void setServiceType(String value) { serviceType = value; }
    /** A session is open from NPHomePage's start until it closes it. */
    public static boolean isSessionActive() { return !sessionId.isEmpty(); }
    public static ArrayList<ReportEntry> getaepsrnrpt() { return reportList; }
    public static void setReportList(ArrayList<ReportEntry> list) { reportList = list; }
    public static ArrayList<WalletReportItem> getwalletrpt() { return walletList; }
    public static ArrayList<CreditCardItem> getNpcreditcardlist() { return creditCardList; }
}
