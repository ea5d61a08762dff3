/*
 * When the map's my-location button is tapped, checks whether the GPS provider is enabled and, if
 * it is not, prompts through MapHelper to enable it.
 */
package app.ui.widget.listeners;

import android.location.LocationManager;

import app.util2.MapHelper;

import com.zaldetra.myitsm.components.widget.SiteWidget;

import com.google.android.gms.maps.GoogleMap;

public class SiteWidgetGpsCheckListener implements GoogleMap.OnMyLocationButtonClickListener {
    public final SiteWidget siteWidget;

    public SiteWidgetGpsCheckListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        if (!((LocationManager) siteWidget.getContext().getSystemService("location")).isProviderEnabled("gps")) {
            MapHelper.promptEnableGps(siteWidget.getContext());
        }
        // Returning false does not consume the event, so the map still runs its default
        // my-location behavior after the check.
        return false;
    }
}
