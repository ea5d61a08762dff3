/*
 * Layout resource ids taken from R, used when inflating these two layouts.
 */
package app.resources;

import com.zaldetra.myitsm.R;

/**
 * Layout resource ids.
 */
public final class LayoutRes {

    public static final int crouton_with_cross_white_text = R.layout.crouton_with_cross_white_text;

    public static final int date_time_picker = R.layout.date_time_picker;
}
