/*
 * Fills the organization spinner of the add-people screen from the first foundations response,
 * with an "all" entry placed first. The same list instance is given to the spinner adapter and
 * stored in the search state as previousFoundations, so both work on one list.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AddPeopleFoundationsListener extends DataListener<GetFoundationsResponse[]> {
    public final AddPeopleInitializer holder;

    public AddPeopleFoundationsListener(AddPeopleInitializer holder) {
        this.holder = holder;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {
        //noinspection ConstantConditions
        // Copied into a LinkedList because Arrays.asList is fixed-size and add(0, ...) would throw
        // on it.
        List<Foundation> items = new LinkedList<>(Arrays.asList(response[0].items[0].objects));
        // Prepends the localized "all" entry, so a response of [A, B] becomes [All, A, B] and
        // position 0 of the spinner is the all entry.
        items.add(0, new Foundation(holder.fragment.getString(R.string.all)));
        AddPeopleFragment.getOrganizationSpinner(holder.fragment).setAdapter(holder.fragment.new FoundationAdapter(items));
        AddPeopleFragment.getSearchState(holder.fragment).previousFoundations = items;
    }
}
