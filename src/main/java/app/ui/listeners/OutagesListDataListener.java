/*
 * Loads the outage relations for the outages list. The fragment's outage list is created if
 * missing, emptied and filled with the first response's relations of ticket type outage. That
 * content is then copied as all relations, and the list is refreshed.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.OutagesListFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class OutagesListDataListener extends DataListener<RelationsResponse[]> {
    public final OutagesListFragment fragment;

    public OutagesListDataListener(final OutagesListFragment mfragment) {
        this.fragment = mfragment;
    }


    @Override
    public boolean onError(Throwable e) {
        return false;
    }

    @Override
    public void onDataReceived(RelationsResponse[] relations) {
        if (OutagesListFragment.getOutages(fragment) == null) {
            OutagesListFragment.setOutages(fragment, new ArrayList());
        }
        // Clearing runs even for a null or empty response. The refreshed list then shows nothing,
        // while the all-relations copy keeps its earlier contents.
        OutagesListFragment.getOutages(fragment).clear();
        if (relations != null && relations.length > 0) {
            OutagesListFragment.getOutages(fragment).addAll(Arrays.asList(relations[0].getRelations(new Relation.ToTicketType("outage"))));
            OutagesListFragment.setAllRelations(fragment, new ArrayList(OutagesListFragment.getOutages(fragment)));
        }
        OutagesListFragment.refreshList(fragment);
    }
}
