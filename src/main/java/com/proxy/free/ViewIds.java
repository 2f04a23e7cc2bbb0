/*
 * Maps names to int constants and holds no state or behaviour. All values lie between 2131296256
 * and 2131296562, and together they use every integer in that range exactly once, so no two names
 * share a value. Read in character-code order (capitals before '_', '_' before lower case), the
 * names rise with their values. The tail block from btn_app down repeats none of the earlier
 * values and fills the gaps they leave. Because every field is a static final int set from a
 * literal, Java inlines it at each use site and it may serve as a switch case label.
 */
package com.proxy.free;

/**
 * Declares no constructor, so the implicit public one exists, but every member is static and no
 * instance is needed to read them.
 */
public final class ViewIds {

    /**
     * ALT holds the lowest value; each following name in this first block is one higher than the
     * one before it until a gap appears, as between btn_action and btn_cancel.
     */
    public static final int ALT = 2131296256;

    public static final int CTRL = 2131296257;

    /**
     * Names ending in Builder sit among the upper-case ones purely by character order: CTRL
     * precedes ChartRectBuilder because 'T' (84) sorts before 'h' (104), and their values
     * 2131296257 and 2131296258 follow that order.
     */
    public static final int ChartRectBuilder = 2131296258;

    public static final int CircleBuilder = 2131296259;

    public static final int ClockBuilder = 2131296260;

    public static final int DoubleCircleBuilder = 2131296261;

    public static final int ElasticBallBuilder = 2131296262;

    public static final int FUNCTION = 2131296263;

    public static final int InfectionBallBuilder = 2131296264;

    public static final int IntertwineBuilder = 2131296265;

    public static final int LeafBuilder = 2131296266;

    public static final int META = 2131296267;

    public static final int MusicPathBuilder = 2131296268;

    public static final int PacManBuilder = 2131296269;

    public static final int RotateCircleBuilder = 2131296270;

    public static final int SHIFT = 2131296271;

    public static final int SYM = 2131296272;

    public static final int SearchPathBuilder = 2131296273;

    public static final int SingleCircleBuilder = 2131296274;

    public static final int SnakeCircleBuilder = 2131296275;

    public static final int StairsPathBuilder = 2131296276;

    public static final int StairsRectBuilder = 2131296277;

    public static final int StarBuilder = 2131296278;

    public static final int TextBuilder = 2131296279;

    /**
     * action_bar follows TextBuilder at 2131296280, one past 2131296279, since every name starting
     * with a capital sorts ahead of the lower-case ones.
     */
    public static final int action_bar = 2131296280;

    public static final int action_bar_activity_content = 2131296281;

    public static final int action_bar_container = 2131296282;

    public static final int action_bar_root = 2131296283;

    public static final int action_bar_spinner = 2131296284;

    public static final int action_bar_subtitle = 2131296285;

    public static final int action_bar_title = 2131296286;

    public static final int action_container = 2131296287;

    public static final int action_context_bar = 2131296288;

    public static final int action_divider = 2131296289;

    public static final int action_image = 2131296290;

    public static final int action_menu_divider = 2131296291;

    public static final int action_menu_presenter = 2131296292;

    public static final int action_mode_bar = 2131296293;

    public static final int action_mode_bar_stub = 2131296294;

    public static final int action_mode_close_button = 2131296295;

    public static final int action_text = 2131296296;

    /**
     * actions comes after action_text because '_' (95) sorts before 's' (115); its value
     * 2131296297 is one more than action_text's 2131296296.
     */
    public static final int actions = 2131296297;

    public static final int activity_chooser_view_content = 2131296298;

    public static final int ad_app_icon = 2131296299;

    public static final int ad_body = 2131296300;

    public static final int ad_call_to_action = 2131296301;

    public static final int ad_headline = 2131296302;

    public static final int ad_media = 2131296303;

    public static final int add = 2131296304;

    public static final int adjust_height = 2131296305;

    public static final int adjust_width = 2131296306;

    public static final int alertTitle = 2131296307;

    public static final int all = 2131296308;

    public static final int always = 2131296309;

    public static final int app_bar = 2131296310;

    public static final int async = 2131296311;

    public static final int auto = 2131296312;

    public static final int beginning = 2131296313;

    public static final int blocking = 2131296314;

    public static final int bottom = 2131296315;

    public static final int browser_actions_header_text = 2131296316;

    public static final int browser_actions_menu_item_icon = 2131296317;

    public static final int browser_actions_menu_item_text = 2131296318;

    public static final int browser_actions_menu_items = 2131296319;

    public static final int browser_actions_menu_view = 2131296320;

    public static final int btn_action = 2131296321;

    /**
     * btn_cancel is 2131296323, two above btn_action; the missing 2131296322 is btn_app in the
     * tail block, which sorts between them by name.
     */
    public static final int btn_cancel = 2131296323;

