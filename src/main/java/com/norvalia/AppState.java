package com.norvalia;

import android.location.Location;

import com.norvalia.appsession.MenuEntry;

import java.util.ArrayList;

/**
 * Values shared between screens for the life of the process. The member and retailer levels are
 * read under several names; Prefs sets every name when a level arrives, and screens that parse
 * the levels themselves set the names they read.
 */
public class AppState {

    // The member's level, under the names its readers use.
    public static int userLevel, memberLevel, memberType, userType, currentLevel;

    // The retailer level the member's level is compared with.
    public static int retailerLevel, retailerType, requiredLevel, memberDetailsLevel;

    // Wallet balance and the credit limit it is compared with.
    public static int balance, walletBalance, threshold;

    // Home grid entries; null until the menu is first built.
    public static ArrayList<MenuEntry> menuList;

    public static Location lastLocation;

    public static Object currentUser;

    public static String themeName, selectedTheme, appliedTheme;

    // Form field that carries the request XML in Volley form posts.
    public static String paramKey = "sRequest";

    public static int timeoutMs = 30000;

    // Request code of the add-recipient screens.
    public static final int ADD_RECIPIENT_REQUEST = 100;
    public static final int ADD_REQUEST_CODE = ADD_RECIPIENT_REQUEST;
}
