/*
 * Holds one int id per named view or menu item, as public static final fields that callers read to
 * look up or compare ids. Most fields are compile-time constants, given their value where they are
 * declared. The rest are blank finals, which the static initializer at the end assigns once, when
 * the class is initialized. For callers the two kinds behave differently: only the first kind can
 * be a switch case label, and only the first kind is copied into a caller's compiled code, so
 * changing one of those needs the caller rebuilt. Values rise as the names rise in character
 * order.
 */
package com.norvalia;

// View and menu item ids of the library's layouts, as raw resource values.
public final class ViewIds {

  /**
   * Because it has an initializer, javac inlines 2131296257 into every reader, and the value is
   * usable as a case label. Names compare by character code: digits, then uppercase letters, then
   * underscore, then lowercase letters. So these uppercase names, from BOTTOM_END up to TOP_START
   * at 2131296278, take the smallest values in the class.
   */
  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  /**
   * This is a blank final, so the static block must assign it exactly once; removing that
   * assignment or adding a second one fails to compile. Its value there is 2131296260, which falls
   * between BOTTOM_START (2131296258) and ImageView_image (2131296264) and keeps the name
   * ordering.
   */
  public static final int CropOverlayView;

  public static final int CropProgressBar;

  public static final int ImageView_image;

  /**
   * The values skip numbers: ImageView_image is 2131296264 and TOP_END is 2131296277, with nothing
   * named in between. Code that walks a numeric range must not assume each integer has a field.
   */
  public static final int TOP_END = 2131296277;

  public static final int TOP_START = 2131296278;

  public static final int accessibility_action_clickable_span = 2131296283;

  /**
   * The numbered entries follow string order, not numeric order. _0 is 2131296284 and _1 is
   * 2131296285, but _10 comes next at 2131296286. So the id for index n cannot be computed by
   * adding n to this value.
   */
  public static final int accessibility_custom_action_0 = 2131296284;

  public static final int accessibility_custom_action_1 = 2131296285;

  public static final int accessibility_custom_action_10 = 2131296286;

  public static final int accessibility_custom_action_11 = 2131296287;

  public static final int accessibility_custom_action_12 = 2131296288;

  public static final int accessibility_custom_action_13 = 2131296289;

  public static final int accessibility_custom_action_14 = 2131296290;

  public static final int accessibility_custom_action_15 = 2131296291;

  public static final int accessibility_custom_action_16 = 2131296292;

  public static final int accessibility_custom_action_17 = 2131296293;

  public static final int accessibility_custom_action_18 = 2131296294;

  public static final int accessibility_custom_action_19 = 2131296295;

  /**
   * _2 is 2131296296, eleven above _1, because _10 through _19 sort between them.
   */
  public static final int accessibility_custom_action_2 = 2131296296;

  public static final int accessibility_custom_action_20 = 2131296297;

  public static final int accessibility_custom_action_21 = 2131296298;

  public static final int accessibility_custom_action_22 = 2131296299;

  public static final int accessibility_custom_action_23 = 2131296300;

  public static final int accessibility_custom_action_24 = 2131296301;

  public static final int accessibility_custom_action_25 = 2131296302;

  public static final int accessibility_custom_action_26 = 2131296303;

  public static final int accessibility_custom_action_27 = 2131296304;

  public static final int accessibility_custom_action_28 = 2131296305;

  public static final int accessibility_custom_action_29 = 2131296306;

  public static final int accessibility_custom_action_3 = 2131296307;

  public static final int accessibility_custom_action_30 = 2131296308;

  public static final int accessibility_custom_action_31 = 2131296309;

  /**
   * _4 through _9 are 2131296310 to 2131296315, one apart, because no two-digit suffix sorts among
   * them.
   */
  public static final int accessibility_custom_action_4 = 2131296310;

  public static final int accessibility_custom_action_5 = 2131296311;

  public static final int accessibility_custom_action_6 = 2131296312;

  public static final int accessibility_custom_action_7 = 2131296313;

  public static final int accessibility_custom_action_8 = 2131296314;

  public static final int accessibility_custom_action_9 = 2131296315;

