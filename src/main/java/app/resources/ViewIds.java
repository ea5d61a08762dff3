/*
 * Holds int constants that name views; code passes them to findViewById, which returns null when
 * the searched hierarchy has no view with that id. Each field is a static final int set from a
 * literal, so it is a constant variable and can serve as a case label in a switch statement. The
 * values in this class all differ, so any of them can share one switch without a duplicate-label
 * error. Entries are not kept in value order, so nothing should rely on their position.
 */
package app.resources;

/**
 * View ids.
 */
public final class ViewIds {

    /**
     * The only field here that starts with an upper-case letter; Java names are case-sensitive, so
     * references must use this exact spelling.
     */
    public static final int AppBaseListView = 2131296258;

    public static final int action0 = 2131296266;

    public static final int action_bar = 2131296270;

    public static final int action_bar_activity_content = 2131296271;

    public static final int action_bar_container = 2131296272;

    public static final int action_bar_root = 2131296273;

    public static final int action_bar_spinner = 2131296274;

    public static final int action_bar_subtitle = 2131296275;

    public static final int action_bar_title = 2131296276;

    public static final int action_cancel = 2131296278;

    public static final int action_clear = 2131296279;

    public static final int action_container = 2131296281;

    public static final int action_context_bar = 2131296282;

    public static final int action_divider = 2131296286;

    public static final int action_edit = 2131296288;

    public static final int action_image = 2131296289;

    public static final int action_menu_divider = 2131296291;

    public static final int action_menu_presenter = 2131296292;

    public static final int action_mode_bar = 2131296293;

    public static final int action_mode_bar_stub = 2131296294;

    public static final int action_mode_close_button = 2131296295;

    public static final int action_save = 2131296302;

    public static final int action_text = 2131296315;

    public static final int actions = 2131296317;

    public static final int activity_chooser_view_content = 2131296326;

    public static final int add = 2131296336;

    public static final int adjust_height = 2131296378;

    public static final int adjust_width = 2131296379;

    public static final int alertTitle = 2131296399;

    public static final int async = 2131296553;

    public static final int auto = 2131296572;

    public static final int blocking = 2131296584;

    public static final int bold = 2131296586;

    public static final int bottom = 2131296588;

    public static final int buttonPanel = 2131296630;

    public static final int button_add_response = 2131296631;

    public static final int button_attachment = 2131296632;

    public static final int button_login = 2131296633;

    public static final int button_refresh = 2131296634;

    public static final int button_send = 2131296635;

    public static final int button_update = 2131296636;

    public static final int cancel_action = 2131296641;

    public static final int center = 2131296658;

    public static final int checkbox = 2131296706;

    public static final int chronometer = 2131296713;

    public static final int container = 2131296819;

    public static final int content = 2131296820;

    public static final int contentPanel = 2131296822;

    public static final int coordinator = 2131296834;

    public static final int custom = 2131296864;

    public static final int customPanel = 2131296874;

    public static final int dark = 2131296928;

    public static final int dateTimePickerLayout = 2131296943;

    /**
     * Holds a smaller value than dateTimePickerLayout just above it, one of the places where the
     * list is out of value order.
     */
    public static final int datePicker = 2131296942;

    public static final int decor_content_parent = 2131296962;

    public static final int default_activity_button = 2131296963;

    public static final int description = 2131296975;

    public static final int design_bottom_sheet = 2131296988;

    public static final int design_menu_item_action_area = 2131296989;

    public static final int design_menu_item_action_area_stub = 2131296990;

    public static final int design_menu_item_text = 2131296991;

    public static final int design_navigation_view = 2131296992;

    public static final int divider = 2131297017;

    public static final int drawer_item = 2131297029;

    public static final int edit_query = 2131297052;

    public static final int end = 2131297067;

    public static final int end_padder = 2131297072;

    public static final int expand_activities_button = 2131297085;

    public static final int expanded_menu = 2131297088;

    public static final int fill = 2131297099;

    public static final int filled = 2131297102;

    public static final int fixed = 2131297119;

    public static final int forever = 2131297129;

