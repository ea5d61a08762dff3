/*
 * Turns a foundation lookup response into suggestions for a MultiChoiceWithOptionDialog. Each
 * object in the first response's first item is wrapped in a FoundationWrapper, and the resulting
 * list is handed to the dialog's filter block through setSuggestions.
 */
package app.filter.dialog.block.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoundationCallback extends DataListener<GetFoundationsResponse[]> {

    public final MultiChoiceWithOptionDialog dialog;

    public FoundationCallback(MultiChoiceWithOptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {
        // Only response[0].items[0] is read, so the response array and its items array each need
        // at least one entry.
        List<Object> objects = Arrays.<Object>asList(response[0].items[0].objects);
        List<Object> suggestions = new ArrayList<>();
        for (Object object : objects) {
            FoundationWrapper wrapper = new FoundationWrapper();
            // Every object must be a Foundation, or this cast throws ClassCastException.
            wrapper.setFoundation((Foundation) object);
            suggestions.add(wrapper);
        }
        MultiChoiceWithOptionDialog.getFilterBlock(dialog).setSuggestions(suggestions);
    }
}
