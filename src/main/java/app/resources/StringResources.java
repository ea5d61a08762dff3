/*
 * Defines named int constants under the app.resources package and nothing else: no methods, no
 * mutable state and no call order to keep. Every field is public static final with a literal
 * initializer, so Java treats each as a constant variable. The compiler copies its value into
 * every class that reads it. If a value here changes, every class that uses it must be recompiled,
 * or that class keeps the old number. Such constants are also legal as switch case labels.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed. Since it declares no constructor, Java supplies a
 * public no-argument one, so it can still be instantiated. An instance holds no state, and every
 * member is reached through the class name.
 */
public final class StringResources {
    /**
     * The initializer is wrapped onto the next line only for length; the constant is the single
     * literal given there. The same holds for the other wrapped declarations below.
     */
    public static final int abc_action_bar_home_description =
            2131689497;

    public static final int abc_action_bar_up_description = 2131689498;

    public static final int abc_action_menu_overflow_description =
            2131689499;

    /**
     * Within this opening group the values climb by one per field, from 2131689497 up to
     * abc_toolbar_collapse_description at 2131689535. Even so, no code should derive one constant
     * by adding an offset to another, because later groups are not contiguous.
     */
    public static final int abc_action_mode_done = 2131689500;

    public static final int abc_activity_chooser_view_see_all = 2131689501;

    public static final int abc_activitychooserview_choose_application =
            2131689502;

    public static final int abc_capital_off = 2131689503;

    public static final int abc_capital_on = 2131689504;

    public static final int abc_font_family_body_1_material = 2131689505;

    public static final int abc_font_family_body_2_material = 2131689506;

    public static final int abc_font_family_button_material = 2131689507;

    public static final int abc_font_family_caption_material = 2131689508;

    public static final int abc_font_family_display_1_material = 2131689509;

    public static final int abc_font_family_display_2_material = 2131689510;

    public static final int abc_font_family_display_3_material = 2131689511;

    public static final int abc_font_family_display_4_material = 2131689512;

    public static final int abc_font_family_headline_material = 2131689513;

    public static final int abc_font_family_menu_material = 2131689514;

    public static final int abc_font_family_subhead_material = 2131689515;

    public static final int abc_font_family_title_material = 2131689516;

    public static final int abc_menu_alt_shortcut_label = 2131689517;

    public static final int abc_menu_ctrl_shortcut_label = 2131689518;

    public static final int abc_menu_delete_shortcut_label = 2131689519;

    public static final int abc_menu_enter_shortcut_label = 2131689520;

    public static final int abc_menu_function_shortcut_label = 2131689521;

    public static final int abc_menu_meta_shortcut_label = 2131689522;

    public static final int abc_menu_shift_shortcut_label = 2131689523;

    public static final int abc_menu_space_shortcut_label = 2131689524;

    public static final int abc_menu_sym_shortcut_label = 2131689525;

    public static final int abc_prepend_shortcut_label = 2131689526;

    public static final int abc_search_hint = 2131689527;

    public static final int abc_searchview_description_clear = 2131689528;

    public static final int abc_searchview_description_query = 2131689529;

    public static final int abc_searchview_description_search = 2131689530;

    public static final int abc_searchview_description_submit = 2131689531;

    public static final int abc_searchview_description_voice = 2131689532;

    public static final int abc_shareactionprovider_share_with = 2131689533;

    public static final int abc_shareactionprovider_share_with_application =
            2131689534;

    public static final int abc_toolbar_collapse_description = 2131689535;

    /**
     * Source order and numeric order differ here. AM is declared after the abc_ group but holds
     * 2131689472, which is 25 below abc_action_bar_home_description at 2131689497. Anything that
     * sorts or compares these values must read the numbers and not rely on declaration order.
     */
    public static final int AM = 2131689472;

    /**
     * MB holds 2131689481, which also falls below the preceding abc_ values. PM, declared much
     * further down, sits two above it at 2131689483.
     */
    public static final int MB = 2131689481;

    /**
     * After abc_toolbar_collapse_description at 2131689535 the next value in the file is
     * 2131689646, a gap of 111. The range between them is not contiguous within this class, and no
     * constant here occupies the skipped numbers.
     */
    public static final int app_name = 2131689646;

    public static final int appbar_scrolling_view_behavior = 2131689647;

    /**
     * The jump from 2131689647 to 2131689806 is 159, another stretch with no constant in this
     * class. Offset arithmetic across neighbouring declarations would land on numbers that name
     * nothing here.
     */
    public static final int bottom_sheet_behavior = 2131689806;

    public static final int cant_create_temporary_folder = 2131689830;

    public static final int change_server = 2131689873;

    public static final int change_status = 2131689874;

    public static final int character_counter_content_description = 2131689877;

    public static final int character_counter_pattern = 2131689878;

    public static final int clear = 2131689892;

    public static final int common_google_play_services_enable_button =
            2131689914;

    public static final int common_google_play_services_enable_text = 2131689915;

    public static final int common_google_play_services_enable_title =
            2131689916;

    public static final int common_google_play_services_install_button =
            2131689917;

    public static final int common_google_play_services_install_text = 2131689918;

    public static final int common_google_play_services_install_title = 2131689919;

    public static final int common_google_play_services_notification_channel_name =
            2131689920;

    public static final int common_google_play_services_notification_ticker =
            2131689921;

    public static final int common_google_play_services_unknown_issue =
            2131689922;

    public static final int common_google_play_services_unsupported_text =
            2131689923;

    public static final int common_google_play_services_update_button =
            2131689924;

    public static final int common_google_play_services_update_text = 2131689925;

    public static final int common_google_play_services_update_title = 2131689926;

    public static final int common_google_play_services_updating_text =
            2131689927;

    public static final int common_google_play_services_wear_update_text =
            2131689928;

    public static final int common_open_on_phone = 2131689930;

    public static final int common_signin_button_text = 2131689931;

    public static final int common_signin_button_text_long = 2131689932;

    public static final int confirm_cancel_changes = 2131689943;

    public static final int create_ticket_label = 2131690011;

    public static final int dialog_cancel = 2131690101;

    public static final int dialog_remove = 2131690102;

    public static final int dialog_select = 2131690103;

    public static final int dialog_view = 2131690105;

    public static final int discard = 2131690109;

    public static final int done = 2131690127;

    public static final int emailClientChooser = 2131690152;

    public static final int error_no_checked = 2131690216;

    public static final int error_occurred_try_again_contact_administrator =
            2131690220;

    public static final int external_storage_not_mount =
            2131690235;

    public static final int fab_transformation_scrim_behavior = 2131690236;

    public static final int fab_transformation_sheet_behavior = 2131690237;

    public static final int fcm_fallback_notification_channel_label = 2131690245;

    public static final int field_max_length_reached = 2131690248;

    public static final int gcm_fallback_notification_channel_label = 2131690295;

    public static final int hide_bottom_view_on_scroll_behavior = 2131690320;

    public static final int hockeyapp_crash_dialog_app_name_fallback =
            2131690341;

    public static final int hockeyapp_crash_dialog_message = 2131690342;

    public static final int hockeyapp_crash_dialog_negative_button = 2131690343;

    public static final int hockeyapp_crash_dialog_neutral_button = 2131690344;

    public static final int hockeyapp_crash_dialog_positive_button = 2131690345;

    public static final int hockeyapp_crash_dialog_title = 2131690346;

    public static final int hockeyapp_dialog_error_message = 2131690347;

    public static final int hockeyapp_dialog_error_title = 2131690348;

    public static final int hockeyapp_dialog_positive_button = 2131690349;

    public static final int hockeyapp_download_failed_dialog_message = 2131690350;

    public static final int hockeyapp_download_failed_dialog_negative_button =
            2131690351;

    public static final int hockeyapp_download_failed_dialog_positive_button =
            2131690352;

    public static final int hockeyapp_download_failed_dialog_title = 2131690353;

    public static final int hockeyapp_error_install_form_unknown_sources_disabled =
            2131690354;

    public static final int hockeyapp_error_no_external_storage_permission =
            2131690355;

    public static final int hockeyapp_error_no_network_message = 2131690356;

    public static final int hockeyapp_expiry_info_text = 2131690357;

    public static final int hockeyapp_expiry_info_title = 2131690358;

    public static final int hockeyapp_feedback_attach_file = 2131690359;

    public static final int hockeyapp_feedback_attach_picture = 2131690360;

    public static final int hockeyapp_feedback_attachment_added = 2131690361;

    public static final int hockeyapp_feedback_attachment_button_text =
            2131690362;

    public static final int hockeyapp_feedback_attachment_error = 2131690363;

    public static final int hockeyapp_feedback_attachment_loading = 2131690364;

    public static final int hockeyapp_feedback_attachment_remove_description =
            2131690365;

    public static final int hockeyapp_feedback_attachment_removed = 2131690366;

    public static final int hockeyapp_feedback_email_hint = 2131690367;

    public static final int hockeyapp_feedback_email_hint_required = 2131690368;

    public static final int hockeyapp_feedback_fetching_feedback_text =
            2131690369;