  /**
   * The digit sorts before the underscore, so action0 (2131296317) precedes action_bar
   * (2131296319). Nothing here holds 2131296318.
   */
  public static final int action0 = 2131296317;

  public static final int action_bar = 2131296319;

  public static final int action_bar_activity_content = 2131296320;

  public static final int action_bar_container = 2131296321;

  public static final int action_bar_root = 2131296322;

  public static final int action_bar_spinner = 2131296323;

  public static final int action_bar_subtitle = 2131296324;

  public static final int action_bar_title = 2131296325;

  public static final int action_container = 2131296328;

  public static final int action_context_bar = 2131296329;

  public static final int action_divider = 2131296330;

  public static final int action_image = 2131296332;

  public static final int action_menu_divider = 2131296333;

  public static final int action_menu_presenter = 2131296334;

  public static final int action_mode_bar = 2131296335;

  public static final int action_mode_bar_stub = 2131296336;

  public static final int action_mode_close_button = 2131296337;

  /**
   * This is a blank final, set in the static block to 2131296338. It is not a constant expression,
   * so a switch on an item id cannot use it as a case label; callers must test it with == instead.
   * The same holds for every field declared without an initializer.
   */
  public static final int action_recharge_status;

  public static final int action_share = 2131296340;

  /**
   * This value is read through this class at run time rather than copied into callers. Editing its
   * assignment in the static block (2131296341) therefore reaches them without a rebuild, unlike
   * action_share (2131296340) just above it, which is inlined.
   */
  public static final int action_signout;

  public static final int action_text = 2131296343;

  public static final int actions = 2131296344;

  public static final int activity_chooser_view_content = 2131296345;

  public static final int activity_container = 2131296346;

  /**
   * This is 2131296347 from the static block, between activity_container (2131296346) and add
   * (2131296348).
   */
  public static final int activity_content;

  public static final int add = 2131296348;

  public static final int adjust_height = 2131296350;

  public static final int adjust_width = 2131296351;

  public static final int after_logo_tv;

  public static final int alertTitle = 2131296353;

  public static final int appBarLayout = 2131296363;

  public static final int async = 2131296366;

  public static final int auto = 2131296367;

  public static final int automatic = 2131296372;

  public static final int awesome_dialog_progress_bar = 2131296374;

  public static final int before_logo_tv;

  public static final int blocking = 2131296389;

  public static final int bottom = 2131296393;

  /**
   * The btDialog names sort before the btn names because uppercase D (68) is below lowercase n
   * (110). Here that gives 2131296407 to 2131296410, and btnCancel follows at 2131296414.
   */
  public static final int btDialogDone = 2131296407;

  public static final int btDialogNo = 2131296408;

  public static final int btDialogOk = 2131296409;

  public static final int btDialogYes = 2131296410;

  /**
   * btnCancel, btnDelete, btnOk, btnReferesh, btnSubmit and btnVerify are all blank finals, while
   * btnLayout between them is inline at 2131296417. Only btnLayout can appear in a case label.
   */
  public static final int btnCancel;

  public static final int btnDelete;

  public static final int btnLayout = 2131296417;

  public static final int btnOk;

  public static final int btnReferesh;

  public static final int btnSubmit;

  public static final int btnVerify;

  public static final int btn_close = 2131296432;

  public static final int btn_create_account;

  /**
   * btnOk is a different field, set to 2131296418 in the static block, while this one is
   * 2131296448. The names differ only in case and an underscore, so using the wrong one still
   * compiles but yields a different id.
   */
  public static final int btn_ok = 2131296448;

  public static final int btn_submit_mobile;

  public static final int btn_submit_otp;

  public static final int buttonPanel = 2131296475;

  public static final int cancel_action = 2131296481;

  public static final int cancel_button = 2131296483;

  /**
   * Lowercase comparison puts "can" before "car", so cancel_button (2131296483) precedes this
   * value, 2131296500.
   */
  public static final int cardreceivelist = 2131296500;

  public static final int center = 2131296506;

  public static final int centerCrop = 2131296507;

  public static final int centerInside = 2131296508;

  public static final int checkbox = 2131296518;

