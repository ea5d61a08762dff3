/*
 * Turns a person search result into suggestions for a multi-choice filter. It copies the login id
 * and full name of each person in the first response into new Person objects, removes the current
 * user from the list and hands the list to setSuggestions.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class PersonSuggestionsListener extends DataListener<PersonResponse[]> {

    public final Person currentPerson;
    public final MultiChoiceBlock filter;

    public PersonSuggestionsListener(Person currentPerson, MultiChoiceBlock filter) {
        this.currentPerson = currentPerson;
        this.filter = filter;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        // Only the first response is read; an empty array throws ArrayIndexOutOfBoundsException.
        PersonResponse response = data[0];

        List<Person> people = new ArrayList<>();
        for (Person person : response.items) {
            Person resultPerson = new Person(person.getLoginId());
            resultPerson.setFullName(person.getFullName());
            people.add(resultPerson);
        }
        // List.remove drops only the first entry equal to currentPerson under Person.equals; when
        // none matches, or currentPerson is null and no entry is null, the list is unchanged.
        people.remove(currentPerson);
        filter.setSuggestions(people);
    }
}
