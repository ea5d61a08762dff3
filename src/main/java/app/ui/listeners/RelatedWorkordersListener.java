/*
 * Opens the edit screen of a RelatedItemsFragment for the first ticket returned, with the type
 * workorder.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

public class RelatedWorkordersListener extends DataListener<SimpleTicketItemResponse[]> {

    public final RelatedItemsFragment fragment;

    public RelatedWorkordersListener(RelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] responses) {
        // Does nothing unless there is at least one response holding at least one item, and items
        // after the first are not used.
        if (responses != null && responses.length > 0
                && responses[0].items != null && responses[0].items.length > 0)
            fragment.openEditActivity("workorder", responses[0].items[0]);
    }
}
