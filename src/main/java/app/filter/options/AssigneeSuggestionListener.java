/*
 * Turns a person search response into FoundationWrapper suggestions for a MultiChoiceCriteria
 * field, leaving out one excluded entry; each found Person is rebuilt with only login id, person
 * id and full name, then wrapped.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceCriteria;

import java.util.ArrayList;
import java.util.List;

public final class AssigneeSuggestionListener extends DataListener<PersonResponse[]> {
    public final FoundationWrapper excluded;
    public final MultiChoiceCriteria field;

    public AssigneeSuggestionListener(FoundationWrapper excluded, MultiChoiceCriteria field) {
        this.excluded = excluded;
        this.field = field;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        List<FoundationWrapper> persons = new ArrayList<>();
        // Only data[0] is read; an empty array throws before any suggestion is set.
        for (Person found : data[0].items) {
            Person person = new Person(found.getLoginId());
            person.setId(found.getPersonId());
            person.setFullName(found.getFullName());
            FoundationWrapper wrapper = new FoundationWrapper();
            wrapper.setPerson(person);
            persons.add(wrapper);
        }
        // ArrayList.remove drops only the first element equal to excluded, so the match relies on
        // FoundationWrapper equality against these rebuilt copies.
        persons.remove(excluded);
        field.setSuggestions(persons);
    }
}
