/*
 * Turns a support-group lookup response into a selectable list for the add-people fragment. Only
 * the first response's first item is read. Its objects are cast to support groups, wrapped in a
 * SupportGroupAdapter and handed to the fragment as its results adapter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

public class AddPeopleSupportGroupsListener extends DataListener<SupportGroupsResponse[]> {
    public final AddPeopleFragment fragment;

    public AddPeopleSupportGroupsListener(final AddPeopleFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] responses) {
        SupportGroup[] supportGroups = (SupportGroup[]) responses[0].items[0].objects;
        SupportGroupAdapter adapter = new SupportGroupAdapter(this, supportGroups);
        AddPeopleFragment.setResultsAdapter(fragment, adapter);
    }
}
