/*
 * Turns a support-group lookup response into suggestions for a MultiChoiceWithOptionDialog. Each
 * support group is wrapped in a FoundationWrapper, and the list is handed to the dialog's filter
 * block through setSuggestions.
 */
package app.filter.dialog.block.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

import java.util.ArrayList;
import java.util.List;

public class SupportGroupCallback extends DataListener<SupportGroupsResponse[]> {

    public final MultiChoiceWithOptionDialog dialog;

    public SupportGroupCallback(MultiChoiceWithOptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] response) {
        // Only response[0].items[0] is read. Its objects must really be a SupportGroup[] array, or
        // the assignment throws ClassCastException.
        SupportGroup[] supportGroups = response[0].items[0].objects;
        List suggestions = new ArrayList();
        // Each element is read as Object and cast back to SupportGroup before it is wrapped.
        for (Object object : supportGroups) {
            FoundationWrapper wrapper = new FoundationWrapper();
            wrapper.setSupportGroup((SupportGroup) object);
            suggestions.add(wrapper);
        }
        MultiChoiceWithOptionDialog.getFilterBlock(dialog).setSuggestions(suggestions);
    }
}
