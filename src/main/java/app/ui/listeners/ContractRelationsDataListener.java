package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.ContractFragment;

import app.adapters.RelatedItemsAdapter;

import java.util.Arrays;

/**
 * Fills the contract list with its related items when the relations response arrives.
 */
public class ContractRelationsDataListener extends DataListener<RelationsResponse[]> {

    /**
     * ContractFragment to invoke methods on.
     */
    public final ContractFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ContractFragment to invoke methods on.
     */
    public ContractRelationsDataListener(ContractFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onDataReceived(RelationsResponse[] response) {
        // A null or empty response leaves the list, the adapter and the empty view as they were.
        if (response != null && response.length > 0) {
            final Relation[] relations = response[0]
                    .getRelations(new Relation.ToTicketType("contract"));

            // replace the adapter with a related items one
            final RelatedItemsAdapter relatedItems = new RelatedItemsAdapter
                    (Arrays.asList(relations));
            // Each response swaps in a new adapter rather than updating the old one.
            ContractFragment.getListView(fragment).setAdapter(relatedItems);

            // toggle empty view
            final boolean showList = relatedItems.relations.size() > 0;
            // Exactly one of the list and the empty view is visible afterwards.
            ContractFragment.getListView(fragment).setVisibility(showList ? View.VISIBLE : View.GONE);
            ContractFragment.getEmptyView(fragment).setVisibility(showList ? View.GONE : View.VISIBLE);
        }
    }
}
