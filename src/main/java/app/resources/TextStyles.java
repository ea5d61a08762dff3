/*
 * Text appearance style ids from R, here only RegularAlmostBlack16TextView.
 */
package app.resources;

import com.zaldetra.myitsm.R;

/**
 * Text appearance style ids.
 */
public final class TextStyles {

    public static final int RegularAlmostBlack16TextView = R.style.RegularAlmostBlack16TextView;
}
