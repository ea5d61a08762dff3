/*
 * Turns a foundations query response into Site entries for a site auto-complete's drop-down. The
 * drop-down values are cleared first. The first item of the first response then supplies both the
 * foundations and a totalMatches count, which is stored as the view's pending requests. Each
 * foundation becomes a Site, copying the attribute map fields when a map is present. showResults
 * runs afterwards, and onFinished clears the search-in-progress flag.
 */
package app.icon;

import com.zaldetra.myitsm.components.SiteAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

public class SiteDataListener extends DataListener<GetFoundationsResponse[]> {

    public final SiteAutoCompleteTextView view;

    public SiteDataListener(SiteAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] data) {

        // Cleared before the null check, so a null response ends with an empty list; in that case
        // showResults is skipped.
        SiteAutoCompleteTextView.clearDropDownValues(this.view);

        if (data == null ) {
            return;
        }

        // Reads only the first item of the first response, as a Foundation array.
        Foundation[] foundations = data[0].items[0].objects;

        // If there are no objects, filling is skipped, but showResults below still runs.
        if (foundations != null) {

            // Stores the response's totalMatches; the check below reads the value back through
            // getPendingRequests.
            SiteAutoCompleteTextView.setPendingRequests(
                    this.view,
                    data[0].items[0].totalMatches
            );


            // First page replaces the previous results
            if (SiteAutoCompleteTextView.getPendingRequests(this.view) == 0) {
                // Runs only when getPendingRequests reads 0 right after the store above.
                this.view.dropDownValues.clear();
            }

            for (Foundation foundation : foundations) {

                Site site = new Site(foundation.getName());

                // A foundation without an attribute map yields a Site that carries only its name.
                if (foundation.getAttributeMap() != null) {
                    site.setCompanyName(foundation.getAttributeMap().getCompanyName());
                    site.setRegion(foundation.getAttributeMap().getRegionName());
                    site.setSiteGroup(foundation.getAttributeMap().getSiteGroupName());
                    site.setSiteId(foundation.getAttributeMap().getSiteId());
                    site.setAddress(foundation.getAttributeMap().getSiteAddress());
                }

                this.view.dropDownValues.add(site);
            }
        }

        // Also runs when objects was null, showing whatever the cleared list holds.
        SiteAutoCompleteTextView.showResults(this.view);
    }

    @Override
    public boolean onError(Throwable aThrowable) {
        // Returns false for every error without changing the drop-down.
        return false;
    }

    @Override
    public void onFinished() {
        // Clears the view's search-in-progress flag once the request finishes.
        SiteAutoCompleteTextView.setSearchInProgress(this.view, false);
    }
}
