/*
 * Checks the description field's length after every edit, applying a limit that depends on the
 * ticket type.
 */
package app.ticket.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;

public class DescriptionTextWatcher implements TextWatcher
{
    public final EditTicketActivity activity;
    
    public DescriptionTextWatcher(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        // Task descriptions allow 255 characters and every other type allows 100, so a
        // 150-character text is within the limit for a task but over it for an incident.
        if ("task".equals(activity.ticketType))
        {
            activity.checkMaxLength(activity.descriptionValueView, 255);
        }
        else
        {
            activity.checkMaxLength(activity.descriptionValueView, 100);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    
    }
}
