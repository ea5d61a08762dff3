/*
 * Shows person search results. When the first response holds at least one person, those items are
 * wrapped in a PersonListAdapter and set as the add-people fragment's results adapter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class PeopleListListener extends DataListener<PersonResponse[]> {
    public final AddPeopleFragment fragment;

    public PeopleListListener(AddPeopleFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] responses) {
        // A null, empty or itemless response leaves the current results adapter untouched.
        if(responses != null && responses.length > 0 && responses[0] != null && responses[0].items != null && responses[0].items.length > 0) {
            PersonListAdapter adapter = new PersonListAdapter(this, new ArrayList(Arrays.asList(responses[0].items)));
            AddPeopleFragment.setResultsAdapter(this.fragment, adapter);
        }
    }
}