  public static final int checked = 2131296519;

  public static final int chip = 2131296522;

  /**
   * The digit suffixes sort before the underscore, so chip1 to chip3 take 2131296523 to 2131296525
   * and chip_group takes 2131296526.
   */
  public static final int chip1 = 2131296523;

  public static final int chip2 = 2131296524;

  public static final int chip3 = 2131296525;

  public static final int chip_group = 2131296526;

  public static final int chronometer = 2131296532;

  public static final int circle = 2131296534;

  public static final int clear_text = 2131296536;

  public static final int color = 2131296541;

  public static final int colored_circle = 2131296542;

  public static final int confetti_view = 2131296548;

  public static final int confirm_button = 2131296549;

  public static final int congrats_overlay = 2131296550;

  public static final int container = 2131296552;

  /**
   * Uppercase L sorts before the underscore, so this value, 2131296554, comes after container
   * (2131296552) and before the three container_*_step ids.
   */
  public static final int containerList = 2131296554;

  /**
   * The three step containers are blank finals with consecutive values: full_name is 2131296555,
   * mobile is 2131296556 and otp is 2131296557, matching the order their names sort in.
   */
  public static final int container_full_name_step;

  public static final int container_mobile_step;

  public static final int container_otp_step;

  public static final int content = 2131296558;

  public static final int contentPanel = 2131296559;

  public static final int coordinator = 2131296560;

  public static final int coordinatorLayout = 2131296561;

  /**
   * CropOverlayView differs from this field only in letter case, yet it holds 2131296260 while
   * this holds 2131296563. Java field names are case-sensitive, so the two cannot be swapped.
   */
  public static final int cropImageView;

  /**
   * The six crop_image_menu ids are blank finals with consecutive values from 2131296564 to
   * 2131296569, in name order from _crop to _rotate_right.
   */
  public static final int crop_image_menu_crop;

  public static final int crop_image_menu_flip;

  public static final int crop_image_menu_flip_horizontally;

  public static final int crop_image_menu_flip_vertically;

  public static final int crop_image_menu_rotate_left;

  public static final int crop_image_menu_rotate_right;

  public static final int custom = 2131296584;

  public static final int customPanel = 2131296585;

  public static final int customdialog = 2131296586;

  public static final int cut = 2131296588;

  public static final int cv_scratch = 2131296590;

  public static final int dark = 2131296591;

  public static final int dash = 2131296592;

  public static final int date_picker_actions = 2131296593;

  public static final int decor_content_parent = 2131296596;

  public static final int default_activity_button = 2131296597;

  public static final int desc;

  public static final int design_bottom_sheet = 2131296601;

  public static final int design_menu_item_action_area = 2131296602;

  public static final int design_menu_item_action_area_stub = 2131296603;

  public static final int design_menu_item_text = 2131296604;

  public static final int design_navigation_view = 2131296605;

  public static final int detail_container;

  public static final int dialog_body = 2131296607;

  public static final int dialog_button = 2131296608;

  public static final int dialog_icon = 2131296611;

  public static final int dialog_message = 2131296612;

  public static final int dialog_title = 2131296616;

  public static final int disabled = 2131296619;

  /**
   * disc_P (2131296620) and disc_R (2131296621) precede disc_layout because uppercase P and R sort
   * below lowercase l.
   */
  public static final int disc_P;

  public static final int disc_R;

  public static final int disc_layout;

  /**
   * This field is inline, but disc_layout just before it is a blank final set to 2131296622.
   * Inline and blank-final fields are interleaved, so a field's kind cannot be told from where it
   * sits in the list.
   */
  public static final int disc_layout_rs = 2131296623;

  public static final int downloadrecip;

  public static final int drawer_list;

  public static final int dropdown_menu = 2131296632;

  public static final int edit_query = 2131296639;

  public static final int edit_text_full_name;

  public static final int edit_text_mobile;

  public static final int edit_text_otp;

  public static final int empty_state = 2131296656;

  public static final int enabled = 2131296657;

  public static final int end = 2131296658;

  public static final int end_padder = 2131296659;

  public static final int expand_activities_button = 2131296686;

