/*
 * Turns a person search response into multi-choice criteria suggestions. Each returned person is
 * copied, with its login id, person id and full name, into a new Person, and that Person is
 * wrapped in a new FoundationWrapper. The excluded wrapper is then removed and the list goes to
 * the criteria.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceCriteria;

import java.util.ArrayList;
import java.util.List;

public final class PersonWrapperSuggestionsListener extends DataListener<PersonResponse[]> {

    public final FoundationWrapper wrapper;

    public final MultiChoiceCriteria listener;

    public PersonWrapperSuggestionsListener(final FoundationWrapper wrapper, final MultiChoiceCriteria listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onDataReceived(final PersonResponse[] responses) {
        final List<FoundationWrapper> suggestions = new ArrayList<>();
        // Only the first response is read, and it must be non-null with non-null items.
        for (final Person responsePerson : responses[0].items) {
            final Person dataPerson = new Person(responsePerson.getLoginId());
            dataPerson.setId(responsePerson.getPersonId());
            dataPerson.setFullName(responsePerson.getFullName());
            final FoundationWrapper wrapper = new FoundationWrapper();
            wrapper.setPerson(dataPerson);
            suggestions.add(wrapper);
        }

        // The local wrapper in the loop shadows the field only inside the loop, so here wrapper is
        // the field from the constructor; FoundationWrapper.equals decides what is removed.
        suggestions.remove(wrapper);
        listener.setSuggestions(suggestions);
    }
}
