/*
 * Opens the phone picker dialog for a customer card's ticket when the card is tapped. The person,
 * ticket type and ticket are passed together in an EmailObject. The ticket's contact is used,
 * except for type "sberequest" (ignoring case), where the requester is used instead.
 */
package app.ui.card.listeners;

import android.app.Activity;
import android.view.View;

import com.zaldetra.myitsm.components.wrapper.CustomerCardLayout;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;

public class CustomerProfileClickListener implements View.OnClickListener {
    public final CustomerCardLayout layout;

    public CustomerProfileClickListener(CustomerCardLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(final View view) {
        // Nothing opens without a ticket, since the person comes from it.
        if (CustomerCardLayout.getTicketItem(layout) != null) {
            EmailObject emailObject = new EmailObject();
            Person person = CustomerCardLayout.getTicketItem(layout).getContact();
            if ("sberequest".equalsIgnoreCase(CustomerCardLayout.getTicketType(layout))) {
                person = CustomerCardLayout.getTicketItem(layout).getRequestedBy();
            }

            emailObject.setPerson(person);
            emailObject.setTicketType(CustomerCardLayout.getTicketType(layout));
            emailObject.setTicket(CustomerCardLayout.getTicketItem(layout));
            // The layout's context is cast to Activity to reach its fragment manager, so the card
            // must sit in an Activity context.
            PhonePickerFragment.newInstance(emailObject)
                    .show(((Activity) layout.getContext()).getFragmentManager(), PersonProfileFragment.class.getSimpleName());
        }
    }
}