  public static final int expanded_menu = 2131296687;

  public static final int fade = 2131296689;

  public static final int fill = 2131296690;

  public static final int filled = 2131296693;

  public static final int firmn = 2131296695;

  public static final int fitCenter = 2131296697;

  public static final int fixed = 2131296701;

  public static final int floating = 2131296702;

  public static final int footer;

  public static final int footer_tv;

  public static final int forever = 2131296707;

  public static final int fragment_container_view_tag = 2131296713;

  public static final int ghost_view = 2131296720;

  public static final int ghost_view_holder = 2131296721;

  public static final int give_us_a_review_landmine_button = 2131296722;

  public static final int give_us_a_review_landmine_main_layout = 2131296723;

  public static final int give_us_a_review_landmine_text_1 = 2131296724;

  public static final int give_us_a_review_landmine_text_2 = 2131296725;

  public static final int glide_custom_view_target_tag = 2131296726;

  public static final int gone = 2131296727;

  public static final int group_divider = 2131296735;

  public static final int hardware = 2131296736;

  public static final int head1 = 2131296737;

  public static final int header_tv;

  /**
   * header_userBal is a different field from userBal: this one is inline at 2131296740, and
   * userBal is a blank final at 2131297619.
   */
  public static final int header_userBal = 2131296740;

  public static final int header_userDisc = 2131296741;

  /**
   * Among the header_user fields, this is the only blank final (2131296742). Its neighbours Bal,
   * Disc and Outstanding are inline at 2131296740, 2131296741 and 2131296743, so it is the only
   * one of the four that a switch cannot name.
   */
  public static final int header_userName;

  public static final int header_userOutstanding = 2131296743;

  public static final int heading;

  public static final int home = 2131296752;

  public static final int horizontal = 2131296756;

  public static final int icon;

  public static final int icon_group = 2131296765;

  public static final int icon_only = 2131296766;

  public static final int image = 2131296770;

  public static final int imageViewPager;

  public static final int image_view_crop = 2131296773;

  public static final int image_view_logo = 2131296774;

  public static final int image_view_state_aspect_ratio = 2131296775;

  public static final int image_view_state_rotate = 2131296776;

  public static final int image_view_state_scale = 2131296777;

  /**
   * This value is 2131296778, while image is 2131296770. Lowercase v sorts after the underscore,
   * so image_view_crop and its state fields fall between the two.
   */
  public static final int imageview = 2131296778;

  public static final int img;

  public static final int imgIcon = 2131296780;

  public static final int info = 2131296785;

  public static final int italic = 2131296803;

  public static final int item_touch_helper_previous_elevation = 2131296806;

  public static final int ivBack = 2131296807;

  public static final int iv_all = 2131296809;

  public static final int iv_dth = 2131296811;

  public static final int iv_mobile = 2131296812;

  public static final int labeled = 2131296815;

  public static final int largeLabel = 2131296817;

  public static final int layoutDados = 2131296821;

  public static final int layoutPinDots;

  public static final int layout_aspect_ratio = 2131296823;

  public static final int layout_rotate_wheel = 2131296826;

  public static final int layout_scale_wheel = 2131296827;

  public static final int ld_color_area = 2131296830;

  public static final int ld_icon = 2131296831;

  public static final int ld_message = 2131296832;

  public static final int ld_title = 2131296833;

  public static final int ld_top_title = 2131296834;

  public static final int left = 2131296835;

  public static final int light = 2131296836;

  public static final int line1 = 2131296837;

  public static final int line3 = 2131296838;

  /**
   * This is 2131296841, set in the static block. It comes before listMode (2131296844) because
   * uppercase L is below uppercase M.
   */
  public static final int listLastRecharge;

  public static final int listMode = 2131296844;

  public static final int list_item = 2131296851;

  public static final int list_report = 2131296852;

  public static final int ll_all = 2131296862;

  public static final int ll_call;

  public static final int ll_chats;

  public static final int ll_dth = 2131296865;

  public static final int ll_mobile = 2131296867;

  public static final int ll_scratch_cards = 2131296869;

  public static final int llmemberdetails = 2131296874;

