/*
 * Turns the first person response into Person suggestions for a multi-choice block, each new
 * Person carrying only login id and full name.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class PersonSuggestionListener2
        extends DataListener<PersonResponse[]> {
    public final Person currentPerson;
    public final MultiChoiceBlock suggestionsFilter;

    public PersonSuggestionListener2(final Person person,
                                     final MultiChoiceBlock suggestionsFilter) {
        currentPerson = person;
        this.suggestionsFilter = suggestionsFilter;
    }

    @Override
    public void onDataReceived(final PersonResponse[] responses) {
        final List<Person> people = new ArrayList<>();
        for (final Person person : responses[0].items) {
            final Person localPerson = new Person(person.getLoginId());
            localPerson.setFullName(person.getFullName());
            people.add(localPerson);
        }
        // Removes the first person equal to currentPerson, per Person.equals, so that person is
        // not suggested; no match leaves the list as is.
        people.remove(currentPerson);

        suggestionsFilter.setSuggestions(people);
    }
}
