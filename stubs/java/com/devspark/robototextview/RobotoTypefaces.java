/*
 * Stand-in (stubs/) for robototextview's RobotoTypefaces: the served 4.0.0 AAR extends the old
 * support-library widgets. Android's own sans-serif families are Roboto, so each typeface value is
 * answered with the matching system family, weight and style.
 */
package com.devspark.robototextview;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoTypefaces {
    // typeface values 0..: thin, thin italic, light, light italic, regular, italic, medium,
    // medium italic, bold, bold italic, black, black italic, then the condensed and slab sets
    private static final String[] FAMILIES = {"sans-serif-thin", "sans-serif-thin",
            "sans-serif-light", "sans-serif-light", "sans-serif", "sans-serif", "sans-serif-medium",
            "sans-serif-medium", "sans-serif", "sans-serif", "sans-serif-black", "sans-serif-black",
            "sans-serif-condensed-light", "sans-serif-condensed-light", "sans-serif-condensed",
            "sans-serif-condensed", "sans-serif-condensed", "sans-serif-condensed", "serif",
            "serif", "serif", "serif"};

    /**
     * The context is never read here, whereas the real library uses it to load Roboto font files
     * from the app's assets. This stub builds every face from a system family with
     * Typeface.create.
     */
    public static Typeface obtainTypeface(Context context, int typefaceValue) {
        int i = Math.max(0, Math.min(typefaceValue, FAMILIES.length - 1));
        int style = (i == 8 || i == 9 || i == 16 || i == 17 || i == 21) ? Typeface.BOLD : Typeface.NORMAL;
        if (i % 2 == 1 && i < 18) {
            style |= Typeface.ITALIC;
        }
        return Typeface.create(FAMILIES[i], style);
    }

    /** fontFamily 0 Roboto, 1 condensed, 2 slab, 3 mono; textWeight 0 normal ... ; textStyle 0 normal, 1 italic. */
    public static Typeface obtainTypeface(Context context, int fontFamily, int textWeight, int textStyle) {
        String family = fontFamily == 1 ? "sans-serif-condensed" : fontFamily == 2 ? "serif"
                : fontFamily == 3 ? "monospace" : "sans-serif";
        if (fontFamily == 0) {
            String[] byWeight = {"sans-serif", "sans-serif-thin", "sans-serif-light", "sans-serif-medium",
                    "sans-serif", "sans-serif-black"};
            family = byWeight[Math.max(0, Math.min(textWeight, byWeight.length - 1))];
        }
        int style = (textWeight == 4 ? Typeface.BOLD : Typeface.NORMAL) | (textStyle == 1 ? Typeface.ITALIC : 0);
        return Typeface.create(family, style);
    }
}