    public static final int hockeyapp_feedback_last_updated_text = 2131690370;

    public static final int hockeyapp_feedback_max_attachments_allowed =
            2131690371;

    public static final int hockeyapp_feedback_message_hint = 2131690372;

    public static final int hockeyapp_feedback_message_hint_required =
            2131690373;

    public static final int hockeyapp_feedback_name_hint = 2131690374;

    public static final int hockeyapp_feedback_name_hint_required = 2131690375;

    public static final int hockeyapp_feedback_new_answer_notification_message =
            2131690376;

    public static final int hockeyapp_feedback_notification_channel =
            2131690377;

    public static final int hockeyapp_feedback_notification_title = 2131690378;

    public static final int hockeyapp_feedback_refresh_button_text = 2131690379;

    public static final int hockeyapp_feedback_response_button_text =
            2131690380;

    public static final int hockeyapp_feedback_screenshot_fail = 2131690381;

    public static final int hockeyapp_feedback_screenshot_notification_message =
            2131690382;

    public static final int hockeyapp_feedback_select_file = 2131690383;

    public static final int hockeyapp_feedback_select_picture = 2131690384;

    public static final int hockeyapp_feedback_send_button_text = 2131690385;

    public static final int hockeyapp_feedback_send_generic_error = 2131690386;

    public static final int hockeyapp_feedback_send_network_error = 2131690387;

    public static final int hockeyapp_feedback_sending_feedback_text =
            2131690388;

    public static final int hockeyapp_feedback_sent_toast = 2131690389;

    public static final int hockeyapp_feedback_subject_hint = 2131690390;

    public static final int hockeyapp_feedback_subject_hint_required = 2131690391;

    public static final int hockeyapp_feedback_title = 2131690392;

    public static final int hockeyapp_feedback_validate_email_empty = 2131690393;

    public static final int hockeyapp_feedback_validate_email_error = 2131690394;

    public static final int hockeyapp_feedback_validate_name_error = 2131690395;

    public static final int hockeyapp_feedback_validate_subject_error =
            2131690396;

    public static final int hockeyapp_feedback_validate_text_error = 2131690397;

    public static final int hockeyapp_login_email_hint_required = 2131690398;

    public static final int hockeyapp_login_headline_text = 2131690399;

    public static final int hockeyapp_login_headline_text_email_only = 2131690400;

    public static final int hockeyapp_login_login_button_text = 2131690401;

    public static final int hockeyapp_login_missing_credentials_toast =
            2131690402;

    public static final int hockeyapp_login_password_hint_required =
            2131690403;

    public static final int hockeyapp_paint_dialog_message = 2131690404;

    public static final int hockeyapp_paint_dialog_negative_button = 2131690405;

    public static final int hockeyapp_paint_dialog_neutral_button = 2131690406;

    public static final int hockeyapp_paint_dialog_positive_button = 2131690407;

    public static final int hockeyapp_paint_indicator_toast = 2131690408;

    public static final int hockeyapp_paint_menu_clear = 2131690409;

    public static final int hockeyapp_paint_menu_save = 2131690410;

    public static final int hockeyapp_paint_menu_undo = 2131690411;

    public static final int hockeyapp_update_already_installed = 2131690412;

    public static final int hockeyapp_update_button = 2131690413;

    public static final int hockeyapp_update_dialog_message = 2131690414;

    public static final int hockeyapp_update_dialog_negative_button =
            2131690415;

    public static final int hockeyapp_update_dialog_positive_button =
            2131690416;

    public static final int hockeyapp_update_dialog_title = 2131690417;

    public static final int hockeyapp_update_loading = 2131690418;

    public static final int hockeyapp_update_mandatory_toast = 2131690419;

    public static final int hockeyapp_update_newest_version = 2131690420;

    public static final int hockeyapp_update_no_info = 2131690421;

    public static final int hockeyapp_update_restore = 2131690422;

    public static final int hockeyapp_update_title = 2131690423;

    public static final int hockeyapp_update_unknown_size = 2131690424;

    public static final int hockeyapp_update_version = 2131690425;

    public static final int hockeyapp_update_version_details_label = 2131690426;

    /**
     * From here the ic_ fields ascend by exactly one each. For example, ic_align_center is
     * 2131690434, ic_align_left is 2131690435 and ic_align_right is 2131690436. The run ends with
     * ic_xls_square at 2131690645.
     */
    public static final int ic_align_center = 2131690434;

    public static final int ic_align_left = 2131690435;

    public static final int ic_align_right = 2131690436;

    public static final int ic_angle_down = 2131690437;

    public static final int ic_angle_left = 2131690438;

    public static final int ic_angle_right = 2131690439;

    public static final int ic_angle_up = 2131690440;

    public static final int ic_app_box_open_o = 2131690441;

    public static final int ic_arrow_down = 2131690442;

    public static final int ic_arrow_down_circle = 2131690443;

    public static final int ic_arrow_left = 2131690444;

    public static final int ic_arrow_left_circle = 2131690445;

    public static final int ic_arrow_right = 2131690446;

    public static final int ic_arrow_right_circle = 2131690447;

    public static final int ic_arrow_right_square_o = 2131690448;

    public static final int ic_arrow_up = 2131690449;

    public static final int ic_arrow_up_circle = 2131690450;

    public static final int ic_at = 2131690451;

    public static final int ic_bars_left = 2131690452;

    public static final int ic_bars_right = 2131690453;

    public static final int ic_bell = 2131690454;

    public static final int ic_bell_o = 2131690455;

    public static final int ic_bold = 2131690456;

    public static final int ic_book_o = 2131690457;

    public static final int ic_bookmark = 2131690458;

    public static final int ic_box = 2131690459;

    public static final int ic_box_check_o = 2131690460;

    public static final int ic_calendar = 2131690461;

    public static final int ic_cart = 2131690462;

    public static final int ic_cart_o = 2131690463;

    public static final int ic_case = 2131690464;

    public static final int ic_chart_area = 2131690465;

    public static final int ic_chart_bar = 2131690466;

    public static final int ic_chart_pie = 2131690467;

    public static final int ic_check = 2131690468;

    public static final int ic_check_bookmark = 2131690469;

    public static final int ic_check_circle = 2131690470;

    public static final int ic_check_circle_o = 2131690471;

    public static final int ic_check_shield = 2131690472;

    public static final int ic_check_square_o = 2131690473;

    public static final int ic_circle = 2131690474;

    public static final int ic_circle_25_o = 2131690475;

    public static final int ic_circle_50_o = 2131690476;

    public static final int ic_circle_75_o = 2131690477;

    public static final int ic_circle_o = 2131690478;

    public static final int ic_circle_slash_o = 2131690479;

    public static final int ic_circle_thin_o = 2131690480;

    public static final int ic_circles = 2131690481;

    public static final int ic_clock_o = 2131690482;

    public static final int ic_cloud = 2131690483;

    public static final int ic_cloud_o = 2131690484;

    public static final int ic_cloud_user = 2131690485;

    public static final int ic_comment = 2131690486;

    public static final int ic_comment_dots = 2131690487;

    public static final int ic_comments = 2131690488;

    public static final int ic_comments_o = 2131690489;

    public static final int ic_cross = 2131690490;

    public static final int ic_cross_bookmark = 2131690491;

    public static final int ic_cross_circle = 2131690492;

    public static final int ic_cross_circle_o = 2131690493;

    public static final int ic_cross_square = 2131690494;

    public static final int ic_cube_912 = 2131690495;

    public static final int ic_cube_91a = 2131690496;

    public static final int ic_cube_o = 2131690497;

    public static final int ic_cube_square = 2131690498;

    public static final int ic_cube_users_o = 2131690499;

    public static final int ic_database = 2131690500;

    public static final int ic_database_o = 2131690501;

    public static final int ic_download = 2131690502;

    public static final int ic_drag_and_drop = 2131690503;

    public static final int ic_ellipsis = 2131690504;

    public static final int ic_envelope = 2131690505;

    public static final int ic_envelope_o = 2131690506;

    public static final int ic_envelope_o_circle = 2131690507;

    public static final int ic_exclamation_circle = 2131690508;

    public static final int ic_exclamation_hexagon = 2131690509;

    public static final int ic_exclamation_triangle = 2131690510;

    public static final int ic_exit = 2131690511;

    public static final int ic_expand = 2131690512;

    public static final int ic_eye = 2131690513;

    public static final int ic_file_arrow_png_o = 2131690514;

    public static final int ic_file_arrow_svg_o = 2131690515;

    public static final int ic_file_chart_bar_o = 2131690516;

    public static final int ic_file_chart_o = 2131690517;

    public static final int ic_file_checks_o = 2131690518;

    public static final int ic_file_exclamation_o = 2131690519;

    public static final int ic_file_infinity_o = 2131690520;

    public static final int ic_file_lightbulb_o = 2131690521;

    public static final int ic_file_o = 2131690522;

    public static final int ic_file_plus_o = 2131690523;

    public static final int ic_file_pulse_o = 2131690524;

