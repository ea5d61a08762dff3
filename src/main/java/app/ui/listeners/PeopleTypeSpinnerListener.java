/*
 * Reacts to a selection in the people type spinner of the add people screen. It records the chosen
 * position in the search state as the company selection.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

/**
 * Responds to a spinner selection in the AddPeopleFragment.
 */
public class PeopleTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final AddPeopleInitializer owner;

    /**
     * Constructs a PeopleTypeSpinnerListener
     *
     * @param host the initializer of the AddPeopleFragment this deals with.
     */
    public PeopleTypeSpinnerListener(AddPeopleInitializer host) {
        owner = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For organization and support group searches, the text is cleared and the search rerun at
        // once. For any other type, the organizations are reloaded through the initializer
        // instead.
        if (AddPeopleFragment.typeOf(owner.fragment) == FoundationType.ORGANIZATION
                || AddPeopleFragment.typeOf(owner.fragment) == FoundationType.SUPPORT_GROUP) {
            AddPeopleFragment.getSearchText(owner.fragment).setText("");
            AddPeopleFragment.search(owner.fragment);
        } else {
            owner.loadOrganizations();
        }
        // The position is stored on every selection, after the reaction above has run.
        AddPeopleFragment.getSearchState(owner.fragment).companySelection = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
