/*
 * Builds an email to the card's person, with a subject made from the card's ticket, and hands it
 * to EmailSender when the span is tapped. Normally the subject uses the ticket's display id and
 * summary. For an SBERequest, the id gets a request prefix and the service name replaces the
 * summary.
 */
package app.ui.card.listeners;

import android.view.View;

import app.icon.EmailSender;
import app.ui.mention.spans.BaseClickableSpan;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.wrapper.CustomerCardLayout;
import com.zaldetra.myitsm.data.model.CommonEmailObject;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.SBERequest;

public class CustomerEmailSubjectClickListener extends BaseClickableSpan {
    public final CustomerCardLayout layout;

    public CustomerEmailSubjectClickListener(CustomerCardLayout layout, boolean isMyTicket) {
        super(isMyTicket);
        this.layout = layout;
    }

    @Override
    public void onClick(final View view) {
        CommonEmailObject emailObject = new EmailObject();
        // The person is read without a null check, so the card must hold a person before this span
        // is clicked.
        emailObject.setToRecipients(new String[]{CustomerCardLayout.getPerson(layout).getEmail()});
        String subjectId = "";
        String subjectValue = "";

        // With no ticket the subject stays empty; otherwise both parts are formatted into the
        // email_subject string.
        if (CustomerCardLayout.getTicketItem(layout) != null) {
            subjectId = CustomerCardLayout.getTicketItem(layout).getDisplayId();
            subjectValue = CustomerCardLayout.getTicketItem(layout).getSummary();

            if (CustomerCardLayout.getTicketItem(layout) instanceof SBERequest) {
                subjectId = layout.getContext().getString(R.string.sb_request_id_prefix, CustomerCardLayout.getTicketItem(layout).getDisplayId());
                subjectValue = ((SBERequest) CustomerCardLayout.getTicketItem(layout)).getServiceName();
            }

            // Null parts become empty strings so the formatted subject never contains the text
            // "null".
            if (subjectId == null) {
                subjectId = "";
            }

            if (subjectValue == null) {
                subjectValue = "";
            }

            subjectValue = layout.getContext().getString(R.string.email_subject, subjectId, subjectValue);
        }

        emailObject.setSubject(subjectValue);
        new EmailSender(layout.getContext()).sendEmail(emailObject);

    }
}