    public static final int ic_file_question_o = 2131690525;

    public static final int ic_file_task_auto = 2131690526;

    public static final int ic_file_task_o = 2131690527;

    public static final int ic_file_template_o = 2131690528;

    public static final int ic_file_text = 2131690529;

    public static final int ic_file_text_arrows = 2131690530;

    public static final int ic_file_text_o = 2131690531;

    public static final int ic_file_wrench_o = 2131690532;

    public static final int ic_files_arrows = 2131690533;

    public static final int ic_files_change_auto = 2131690534;

    public static final int ic_files_change_o = 2131690535;

    public static final int ic_files_copy_o = 2131690536;

    public static final int ic_files_o = 2131690537;

    public static final int ic_filter = 2131690538;

    public static final int ic_flag = 2131690539;

    public static final int ic_flag_o = 2131690540;

    public static final int ic_flash = 2131690541;

    public static final int ic_flow = 2131690542;

    public static final int ic_folder = 2131690543;

    public static final int ic_gear = 2131690544;

    public static final int ic_heart = 2131690545;

    public static final int ic_heart_o = 2131690546;

    public static final int ic_image_square = 2131690547;

    public static final int ic_indent_decrease = 2131690548;

    public static final int ic_indent_increase = 2131690549;

    public static final int ic_infinity = 2131690550;

    public static final int ic_info_circle = 2131690551;

    public static final int ic_italic = 2131690552;

    public static final int ic_keyboard = 2131690553;

    public static final int ic_keyboard_close_o = 2131690554;

    public static final int ic_layout = 2131690555;

    public static final int ic_lightbulb_o = 2131690556;

    public static final int ic_lightbulb_uml = 2131690557;

    public static final int ic_link = 2131690558;

    public static final int ic_list = 2131690559;

    public static final int ic_list_arrows = 2131690560;

    public static final int ic_list_ordered = 2131690561;

    public static final int ic_list_unordered = 2131690562;

    public static final int ic_load_balancer = 2131690563;

    public static final int ic_lock = 2131690564;

    public static final int ic_lock_shield = 2131690565;

    public static final int ic_mapmarker = 2131690566;

    public static final int ic_microphone = 2131690567;

    public static final int ic_milestone = 2131690568;

    public static final int ic_minus = 2131690569;

    public static final int ic_minus_circle = 2131690570;

    public static final int ic_nic = 2131690571;

    public static final int ic_nic_square = 2131690572;

    public static final int ic_paperclip = 2131690573;

    public static final int ic_paperclip_square = 2131690574;

    public static final int ic_pause = 2131690575;

    public static final int ic_pause_circle_o = 2131690576;

    public static final int ic_pdf_square = 2131690577;

    public static final int ic_pencil = 2131690578;

    public static final int ic_people_91b = 2131690579;

    public static final int ic_phone = 2131690580;

    public static final int ic_photocamera = 2131690581;

    public static final int ic_pin = 2131690582;

    public static final int ic_pin_circle = 2131690583;

    public static final int ic_play_o = 2131690584;

    public static final int ic_plus = 2131690585;

    public static final int ic_plus_circle = 2131690586;

    public static final int ic_pop_in = 2131690587;

    public static final int ic_pop_up = 2131690588;

    public static final int ic_printer = 2131690589;

    public static final int ic_qrcode = 2131690590;

    public static final int ic_question_circle = 2131690591;

    public static final int ic_refresh = 2131690592;

    public static final int ic_repeat = 2131690593;

    public static final int ic_reply = 2131690594;

    public static final int ic_sandglass = 2131690595;

    public static final int ic_screens = 2131690596;

    public static final int ic_search = 2131690597;

    public static final int ic_search_exclamation = 2131690598;

    public static final int ic_search_minus = 2131690599;

    public static final int ic_search_plus = 2131690600;

    public static final int ic_server = 2131690601;

    public static final int ic_server_o = 2131690602;

    public static final int ic_share = 2131690603;

    public static final int ic_snap_to_grid = 2131690604;

    public static final int ic_software = 2131690605;

    public static final int ic_software_o = 2131690606;

    public static final int ic_sort = 2131690607;

    public static final int ic_speaker = 2131690608;

    public static final int ic_square = 2131690609;

    public static final int ic_square_o = 2131690610;

    public static final int ic_squares_back = 2131690611;

    public static final int ic_squares_front = 2131690612;

    public static final int ic_star = 2131690613;

    public static final int ic_star_half = 2131690614;

    public static final int ic_star_o = 2131690615;

    public static final int ic_storage = 2131690616;

    public static final int ic_storage_o = 2131690617;

    public static final int ic_strikeout = 2131690618;

    public static final int ic_table = 2131690619;

    public static final int ic_tag = 2131690620;

    public static final int ic_text = 2131690621;

    public static final int ic_thumbs_down = 2131690622;

    public static final int ic_thumbs_up = 2131690623;

    public static final int ic_trash = 2131690624;

    public static final int ic_triangle_down = 2131690625;

    public static final int ic_triangle_down_circle_o = 2131690626;

    public static final int ic_triangle_left = 2131690627;

    public static final int ic_triangle_lower_right = 2131690628;

    public static final int ic_triangle_right = 2131690629;

    public static final int ic_triangle_up = 2131690630;

    public static final int ic_underline = 2131690631;

    public static final int ic_undo = 2131690632;

    public static final int ic_user = 2131690633;

    public static final int ic_user_arrow_circle = 2131690634;

    public static final int ic_user_circle = 2131690635;

    public static final int ic_user_o = 2131690636;

    public static final int ic_user_plus = 2131690637;

    public static final int ic_user_plus_circle = 2131690638;

    public static final int ic_users = 2131690639;

    public static final int ic_users_circle = 2131690640;

    public static final int ic_users_o = 2131690641;

    public static final int ic_vip = 2131690642;

    public static final int ic_wall = 2131690643;

    public static final int ic_word_square = 2131690644;

    public static final int ic_xls_square = 2131690645;

    /**
     * The icon_ run starts at 2131690647. No field in this class holds 2131690646, the number
     * between the last ic_ value and this one. Code that walks the two groups as one range would
     * hit that hole.
     */
    public static final int icon_action_button_cursor = 2131690647;

    public static final int icon_activity_feed_clock_o = 2131690648;

    public static final int icon_adjust_settings = 2131690649;

    public static final int icon_align_center = 2131690650;

    public static final int icon_align_left = 2131690651;

    public static final int icon_align_right = 2131690652;

    public static final int icon_android = 2131690653;

    public static final int icon_angle_down = 2131690654;

    public static final int icon_angle_down_square = 2131690655;

    public static final int icon_angle_left = 2131690656;

    public static final int icon_angle_right = 2131690657;

    public static final int icon_angle_right_circle = 2131690658;

    public static final int icon_angle_right_circle_o = 2131690659;

    public static final int icon_angle_up = 2131690660;

    public static final int icon_angle_up_square = 2131690661;

    public static final int icon_angles_left = 2131690662;

    public static final int icon_angles_right = 2131690663;

    public static final int icon_app = 2131690664;

    public static final int icon_app_arrow_chart_down = 2131690665;

    public static final int icon_app_arrow_chart_up = 2131690666;

    public static final int icon_app_arrows = 2131690667;

    public static final int icon_app_atom = 2131690668;

    public static final int icon_app_box_open_o = 2131690669;

    public static final int icon_app_cd = 2131690670;

    public static final int icon_app_cd_gear = 2131690671;

    public static final int icon_app_chart_bar = 2131690672;

    public static final int icon_app_check_circle = 2131690673;

    public static final int icon_app_connection = 2131690674;

    public static final int icon_app_cross_circle = 2131690675;

    public static final int icon_app_eye = 2131690676;

    public static final int icon_app_facilities = 2131690677;

    public static final int icon_app_flag = 2131690678;

    public static final int icon_app_gear = 2131690679;

    public static final int icon_app_gear_inside = 2131690680;

    public static final int icon_app_info_bar = 2131690681;

    public static final int icon_app_list = 2131690682;

    public static final int icon_app_list_arrow_chart = 2131690683;

    public static final int icon_app_list_chart = 2131690684;

    public static final int icon_app_list_eye = 2131690685;

    public static final int icon_app_lock = 2131690686;

    public static final int icon_app_pencil_circle = 2131690687;

    public static final int icon_app_plus_circle = 2131690688;

    public static final int icon_app_tab = 2131690689;

    public static final int icon_approvals_change = 2131690690;

    public static final int icon_approved_task_form = 2131690691;

    public static final int icon_archive_square = 2131690692;

    public static final int icon_area_text = 2131690693;

    public static final int icon_area_text_mapmarker = 2131690694;

    public static final int icon_arrow_chart = 2131690695;

    public static final int icon_arrow_chart_circle = 2131690696;

    public static final int icon_arrow_chart_pause_circle = 2131690697;

    public static final int icon_arrow_chart_play_circle = 2131690698;

    public static final int icon_arrow_chart_restart_circle = 2131690699;

    public static final int icon_arrow_chart_scales = 2131690700;