  public static final int logo;

  public static final int lottie_layer_name = 2131296880;

  public static final int lottie_success = 2131296881;

  public static final int masked = 2131296884;

  public static final int mcode = 2131296886;

  public static final int media_actions = 2131296887;

  public static final int menu_crop = 2131296892;

  public static final int menu_loader = 2131296893;

  public static final int message = 2131296894;

  public static final int mini = 2131296897;

  /**
   * mobNo is 2131296898 and mobileno is 2131296900, two separate ids. Uppercase N sorts before
   * lowercase i, so mobNo comes first.
   */
  public static final int mobNo;

  public static final int mobileno;

  public static final int month_grid = 2131296901;

  public static final int month_navigation_bar = 2131296902;

  public static final int month_navigation_fragment_toggle = 2131296903;

  public static final int month_navigation_next = 2131296904;

  public static final int month_navigation_previous = 2131296905;

  public static final int month_title = 2131296906;

  public static final int mtrl_calendar_day_selector_frame = 2131296919;

  public static final int mtrl_calendar_days_of_week = 2131296920;

  public static final int mtrl_calendar_frame = 2131296921;

  public static final int mtrl_calendar_main_pane = 2131296922;

  public static final int mtrl_calendar_months = 2131296923;

  public static final int mtrl_calendar_selection_frame = 2131296924;

  public static final int mtrl_calendar_text_input_frame = 2131296925;

  public static final int mtrl_calendar_year_selector_frame = 2131296926;

  public static final int mtrl_card_checked_layer_id = 2131296927;

  public static final int mtrl_child_content_container = 2131296928;

  public static final int mtrl_internal_children_alpha_tag = 2131296929;

  public static final int mtrl_motion_snapshot_view = 2131296930;

  public static final int mtrl_picker_fullscreen = 2131296931;

  public static final int mtrl_picker_header = 2131296932;

  public static final int mtrl_picker_header_selection_text = 2131296933;

  public static final int mtrl_picker_header_title_and_selection = 2131296934;

  public static final int mtrl_picker_header_toggle = 2131296935;

  public static final int mtrl_picker_text_input_date = 2131296936;

  public static final int mtrl_picker_text_input_range_end = 2131296937;

  public static final int mtrl_picker_text_input_range_start = 2131296938;

  public static final int mtrl_picker_title_text = 2131296939;

  public static final int multiply = 2131296940;

  public static final int navigationView;

  public static final int navigation_header_container = 2131296943;

  public static final int none = 2131296952;

  public static final int normal = 2131296954;

  public static final int notification_background = 2131296956;

  public static final int notification_main_column = 2131296957;

  public static final int notification_main_column_container = 2131296958;

  /**
   * The values jump here: notification_main_column_container is 2131296958 and this field is
   * 2131297015, 57 higher. Spacing between neighbouring names is not fixed.
   */
  public static final int number_spinner;

  public static final int off = 2131297022;

  public static final int on = 2131297030;

  public static final int onTouch = 2131297031;

  public static final int opr_image;

  /**
   * oprid (2131297037) follows opr_image (2131297036) because the underscore (95) sorts below
   * lowercase i (105).
   */
  public static final int oprid;

  public static final int oprname;

  public static final int outline = 2131297048;

  public static final int oval = 2131297051;

  public static final int pager;

  public static final int parallax = 2131297057;

  public static final int parentPanel = 2131297058;

  public static final int parent_matrix = 2131297059;

  public static final int password_toggle = 2131297062;

  public static final int patternList = 2131297063;

  public static final int pattern_text = 2131297064;

  public static final int pin = 2131297071;

  public static final int progress_bar;

  public static final int progress_circular = 2131297100;

  public static final int progress_horizontal = 2131297101;

  public static final int progress_resend;

  public static final int radio = 2131297119;

  public static final int rectangle = 2131297189;

  public static final int report_layout = 2131297205;

  public static final int restart = 2131297208;

  public static final int reveal_container = 2131297210;

  public static final int reverse = 2131297211;

  public static final int right = 2131297213;

  public static final int right_icon = 2131297214;

