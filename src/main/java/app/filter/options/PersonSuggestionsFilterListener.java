/*
 * Turns a person search response into filter suggestions. onDataReceived copies the login id and
 * full name of each item in the first response into new Person objects, removes the stored person,
 * and hands the list to the filter block.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class PersonSuggestionsFilterListener extends DataListener<PersonResponse[]> {
    public final Person person;
    public final MultiChoiceBlock filter;

    public PersonSuggestionsFilterListener(Person person, MultiChoiceBlock filter) {
        this.person = person;
        this.filter = filter;
    }

    @Override
    public void onDataReceived(final PersonResponse[] data) {
        List<Person> suggestions = new ArrayList<Person>();
        // Requires a non-empty array whose first response has a non-null item list.
        for (Person user : data[0].items) {
            Person suggestion = new Person(user.getLoginId());
            suggestion.setFullName(user.getFullName());

            suggestions.add(suggestion);
        }

        // List.remove drops only the first element equal to person, as decided by Person.equals.
        suggestions.remove(person);

        filter.setSuggestions(suggestions);
    }
}
