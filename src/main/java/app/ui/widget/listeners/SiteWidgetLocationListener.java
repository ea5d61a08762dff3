package app.ui.widget.listeners;

import com.zaldetra.myitsm.components.widget.SiteWidget;

import d.e.a.a.j.b_2;
import d.e.a.a.j.d_2;

public class SiteWidgetLocationListener implements d_2 {
    public final SiteWidget siteWidget;

    public SiteWidgetLocationListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public void a(b_2 map) {
        // The received b_2 is stored on the widget before location is enabled.
        SiteWidget.setMap(siteWidget, map);
        SiteWidget.enableLocation(siteWidget);
    }
}
