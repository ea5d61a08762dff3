package app.ui.listeners;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.fragments.ContractFragment;

import app.util2.DataServiceConnection;

/**
 * Requests the contract's relations once the data service is bound.
 */
public class ContractRelationsRequestCallback implements DataServiceConnection.BindingCallback {

    /**
     * ContractFragment to request relations for.
     */
    public final ContractFragment fragment;


    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ContractFragment to request relations for.
     */
    public ContractRelationsRequestCallback(ContractFragment f) {
        fragment = f;
    }

    /**
     * This runs only after binding, because getService is needed to send the request.
     */
    @Override
    public void onServiceBound() {
        // make a request for the contract's relations
        RelationsRequest request = new RelationsRequest(
                ContractFragment.getContractType(fragment), ContractFragment.getContractId(fragment));
        // Limits the request with a filter on the contract ticket type.
        request.setFilter(new RelatedItemsFilterModel<>(TicketType.CONTRACT));

        // The value returned by getRelations is kept in the fragment.
        ContractFragment.setRelations(fragment, ContractFragment.getSession(fragment).getProvider()
                .getRelations(request, ContractFragment.getRelationsListener(fragment)));
    }
}
