/*
 * Replaces a PersonUpdateFragment's site-group names with the names of the foundations in the
 * reply, then rebuilds the site-group spinner. Only the first object group of the first response
 * is read. A null foundations array leaves both the list and the spinner untouched.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

public class PersonUpdateFoundationsListener extends DataListener<GetFoundationsResponse[]> {

    public final PersonUpdateFragment updateFragment;

    public PersonUpdateFoundationsListener(PersonUpdateFragment updateFragment) {
        super();
        this.updateFragment = updateFragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] getFoundationsResponse) {

        // Collect Foundation data
        Foundation[] foundations = getFoundationsResponse[0].items[0].objects;
        // Clearing first means a repeated reply does not duplicate names.
        if(foundations != null) {
            updateFragment.siteGroups.clear();
            for(Foundation foundation : foundations) {
                updateFragment.siteGroups.add(foundation.getName());
            }
            // The spinner is set up only after the list holds every name.
            updateFragment.setupSiteGroupSpinner();
        }
    }
}