    /**
     * btn_later is 2131296327; the three values before it are held by btn_change_server,
     * btn_check_network and btn_connect in the tail block.
     */
    public static final int btn_later = 2131296327;

    /**
     * From btn_later to btn_optimal (2131296331) three values are skipped; btn_my_ip, btn_off and
     * btn_on in the tail block take 2131296328 to 2131296330, since "btn_on" sorts before
     * "btn_op".
     */
    public static final int btn_optimal = 2131296331;

    public static final int btn_protocol = 2131296332;

    public static final int btn_proxy_app = 2131296333;

    public static final int btn_rate_now = 2131296335;

    public static final int btn_switch = 2131296337;

    public static final int buttonPanel = 2131296338;

    public static final int center = 2131296339;

    public static final int center_horizontal = 2131296340;

    public static final int center_vertical = 2131296341;

    public static final int checkbox = 2131296342;

    public static final int chronometer = 2131296343;

    public static final int clip_horizontal = 2131296344;

    public static final int clip_vertical = 2131296345;

    public static final int collapseActionView = 2131296346;

    /**
     * content skips 2131296347, which the tail block assigns to container; "conta" sorts before
     * "conte", matching the lower value.
     */
    public static final int content = 2131296348;

    public static final int contentPanel = 2131296349;

    public static final int coordinator = 2131296350;

    public static final int custom = 2131296351;

    public static final int customPanel = 2131296352;

    public static final int dark = 2131296353;

    public static final int decor_content_parent = 2131296354;

    public static final int default_activity_button = 2131296355;

    public static final int design_bottom_sheet = 2131296356;

    public static final int design_menu_item_action_area = 2131296357;

    public static final int design_menu_item_action_area_stub = 2131296358;

    public static final int design_menu_item_text = 2131296359;

    public static final int design_navigation_view = 2131296360;

    public static final int disableHome = 2131296361;

    /**
     * edit_query jumps from disableHome's 2131296361 to 2131296363, leaving 2131296362 to drawer
     * further down.
     */
    public static final int edit_query = 2131296363;

    public static final int end = 2131296364;

    public static final int enterAlways = 2131296365;

    public static final int enterAlwaysCollapsed = 2131296366;

    public static final int exitUntilCollapsed = 2131296367;

    public static final int expand_activities_button = 2131296368;

    public static final int expanded_menu = 2131296369;

    public static final int fast = 2131296370;

    /**
     * fill, fill_horizontal, fill_vertical and filled rise in that order because '_' (95) sorts
     * before 'e' (101).
     */
    public static final int fill = 2131296371;

    public static final int fill_horizontal = 2131296372;

    public static final int fill_vertical = 2131296373;

    public static final int filled = 2131296374;

    public static final int fixed = 2131296375;

    public static final int forever = 2131296376;

    public static final int ghost_view = 2131296377;

    public static final int glide_custom_view_target_tag = 2131296378;

    public static final int group_divider = 2131296379;

    public static final int home = 2131296380;

    public static final int homeAsUp = 2131296381;

    public static final int icon = 2131296382;

    public static final int icon_group = 2131296383;

    public static final int icon_only = 2131296384;

    public static final int ifRoom = 2131296385;

    public static final int image = 2131296386;

    public static final int indicator = 2131296387;

    public static final int info = 2131296388;

    public static final int italic = 2131296389;

    public static final int item_touch_helper_previous_elevation = 2131296390;

    /**
     * iv_icon at 2131296392 and iv_selected at 2131296394 bracket iv_logo (2131296393), while
     * iv_flag takes 2131296391 just below iv_icon.
     */
    public static final int iv_icon = 2131296392;

    public static final int iv_selected = 2131296394;

    public static final int iv_server_flag = 2131296395;

    public static final int labeled = 2131296396;

    public static final int largeLabel = 2131296397;

    public static final int layout_ad = 2131296398;

    public static final int layout_bottom = 2131296400;

    public static final int layout_center = 2131296401;

    public static final int layout_connected = 2131296402;

    /**
     * layout_refresh (2131296405) follows layout_connected (2131296402); layout_locations and
     * layout_mode in the tail block hold 2131296403 and 2131296404.
     */
    public static final int layout_refresh = 2131296405;

    public static final int layout_speed = 2131296406;

    public static final int layout_top = 2131296407;

    public static final int left = 2131296408;

    public static final int light = 2131296409;

    public static final int line1 = 2131296410;

    public static final int line3 = 2131296411;

    /**
     * listMode precedes list_item because capital 'M' (77) sorts before '_' (95).
     */
    public static final int listMode = 2131296412;

    public static final int list_item = 2131296413;

    public static final int masked = 2131296414;