    public static final int icon_arrow_down = 2131690701;

    public static final int icon_arrow_down_circle = 2131690702;

    public static final int icon_arrow_left = 2131690703;

    public static final int icon_arrow_left_circle = 2131690704;

    public static final int icon_arrow_left_eye = 2131690705;

    public static final int icon_arrow_left_square_o = 2131690706;

    public static final int icon_arrow_right = 2131690707;

    public static final int icon_arrow_right_brackets = 2131690708;

    public static final int icon_arrow_right_circle = 2131690709;

    public static final int icon_arrow_right_eye = 2131690710;

    public static final int icon_arrow_right_square_input = 2131690711;

    public static final int icon_arrow_right_square_o = 2131690712;

    public static final int icon_arrow_schema = 2131690713;

    public static final int icon_arrow_square_down = 2131690714;

    public static final int icon_arrow_squares = 2131690715;

    public static final int icon_arrow_u = 2131690716;

    public static final int icon_arrow_up = 2131690717;

    public static final int icon_arrow_up_circle = 2131690718;

    public static final int icon_arrow_upper_right = 2131690719;

    public static final int icon_arrow_upper_right_circle = 2131690720;

    public static final int icon_arrows_anchor = 2131690721;

    public static final int icon_arrows_cycle = 2131690722;

    public static final int icon_arrows_right = 2131690723;

    public static final int icon_arrows_right_app = 2131690724;

    public static final int icon_asterisk_circle = 2131690725;

    public static final int icon_asterisk_circle_o = 2131690726;

    public static final int icon_at = 2131690727;

    public static final int icon_atom = 2131690728;

    public static final int icon_atom_gear = 2131690729;

    public static final int icon_balancer_arrow = 2131690730;

    public static final int icon_bars_left = 2131690731;

    public static final int icon_bars_right = 2131690732;

    public static final int icon_battery = 2131690733;

    public static final int icon_bell = 2131690734;

    public static final int icon_bell_o = 2131690735;

    public static final int icon_binoculars = 2131690736;

    public static final int icon_blackberry = 2131690737;

    public static final int icon_bmc_helix = 2131690738;

    public static final int icon_bold = 2131690739;

    public static final int icon_book_arrow = 2131690740;

    public static final int icon_book_o = 2131690741;

    public static final int icon_bookmark = 2131690742;

    public static final int icon_bookmark_o = 2131690743;

    public static final int icon_box = 2131690744;

    public static final int icon_box_arrows = 2131690745;

    public static final int icon_box_check_o = 2131690746;

    public static final int icon_box_search = 2131690747;

    public static final int icon_brackets_curly = 2131690748;

    public static final int icon_brackets_curly_cross_circle = 2131690749;

    public static final int icon_brackets_curly_dropdown = 2131690750;

    public static final int icon_brackets_curly_plus_circle = 2131690751;

    public static final int icon_break_room = 2131690752;

    public static final int icon_briefing_center = 2131690753;

    public static final int icon_button_panel_o = 2131690754;

    public static final int icon_cache_plus_circle = 2131690755;

    public static final int icon_cache_web_node = 2131690756;

    public static final int icon_cafeteria = 2131690757;

    public static final int icon_calculator = 2131690758;

    public static final int icon_calendar = 2131690759;

    public static final int icon_calendar_check = 2131690760;

    public static final int icon_calendar_clock_o = 2131690761;

    public static final int icon_calendar_cross_circle_o = 2131690762;

    public static final int icon_calendar_exclamation_bubble = 2131690763;

    public static final int icon_calendar_restart_circle_o = 2131690764;

    public static final int icon_calendar_server = 2131690765;

    public static final int icon_calendar_solid = 2131690766;

    public static final int icon_car = 2131690767;

    public static final int icon_cart = 2131690768;

    public static final int icon_cart_o = 2131690769;

    public static final int icon_case = 2131690770;

    public static final int icon_case_arrow_down = 2131690771;

    public static final int icon_case_bag = 2131690772;

    public static final int icon_case_gear = 2131690773;

    public static final int icon_case_wrench = 2131690774;

    public static final int icon_cassette = 2131690775;

    public static final int icon_cd = 2131690776;

    public static final int icon_cd_drive = 2131690777;

    public static final int icon_cd_drives = 2131690778;

    public static final int icon_cd_puzzle = 2131690779;

    public static final int icon_cd_storage = 2131690780;

    public static final int icon_cd_web_node = 2131690781;

    public static final int icon_cds = 2131690782;

    public static final int icon_change_request_approve = 2131690783;

    public static final int icon_change_request_cancel = 2131690784;

    public static final int icon_change_request_reject = 2131690785;

    public static final int icon_chart_alert = 2131690786;

    public static final int icon_chart_area = 2131690787;

    public static final int icon_chart_bar = 2131690788;

    public static final int icon_chart_bar_2 = 2131690789;

    public static final int icon_chart_bar_3 = 2131690790;

    public static final int icon_chart_donut = 2131690791;

    public static final int icon_chart_pie = 2131690792;

    public static final int icon_chart_pie_gear = 2131690793;

    public static final int icon_check = 2131690794;

    public static final int icon_check_adapt = 2131690795;

    public static final int icon_check_bookmark = 2131690796;

    public static final int icon_check_circle = 2131690797;

    public static final int icon_check_circle_o = 2131690798;

    public static final int icon_check_shield = 2131690799;

    public static final int icon_check_square_o = 2131690800;

    public static final int icon_chip_san = 2131690801;

    public static final int icon_chrome = 2131690802;

    public static final int icon_circle = 2131690803;

    public static final int icon_circle_25_o = 2131690804;

    public static final int icon_circle_50_o = 2131690805;

    public static final int icon_circle_75_o = 2131690806;

    public static final int icon_circle_curve = 2131690807;

    public static final int icon_circle_ibm = 2131690808;

    public static final int icon_circle_line_square = 2131690809;

    public static final int icon_circle_o = 2131690810;

    public static final int icon_circle_slash_o = 2131690811;

    public static final int icon_circle_thin_o = 2131690812;

    public static final int icon_circle_wide_o = 2131690813;

    public static final int icon_circles = 2131690814;

    public static final int icon_circles_arrows = 2131690815;

    public static final int icon_clock_alert = 2131690816;

    public static final int icon_clock_o = 2131690817;

    public static final int icon_clock_o_dashed = 2131690818;

    public static final int icon_cloud = 2131690819;

    public static final int icon_cloud_arrow_down = 2131690820;

    public static final int icon_cloud_arrow_up = 2131690821;

    public static final int icon_cloud_atom = 2131690822;

    public static final int icon_cloud_mapmarker = 2131690823;

    public static final int icon_cloud_o = 2131690824;

    public static final int icon_cloud_user = 2131690825;

    public static final int icon_cluster = 2131690826;

    public static final int icon_cluster_one_drive = 2131690827;

    public static final int icon_collapse = 2131690828;

    public static final int icon_colorpicker = 2131690829;

    public static final int icon_comment = 2131690830;

    public static final int icon_comment_dots = 2131690831;

    public static final int icon_comment_o = 2131690832;

    public static final int icon_comment_question_o = 2131690833;

    public static final int icon_comment_text = 2131690834;

    public static final int icon_comments = 2131690835;

    public static final int icon_comments_o = 2131690836;

    public static final int icon_compass = 2131690837;

    public static final int icon_conference_room = 2131690838;

    public static final int icon_connection = 2131690839;

    public static final int icon_constraint = 2131690840;

    public static final int icon_constraint_check = 2131690841;

    public static final int icon_constraint_diamond = 2131690842;

    public static final int icon_constraint_table = 2131690843;

    public static final int icon_container = 2131690844;

    public static final int icon_contract_exclamation_triangle = 2131690845;

    public static final int icon_conversion_results = 2131690846;

    public static final int icon_conversion_test = 2131690847;

    public static final int icon_credit_card_user = 2131690848;

    public static final int icon_cross = 2131690849;

    public static final int icon_cross_adapt = 2131690850;

    public static final int icon_cross_bookmark = 2131690851;

    public static final int icon_cross_circle = 2131690852;

    public static final int icon_cross_circle_o = 2131690853;

    public static final int icon_cross_shield = 2131690854;

    public static final int icon_cross_square = 2131690855;

    public static final int icon_cube_check_circle = 2131690856;

    public static final int icon_cube_cloud = 2131690857;

    public static final int icon_cube_cross_circle = 2131690858;

    public static final int icon_cube_lightbulb_o = 2131690859;

    public static final int icon_cube_o = 2131690860;

    public static final int icon_cube_o_chain = 2131690861;

    public static final int icon_cube_square = 2131690862;

    public static final int icon_cube_users_o = 2131690863;

    public static final int icon_cube_web_node = 2131690864;

    public static final int icon_cubes_o = 2131690865;

    public static final int icon_cubes_restart = 2131690866;

    public static final int icon_cubicle = 2131690867;

    public static final int icon_curve_arrow_square = 2131690868;

    public static final int icon_cyclic = 2131690869;

