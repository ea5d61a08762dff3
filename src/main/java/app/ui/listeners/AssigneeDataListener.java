/*
 * Handles a person lookup for a collided ticket. The first returned person becomes the ticket's
 * assignee, and a phone picker dialog for that person and ticket is then shown through the
 * collisions fragment's activity.
 */
package app.ui.listeners;

import android.app.FragmentManager;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;
import com.zaldetra.myitsm.fragments.CollisionsItemsFragment;

public class AssigneeDataListener extends DataListener<PersonResponse[]> {
    public final CollisionsItemsFragment.CollisionsAdapter owner;
    public final TicketItem ticket;

    public AssigneeDataListener(final CollisionsItemsFragment.CollisionsAdapter collisionsAdapter, TicketItem ticket) {
        this.owner = collisionsAdapter;
        this.ticket = ticket;
    }

    @Override
    public void onDataReceived(PersonResponse[] assigneeData) {
        ticket.setAssignee(assigneeData[0].items[0]);
        EmailObject object = new EmailObject();
        object.setPerson(ticket.getAssignee());
        object.setTicket(ticket);
        // The ticket type is set to change here, whatever kind of ticket was passed in.
        object.setTicketType("change");

        PhonePickerFragment receivePhone = PhonePickerFragment.newInstance(object);
        FragmentManager fm = owner.fragment.getActivity().getFragmentManager();
        // The dialog is tagged with the collisions fragment's simple class name.
        receivePhone.show(fm, CollisionsItemsFragment.class.getSimpleName());
    }
}
