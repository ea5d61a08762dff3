/*
 * After status info arrives, applies the related items fragment's default filter. The response
 * content is not read and serves only as the signal to filter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

public class RelatedItemsStatusListener extends DataListener<StatusInfoResponse> {
    public final RelatedItemsFragment fragment;

    public RelatedItemsStatusListener(final RelatedItemsFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onDataReceived(StatusInfoResponse response) {
        fragment.applyDefaultFilter();
    }
}