    public static final int icon_data_center = 2131690870;

    public static final int icon_database = 2131690871;

    public static final int icon_database_cross = 2131690872;

    public static final int icon_database_o = 2131690873;

    public static final int icon_database_pencil = 2131690874;

    public static final int icon_database_plus = 2131690875;

    public static final int icon_database_refresh = 2131690876;

    public static final int icon_datasource = 2131690877;

    public static final int icon_dollar = 2131690878;

    public static final int icon_dots = 2131690879;

    public static final int icon_double_arrow = 2131690880;

    public static final int icon_download = 2131690881;

    public static final int icon_download_csv = 2131690882;

    public static final int icon_download_jpg = 2131690883;

    public static final int icon_download_pdf = 2131690884;

    public static final int icon_drag_and_drop = 2131690885;

    public static final int icon_drive_arrow_down = 2131690886;

    public static final int icon_drive_arrow_down_check_circle = 2131690887;

    public static final int icon_drive_arrow_down_clock = 2131690888;

    public static final int icon_drive_arrow_down_cross_circle = 2131690889;

    public static final int icon_drive_arrow_right = 2131690890;

    public static final int icon_drive_arrow_right_check_circle = 2131690891;

    public static final int icon_drive_arrow_right_clock = 2131690892;

    public static final int icon_drive_arrow_right_cross_circle = 2131690893;

    public static final int icon_drive_arrow_up = 2131690894;

    public static final int icon_drive_arrow_up_check_circle = 2131690895;

    public static final int icon_drive_arrow_up_clock = 2131690896;

    public static final int icon_drive_arrow_up_cross_circle = 2131690897;

    public static final int icon_dummy = 2131690898;

    public static final int icon_dynamic_cluster_treemap = 2131690899;

    public static final int icon_elevator = 2131690900;

    public static final int icon_ellipsis = 2131690901;

    public static final int icon_ellipsis_circle_o = 2131690902;

    public static final int icon_ellipsis_horizontal = 2131690903;

    public static final int icon_ellipsis_horizontal_bottom = 2131690904;

    public static final int icon_entry = 2131690905;

    public static final int icon_envelope = 2131690906;

    public static final int icon_envelope_microphone_o = 2131690907;

    public static final int icon_envelope_o = 2131690908;

    public static final int icon_envelope_o_circle = 2131690909;

    public static final int icon_envelope_o_gear = 2131690910;

    public static final int icon_epsilon = 2131690911;

    public static final int icon_escalator = 2131690912;

    public static final int icon_exclamation_bubble = 2131690913;

    public static final int icon_exclamation_bubble_o = 2131690914;

    public static final int icon_exclamation_circle = 2131690915;

    public static final int icon_exclamation_circle_o = 2131690916;

    public static final int icon_exclamation_hexagon = 2131690917;

    public static final int icon_exclamation_mark = 2131690918;

    public static final int icon_exclamation_shield = 2131690919;

    public static final int icon_exclamation_triangle = 2131690920;

    public static final int icon_exit = 2131690921;

    public static final int icon_exit_adapt = 2131690922;

    public static final int icon_expand = 2131690923;

    public static final int icon_export = 2131690924;

    public static final int icon_eye = 2131690925;

    public static final int icon_eye_closed = 2131690926;

    public static final int icon_facilities = 2131690927;

    public static final int icon_facilities_chain = 2131690928;

    public static final int icon_facilities_mapmarker = 2131690929;

    public static final int icon_facilities_puzzle = 2131690930;

    public static final int icon_field_autocomplete_search = 2131690931;

    public static final int icon_field_custom = 2131690932;

    public static final int icon_field_decimal_number = 2131690933;

    public static final int icon_field_dropdown = 2131690934;

    public static final int icon_field_dropdowns = 2131690935;

    public static final int icon_field_floating_number = 2131690936;

    public static final int icon_field_integer_number = 2131690937;

    public static final int icon_field_ootb = 2131690938;

    public static final int icon_field_text = 2131690939;

    public static final int icon_field_text_mapmarker = 2131690940;

    public static final int icon_field_text_paperclip = 2131690941;

    public static final int icon_file_2200 = 2131690942;

    public static final int icon_file_aft_o = 2131690943;

    public static final int icon_file_arrow_csv = 2131690944;

    public static final int icon_file_arrow_down = 2131690945;

    public static final int icon_file_arrow_pdf = 2131690946;

    public static final int icon_file_arrow_png_o = 2131690947;

    public static final int icon_file_arrow_right = 2131690948;

    public static final int icon_file_arrow_svg_o = 2131690949;

    public static final int icon_file_arrow_up = 2131690950;

    public static final int icon_file_arrows = 2131690951;

    public static final int icon_file_arrows_check = 2131690952;

    public static final int icon_file_atom_clock = 2131690953;

    public static final int icon_file_atom_o = 2131690954;

    public static final int icon_file_bo_o = 2131690955;

    public static final int icon_file_chart = 2131690956;

    public static final int icon_file_chart_bar_o = 2131690957;

    public static final int icon_file_chart_o = 2131690958;

    public static final int icon_file_check_o = 2131690959;

    public static final int icon_file_checks_arrows = 2131690960;

    public static final int icon_file_checks_o = 2131690961;

    public static final int icon_file_circle_slash_pencil = 2131690962;

    public static final int icon_file_clock = 2131690963;

    public static final int icon_file_cloud_o = 2131690964;

    public static final int icon_file_code_o = 2131690965;

    public static final int icon_file_cognos_o = 2131690966;

    public static final int icon_file_contract = 2131690967;

    public static final int icon_file_cube_o = 2131690968;

    public static final int icon_file_dashed = 2131690969;

    public static final int icon_file_datastage_o = 2131690970;

    public static final int icon_file_dollar_o = 2131690971;

    public static final int icon_file_etl_infa_o = 2131690972;

    public static final int icon_file_exclamation_bubble_o = 2131690973;

    public static final int icon_file_exclamation_o = 2131690974;

    public static final int icon_file_infinity_o = 2131690975;

    public static final int icon_file_info_o = 2131690976;

    public static final int icon_file_json_o = 2131690977;

    public static final int icon_file_lightbulb_o = 2131690978;

    public static final int icon_file_lock = 2131690979;

    public static final int icon_file_mainframe_job_o = 2131690980;

    public static final int icon_file_mft = 2131690981;

    public static final int icon_file_monitor = 2131690982;

    public static final int icon_file_msg_o = 2131690983;

    public static final int icon_file_o = 2131690984;

    public static final int icon_file_o_archive = 2131690985;

    public static final int icon_file_o_arrows = 2131690986;

    public static final int icon_file_o_gear = 2131690987;

    public static final int icon_file_o_gear_mapmarker = 2131690988;

    public static final int icon_file_o_gear_server = 2131690989;

    public static final int icon_file_o_view = 2131690990;

    public static final int icon_file_oebs_o = 2131690991;

    public static final int icon_file_oracle_bi_o = 2131690992;

    public static final int icon_file_plus_o = 2131690993;

    public static final int icon_file_psb_o = 2131690994;

    public static final int icon_file_psft = 2131690995;

    public static final int icon_file_pulse_o = 2131690996;

    public static final int icon_file_question_o = 2131690997;

    public static final int icon_file_refresh = 2131690998;

    public static final int icon_file_sap_o = 2131690999;

    public static final int icon_file_share = 2131691000;

    public static final int icon_file_share_plus = 2131691001;

    public static final int icon_file_task_auto = 2131691002;

    public static final int icon_file_task_o = 2131691003;

    public static final int icon_file_task_o_arrow_chart = 2131691004;

    public static final int icon_file_task_share = 2131691005;

    public static final int icon_file_task_undo = 2131691006;

    public static final int icon_file_template_gear_o = 2131691007;

    public static final int icon_file_template_o = 2131691008;

    public static final int icon_file_text = 2131691009;

    public static final int icon_file_text_arrows = 2131691010;

    public static final int icon_file_text_clock = 2131691011;

    public static final int icon_file_text_lightbulb = 2131691012;

    public static final int icon_file_text_lock_shield = 2131691013;

    public static final int icon_file_text_o = 2131691014;

    public static final int icon_file_tndm = 2131691015;

    public static final int icon_file_transfer = 2131691016;

    public static final int icon_file_triangle_o = 2131691017;

    public static final int icon_file_users = 2131691018;

    public static final int icon_file_wrench_arrows = 2131691019;

    public static final int icon_file_wrench_o = 2131691020;

    public static final int icon_file_ws_o = 2131691021;

    public static final int icon_files_arrows = 2131691022;

    public static final int icon_files_change_auto = 2131691023;

    public static final int icon_files_change_o = 2131691024;

    public static final int icon_files_copy_o = 2131691025;

    public static final int icon_files_o = 2131691026;

    public static final int icon_files_o_lns = 2131691027;

    public static final int icon_files_o_view = 2131691028;

    public static final int icon_files_o_wall = 2131691029;

    public static final int icon_files_o_web_node = 2131691030;

    public static final int icon_files_text = 2131691031;

