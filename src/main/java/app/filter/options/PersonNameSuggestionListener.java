/*
 * Builds Person suggestions from the first person search response and hands them to a
 * MultiChoiceBlock field, leaving out one excluded person.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class PersonNameSuggestionListener extends DataListener<PersonResponse[]> {
    public final Person excluded;
    public final MultiChoiceBlock field;

    public PersonNameSuggestionListener(Person excluded, MultiChoiceBlock field) {
        this.excluded = excluded;
        this.field = field;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        List<Person> persons = new ArrayList<>();
        for (Person found : data[0].items) {
            // Copies carry login id and full name but no person id, unlike the wrapper-based
            // suggestion listeners.
            Person person = new Person(found.getLoginId());
            person.setFullName(found.getFullName());
            persons.add(person);
        }
        // Removal depends on Person equality against these partial copies.
        persons.remove(excluded);
        field.setSuggestions(persons);
    }
}
