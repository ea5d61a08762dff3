/*
 * Turns the first page of a person lookup into suggestions for the target block. It builds a new
 * Person from each login id and full name, then drops the current person.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class PersonSuggestionListener extends DataListener<PersonResponse[]> {

    public final Person currentPerson;
    public final MultiChoiceBlock<Person> target;

    public PersonSuggestionListener(Person currentPerson, MultiChoiceBlock<Person> target) {
        this.currentPerson = currentPerson;
        this.target = target;
    }

    @Override
    public void onDataReceived(PersonResponse[] object) {
        PersonResponse firstPage = object[0];
        List<Person> values = new ArrayList<>();

        for (Person person : firstPage.items) {
            // Each copy keeps only the login id and full name. Because entries are fresh copies,
            // the removal of currentPerson depends on Person's equals and drops at most the first
            // match.
            Person copy = new Person(person.getLoginId());
            copy.setFullName(person.getFullName());
            values.add(copy);
        }

        // The current person is left out of the suggestions
        values.remove(currentPerson);

        target.setSuggestions(values);
    }
}
