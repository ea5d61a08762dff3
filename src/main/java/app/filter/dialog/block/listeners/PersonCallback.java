/*
 * Turns a person lookup response into suggestions for a MultiChoiceWithOptionDialog. Each Person
 * in the first response's items is wrapped in a FoundationWrapper, and the list is handed to the
 * filter block through setSuggestions.
 */
package app.filter.dialog.block.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonCallback extends DataListener<PersonResponse[]> {

    public final MultiChoiceWithOptionDialog dialog;

    public PersonCallback(MultiChoiceWithOptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onDataReceived(PersonResponse[] response) {
        List suggestions = new ArrayList();
        // Unlike the foundation and support-group callbacks, the people are read directly from
        // response[0].items rather than from items[0].objects. The response array needs at least
        // one entry.
        for (Person object : response[0].items) {
            FoundationWrapper wrapper = new FoundationWrapper();
            wrapper.setPerson(object);
            suggestions.add(wrapper);
        }
        MultiChoiceWithOptionDialog.getFilterBlock(dialog).setSuggestions(suggestions);
    }
}
