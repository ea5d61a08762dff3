/*
 * Toggles the site map's visibility, with the clicked view's Boolean tag holding the current
 * state. Each click flips the map between visible and gone, relabels the hide-map button, inverts
 * the tag and requests a new layout.
 */
package app.ui.widget.listeners;

import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.widget.SiteWidget;

public class SiteWidgetMapToggleListener implements View.OnClickListener {
    public final SiteWidget siteWidget;

    public SiteWidgetMapToggleListener(SiteWidget siteWidget) {
        this.siteWidget = siteWidget;
    }

    @Override
    public void onClick(View view) {
        View parent = SiteWidget.getRootLayout(siteWidget).findViewById(R.id.btn_hide_map);
        // A true tag means the map is showing, so it gets hidden and the button then reads show
        // map. The tag must already hold a Boolean.
        if ((Boolean) view.getTag()) {
            TextView textView = (TextView) parent;
            textView.setText(siteWidget.getResources().getText(R.string.show_map));
            SiteWidget.getMapView(siteWidget).setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) parent;
            textView.setText(siteWidget.getResources().getText(R.string.hide_map));
            SiteWidget.getMapView(siteWidget).setVisibility(View.VISIBLE);
        }
        view.setTag(!(Boolean) view.getTag());
        siteWidget.requestLayout();
    }
}
