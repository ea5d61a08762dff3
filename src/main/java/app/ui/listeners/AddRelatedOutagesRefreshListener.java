/*
 * Once the data service is bound, re-applies the stored CI filter with an empty search text. Every
 * check must pass: the extra type equals the CHANGE raw value, a filter model exists, the fragment
 * is visible, and it holds no search results (null or empty). Otherwise nothing happens, so
 * results already shown are kept.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.AddRelatedOutagesListFragment;

import app.util2.DataServiceConnection;

public class AddRelatedOutagesRefreshListener implements DataServiceConnection.BindingCallback {

    public final AddRelatedOutagesListFragment outagesFragment;

    public AddRelatedOutagesRefreshListener(AddRelatedOutagesListFragment outagesFragment) {
        this.outagesFragment = outagesFragment;
    }

    @Override
    public void onServiceBound() {
        // equals is called on getExtraType(), so it must return non-null here.
        if (outagesFragment.getExtraType().equals(TicketType.CHANGE.getRaw())) {
            if (AddRelatedOutagesListFragment.getFilterModel(outagesFragment) != null) {
                if (outagesFragment.isVisible()) {
                    if (AddRelatedOutagesListFragment.getSearchResults(outagesFragment) == null || AddRelatedOutagesListFragment.getSearchResults(outagesFragment).isEmpty()) {
                        outagesFragment.applyCiFilter(AddRelatedOutagesListFragment.getFilterModel(outagesFragment), "");
                    }
                }
            }
        }
    }
}