    public static final int icon_files_triangle_o = 2131691032;

    public static final int icon_filter = 2131691033;

    public static final int icon_filter_adapt = 2131691034;

    public static final int icon_filter_o = 2131691035;

    public static final int icon_firefox = 2131691036;

    public static final int icon_firewall = 2131691037;

    public static final int icon_flag = 2131691038;

    public static final int icon_flag_adapt = 2131691039;

    public static final int icon_flag_half = 2131691040;

    public static final int icon_flag_o = 2131691041;

    public static final int icon_flag_quarter = 2131691042;

    public static final int icon_flag_quarter_o = 2131691043;

    public static final int icon_flash = 2131691044;

    public static final int icon_flash_circle = 2131691045;

    public static final int icon_floppy = 2131691046;

    public static final int icon_flow = 2131691047;

    public static final int icon_folder = 2131691048;

    public static final int icon_folder_crown_o = 2131691049;

    public static final int icon_folder_lock = 2131691050;

    public static final int icon_folder_o = 2131691051;

    public static final int icon_folder_open = 2131691052;

    public static final int icon_folder_plus_circle = 2131691053;

    public static final int icon_folder_users = 2131691054;

    public static final int icon_form_record = 2131691055;

    public static final int icon_game_room = 2131691056;

    public static final int icon_gear = 2131691057;

    public static final int icon_gear_play_circle = 2131691058;

    public static final int icon_ghost = 2131691059;

    public static final int icon_group_circle = 2131691060;

    public static final int icon_group_circle_o = 2131691061;

    public static final int icon_group_parent = 2131691062;

    public static final int icon_group_parent_circle_o = 2131691063;

    public static final int icon_gym = 2131691064;

    public static final int icon_hadoop = 2131691065;

    public static final int icon_hands = 2131691066;

    public static final int icon_hands_atom = 2131691067;

    public static final int icon_hands_circle = 2131691068;

    public static final int icon_hands_circle_atom = 2131691069;

    public static final int icon_hands_circle_file_atom_o = 2131691070;

    public static final int icon_hands_gear = 2131691071;

    public static final int icon_hash = 2131691072;

    public static final int icon_headphones = 2131691073;

    public static final int icon_heart = 2131691074;

    public static final int icon_heart_o = 2131691075;

    public static final int icon_hexagon_circle = 2131691076;

    public static final int icon_hexagon_circle_o = 2131691077;

    public static final int icon_hexagon_concave_down = 2131691078;

    public static final int icon_hexagon_concave_up = 2131691079;

    public static final int icon_hexagon_horizontal = 2131691080;

    public static final int icon_hexagon_vertical = 2131691081;

    public static final int icon_home = 2131691082;

    public static final int icon_hot_hoteling_desk = 2131691083;

    public static final int icon_hub = 2131691084;

    public static final int icon_hub_san = 2131691085;

    public static final int icon_ie = 2131691086;

    public static final int icon_image_square = 2131691087;

    public static final int icon_indent_decrease = 2131691088;

    public static final int icon_indent_increase = 2131691089;

    public static final int icon_infinity = 2131691090;

    public static final int icon_info_circle = 2131691091;

    public static final int icon_internet = 2131691092;

    public static final int icon_internet_circle = 2131691093;

    public static final int icon_internet_plus_circle = 2131691094;

    public static final int icon_italic = 2131691095;

    public static final int icon_java = 2131691096;

    public static final int icon_key = 2131691097;

    public static final int icon_key_right = 2131691098;

    public static final int icon_keyboard = 2131691099;

    public static final int icon_keyboard_close_o = 2131691100;

    public static final int icon_laptop_server = 2131691101;

    public static final int icon_laptop_server_search = 2131691102;

    public static final int icon_laptop_server_storage = 2131691103;

    public static final int icon_laptop_user = 2131691104;

    public static final int icon_layout = 2131691105;

    public static final int icon_layout_c = 2131691106;

    public static final int icon_layout_c46 = 2131691107;

    public static final int icon_layout_c55 = 2131691108;

    public static final int icon_layout_c64 = 2131691109;

    public static final int icon_layout_circle = 2131691110;

    public static final int icon_layout_circle_o = 2131691111;

    public static final int icon_layout_container = 2131691112;

    public static final int icon_layout_copy = 2131691113;

    public static final int icon_layout_hc = 2131691114;

    public static final int icon_layout_hc46 = 2131691115;

    public static final int icon_layout_hc55 = 2131691116;

    public static final int icon_layout_hcf = 2131691117;

    public static final int icon_layout_hcf46 = 2131691118;

    public static final int icon_layout_hcf55 = 2131691119;

    public static final int icon_layout_hcf64 = 2131691120;

    public static final int icon_layout_preview = 2131691121;

    public static final int icon_lightbulb_o = 2131691122;

    public static final int icon_lightbulb_uml = 2131691123;

    public static final int icon_lightbulbs_list = 2131691124;

    public static final int icon_line_shield = 2131691125;

    public static final int icon_lines = 2131691126;

    public static final int icon_lines_search = 2131691127;

    public static final int icon_lines_vertical = 2131691128;

    public static final int icon_link = 2131691129;

    public static final int icon_linux = 2131691130;

    public static final int icon_list = 2131691131;

    public static final int icon_list_arrow_exclamation_circle = 2131691132;

    public static final int icon_list_arrows = 2131691133;

    public static final int icon_list_ordered = 2131691134;

    public static final int icon_list_unordered = 2131691135;

    public static final int icon_load_balancer = 2131691136;

    public static final int icon_loader = 2131691137;

    public static final int icon_lobby = 2131691138;

    public static final int icon_lock = 2131691139;

    public static final int icon_lock_open = 2131691140;

    public static final int icon_lock_shield = 2131691141;

    public static final int icon_macos = 2131691142;

    public static final int icon_magic_ball = 2131691143;

    public static final int icon_magic_ball_cross_circle = 2131691144;

    public static final int icon_magic_ball_octagon_flash = 2131691145;

    public static final int icon_magic_ball_octagon_rectangle = 2131691146;

    public static final int icon_magic_ball_octagon_rectangle_o = 2131691147;

    public static final int icon_mailroom_shipping = 2131691148;

    public static final int icon_mainframe = 2131691149;

    public static final int icon_mapmarker = 2131691150;

    public static final int icon_mapmarker_o = 2131691151;

    public static final int icon_master_item = 2131691152;

    public static final int icon_meter_logo = 2131691153;

    public static final int icon_microphone = 2131691154;

    public static final int icon_milestone = 2131691155;

    public static final int icon_minus = 2131691156;

    public static final int icon_minus_circle = 2131691157;

    public static final int icon_minus_circle_o = 2131691158;

    public static final int icon_minus_square_o = 2131691159;

    public static final int icon_mobile = 2131691160;

    public static final int icon_monitor = 2131691161;

    public static final int icon_monitor_binoculars = 2131691162;

    public static final int icon_monitor_exclamation_triangle = 2131691163;

    public static final int icon_monitor_gear = 2131691164;

    public static final int icon_monitor_gear_arrow_up_circle = 2131691165;

    public static final int icon_monitor_gear_atom = 2131691166;

    public static final int icon_monitor_gear_check_circle = 2131691167;

    public static final int icon_monitor_gear_eye = 2131691168;

    public static final int icon_monitor_gear_key = 2131691169;

    public static final int icon_monitor_gear_puzzle = 2131691170;

    public static final int icon_monitor_gear_web_node = 2131691171;

    public static final int icon_monitor_key = 2131691172;

    public static final int icon_monitor_keyboard = 2131691173;

    public static final int icon_monitor_server = 2131691174;

    public static final int icon_monitor_user = 2131691175;

    public static final int icon_monitor_users_circle = 2131691176;

    public static final int icon_move_expand = 2131691177;

    public static final int icon_netscape = 2131691178;

    public static final int icon_nic = 2131691179;

    public static final int icon_nic_square = 2131691180;

    public static final int icon_nic_square_dashed_web_node = 2131691181;

    public static final int icon_nic_square_ipx = 2131691182;

    public static final int icon_nic_square_lan = 2131691183;

    public static final int icon_nic_square_wan = 2131691184;

    public static final int icon_note_pencil = 2131691185;

    /**
     * These five names sort alphabetically, and the values follow that order: five is 2131691186,
     * four 2131691187, one 2131691188, three 2131691189 and two 2131691190. A larger value
     * therefore does not mean a larger number word.
     */
    public static final int icon_number_square_five = 2131691186;

    public static final int icon_number_square_four = 2131691187;

    public static final int icon_number_square_one = 2131691188;

    public static final int icon_number_square_three = 2131691189;

    public static final int icon_number_square_two = 2131691190;

    public static final int icon_octagon = 2131691191;

    public static final int icon_octagon_concave = 2131691192;

    public static final int icon_octagon_flash = 2131691193;

    public static final int icon_octagon_rectangle = 2131691194;

    public static final int icon_octagon_rectangle_o = 2131691195;

    public static final int icon_office_room = 2131691196;

