/*
 * Fills the company spinner of the add-people screen with the foundations of the first response
 * and stores that same list in the search state as foundations.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import java.util.Arrays;
import java.util.List;

public class AddPeopleListListener extends DataListener<GetFoundationsResponse[]> {
    public final AddPeopleInitializer holder;

    public AddPeopleListListener(AddPeopleInitializer holder) {
        this.holder = holder;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {
        // noinspection ConstantConditions
        // Unlike the organization list, this fixed-size list gets no "all" entry.
        List<Foundation> list = Arrays.asList(response[0].items[0].objects);
        // The adapter wraps the list from Arrays.asList, which is backed by the response array, so
        // the spinner, the search state and the response objects share one sequence.
        AddPeopleFragment.FoundationListAdapter adapter = holder.fragment.new FoundationListAdapter(list);
        AddPeopleFragment.getCompanySpinner(holder.fragment).setAdapter(adapter);
        AddPeopleFragment.getSearchState(holder.fragment).foundations = list;
    }

    @Override
    public boolean onError(Throwable error) {
        new Throwable(error);
        return false;
    }
}
