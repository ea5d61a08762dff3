package app.ui.widget.listeners;

import com.zaldetra.myitsm.components.widget.SiteWidget;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class SiteWidgetLocationListener implements OnMapReadyCallback {
    public final SiteWidget siteWidget;

    public SiteWidgetLocationListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The received map is stored on the widget before location is enabled.
        SiteWidget.setGoogleMap(siteWidget, map);
        SiteWidget.setUpMap(siteWidget);
    }
}
