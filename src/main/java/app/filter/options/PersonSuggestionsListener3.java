/*
 * Turns a person search response into multi-choice suggestions. Each returned person is copied
 * into a new Person that keeps only the login id and full name, then the excluded person is
 * removed and the list goes to the block.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class PersonSuggestionsListener3 extends DataListener<PersonResponse[]> {

    public final Person person;

    public final MultiChoiceBlock listener;

    public PersonSuggestionsListener3(final Person person, final MultiChoiceBlock listener) {
        this.person = person;
        this.listener = listener;
    }

    @Override
    public void onDataReceived(final PersonResponse[] responses) {
        final List<Person> suggestions = new ArrayList<>();
        // Only the first response is read, and it must be non-null with non-null items.
        for (final Person responsePerson : responses[0].items) {
            final Person dataPerson = new Person(responsePerson.getLoginId());
            dataPerson.setFullName(responsePerson.getFullName());
            suggestions.add(dataPerson);
        }

        // Removes the first entry that Person.equals matches with person; if none matches, the
        // list stays as it is.
        suggestions.remove(person);
        listener.setSuggestions(suggestions);
    }
}