    public static final int ghost_view = 2131297143;

    public static final int group_divider = 2131297149;

    public static final int home = 2131297175;

    public static final int hybrid = 2131297178;

    public static final int icon = 2131297179;

    public static final int icon_group = 2131297180;

    public static final int icon_only = 2131297183;

    public static final int image = 2131297186;

    public static final int image_type_menu_list_item = 2131297188;

    public static final int image_type_menu_list_item_right = 2131297189;

    public static final int info = 2131297214;

    public static final int input_email = 2131297221;

    public static final int input_message = 2131297222;

    public static final int input_name = 2131297223;

    public static final int input_password = 2131297224;

    public static final int input_subject = 2131297225;

    public static final int italic = 2131297259;

    public static final int item_touch_helper_previous_elevation = 2131297265;

    public static final int label_author = 2131297327;

    public static final int label_date = 2131297328;

    public static final int label_last_updated = 2131297330;

    public static final int label_message = 2131297331;

    public static final int label_text = 2131297334;

    public static final int label_title = 2131297335;

    public static final int label_version = 2131297337;

    public static final int labeled = 2131297338;

    public static final int largeLabel = 2131297342;

    public static final int left = 2131297356;

    public static final int light = 2131297363;

    public static final int line1 = 2131297365;

    public static final int line3 = 2131297366;

    public static final int listMode = 2131297390;

    public static final int list_attachments = 2131297391;

    public static final int list_feedback_messages = 2131297393;

    public static final int list_image = 2131297400;

    public static final int list_item = 2131297401;

    public static final int list_title = 2131297403;

    public static final int masked = 2131297447;

    public static final int media_actions = 2131297466;

    public static final int medium = 2131297467;

    public static final int message = 2131297493;

    public static final int mini = 2131297509;

    public static final int mtrl_child_content_container = 2131297515;

    public static final int mtrl_internal_children_alpha_tag = 2131297516;

    public static final int multiply = 2131297520;

    public static final int navigation_header_container = 2131297537;

    public static final int none = 2131297562;

    public static final int normal = 2131297564;

    public static final int notification_background = 2131297569;

    public static final int notification_main_column = 2131297570;

    public static final int notification_main_column_container = 2131297571;

    public static final int outline = 2131297632;

    public static final int parallax = 2131297651;

    public static final int parentPanel = 2131297653;

    public static final int parent_matrix = 2131297655;

    public static final int person_action_list_row = 2131297688;

    public static final int pin = 2131297712;

    public static final int progress_circular = 2131297806;

    public static final int progress_horizontal = 2131297810;

    public static final int radio = 2131297828;

    public static final int remove_btn = 2131297882;

    public static final int right = 2131297933;

    public static final int right_icon = 2131297937;

    public static final int right_side = 2131297939;

    public static final int roboto = 2131297949;

    public static final int roboto_black = 2131297950;

    public static final int roboto_black_italic = 2131297951;

    public static final int roboto_bold = 2131297952;

    public static final int roboto_bold_italic = 2131297953;

    public static final int roboto_condensed = 2131297954;

    public static final int roboto_condensed_bold = 2131297955;

    public static final int roboto_condensed_bold_italic = 2131297956;

    public static final int roboto_condensed_italic = 2131297957;

    public static final int roboto_condensed_light = 2131297958;

    public static final int roboto_condensed_light_italic = 2131297959;

    public static final int roboto_condensed_regular = 2131297960;

    public static final int roboto_italic = 2131297961;

    public static final int roboto_light = 2131297962;

    public static final int roboto_light_italic = 2131297963;

    public static final int roboto_medium = 2131297964;

    public static final int roboto_medium_italic = 2131297965;

    public static final int roboto_regular = 2131297966;

    public static final int roboto_slab = 2131297967;

    public static final int roboto_slab_bold = 2131297968;

    public static final int roboto_slab_light = 2131297969;

    public static final int roboto_slab_regular = 2131297970;

    public static final int roboto_slab_thin = 2131297971;

    public static final int roboto_thin = 2131297972;

    public static final int roboto_thin_italic = 2131297973;

