/*
 * Receives search responses for a work order location widget. Items of each response whose data
 * source is "location" are copied into a list and given to SearchObjectCache. Then the widget's
 * location drop-down is rebuilt.
 */
package app.ui.widget.listeners;

import com.zaldetra.myitsm.components.widget.WOLocationWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;

import app.util.SmartItUtils;
import app.util2.SearchObjectCache;

import java.util.ArrayList;
import java.util.Collections;

public class WOLocationDataListener extends DataListener<RestSearchResponse[]> {
    public final WOLocationWidget widget;

    public WOLocationDataListener(final WOLocationWidget widget) {this.widget = widget;}

    @Override
    public void onDataReceived(RestSearchResponse[] results) {
        final RestSearchResponse[] responses = (RestSearchResponse[]) results;
        try {
            for (RestSearchResponse response : responses) {
                if ("location".equals(response.getDataSourceName())) {
                    RestSearchCommonObject[] items = response.items;
                    ArrayList<RestSearchCommonObject> arr = new ArrayList<>();
                    Collections.addAll(arr, items);
                    SearchObjectCache.setCache(arr);
                }
            }
            // Runs after the loop, so the drop-down is reloaded even if no "location" response
            // arrived.
            WOLocationWidget.loadLocationDropDown(widget);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(WOLocationWidget.TAG, e);
            }
        }
    }
}
