/*
 * Holds the int identifiers the app passes to Android resource lookups, as in
 * getResources().getString(ResourceIds.error_occured) when an error message is built. Most fields
 * are initialized where they are declared, so each is a compile-time constant; the rest are blank
 * finals that get their value only in the static block at the end. Fields are declared in sorted
 * name order, uppercase before lowercase, and the values rise strictly in that same order, so no
 * two fields share a value. The class is final, has no methods, and holds no state beyond these
 * unchanging static fields.
 */
package com.norvalia;

/**
 * String resource identifiers.
 */
public final class ResourceIds {
    /**
     * NoRecent comes first because uppercase letters sort before lowercase ones, and its value
     * 2131820546 is also the smallest here; every field after it holds a larger number.
     */
    public static final int NoRecent = 2131820546;
    /**
     * The abc_ run has no gaps: values rise by exactly one from 2131820559 here to 2131820585 at
     * abc_toolbar_collapse_description, 27 fields in all.
     */
    public static final int abc_action_bar_home_description = 2131820559;
    public static final int abc_action_bar_up_description = 2131820560;
    public static final int abc_action_menu_overflow_description = 2131820561;
    public static final int abc_action_mode_done = 2131820562;
    public static final int abc_activity_chooser_view_see_all = 2131820563;
    public static final int abc_activitychooserview_choose_application = 2131820564;
    public static final int abc_capital_off = 2131820565;
    public static final int abc_capital_on = 2131820566;
    public static final int abc_menu_alt_shortcut_label = 2131820567;
    public static final int abc_menu_ctrl_shortcut_label = 2131820568;
    public static final int abc_menu_delete_shortcut_label = 2131820569;
    public static final int abc_menu_enter_shortcut_label = 2131820570;
    public static final int abc_menu_function_shortcut_label = 2131820571;
    public static final int abc_menu_meta_shortcut_label = 2131820572;
    public static final int abc_menu_shift_shortcut_label = 2131820573;
    public static final int abc_menu_space_shortcut_label = 2131820574;
    public static final int abc_menu_sym_shortcut_label = 2131820575;
    public static final int abc_prepend_shortcut_label = 2131820576;
    public static final int abc_search_hint = 2131820577;
    public static final int abc_searchview_description_clear = 2131820578;
    public static final int abc_searchview_description_query = 2131820579;
    public static final int abc_searchview_description_search = 2131820580;
    public static final int abc_searchview_description_submit = 2131820581;
    public static final int abc_searchview_description_voice = 2131820582;
    public static final int abc_shareactionprovider_share_with = 2131820583;
    public static final int abc_shareactionprovider_share_with_application = 2131820584;
    public static final int abc_toolbar_collapse_description = 2131820585;
    /**
     * addmoney is a blank final with no initializer, so Java requires the static block to assign
     * it exactly once. It is not a compile-time constant, so callers read it from this class at
     * run time instead of copying the number into their own code, and it cannot serve as a switch
     * case label or an annotation value.
     */
    public static final int addmoney;
    /**
     * amount is a constant expression, so code using it has 2131820610 built in when it is
     * compiled; a new value here reaches an already-built caller only after that caller is
     * recompiled. Sorted order holds across both kinds of field: addmoney's 2131820590 falls
     * between 2131820585 above it and this value.
     */
    public static final int amount = 2131820610;
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131820614;
    public static final int bal = 2131820616;
    public static final int balance;
    public static final int book_ticket = 2131820625;
    public static final int bottom_sheet_behavior = 2131820628;
    public static final int btn_logout;
    public static final int btn_submit;
    public static final int btn_verify;
    public static final int bus_private;
    public static final int bus_st;
    public static final int c_drawer;
    /**
     * cancel follows c_drawer with a step of one (2131820648 to 2131820649), while changes_pin
     * jumps to 2131820655; gaps like this are common, so a value cannot be worked out from its
     * neighbour's.
     */
    public static final int cancel = 2131820649;
    public static final int changes_pin;
    public static final int character_counter_content_description = 2131820657;
    public static final int character_counter_overflowed_content_description = 2131820658;
    public static final int character_counter_pattern = 2131820659;
    public static final int checkinternet;
    public static final int chip_text = 2131820662;
    public static final int clear_text_end_icon_content_description = 2131820669;
    public static final int com_crashlytics_android_build_id = 2131820672;
    public static final int comingsoon;
    /**
     * From here through ctc_tequest, 29 fields take the 29 values 2131820676 to 2131820704 with no
     * gap, even though connection_error, contactus, the first two crop_image_ fields and
     * ctc_tequest get theirs in the static block.
     */
    public static final int common_google_play_services_enable_button = 2131820676;
    public static final int common_google_play_services_enable_text = 2131820677;
    public static final int common_google_play_services_enable_title = 2131820678;
    public static final int common_google_play_services_install_button = 2131820679;
    public static final int common_google_play_services_install_text = 2131820680;
    public static final int common_google_play_services_install_title = 2131820681;
    public static final int common_google_play_services_notification_channel_name = 2131820682;
    public static final int common_google_play_services_notification_ticker = 2131820683;
    public static final int common_google_play_services_unknown_issue = 2131820684;
    public static final int common_google_play_services_unsupported_text = 2131820685;
    public static final int common_google_play_services_update_button = 2131820686;
    public static final int common_google_play_services_update_text = 2131820687;
    public static final int common_google_play_services_update_title = 2131820688;
    public static final int common_google_play_services_updating_text = 2131820689;
    public static final int common_google_play_services_wear_update_text = 2131820690;
    public static final int common_open_on_phone = 2131820691;
    public static final int common_signin_button_text = 2131820692;
    public static final int common_signin_button_text_long = 2131820693;
    public static final int connection_error;
    public static final int contactus;
    public static final int crop_image_activity_no_permissions;
    public static final int crop_image_activity_title;
    public static final int crop_image_menu_crop = 2131820698;
    public static final int crop_image_menu_flip = 2131820699;
    public static final int crop_image_menu_flip_horizontally = 2131820700;
    public static final int crop_image_menu_flip_vertically = 2131820701;
    public static final int crop_image_menu_rotate_left = 2131820702;
    public static final int crop_image_menu_rotate_right = 2131820703;
    public static final int ctc_tequest;
    /**
     * The deviceLocationUtil_ fields, the three dialog buttons and disc form one run of 18 fields
     * with the values 2131820716 to 2131820733 and no gap.
     */
    public static final int deviceLocationUtil_default_rationale_request_messageBody = 2131820716;
    public static final int deviceLocationUtil_default_rationale_request_title = 2131820717;
    public static final int deviceLocationUtil_geocoder_address_not_found = 2131820718;
    public static final int deviceLocationUtil_geocoder_invalid_element = 2131820719;
    public static final int deviceLocationUtil_geocoder_invalid_latLong = 2131820720;
    public static final int deviceLocationUtil_geocoder_not_available = 2131820721;
    public static final int deviceLocationUtil_location_provided_by_lastLocation = 2131820722;
    public static final int deviceLocationUtil_location_provided_by_locationUpdates = 2131820723;
    public static final int deviceLocationUtil_location_settings_not_satisfied = 2131820724;
    public static final int deviceLocationUtil_location_settings_satisfied = 2131820725;
    public static final int deviceLocationUtil_location_updates_removed = 2131820726;
    public static final int deviceLocationUtil_location_updates_resumed = 2131820727;
    public static final int deviceLocationUtil_request_returned_null = 2131820728;
    public static final int deviceLocationUtil_requests_currently_active = 2131820729;
    public static final int dialog_no_button = 2131820730;
    /**
     * dialog_ok_button takes 2131820731 from the static block, between dialog_no_button at
     * 2131820730 and dialog_yes_button at 2131820732, so the three buttons stay consecutive even
     * though their values are set in two places.
     */
    public static final int dialog_ok_button;
    public static final int dialog_yes_button = 2131820732;
    public static final int disc = 2131820733;
    public static final int dth_activation;
    public static final int dthserviceid = 2131820745;
    public static final int ecommerce;
    public static final int enquiry = 2131820754;
    public static final int error_icon_content_description = 2131820760;
    public static final int error_occured;
    public static final int exposed_dropdown_menu_content_description = 2131820762;
    public static final int fab_transformation_scrim_behavior = 2131820763;
    public static final int fab_transformation_sheet_behavior = 2131820764;
    public static final int fastag;
    public static final int flightbooking;
    public static final int footer = 2131820770;
    public static final int forgot_pin;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820786;
    public static final int home_page;
    public static final int hotelbooking;
    public static final int icon_content_description = 2131820798;
    public static final int inconvinience;
    public static final int irctc_booking;
    public static final int item_view_role_description = 2131820809;
    public static final int kyc_upload;
    public static final int lbl_dth;
    public static final int lbl_fromdate = 2131820827;
    public static final int lbl_mobile = 2131820837;
    public static final int lbl_name = 2131820839;
    public static final int lbl_operator;
    public static final int lbl_postpaid;
    public static final int lbl_prepaid;
    public static final int lbl_todate = 2131820856;
    public static final int liveservices;
    public static final int material_slider_range_end = 2131820872;
    public static final int material_slider_range_start = 2131820873;
    public static final int menu_help = 2131820876;
    public static final int menu_refresh = 2131820877;
    public static final int ministatement;
    public static final int mobilelength = 2131820882;
    public static final int movie_booking;
    public static final int mtransfer;
    public static final int mtransfer2;
    /**
     * Counting the two mtransfer fields just above, the values 2131820886 to 2131820922 run
     * without a gap; the mtrl_ fields alone are 35 in a row, starting at 2131820888.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820888;
    public static final int mtrl_chip_close_icon_content_description = 2131820889;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820890;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820891;
    public static final int mtrl_picker_a11y_next_month = 2131820892;
    public static final int mtrl_picker_a11y_prev_month = 2131820893;
    public static final int mtrl_picker_announce_current_selection = 2131820894;
    public static final int mtrl_picker_cancel = 2131820895;
    public static final int mtrl_picker_confirm = 2131820896;
    public static final int mtrl_picker_date_header_selected = 2131820897;
    public static final int mtrl_picker_date_header_title = 2131820898;
    public static final int mtrl_picker_date_header_unselected = 2131820899;
    public static final int mtrl_picker_day_of_week_column_header = 2131820900;
    public static final int mtrl_picker_invalid_format = 2131820901;
    public static final int mtrl_picker_invalid_format_example = 2131820902;
    public static final int mtrl_picker_invalid_format_use = 2131820903;
    public static final int mtrl_picker_invalid_range = 2131820904;
    public static final int mtrl_picker_navigate_to_year_description = 2131820905;
    public static final int mtrl_picker_out_of_range = 2131820906;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820907;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820908;
    public static final int mtrl_picker_range_header_selected = 2131820909;
    public static final int mtrl_picker_range_header_title = 2131820910;
    public static final int mtrl_picker_range_header_unselected = 2131820911;
    public static final int mtrl_picker_save = 2131820912;
    public static final int mtrl_picker_text_input_date_hint = 2131820913;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820914;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820915;
    public static final int mtrl_picker_text_input_day_abbr = 2131820916;
    public static final int mtrl_picker_text_input_month_abbr = 2131820917;
    public static final int mtrl_picker_text_input_year_abbr = 2131820918;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820919;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820920;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820921;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820922;
    public static final int mydetails = 2131820925;
    public static final int networkAuth;
    public static final int networkError;
    public static final int nothing = 2131820936;
    public static final int notification_txt;
    /**
     * numberformaterror at 2131821016 follows notification_txt at 2131820937, a step of 79, the
     * widest gap between neighbouring fields in the class.
     */
    public static final int numberformaterror = 2131821016;
    public static final int o_drawer;
    public static final int offlineservices;
    public static final int offlineservices_rep = 2131821019;
    public static final int onlinetopup;
    public static final int os = 2131821022;
    public static final int password_toggle_content_description = 2131821030;
    public static final int path_password_eye = 2131821031;
    public static final int path_password_eye_mask_strike_through = 2131821032;
    public static final int path_password_eye_mask_visible = 2131821033;
    public static final int path_password_strike_through = 2131821034;
    public static final int pendingtrn;
    public static final int pick_image_intent_text = 2131821042;
    public static final int pin_pwd = 2131821043;
    public static final int pinentercorrect;
    public static final int plsdigitsmspin;
    public static final int plsenteramnt = 2131821051;
    public static final int plsentercity = 2131821055;
    public static final int plsentercrectamnt = 2131821058;
    public static final int plsenterdate = 2131821062;
    public static final int plsenterdigitmobno = 2131821064;
    public static final int plsenterdigitmobno_confirm = 2131821065;
    public static final int plsenteremailformat = 2131821070;
    public static final int plsenteridno = 2131821075;
    public static final int plsentermobileno = 2131821077;
    public static final int plsentermobileno_confirm = 2131821078;
    public static final int plsentermobno = 2131821079;
    public static final int plsentername = 2131821080;
    /**
     * plsentersmspin is assigned 2131821089 in the static block, which places it between
     * plsentername at 2131821080 and plsselectbank at 2131821097, in line with the name order.
     */
    public static final int plsentersmspin;
    public static final int plsselectbank = 2131821097;
    public static final int plsselectpaymethod = 2131821100;
    public static final int plsselid = 2131821104;
    public static final int postpaidserviceid = 2131821108;
    public static final int prepaidserviceid = 2131821109;
    public static final int prrof_value = 2131821112;
    public static final int redeem;
    public static final int refresh;
    public static final int search_menu_title = 2131821170;
    public static final int serverError;
    public static final int setting;
    public static final int share_us = 2131821182;
    public static final int smspin = 2131821185;
    public static final int status = 2131821190;
    public static final int status_bar_notification_info_overflow = 2131821191;
    public static final int syncuser;
    public static final int terms;
    public static final int timeout;
    /**
     * topuplist and topuprcv are initialized inline, and topuprequest and topuprequestlist are set
     * in the static block, yet the four hold the consecutive values 2131821210 to 2131821213.
     */
    public static final int topuplist = 2131821210;
    public static final int topuprcv = 2131821211;
    public static final int topuprequest;
    public static final int topuprequestlist;
    public static final int trnstatus;
    public static final int tryAgain;
    /**
     * txt_Registration sorts ahead of txt_complaint because uppercase R comes before lowercase c,
     * and its value 2131821221 is correspondingly lower than txt_complaint's 2131821228.
     */
    public static final int txt_Registration;
    public static final int txt_complaint;
    public static final int txt_complaint_status;
    public static final int txt_mdebit;
    public static final int txt_reports;
    public static final int txt_topup;
    public static final int txt_voucher;
    public static final int txt_vouchersummary;
    public static final int type_your_message = 2131821249;
    /**
     * The five ucrop_ fields take 2131821250 to 2131821254, directly after type_your_message at
     * 2131821249.
     */
    public static final int ucrop_error_input_data_is_absent = 2131821250;
    public static final int ucrop_label_edit_photo = 2131821251;
    public static final int ucrop_label_original = 2131821252;
    public static final int ucrop_menu_crop = 2131821253;
    public static final int ucrop_mutate_exception_hint = 2131821254;
    public static final int valid_same_cust_id = 2131821266;
    public static final int valid_same_mob = 2131821267;
    /**
     * waitMsg is the last field and, at 2131821272 from the static block, the largest value; the
     * whole class spans 2131821272 minus 2131820546, which is 726.
     */
    public static final int waitMsg;

