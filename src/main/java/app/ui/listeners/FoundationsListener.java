/*
 * Wraps the foundation objects from the first item of the first response in a FoundationAdapter
 * and installs it as the add-people fragment's results adapter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import java.util.Arrays;

public class FoundationsListener extends DataListener<GetFoundationsResponse[]> {
    public final AddPeopleFragment fragment;

    public FoundationsListener(AddPeopleFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] data) {
        // Arrays.asList gives a fixed-size view backed by the response array.
        FoundationAdapter adapter = new FoundationAdapter(this, Arrays.asList(data[0].items[0].objects));
        AddPeopleFragment.setResultsAdapter(this.fragment, adapter);
    }
}
