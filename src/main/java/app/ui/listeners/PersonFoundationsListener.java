/*
 * Fills the person update fragment's region names from a foundations lookup, then rebuilds the
 * region spinner.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

import app.util2.MetadataRepository;

public class PersonFoundationsListener extends DataListener<GetFoundationsResponse[]> {

    public final PersonUpdateFragment fragment;

    public PersonFoundationsListener(PersonUpdateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {

        // A rejected response leaves the regions and the spinner unchanged.
        if (MetadataRepository.isInvalidResponse(response)) return;

        Foundation[] foundations = response[0].items[0].objects;

        // Clearing first makes a repeated lookup replace the regions. The names keep the order of
        // the response.
        fragment.regions.clear();
        for (Foundation f : foundations) {
            fragment.regions.add(f.getName());
        }

        // Called only after the list is complete, so the spinner is built from every region.
        fragment.setupRegionSpinner();
    }
}