  public static final int right_side = 2131297215;

  public static final int rotate_scroll_wheel = 2131297219;

  public static final int round_rect = 2131297220;

  public static final int rounded = 2131297221;

  public static final int row_index_key = 2131297223;

  public static final int rtl = 2131297228;

  public static final int rv_scratch_cards = 2131297232;

  public static final int save_non_transition_alpha = 2131297238;

  public static final int save_overlay_view = 2131297239;

  public static final int scale = 2131297240;

  public static final int scale_scroll_wheel = 2131297241;

  public static final int scratch_view = 2131297243;

  public static final int screen = 2131297244;

  public static final int scrollIndicatorDown = 2131297246;

  public static final int scrollIndicatorUp = 2131297247;

  public static final int scrollView = 2131297248;

  /**
   * Uppercase V sorts before lowercase a, so scrollView (2131297248) precedes scrollable
   * (2131297249).
   */
  public static final int scrollable = 2131297249;

  public static final int search_badge = 2131297250;

  public static final int search_bar = 2131297251;

  public static final int search_button = 2131297252;

  public static final int search_close_btn = 2131297253;

  public static final int search_edit_frame = 2131297254;

  public static final int search_go_btn = 2131297255;

  public static final int search_mag_icon = 2131297256;

  public static final int search_plate = 2131297257;

  public static final int search_src_text = 2131297258;

  public static final int search_voice_btn = 2131297259;

  public static final int select_dialog_listview = 2131297263;

  public static final int selected = 2131297264;

  public static final int service_not_found;

  public static final int share = 2131297289;

  public static final int shortcut = 2131297292;

  public static final int slide = 2131297298;

  public static final int smallLabel = 2131297299;

  public static final int smooth = 2131297300;

  public static final int snackbar_action = 2131297303;

  public static final int snackbar_text = 2131297304;

  public static final int software = 2131297307;

  public static final int spacer = 2131297314;

  public static final int special_effects_controller_view_tag = 2131297315;

  public static final int splash_wrapper_rl;

  public static final int split_action_bar = 2131297320;

  public static final int src_atop = 2131297321;

  public static final int src_in = 2131297322;

  public static final int src_over = 2131297323;

  public static final int srl_main;

  public static final int standard = 2131297325;

  public static final int start = 2131297326;

  public static final int state_aspect_ratio = 2131297329;

  public static final int state_rotate = 2131297330;

  public static final int state_scale = 2131297331;

  public static final int status_bar_latest_event_content = 2131297333;

  public static final int statusmsg = 2131297334;

  public static final int stretch = 2131297335;

  public static final int submenuarrow = 2131297336;

  public static final int submit_area = 2131297338;

  public static final int tabMode = 2131297353;

  /**
   * This is a blank final at 2131297357, while tabMode just above is inline at 2131297353.
   */
  public static final int tabs;

  public static final int tag_accessibility_actions = 2131297358;

  public static final int tag_accessibility_clickable_spans = 2131297359;

  public static final int tag_accessibility_heading = 2131297360;

  public static final int tag_accessibility_pane_title = 2131297361;

  public static final int tag_on_apply_window_listener = 2131297363;

  public static final int tag_on_receive_content_listener = 2131297364;

  public static final int tag_on_receive_content_mime_types = 2131297365;

  public static final int tag_screen_reader_focusable = 2131297366;

  public static final int tag_state_description = 2131297367;

  public static final int tag_transition_group = 2131297368;

  public static final int tag_unhandled_key_event_manager = 2131297369;

  public static final int tag_unhandled_key_listeners = 2131297370;

  public static final int tag_window_insets_animation_callback = 2131297371;

  public static final int test_checkbox_android_button_tint = 2131297377;

  public static final int test_checkbox_app_button_tint = 2131297378;

  public static final int test_radiobutton_android_button_tint = 2131297379;

  public static final int test_radiobutton_app_button_tint = 2131297380;

  public static final int text = 2131297381;

  public static final int text2 = 2131297382;

  public static final int textSpacerNoButtons = 2131297384;

  public static final int textSpacerNoTitle = 2131297385;

