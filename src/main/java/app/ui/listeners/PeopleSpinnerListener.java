package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.AddPeopleFragment;

/**
 * Responds to a spinner selection in the AddPeopleFragment by restarting the search.
 */
public class PeopleSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final AddPeopleInitializer owner;

    /**
     * Constructs a PeopleSpinnerListener
     *
     * @param host the initializer of the AddPeopleFragment this deals with.
     */
    public PeopleSpinnerListener(AddPeopleInitializer host) {
        owner = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any choice clears the search text and searches again. The position is then stored as the
        // secondary selection.
        AddPeopleFragment.getSearchText(owner.fragment).setText("");
        AddPeopleFragment.search(owner.fragment);
        AddPeopleFragment.getSearchState(owner.fragment).organizationSelection = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
