/*
 * Loads ticket details into the fragment. On data it sets the first item of the first response; on
 * error it sets a null ticket. When finished, it stops the swipe refresh and switches the progress
 * toggle to content.
 */
package app.relations;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;

public class TicketDetailsItemListener extends DataListener<SimpleTicketItemResponse[]> {

    public final CustomizTicketDetailsFragment fragment;

    public TicketDetailsItemListener(CustomizTicketDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] response) {
        // A null or empty level anywhere in the response leaves the current ticket as it was
        // instead of clearing it.
        if (response != null && response.length > 0 && response[0] != null && response[0].items != null && response[0].items.length > 0) {
            fragment.setTicket(response[0].items[0]);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        // The cast to TicketItem selects the setTicket overload that takes a TicketItem for this
        // null argument.
        fragment.setTicket((TicketItem) null);
        return false;
    }

    @Override
    public void onFinished() {
        // swipeRefresh is null-checked before use; the progress toggle is always switched back to
        // content.
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }

}
