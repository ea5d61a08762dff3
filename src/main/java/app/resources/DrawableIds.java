/*
 * Drawable resource ids taken from R; each field is an id to hand to resource loading, not a
 * Drawable.
 */
package app.resources;

import com.zaldetra.myitsm.R;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    public static final int actionbar = R.drawable.actionbar;

    public static final int home_as_up_indicator = R.drawable.home_as_up_indicator;

    public static final int ic_drawer = R.drawable.ic_drawer;

    public static final int icon_remove = R.drawable.icon_remove;
}
