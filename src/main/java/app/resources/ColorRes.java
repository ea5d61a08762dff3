/*
 * Color resource ids taken from R so that callers reference them from one class; the names are
 * kept as the resources have them.
 */
package app.resources;

import com.zaldetra.myitsm.R;

/**
 * Color resource ids.
 */
public final class ColorRes {

    /**
     * Each field holds a resource id, not a color value; resolve it through Resources before
     * drawing with it.
     */
    public static final int actionBarTextColorHex = R.color.actionBarTextColorHex;

    public static final int alto = R.color.alto;

    public static final int blue_regular = R.color.blue_regular;

    public static final int dusty_gray = R.color.dusty_gray;

    public static final int green_regular = R.color.green_regular;

    public static final int mine_shaft = R.color.mine_shaft;

    public static final int red_regular = R.color.red_regular;

    public static final int tangerine_regular = R.color.tangerine_regular;

    public static final int teal_regular = R.color.teal_regular;
}