  public static final int text_input_end_icon = 2131297389;

  public static final int text_input_start_icon = 2131297390;

  public static final int text_view_rotate = 2131297392;

  public static final int text_view_scale = 2131297393;

  public static final int textinput_counter = 2131297394;

  public static final int textinput_error = 2131297395;

  public static final int textinput_helper_text = 2131297396;

  public static final int textinput_placeholder = 2131297397;

  public static final int textinput_prefix_text = 2131297398;

  public static final int textinput_suffix_text = 2131297399;

  public static final int time = 2131297404;

  /**
   * title is 2131297406 and sits between time (2131297404) and titleDividerNoCustom (2131297407),
   * which are both inline.
   */
  public static final int title;

  public static final int titleDividerNoCustom = 2131297407;

  public static final int title_template = 2131297408;

  public static final int toolbar;

  public static final int toolbar_title = 2131297411;

  public static final int top = 2131297412;

  public static final int topPanel = 2131297413;

  public static final int touch_outside = 2131297424;

  public static final int transition_current_scene = 2131297427;

  public static final int transition_layout_save = 2131297428;

  public static final int transition_position = 2131297429;

  public static final int transition_scene_layoutid_cache = 2131297430;

  public static final int transition_transform = 2131297431;

  /**
   * trnNo and trnno differ only in case and hold different values, 2131297445 and 2131297454.
   * trnamount and trndate sort between them because uppercase N is below every lowercase letter.
   */
  public static final int trnNo;

  public static final int trnamount;

  public static final int trndate;

  public static final int trnno;

  public static final int trnstatus;

  public static final int tvCancel;

  public static final int tvMessage;

  public static final int tvReset;

  public static final int tv_account_summary;

  public static final int tv_all = 2131297473;

  public static final int tv_card_count = 2131297479;

  public static final int tv_complaint;

  public static final int tv_congrats_msg = 2131297486;

  public static final int tv_dth = 2131297490;

  public static final int tv_error;

  public static final int tv_full_card_id = 2131297496;

  public static final int tv_full_expiry = 2131297497;

  public static final int tv_mobile = 2131297501;

  public static final int tv_mobile_display;

  public static final int tv_otp_timer;

  public static final int tv_resend_otp;

  public static final int tv_reveal_amount = 2131297516;

  public static final int tv_reward_header = 2131297517;

  public static final int tv_scratch_hint = 2131297520;

  public static final int tv_step_indicator;

  public static final int tv_total_reward = 2131297529;

  public static final int txtMessage = 2131297547;

  public static final int txtTitle = 2131297553;

  /**
   * This is 2131297606 and is unrelated to trnNo's value, 2131297445, even though the names share
   * a suffix.
   */
  public static final int txttrnNo = 2131297606;

  public static final int ucrop = 2131297609;

  public static final int ucrop_frame = 2131297610;

  public static final int ucrop_photobox = 2131297611;

  public static final int unchecked = 2131297612;

  public static final int uniform = 2131297613;

  public static final int unlabeled = 2131297614;

  public static final int up = 2131297615;

  /**
   * userBal, userDisc and userOutstanding are consecutive blank finals, 2131297619 to 2131297621,
   * distinct from the header_user fields with matching suffixes.
   */
  public static final int userBal;

  public static final int userDisc;

  public static final int userOutstanding;

  public static final int utilityservice_list;

  public static final int vertical = 2131297626;

  public static final int view_offset_helper = 2131297629;

  public static final int view_overlay = 2131297630;

  public static final int view_tree_lifecycle_owner = 2131297631;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297632;

  public static final int view_tree_saved_state_registry_owner = 2131297633;

  public static final int view_tree_view_model_store_owner = 2131297634;

  public static final int visible = 2131297636;

  public static final int visible_removing_fragment_view_tag = 2131297637;

  public static final int wide = 2131297645;

  public static final int withinBounds = 2131297647;

  public static final int worm = 2131297648;

  public static final int wrap_content = 2131297649;

  public static final int wrapper_controls = 2131297650;

  public static final int wrapper_reset_rotate = 2131297651;

  public static final int wrapper_rotate_by_angle = 2131297652;

