/*
 * Builds FoundationWrapper suggestions from the first response's items, copying login id, person
 * id and full name into fresh Person objects, removing the one equal to currentWrapper and passing
 * the rest to the criteria.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceCriteria;

import java.util.ArrayList;
import java.util.List;

public final class FoundationPersonSuggestionListener extends DataListener<PersonResponse[]> {
    public final FoundationWrapper currentWrapper;
    public final MultiChoiceCriteria suggestionsFilter;

    public FoundationPersonSuggestionListener(final FoundationWrapper wrapper, final MultiChoiceCriteria filter) {
        currentWrapper = wrapper;
        suggestionsFilter = filter;
    }

    @Override
    public void onDataReceived(final PersonResponse[] response) {
        final List<FoundationWrapper> list = new ArrayList<>();

        // Only response[0] is read, so the array needs at least one element.
        for (Person foundationPeople : response[0].items) {
            Person person = new Person(foundationPeople.getLoginId());
            person.setId(foundationPeople.getPersonId());
            person.setFullName(foundationPeople.getFullName());

            FoundationWrapper wrapper = new FoundationWrapper();
            wrapper.setPerson(person);
            list.add(wrapper);
        }
        list.remove(currentWrapper);
        suggestionsFilter.setSuggestions(list);
    }
}