    static {
        // This block runs once, when the class is first initialized, which a read of any blank
        // final such as error_occured triggers; a read of an inline constant such as amount is
        // built into the caller and does not trigger it. Each blank final is assigned here exactly
        // once, in declaration order; leaving one out or assigning it twice would not compile.
        addmoney = 2131820590;
        app_name = 2131820613;
        balance = 2131820617;
        btn_logout = 2131820634;
        btn_submit = 2131820639;
        btn_verify = 2131820640;
        bus_private = 2131820642;
        bus_st = 2131820644;
        c_drawer = 2131820648;
        changes_pin = 2131820655;
        checkinternet = 2131820661;
        comingsoon = 2131820673;
        connection_error = 2131820694;
        contactus = 2131820695;
        crop_image_activity_no_permissions = 2131820696;
        crop_image_activity_title = 2131820697;
        ctc_tequest = 2131820704;
        dialog_ok_button = 2131820731;
        dth_activation = 2131820743;
        ecommerce = 2131820746;
        // ServiceListFragment reads error_occured through getResources().getString and puts "686 -
        // " in front of the text when an image download throws; since this is a blank final, that
        // read goes through this class at run time.
        error_occured = 2131820761;
        fastag = 2131820765;
        flightbooking = 2131820769;
        forgot_pin = 2131820772;
        home_page = 2131820791;
        hotelbooking = 2131820792;
        inconvinience = 2131820803;
        irctc_booking = 2131820806;
        kyc_upload = 2131820811;
        lbl_dth = 2131820821;
        lbl_operator = 2131820842;
        lbl_postpaid = 2131820845;
        lbl_prepaid = 2131820847;
        liveservices = 2131820869;
        ministatement = 2131820879;
        movie_booking = 2131820884;
        mtransfer = 2131820886;
        mtransfer2 = 2131820887;
        networkAuth = 2131820927;
        networkError = 2131820928;
        notification_txt = 2131820937;
        o_drawer = 2131821017;
        offlineservices = 2131821018;
        onlinetopup = 2131821021;
        pendingtrn = 2131821038;
        pinentercorrect = 2131821045;
        plsdigitsmspin = 2131821046;
        plsentersmspin = 2131821089;
        redeem = 2131821145;
        refresh = 2131821148;
        serverError = 2131821178;
        setting = 2131821179;
        syncuser = 2131821196;
        terms = 2131821204;
        timeout = 2131821207;
        topuprequest = 2131821212;
        topuprequestlist = 2131821213;
        trnstatus = 2131821219;
        tryAgain = 2131821220;
        txt_Registration = 2131821221;
        txt_complaint = 2131821228;
        txt_complaint_status = 2131821229;
        txt_mdebit = 2131821236;
        txt_reports = 2131821244;
        txt_topup = 2131821245;
        txt_voucher = 2131821247;
        txt_vouchersummary = 2131821248;
        waitMsg = 2131821272;
    }
}
