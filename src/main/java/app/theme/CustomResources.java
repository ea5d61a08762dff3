package app.theme;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import app.util.SmartItUtils;

import app.resources.DrawableIds;

import java.util.HashMap;
import java.util.List;

/**
 * Resources subclass that replaces chosen color lookups with values from the static override list.
 * An override applies only when colorNames maps the resource entry name.
 */
public class CustomResources extends Resources {
    /**
     * Shared by every instance and by applyToolbarBackground. For the toolbar, null applies the
     * default drawable, but an empty list changes nothing.
     */
    public static List<ColorEntry> overrides;
    public static CustomResources instance;

    // Maps resource entry names to the names used in the override list.
    public static HashMap<String, String> colorNames = new HashMap<>();

    /**
     * Wraps the given resources so that color lookups can be replaced by
     * the override list.
     */
    public CustomResources(Resources res) {
        // Uses the assets, display metrics and configuration of res, so ids resolve as in the
        // wrapped object.
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
    }

    /**
     * Built on the first call from SmartItUtils.appContext, which must already be set. Later calls
     * reuse it.
     */
    public static CustomResources getInstance() {
        if (instance == null) {
            instance = new CustomResources(SmartItUtils.appContext.getResources());
        }
        return instance;
    }

    @Override
    public int getColor(int id) {
        // Throws Resources.NotFoundException for an unknown id before any override is checked.
        String identifier = getResourceEntryName(id);
        if (overrides != null && colorNames.containsKey(identifier)) {
            String name = colorNames.get(identifier);
            // The first entry with the mapped name wins, and disabled is not checked. An
            // unparseable value such as "#12345" makes Color.parseColor throw
            // IllegalArgumentException.
            for (ColorEntry color : overrides) {
                if (name.equals(color.getName())) {
                    return Color.parseColor(color.getValue());
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.getColor(id, null);
        }

        // Reached below API 23, or when a mapped name has no matching entry.
        return super.getColor(id);
    }

    @Override
    public int getColor(int id, Theme theme) {
        String identifier = getResourceEntryName(id);
        if (overrides != null && colorNames.containsKey(identifier)) {
            String name = colorNames.get(identifier);
            // Same rule as the one-argument version: the first matching name wins, and disabled is
            // ignored.
            for (ColorEntry color : overrides) {
                if (name.equals(color.getName())) {
                    return Color.parseColor(color.getValue());
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.getColor(id, theme);
        }

        // A mapped name with no matching entry ends here, and the theme argument is passed on from API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? super.getColor(id, theme) : super.getColor(id);
    }

    // Uses the first navigation background override unless it is disabled; without overrides the default drawable is used.
    public static void applyToolbarBackground(Toolbar toolbar) {
        if (overrides != null) {
            for (ColorEntry colorEntry : overrides) {
                // Compares the entry name directly, without going through colorNames.
                if ("rx-mobile-nav-background-color".equals(colorEntry.name)) {
                    // A disabled match still ends the search, so the current background stays as
                    // it is.
                    if (colorEntry.disabled == null) {
                        toolbar.setBackgroundColor(Color.parseColor(colorEntry.getValue()));
                    }
                    return;
                }
            }
        } else {
            // Runs only when overrides is null. An empty list, or a list without the entry, sets
            // nothing.
            Drawable drawable = SmartItUtils.appContext.getResources().getDrawable(DrawableIds.actionbar);
            toolbar.setBackground(drawable);
        }
    }
}