    public static final int icon_opera = 2131691197;

    public static final int icon_other = 2131691198;

    public static final int icon_pannel_color = 2131691199;

    public static final int icon_paperclip = 2131691200;

    public static final int icon_paperclip_square = 2131691201;

    public static final int icon_paperclip_square_dashed = 2131691202;

    public static final int icon_papyrus = 2131691203;

    public static final int icon_parallelogram = 2131691204;

    public static final int icon_parallelogram_ajax = 2131691205;

    public static final int icon_parallelogram_case = 2131691206;

    public static final int icon_parallelogram_css = 2131691207;

    public static final int icon_parallelogram_html = 2131691208;

    public static final int icon_parallelogram_js = 2131691209;

    public static final int icon_parallelogram_xml = 2131691210;

    public static final int icon_pause = 2131691211;

    public static final int icon_pause_adapt = 2131691212;

    public static final int icon_pause_circle_o = 2131691213;

    public static final int icon_pdf_square = 2131691214;

    public static final int icon_pencil = 2131691215;

    public static final int icon_pencil_adapt = 2131691216;

    public static final int icon_pentagon = 2131691217;

    public static final int icon_phone = 2131691218;

    public static final int icon_phone_circle = 2131691219;

    public static final int icon_phone_o = 2131691220;

    public static final int icon_photocamera = 2131691221;

    public static final int icon_pin = 2131691222;

    public static final int icon_pin_circle = 2131691223;

    public static final int icon_pinned = 2131691224;

    public static final int icon_plane = 2131691225;

    public static final int icon_play_o = 2131691226;

    public static final int icon_plug_connect_square = 2131691227;

    public static final int icon_plug_connect_square_heart = 2131691228;

    public static final int icon_plug_connect_square_o = 2131691229;

    public static final int icon_plus = 2131691230;

    public static final int icon_plus_adapt = 2131691231;

    public static final int icon_plus_circle = 2131691232;

    public static final int icon_plus_circle_o = 2131691233;

    public static final int icon_plus_minus = 2131691234;

    public static final int icon_plus_square_o = 2131691235;

    public static final int icon_pop_in = 2131691236;

    public static final int icon_pop_up = 2131691237;

    public static final int icon_presentation_square = 2131691238;

    public static final int icon_printer = 2131691239;

    public static final int icon_printer_copier_fax = 2131691240;

    /**
     * Values ascend with the textual name order, not the numeric suffix. The suffix 0 maps to
     * 2131691241, 100 to 2131691242, 25 to 2131691243, 50 to 2131691244 and 75 to 2131691245.
     * Mapping a percentage to one of these constants needs an explicit lookup, not arithmetic on
     * the suffix.
     */
    public static final int icon_progress_chart_0 = 2131691241;

    public static final int icon_progress_chart_100 = 2131691242;

    public static final int icon_progress_chart_25 = 2131691243;

    public static final int icon_progress_chart_50 = 2131691244;

    public static final int icon_progress_chart_75 = 2131691245;

    public static final int icon_puzzle = 2131691246;

    public static final int icon_qrcode = 2131691247;

    public static final int icon_question_circle = 2131691248;

    public static final int icon_question_circle_adapt = 2131691249;

    public static final int icon_question_circle_o = 2131691250;

    public static final int icon_question_circle_o_adapt = 2131691251;

    public static final int icon_reception_area = 2131691252;

    public static final int icon_redo = 2131691253;

    public static final int icon_refresh = 2131691254;

    public static final int icon_refresh_adapt = 2131691255;

    public static final int icon_repeat = 2131691256;

    public static final int icon_reply = 2131691257;

    public static final int icon_research = 2131691258;

    public static final int icon_restart = 2131691259;

    public static final int icon_restroom_men = 2131691260;

    public static final int icon_restroom_men_women = 2131691261;

    public static final int icon_restroom_women = 2131691262;

    public static final int icon_retro = 2131691263;

    public static final int icon_retro_multiple = 2131691264;

    public static final int icon_rhomb = 2131691265;

    public static final int icon_rhomb_concave = 2131691266;

    public static final int icon_router = 2131691267;

    public static final int icon_router_san = 2131691268;

    public static final int icon_safari = 2131691269;

    public static final int icon_sandglass = 2131691270;

    public static final int icon_scales = 2131691271;

    public static final int icon_scissors = 2131691272;

    public static final int icon_screens = 2131691273;

    public static final int icon_screens_plus_circle = 2131691274;

    public static final int icon_screens_triangle_down_circle = 2131691275;

    public static final int icon_search = 2131691276;

    public static final int icon_search_exclamation = 2131691277;

    public static final int icon_search_exclamation_arrows = 2131691278;

    public static final int icon_search_minus = 2131691279;

    public static final int icon_search_plus = 2131691280;

    public static final int icon_security = 2131691281;

    public static final int icon_send = 2131691282;

    public static final int icon_server = 2131691283;

    public static final int icon_server_app_cd = 2131691284;

    public static final int icon_server_cd_drive = 2131691285;

    public static final int icon_server_comment_o = 2131691286;

    public static final int icon_server_database = 2131691287;

    public static final int icon_server_dns = 2131691288;

    public static final int icon_server_envelope_o = 2131691289;

    public static final int icon_server_file_code_o = 2131691290;

    public static final int icon_server_file_o = 2131691291;

    public static final int icon_server_ftp = 2131691292;

    public static final int icon_server_gear = 2131691293;

    public static final int icon_server_internet = 2131691294;

    public static final int icon_server_key = 2131691295;

    public static final int icon_server_ldap = 2131691296;

    public static final int icon_server_lock = 2131691297;

    public static final int icon_server_mobile = 2131691298;

    public static final int icon_server_monitor_cube_o = 2131691299;

    public static final int icon_server_monitor_puzzle = 2131691300;

    public static final int icon_server_monitor_vm = 2131691301;

    public static final int icon_server_o = 2131691302;

    public static final int icon_server_printer = 2131691303;

    public static final int icon_server_uddi = 2131691304;

    public static final int icon_server_web_node = 2131691305;

    public static final int icon_servers = 2131691306;

    public static final int icon_servers_circle_o = 2131691307;

    public static final int icon_service_desk = 2131691308;

    public static final int icon_service_desk_appointment_location = 2131691309;

    public static final int icon_share = 2131691310;

    public static final int icon_skip_next = 2131691311;

    public static final int icon_slider = 2131691312;

    public static final int icon_snap_to_grid = 2131691313;

    public static final int icon_software = 2131691314;

    public static final int icon_software_o = 2131691315;

    public static final int icon_sort = 2131691316;

    public static final int icon_source_code = 2131691317;

    public static final int icon_speaker = 2131691318;

    public static final int icon_speedometer = 2131691319;

    public static final int icon_sql_exclamation_triangle = 2131691320;

    public static final int icon_square = 2131691321;

    public static final int icon_square_academic_cap = 2131691322;

    public static final int icon_square_concave = 2131691323;

    public static final int icon_square_o = 2131691324;

    public static final int icon_squares_arrows = 2131691325;

    public static final int icon_squares_back = 2131691326;

    public static final int icon_squares_front = 2131691327;

    public static final int icon_stairs = 2131691328;

    public static final int icon_star = 2131691329;

    public static final int icon_star_half = 2131691330;

    public static final int icon_star_o = 2131691331;

    public static final int icon_sticker_new = 2131691332;

    public static final int icon_storage = 2131691333;

    public static final int icon_storage_cd_drive = 2131691334;

    public static final int icon_storage_database = 2131691335;

    public static final int icon_storage_monitor_gear = 2131691336;

    public static final int icon_storage_o = 2131691337;

    public static final int icon_storage_o_upload = 2131691338;

    public static final int icon_storage_raid = 2131691339;

    public static final int icon_storage_san = 2131691340;

    public static final int icon_storages = 2131691341;

    public static final int icon_strikeout = 2131691342;

    public static final int icon_switch = 2131691343;

    public static final int icon_switch_san = 2131691344;

    public static final int icon_switcher_active = 2131691345;

    public static final int icon_switcher_check = 2131691346;

    public static final int icon_switches = 2131691347;

    public static final int icon_switches_circle = 2131691348;

    public static final int icon_switches_circle_o = 2131691349;

    public static final int icon_table = 2131691350;

    public static final int icon_table_2 = 2131691351;

    public static final int icon_table_column = 2131691352;

    public static final int icon_table_plug = 2131691353;

    public static final int icon_tables_link = 2131691354;

    public static final int icon_tablet = 2131691355;

    public static final int icon_tag = 2131691356;

    public static final int icon_tag_dollar = 2131691357;

    public static final int icon_tag_key = 2131691358;

    public static final int icon_target_cursor = 2131691359;

    public static final int icon_target_sector = 2131691360;

    public static final int icon_text = 2131691361;

    public static final int icon_text_colorpicker = 2131691362;

    public static final int icon_thumb_down_adapt = 2131691363;

    public static final int icon_thumb_down_o_adapt = 2131691364;

    public static final int icon_thumb_up_adapt = 2131691365;

