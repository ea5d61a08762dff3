/*
 * Gives the project's views one place to read the CollapsibleTextField attribute array from R.
 */
package app;

import com.zaldetra.myitsm.R;

/**
 * Styleables of the project's own views.
 */
public final class Styleable {

    public static final int[] CollapsibleTextField = R.styleable.CollapsibleTextField;
}
