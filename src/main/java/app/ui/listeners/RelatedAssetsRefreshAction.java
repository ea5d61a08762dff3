/*
 * When the data service binds, this may start the first related-assets search by applying the
 * fragment's filter model with empty text. Every condition must hold: the extra type equals the
 * change ticket type, a filter model exists and the fragment is visible. Results that are already
 * non-empty stop a repeat search on later bindings.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsListFragment;

import app.util2.DataServiceConnection;

/**
 * Handler for binding to data service.
 */
public class RelatedAssetsRefreshAction implements DataServiceConnection.BindingCallback {
    public final AddRelatedAssetsListFragment relatedAssetsFragment;

    public RelatedAssetsRefreshAction(AddRelatedAssetsListFragment fragment) {
        relatedAssetsFragment = fragment;
    }

    @Override
    public void onServiceBound() {
        // For changes, run the empty-text search while nothing has been loaded yet
        if (relatedAssetsFragment.getExtraType().equals(TicketType.CHANGE.getRaw()) &&
            AddRelatedAssetsListFragment.getFilterModel(relatedAssetsFragment) != null && relatedAssetsFragment.isVisible()
            && (AddRelatedAssetsListFragment.getSearchResults(relatedAssetsFragment) == null
                || AddRelatedAssetsListFragment.getSearchResults(relatedAssetsFragment).isEmpty())) {
            relatedAssetsFragment.applyFilter(AddRelatedAssetsListFragment.getFilterModel(relatedAssetsFragment), "");
        }
    }
}
