/*
 * Ties the location field of WOLocationWidget to its POI field: any change of the location text
 * clears the POI.
 */
package app.ui.widget.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.components.widget.WOLocationWidget;

/**
 * Clears the POI field whenever the location text changes, since a POI belongs to one location.
 */
public class LocationTextWatcher implements TextWatcher {
    public final WOLocationWidget widget;

    public LocationTextWatcher(WOLocationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, so retyping the same location still clears the POI.
        WOLocationWidget.clearPoiText(widget);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
