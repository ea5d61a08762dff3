/*
 * Holds int ids of boolean resources; the true or false value comes from Resources.getBoolean at
 * run time and can vary with device configuration.
 */
package app.resources;

/**
 * Boolean resource ids.
 */
public final class Flags {

    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int abc_allow_stacked_button_bar = 2131034113;

    public static final int abc_config_actionMenuItemAllCaps = 2131034114;

    public static final int is_tablet = 2131034123;

    public static final int login_page_center_horizontal_align = 2131034124;

    public static final int login_page_center_vertical_align = 2131034125;

    public static final int mtrl_btn_textappearance_all_caps = 2131034126;

    public static final int portrait_only = 2131034127;
}
