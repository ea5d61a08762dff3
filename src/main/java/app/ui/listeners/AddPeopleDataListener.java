/*
 * Turns a foundations response into a FoundationListAdapter and installs it as the results adapter
 * of the given AddPeopleFragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddPeopleDataListener extends DataListener<GetFoundationsResponse[]> {

    public final AddPeopleFragment fragment;

    public AddPeopleDataListener(AddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] getFoundationsResponses) {
        // Expects at least one response holding at least one item, and shows only the objects of
        // items[0] of responses[0].
        List<Foundation> results = Arrays.asList(getFoundationsResponses[0].items[0].objects);
        // The fixed-size Arrays.asList view is copied into an ArrayList so that the adapter gets a
        // list that can be resized.
        FoundationListAdapter adapter = new FoundationListAdapter(this, new ArrayList<>(results));
        AddPeopleFragment.setResultsAdapter(fragment, adapter);
    }
}
