package com.norvalia;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.appsession.MenuEntry;

import java.util.ArrayList;

/**
 * Fills AppState.menuList with the home grid's tiles for the member's level: a retailer (level at
 * or above the retailer level) gets the recharge services, a member above retailers gets the
 * downline work. Each title is a label HomePage.openMenuItem acts on.
 */
public class MenuHelper {

    private static final int[][] RETAILER_TILES = {
            {R.string.lbl_prepaid, R.drawable.menu_prepaid},
            {R.string.lbl_dth, R.drawable.menu_dth},
            {R.string.lbl_postpaid, R.drawable.menu_postpaid},
            {R.string.offlineservices, R.drawable.menu_offline},
            {R.string.fastag, R.drawable.menu_fastag},
            {R.string.liveservices, R.drawable.menu_live},
            {R.string.topuprequest, R.drawable.menu_topup_request},
            {R.string.dth_activation, R.drawable.menu_dth_activation},
            {R.string.addmoney, R.drawable.menu_addmoney},
            {R.string.redeem, R.drawable.menu_redeem},
            {R.string.pendingtrn, R.drawable.menu_pending},
    };

    private static final int[][] DISTRIBUTOR_TILES = {
            {R.string.txt_topup, R.drawable.menu_topup},
            {R.string.topuprequestlist, R.drawable.menu_topup_request},
            {R.string.txt_Registration, R.drawable.menu_registration},
            {R.string.txt_mdebit, R.drawable.menu_debit},
            {R.string.txt_voucher, R.drawable.menu_voucher},
            {R.string.txt_vouchersummary, R.drawable.menu_voucher_summary},
    };

    private static final int[][] COMMON_TILES = {
            {R.string.txt_reports, R.drawable.menu_reports},
            {R.string.txt_complaint, R.drawable.menu_complaint},
            {R.string.txt_complaint_status, R.drawable.menu_complaint_status},
            {R.string.kyc_upload, R.drawable.menu_kyc},
            {R.string.setting, R.drawable.menu_settings},
    };

    /** Starts an empty menu. */
    public static void initMenu() {
        AppState.menuList = new ArrayList<>();
    }

    /** Adds the tiles for the member's level, then the chat tile when the portal names one. */
    public static void loadMenu() {
        Context context = AppController.getInstance();
        for (int[] tile : AppState.memberLevel >= AppState.retailerLevel ? RETAILER_TILES : DISTRIBUTOR_TILES) {
            add(context.getString(tile[0]), tile[1]);
        }
        for (int[] tile : COMMON_TILES) {
            add(context.getString(tile[0]), tile[1]);
        }
        if (!Prefs.getChatMenuName().isEmpty()) {
            add(Prefs.getChatMenuName(), R.drawable.menu_chat);
        }
    }

    private static void add(String title, int icon) {
        MenuEntry entry = new MenuEntry();
        entry.setName(title);
        entry.setIcon(icon);
        AppState.menuList.add(entry);
    }
}