  public static final int wrapper_states = 2131297653;

  /**
   * This is the largest value in the class, 2131297654; BOTTOM_END, at 2131296257, is the
   * smallest. Every value is positive and far below Integer.MAX_VALUE (2147483647).
   */
  public static final int zero_corner_chip = 2131297654;

  static {
    // This block runs once, during class initialization, which the JVM triggers on events such as
    // the first read of one of these blank finals. Reading an inline constant does not trigger it,
    // because that value is already compiled into the caller. No assignment reads another field,
    // so their order changes no result.
    CropOverlayView = 2131296260;
    CropProgressBar = 2131296261;
    ImageView_image = 2131296264;
    action_recharge_status = 2131296338;
    action_signout = 2131296341;
    activity_content = 2131296347;
    after_logo_tv = 2131296352;
    before_logo_tv = 2131296380;
    btnCancel = 2131296414;
    btnDelete = 2131296416;
    btnOk = 2131296418;
    btnReferesh = 2131296420;
    btnSubmit = 2131296424;
    btnVerify = 2131296426;
    btn_create_account = 2131296433;
    btn_submit_mobile = 2131296453;
    btn_submit_otp = 2131296454;
    // These three step ids are assigned consecutive values, so code that relies on their order
    // must update all three together if one is changed.
    container_full_name_step = 2131296555;
    container_mobile_step = 2131296556;
    container_otp_step = 2131296557;
    cropImageView = 2131296563;
    // The six menu values run in name order from 2131296564 to 2131296569, with no gaps.
    crop_image_menu_crop = 2131296564;
    crop_image_menu_flip = 2131296565;
    crop_image_menu_flip_horizontally = 2131296566;
    crop_image_menu_flip_vertically = 2131296567;
    crop_image_menu_rotate_left = 2131296568;
    crop_image_menu_rotate_right = 2131296569;
    desc = 2131296599;
    detail_container = 2131296606;
    disc_P = 2131296620;
    disc_R = 2131296621;
    disc_layout = 2131296622;
    downloadrecip = 2131296630;
    drawer_list = 2131296631;
    edit_text_full_name = 2131296640;
    edit_text_mobile = 2131296641;
    edit_text_otp = 2131296642;
    footer = 2131296704;
    footer_tv = 2131296706;
    header_tv = 2131296739;
    header_userName = 2131296742;
    heading = 2131296744;
    icon = 2131296764;
    imageViewPager = 2131296771;
    img = 2131296779;
    layoutPinDots = 2131296822;
    listLastRecharge = 2131296841;
    ll_call = 2131296863;
    ll_chats = 2131296864;
    logo = 2131296879;
    mobNo = 2131296898;
    mobileno = 2131296900;
    navigationView = 2131296942;
    number_spinner = 2131297015;
    opr_image = 2131297036;
    oprid = 2131297037;
    oprname = 2131297038;
    pager = 2131297055;
    progress_bar = 2131297098;
    progress_resend = 2131297102;
    service_not_found = 2131297277;
    splash_wrapper_rl = 2131297319;
    srl_main = 2131297324;
    tabs = 2131297357;
    // This assignment has to keep title between time (2131297404) and titleDividerNoCustom
    // (2131297407) if the rising order of values is to hold.
    title = 2131297406;
    toolbar = 2131297410;
    trnNo = 2131297445;
    trnamount = 2131297452;
    trndate = 2131297453;
    trnno = 2131297454;
    trnstatus = 2131297456;
    tvCancel = 2131297466;
    tvMessage = 2131297467;
    tvReset = 2131297468;
    tv_account_summary = 2131297472;
    tv_complaint = 2131297485;
    tv_error = 2131297494;
    tv_mobile_display = 2131297502;
    tv_otp_timer = 2131297512;
    tv_resend_otp = 2131297515;
    tv_step_indicator = 2131297528;
    userBal = 2131297619;
    userDisc = 2131297620;
    userOutstanding = 2131297621;
    // This is the last assignment. Any new field declared without an initializer needs its own
    // line in this block, or the class will not compile.
    utilityservice_list = 2131297623;
  }
}
