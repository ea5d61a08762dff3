/*
 * Handles the phone picker's email action. For the request types "sberequest" and "request",
 * matched ignoring case, it sends a ticket email to the person's address and closes the dialog.
 * For any other type it composes an email from the fragment's email object and leaves the dialog
 * open.
 */
package app.dialog.listeners;

import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;

public class PhoneRequestClickListener implements View.OnClickListener {

    public final PhonePickerFragment fragment;

    public final String requestType;

    public final Person person;

    public final TicketItem item;

    public PhoneRequestClickListener(
        PhonePickerFragment fragment,
        String requestType,
        Person person,
        TicketItem ticketItem) {

        this.fragment = fragment;
        this.requestType = requestType;
        this.person = person;
        this.item = ticketItem;
    }

    @Override
    public void onClick(View v) {
        if ("sberequest".equalsIgnoreCase(requestType) || "request".equalsIgnoreCase(requestType)) {
            // With no person, the recipient array still holds one entry, and that entry is null.
            SmartItUtils.sendTicketEmail(fragment.getActivity(), new String[] {person != null ? person.getEmail() : null}, item);
            fragment.getDialog().dismiss();
        } else {
            PhonePickerFragment.composeEmail(fragment, PhonePickerFragment.getEmailObject(fragment));
        }
    }
}