    public static final int icon_thumb_up_o_adapt = 2131691366;

    public static final int icon_thumbs_down = 2131691367;

    public static final int icon_thumbs_up = 2131691368;

    public static final int icon_ticket = 2131691369;

    public static final int icon_tiles = 2131691370;

    public static final int icon_tiles_arrow_chart_up = 2131691371;

    public static final int icon_toolbox = 2131691372;

    public static final int icon_training_room = 2131691373;

    public static final int icon_trash = 2131691374;

    public static final int icon_trash_adapt = 2131691375;

    public static final int icon_triangle_down = 2131691376;

    public static final int icon_triangle_down_circle_o = 2131691377;

    public static final int icon_triangle_isosceles_down = 2131691378;

    public static final int icon_triangle_isosceles_up = 2131691379;

    public static final int icon_triangle_left = 2131691380;

    public static final int icon_triangle_left_adapt = 2131691381;

    public static final int icon_triangle_lower_right = 2131691382;

    public static final int icon_triangle_restart = 2131691383;

    public static final int icon_triangle_right = 2131691384;

    public static final int icon_triangle_right_adapt = 2131691385;

    public static final int icon_triangle_right_circle_o = 2131691386;

    public static final int icon_triangle_up = 2131691387;

    public static final int icon_triangle_up_down = 2131691388;

    public static final int icon_txt_square = 2131691389;

    public static final int icon_uml = 2131691390;

    public static final int icon_underline = 2131691391;

    public static final int icon_undo = 2131691392;

    public static final int icon_unlink = 2131691393;

    public static final int icon_upload = 2131691394;

    public static final int icon_ups = 2131691395;

    public static final int icon_user = 2131691396;

    public static final int icon_user_arrow_circle = 2131691397;

    public static final int icon_user_arrow_o = 2131691398;

    public static final int icon_user_card = 2131691399;

    public static final int icon_user_check = 2131691400;

    public static final int icon_user_check_circle = 2131691401;

    public static final int icon_user_circle = 2131691402;

    public static final int icon_user_clock = 2131691403;

    public static final int icon_user_clock_gear = 2131691404;

    public static final int icon_user_clock_o = 2131691405;

    public static final int icon_user_cross_circle = 2131691406;

    public static final int icon_user_o = 2131691407;

    public static final int icon_user_o_chain = 2131691408;

    public static final int icon_user_plus = 2131691409;

    public static final int icon_user_plus_circle = 2131691410;

    public static final int icon_user_star = 2131691411;

    public static final int icon_users = 2131691412;

    public static final int icon_users_circle = 2131691413;

    public static final int icon_users_o = 2131691414;

    public static final int icon_video_equipment = 2131691415;

    public static final int icon_video_square = 2131691416;

    public static final int icon_vip = 2131691417;

    public static final int icon_wall = 2131691418;

    public static final int icon_web = 2131691419;

    public static final int icon_web_node = 2131691420;

    public static final int icon_webcamera = 2131691421;

    public static final int icon_widget = 2131691422;

    public static final int icon_windows = 2131691423;

    public static final int icon_word_square = 2131691424;

    public static final int icon_wrench = 2131691425;

    public static final int icon_wrench_circle = 2131691426;

    public static final int icon_wrench_o = 2131691427;

    public static final int icon_xls_square = 2131691428;

    /**
     * The icon_ run closes with icon_xls_square at 2131691428. The next value, 2131691453, is 25
     * higher, so sequential numbering stops here.
     */
    public static final int incompatible_client_error_message = 2131691453;

    public static final int label_none_set = 2131691572;

    public static final int label_update = 2131691636;

    public static final int less_than_a_minute_ago = 2131691658;

    public static final int loading_failed = 2131691688;

    public static final int login_authenticating = 2131691702;

    public static final int login_cannot_connect_server = 2131691703;

    public static final int login_change_server = 2131691704;

    public static final int login_connect = 2131691705;

    public static final int login_connect_problems = 2131691706;

    public static final int login_connecting = 2131691707;

    public static final int login_connection_error = 2131691708;

    public static final int login_details = 2131691709;

    public static final int login_failed = 2131691710;

    public static final int login_failure_message = 2131691711;

    public static final int login_host_offline = 2131691712;

    public static final int login_internet_offline = 2131691713;

    public static final int login_login = 2131691714;

    public static final int login_login_credentials = 2131691715;

    /**
     * login_login_credentials is 2131691715 and this field is 2131691717. No field holds
     * 2131691716, so even inside the login_ group the values are not strictly consecutive.
     */
    public static final int login_password = 2131691717;

    public static final int login_port = 2131691718;

    public static final int login_problems = 2131691719;

    public static final int login_server = 2131691720;

    public static final int login_sync_failed = 2131691721;

    public static final int login_sync_message = 2131691722;

    public static final int login_updating_data = 2131691723;

    public static final int login_user = 2131691724;

    public static final int login_work_offline = 2131691725;

    public static final int login_working_offline = 2131691726;

    /**
     * Values in the menu_ group are spaced irregularly, for example 2131691764, 2131691771,
     * 2131691772 and 2131691774. Each must be referenced by name.
     */
    public static final int menu_add = 2131691764;

    public static final int menu_browse = 2131691771;

    public static final int menu_browser = 2131691772;

    public static final int menu_cancel = 2131691774;

    public static final int menu_edit = 2131691784;

    public static final int menu_home = 2131691785;

    public static final int menu_logout = 2131691791;

    public static final int menu_navigate = 2131691793;

    public static final int menu_refresh = 2131691796;

    public static final int menu_report_bug = 2131691799;

    public static final int menu_save = 2131691805;

    public static final int menu_search = 2131691808;

    public static final int menu_settings = 2131691811;

    public static final int menu_share = 2131691812;

    public static final int missing_required_fields = 2131691822;

    public static final int mtrl_chip_close_icon_content_description =
            2131691835;

    public static final int network_not_available = 2131691864;

    /**
     * The four next_ fields run 2131691869, 2131691870, 2131691871 and then 2131691875, with the
     * last step being 4. The past_ fields further down are consecutive from 2131691980 to
     * 2131691983.
     */
    public static final int next_24_hours = 2131691869;

    public static final int next_48_hours = 2131691870;

    public static final int next_month = 2131691871;

    public static final int next_week = 2131691875;

    public static final int noEmailClientInstalled = 2131691877;

    public static final int normal = 2131691906;

    public static final int ok = 2131691923;

    public static final int password_toggle_content_description = 2131691979;

    public static final int past_24_hours = 2131691980;

    public static final int past_48_hours = 2131691981;

    public static final int past_month = 2131691982;

    public static final int past_week = 2131691983;

    public static final int path_password_eye = 2131691985;

    public static final int path_password_eye_mask_strike_through = 2131691986;

    public static final int path_password_eye_mask_visible = 2131691987;

    public static final int path_password_strike_through = 2131691988;

    public static final int please_wait = 2131692021;

    /**
     * PM is declared far from AM and MB because of where its name sorts, but its value 2131689483
     * is among the smallest in the class. It sits two above MB's 2131689481 and eleven above AM's
     * 2131689472.
     */
    public static final int PM = 2131689483;

    public static final int range_template = 2131692101;

    public static final int red_asterisk = 2131692115;

    public static final int required_field = 2131692279;

    public static final int saved_successfully = 2131692322;

    public static final int search_menu_title = 2131692369;

    /**
     * The sh_ fields run consecutively from 2131692421 to 2131692430. Singular and plural forms
     * alternate, such as sh_updated_day at 2131692422 and sh_updated_days at 2131692423. Picking
     * between a pair is left to the code that reads them.
     */
    public static final int sh_up_to_date = 2131692421;

    public static final int sh_updated_day = 2131692422;

    public static final int sh_updated_days = 2131692423;

    public static final int sh_updated_hour = 2131692424;

    public static final int sh_updated_hours = 2131692425;

    public static final int sh_updated_message = 2131692426;

    public static final int sh_updated_minute = 2131692427;

    public static final int sh_updated_minutes = 2131692428;

    public static final int sh_updated_month = 2131692429;

    public static final int sh_updated_months = 2131692430;

    public static final int sort_options_upper_case = 2131692491;

    public static final int sort_ticket_list = 2131692492;

    public static final int status_bar_notification_info_overflow = 2131692519;

    public static final int ticket_required_fields = 2131692671;

    public static final int time_colon = 2131692722;

    public static final int under_development = 2131692771;

    public static final int unexpected_server_response = 2131692773;

    public static final int unknown = 2131692779;

    public static final int unsaved_draft = 2131692784;

    public static final int update_date = 2131692794;

    public static final int update_date_time = 2131692795;

    public static final int update_ticket_label = 2131692812;

    public static final int update_time = 2131692813;

    public static final int user_doesnt_have_any_permission_template = 2131692826;

    /**
     * vip holds 2131692851, the largest value in the class, yet it is declared last only because
     * of its name's place in the ordering. The smallest value, AM's 2131689472, appears near the
     * top but not first.
     */
    public static final int vip = 2131692851;
}
