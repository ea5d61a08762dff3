/*
 * Fills a generic ticket profile from a ticket-item response and switches between the detail views
 * and an empty-state text. The fragment's ticket field survives across calls, so a stored ticket
 * keeps the details visible when a later response is empty or fails.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.fragments.details.GenericTicketProfileFragment;

public class GenericTicketProfileDataListener extends DataListener<SimpleTicketItemResponse[]> {

    public final GenericTicketProfileFragment genericTicketFragment;

    public GenericTicketProfileDataListener(GenericTicketProfileFragment genericTicketFragment) {
        this.genericTicketFragment = genericTicketFragment;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] ticketItemResponse) {
        if (ticketItemResponse != null && ticketItemResponse.length > 0 && ticketItemResponse[0].items != null && ticketItemResponse[0].items.length > 0) {
            // Only the first item of the first response element is used; otherwise the previously
            // stored ticket stays.
            genericTicketFragment.ticket = ticketItemResponse[0].items[0];
        }

        if (genericTicketFragment.ticket != null) {
            genericTicketFragment.titleBar.setVisibility(View.VISIBLE);
            genericTicketFragment.detailScrollView.setVisibility(View.VISIBLE);
            genericTicketFragment.emptyTicketText.setVisibility(View.GONE);
            genericTicketFragment.bindAllViews();
        }
    }

    @Override
    public boolean onError(Throwable e) {
        // The empty-state text replaces the details only when no ticket has been stored. With a
        // stored ticket, an error leaves the current details in place.
        if (genericTicketFragment.ticket == null) {
            genericTicketFragment.titleBar.setVisibility(View.GONE);
            genericTicketFragment.detailScrollView.setVisibility(View.GONE);
            genericTicketFragment.emptyTicketText.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
