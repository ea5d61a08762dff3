/*
 * On click, opens directions to the site's address string through MapHelper. Nothing happens when
 * the site or its address object is missing.
 */
package app.ui.widget.listeners;

import android.view.View;

import app.util2.MapHelper;

import com.zaldetra.myitsm.components.widget.SiteWidget;

public class SiteWidgetMapClickListener implements View.OnClickListener {
    public final SiteWidget siteWidget;

    public SiteWidgetMapClickListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public void onClick(View view) {
        if (SiteWidget.getSite(siteWidget) != null && SiteWidget.getSite(siteWidget).getAddress() != null) {
            // Both the site and its address are null-checked, so they are non-null here.
            MapHelper.openDirections(siteWidget.getContext(), SiteWidget.getSite(siteWidget).getAddress().getAddress());
        }
    }
}
