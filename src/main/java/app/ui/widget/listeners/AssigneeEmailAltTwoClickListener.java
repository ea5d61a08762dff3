/*
 * Opens the phone picker dialog for a person shown in an assignee widget. The person is wrapped
 * with the widget's ticket item and field type in an EmailObject.
 */
package app.ui.widget.listeners;

import android.view.View;

import com.zaldetra.myitsm.components.widget.AssigneeWidget;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;

public class AssigneeEmailAltTwoClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so every click uses this person.
     */
    public final Person person;
    public final AssigneeWidget widget;

    public AssigneeEmailAltTwoClickListener(final AssigneeWidget widget, final Person person) {
        this.widget = widget;
        this.person = person;
    }


    @Override
    public void onClick(final View view) {
        EmailObject emailObject = new EmailObject();
        emailObject.setPerson(this.person);
        emailObject.setTicket(widget.ticketItem);
        emailObject.setTicketType(widget.fieldType);

        // The dialog is tagged with PhonePickerFragment.CLASS_NAME and shown through the fragment
        // manager of the widget's activity.
        PhonePickerFragment.newInstance(emailObject)
                .show(AssigneeWidget.getActivity(widget).getFragmentManager(), PhonePickerFragment.CLASS_NAME);

    }
}