    public static final int rowLayout = 2131297985;

    public static final int satellite = 2131297993;

    public static final int save_image_matrix = 2131297997;

    public static final int save_non_transition_alpha = 2131297998;

    public static final int save_scale_type = 2131297999;

    public static final int screen = 2131298018;

    public static final int scrollIndicatorDown = 2131298020;

    public static final int scrollIndicatorUp = 2131298021;

    public static final int scrollView = 2131298022;

    public static final int scrollable = 2131298030;

    public static final int search_badge = 2131298043;

    public static final int search_bar = 2131298044;

    public static final int search_button = 2131298045;

    public static final int search_close_btn = 2131298047;

    public static final int search_edit_frame = 2131298048;

    public static final int search_go_btn = 2131298049;

    public static final int search_mag_icon = 2131298052;

    public static final int search_plate = 2131298053;

    public static final int search_src_text = 2131298058;

    public static final int search_voice_btn = 2131298061;

    public static final int select_dialog_listview = 2131298080;

    public static final int selected = 2131298088;

    public static final int selectionRadioButton = 2131298091;

    public static final int shortcut = 2131298120;

    public static final int smallLabel = 2131298157;

    public static final int snackbar_action = 2131298163;

    public static final int snackbar_text = 2131298164;

    public static final int spacer = 2131298174;

    public static final int split_action_bar = 2131298178;

    public static final int src_atop = 2131298182;

    public static final int src_in = 2131298183;

    public static final int src_over = 2131298184;

    public static final int standard = 2131298186;

    public static final int start = 2131298187;

    public static final int status_bar_latest_event_content = 2131298209;

    public static final int stretch = 2131298219;

    public static final int submenuarrow = 2131298223;

    public static final int submit_area = 2131298224;

    public static final int tabMode = 2131298252;

    public static final int tag_transition_group = 2131298263;

    public static final int tag_unhandled_key_event_manager = 2131298264;

    public static final int tag_unhandled_key_listeners = 2131298265;

    public static final int terrain = 2131298309;

    public static final int text = 2131298310;

    public static final int text2 = 2131298312;

    public static final int textSpacerNoButtons = 2131298316;

    public static final int textSpacerNoTitle = 2131298317;

    public static final int text_headline = 2131298329;

    public static final int text_input_password_toggle = 2131298330;

    public static final int text_menu_list_item = 2131298331;

    public static final int textinput_counter = 2131298332;

    public static final int textinput_error = 2131298333;

    public static final int textinput_helper_text = 2131298334;

    public static final int thin = 2131298335;

    public static final int timeColon = 2131298367;

    /**
     * Holds a smaller value than timeColon just above it, so declaration order does not follow
     * value order here either.
     */
    public static final int time = 2131298366;

    public static final int timePicker = 2131298368;

    public static final int title = 2131298378;

    public static final int titleDividerNoCustom = 2131298379;

    public static final int title_template = 2131298385;

    public static final int tool_bar = 2131298392;

    public static final int top = 2131298402;

    public static final int topPanel = 2131298403;

    public static final int touch_outside = 2131298406;

    public static final int transition_current_scene = 2131298407;

    public static final int transition_layout_save = 2131298408;

    public static final int transition_position = 2131298409;

    public static final int transition_scene_layoutid_cache = 2131298410;

    public static final int transition_transform = 2131298411;

    public static final int ultra_bold = 2131298427;

    public static final int uniform = 2131298433;

    public static final int unlabeled = 2131298434;

    public static final int up = 2131298435;

    public static final int view_header = 2131298491;

    public static final int view_offset_helper = 2131298493;

    public static final int vipFlag = 2131298496;

    public static final int visible = 2131298507;

    public static final int web_update_details = 2131298509;

    public static final int wide = 2131298510;

    public static final int wrap_content = 2131298520;

    public static final int wrapper_attachments = 2131298521;

    public static final int wrapper_feedback = 2131298522;

    public static final int wrapper_feedback_scroll = 2131298523;

    public static final int wrapper_messages = 2131298524;

    public static final int wrapper_messages_buttons = 2131298525;
}