    public static final int menu_app_list = 2131296415;

    public static final int menu_server_list = 2131296416;

    public static final int menu_server_list_refresh = 2131296417;

    public static final int message = 2131296418;

    public static final int middle = 2131296419;

    public static final int mini = 2131296420;

    public static final int mtrl_child_content_container = 2131296421;

    public static final int mtrl_internal_children_alpha_tag = 2131296422;

    public static final int multiply = 2131296423;

    public static final int native_ad_view = 2131296424;

    public static final int nav_contact = 2131296425;

    public static final int nav_feedback = 2131296426;

    public static final int nav_help = 2131296427;

    public static final int nav_privacy_policy = 2131296428;

    public static final int nav_rate = 2131296429;

    public static final int nav_share = 2131296430;

    public static final int nav_terms_service = 2131296431;

    /**
     * navigation_header_container is 2131296433; nav_view takes 2131296432, since "nav_v" sorts
     * ahead of "navi".
     */
    public static final int navigation_header_container = 2131296433;

    public static final int never = 2131296434;

    public static final int none = 2131296435;

    public static final int normal = 2131296436;

    public static final int notification_background = 2131296437;

    public static final int notification_main_column = 2131296438;

    public static final int notification_main_column_container = 2131296439;

    public static final int outline = 2131296440;

    public static final int parallax = 2131296441;

    public static final int parentPanel = 2131296442;

    public static final int parent_matrix = 2131296443;

    public static final int pin = 2131296444;

    public static final int progress_circular = 2131296445;

    public static final int progress_horizontal = 2131296446;

    public static final int radio = 2131296447;

    /**
     * rg_connect at 2131296449 leaves 2131296448 for recycler_view, which sorts between radio and
     * rg_connect.
     */
    public static final int rg_connect = 2131296449;

    public static final int rg_mode = 2131296450;

    public static final int right = 2131296451;

    public static final int right_icon = 2131296452;

    public static final int right_side = 2131296453;

    public static final int save_image_matrix = 2131296454;

    public static final int save_non_transition_alpha = 2131296455;

    public static final int save_scale_type = 2131296456;

    public static final int screen = 2131296457;

    public static final int scroll = 2131296458;

    /**
     * scrollIndicatorDown, scrollIndicatorUp, scrollView and scrollable run from 2131296459 to
     * 2131296462, with the capitals ahead of the lower-case 'a'.
     */
    public static final int scrollIndicatorDown = 2131296459;

    public static final int scrollIndicatorUp = 2131296460;

    public static final int scrollView = 2131296461;

    public static final int scrollable = 2131296462;

    public static final int search_badge = 2131296463;

    public static final int search_bar = 2131296464;

    public static final int search_button = 2131296465;

    public static final int search_close_btn = 2131296466;

    public static final int search_edit_frame = 2131296467;

    public static final int search_go_btn = 2131296468;

    public static final int search_mag_icon = 2131296469;

    public static final int search_plate = 2131296470;

    public static final int search_src_text = 2131296471;

    public static final int search_voice_btn = 2131296472;

    public static final int select_dialog_listview = 2131296473;

    public static final int selected = 2131296474;

    public static final int shortcut = 2131296475;

    public static final int showCustom = 2131296476;

    public static final int showHome = 2131296477;

    public static final int showTitle = 2131296478;

    public static final int slow = 2131296479;

    public static final int smallLabel = 2131296480;

    public static final int snackbar_action = 2131296481;

    public static final int snackbar_text = 2131296482;

    public static final int snap = 2131296483;

    public static final int snapMargins = 2131296484;

    public static final int spacer = 2131296485;

    public static final int spinner = 2131296486;

    public static final int split_action_bar = 2131296487;

    public static final int src_atop = 2131296488;

    public static final int src_in = 2131296489;

    public static final int src_over = 2131296490;

    public static final int standard = 2131296491;

    public static final int start = 2131296492;

    public static final int stretch = 2131296493;

    public static final int submenuarrow = 2131296494;

    public static final int submit_area = 2131296495;

    public static final int tabMode = 2131296496;

    public static final int tag_transition_group = 2131296497;

    public static final int tag_unhandled_key_event_manager = 2131296498;

    public static final int tag_unhandled_key_listeners = 2131296499;

    public static final int text = 2131296500;

    /**
     * text2 sorts before textSpacerNoButtons because '2' (50) precedes 'S' (83), so its value is
     * one lower.
     */
    public static final int text2 = 2131296501;

    public static final int textSpacerNoButtons = 2131296502;

    public static final int textSpacerNoTitle = 2131296503;

    public static final int textStart = 2131296504;

    public static final int text_input_password_toggle = 2131296505;

    public static final int textinput_counter = 2131296506;

    public static final int textinput_error = 2131296507;

