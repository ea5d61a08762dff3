package app.ui.widget.listeners;

import android.location.LocationManager;

import app.util2.MapHelper;

import com.zaldetra.myitsm.components.widget.SiteWidget;

import d.e.a.a.j.b_2;

public class SiteWidgetGpsCheckListener implements b_2.b_3 {
    public final SiteWidget siteWidget;

    public SiteWidgetGpsCheckListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public boolean a() {
        // The user is prompted only when the GPS provider is off. The method always returns false.
        if (!((LocationManager) siteWidget.getContext().getSystemService("location")).isProviderEnabled("gps")) {
            MapHelper.promptEnableGps(siteWidget.getContext());
        }
        return false;
    }
}
