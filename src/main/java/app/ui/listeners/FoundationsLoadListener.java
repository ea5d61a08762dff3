/*
 * Takes the objects of the first item of the first foundations response and sets a new
 * FoundationAdapter2 over them as the fragment's results adapter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import java.util.Arrays;
import java.util.List;

public class FoundationsLoadListener extends DataListener<GetFoundationsResponse[]> {
    private final AddPeopleFragment fragment;

    public FoundationsLoadListener(AddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {
        // An empty response array or items array throws here. Arrays.asList gives a fixed-size
        // list backed by the response's array.
        List items = Arrays.asList(response[0].items[0].objects);

        FoundationAdapter2 adapter = new FoundationAdapter2(this, items);
        AddPeopleFragment.setResultsAdapter(fragment, adapter);
    }
}
