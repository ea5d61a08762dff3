/*
 * Toggles which single row of the add-people results is selected when a row is tapped, then
 * redraws the results and rebuilds the options menu so its items can follow the new selection.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import app.adapters.SelectableListAdapter2;

public class AddPeopleItemClickListener implements AdapterView.OnItemClickListener {

    public final AddPeopleFragment fragment;

    public AddPeopleItemClickListener(AddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped list position is shifted down by one before use, so list position 3 selects
        // adapter index 2; tapping the already selected row clears the selection to -1.
        position = position - 1;
        SelectableListAdapter2 resultsAdapter = AddPeopleFragment.getResultsAdapter(fragment);
        if (resultsAdapter.selectedIndex == position) {
            resultsAdapter.selectedIndex = -1;
        } else {
            resultsAdapter.selectedIndex = position;
        }
        resultsAdapter.notifyDataSetChanged();
        AddPeopleFragment.getResultsAdapter(fragment).notifyDataSetChanged();
        fragment.getActivity().invalidateOptionsMenu();
    }
}