    public static final int textinput_helper_text = 2131296508;

    /**
     * time jumps to 2131296510 after textinput_helper_text at 2131296508; tick_view_accent fills
     * 2131296509.
     */
    public static final int time = 2131296510;

    public static final int timer = 2131296511;

    public static final int title = 2131296512;

    public static final int titleDividerNoCustom = 2131296513;

    public static final int title_template = 2131296514;

    /**
     * top is 2131296516, leaving 2131296515 for toolbar, since "too" precedes "top".
     */
    public static final int top = 2131296516;

    public static final int topPanel = 2131296517;

    public static final int touch_outside = 2131296518;

    public static final int transition_current_scene = 2131296519;

    public static final int transition_layout_save = 2131296520;

    public static final int transition_position = 2131296521;

    public static final int transition_scene_layoutid_cache = 2131296522;

    public static final int transition_transform = 2131296523;

    /**
     * tv_bottom at 2131296526 follows transition_transform at 2131296523; tv_animation and
     * tv_app_size hold the two values between.
     */
    public static final int tv_bottom = 2131296526;

    public static final int tv_content = 2131296527;

    public static final int tv_message = 2131296528;

    public static final int tv_protocol = 2131296531;

    public static final int tv_rx = 2131296532;

    public static final int tv_server_name = 2131296534;

    public static final int tv_time_out = 2131296537;

    /**
     * tv_tx at 2131296541 sits four above tv_time_out at 2131296537; tv_timing, tv_tip and tv_trx
     * fill 2131296538 to 2131296540.
     */
    public static final int tv_tx = 2131296541;

    public static final int tv_version = 2131296542;

    public static final int type_auto = 2131296543;

    public static final int type_ikev2 = 2131296544;

    public static final int type_tcp = 2131296545;

    public static final int type_udp = 2131296546;

    public static final int uniform = 2131296547;

    public static final int unlabeled = 2131296548;

    public static final int up = 2131296549;

    public static final int useLogo = 2131296550;

    public static final int view_center = 2131296551;

    public static final int view_flipper = 2131296552;

    public static final int view_offset_helper = 2131296553;

    public static final int visible = 2131296554;

    /**
     * wide skips 2131296555, which belongs to web_view in the tail block.
     */
    public static final int wide = 2131296556;

    public static final int withText = 2131296557;

    public static final int wrap_content = 2131296558;

    public static final int z_custom_text_view = 2131296559;

    public static final int z_loading = 2131296560;

    public static final int z_loading_view = 2131296561;

    /**
     * z_text_view holds the highest value in the class, 2131296562; no constant in the tail block
     * exceeds it.
     */
    public static final int z_text_view = 2131296562;

    /**
     * The tail block is also in ascending value order, from btn_app at 2131296322 to web_view at
     * 2131296555, and each of its values fills a gap left in the first block.
     */
    public static final int btn_app = 2131296322;
    public static final int btn_change_server = 2131296324;
    public static final int btn_check_network = 2131296325;
    public static final int btn_connect = 2131296326;
    public static final int btn_my_ip = 2131296328;
    public static final int btn_off = 2131296329;
    public static final int btn_on = 2131296330;
    public static final int btn_quick = 2131296334;
    public static final int btn_stable = 2131296336;

    /**
     * container takes 2131296347, between collapseActionView (2131296346) and content
     * (2131296348).
     */
    public static final int container = 2131296347;

    public static final int drawer = 2131296362;

    public static final int iv_flag = 2131296391;
    public static final int iv_logo = 2131296393;

    public static final int layout_ad_container = 2131296399;

    public static final int layout_locations = 2131296403;
    public static final int layout_mode = 2131296404;

    public static final int nav_view = 2131296432;

    public static final int recycler_view = 2131296448;

    public static final int tick_view_accent = 2131296509;

    public static final int toolbar = 2131296515;

    public static final int tv_animation = 2131296524;
    public static final int tv_app_size = 2131296525;

    public static final int tv_mode = 2131296529;
    public static final int tv_name = 2131296530;
    /**
     * tv_server_location is 2131296533, between tv_rx and tv_server_name, because "server_l" sorts
     * before "server_n".
     */
    public static final int tv_server_location = 2131296533;

    /**
     * tv_status and tv_time take 2131296535 and 2131296536, ahead of tv_time_out, since "tv_time"
     * is a prefix of it.
     */
    public static final int tv_status = 2131296535;
    public static final int tv_time = 2131296536;

    public static final int tv_timing = 2131296538;
    public static final int tv_tip = 2131296539;

    /**
     * tv_trx at 2131296540 closes the run that fills the gap below tv_tx.
     */
    public static final int tv_trx = 2131296540;

    /**
     * web_view is the largest value in the tail block, one below wide.
     */
    public static final int web_view = 2131296555;

}
