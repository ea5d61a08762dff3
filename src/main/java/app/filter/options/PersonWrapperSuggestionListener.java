/*
 * Turns the first page of a person lookup into FoundationWrapper suggestions for a multi-choice
 * criteria, then drops the current wrapper. Each wrapper holds a new Person carrying the login id,
 * the person id as its id, and the full name.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.filter.base.MultiChoiceCriteria;

import java.util.ArrayList;
import java.util.List;

public final class PersonWrapperSuggestionListener extends DataListener<PersonResponse[]> {

    public final FoundationWrapper currentWrapper;
    public final MultiChoiceCriteria target;

    public PersonWrapperSuggestionListener(FoundationWrapper currentWrapper, MultiChoiceCriteria target) {
        this.currentWrapper = currentWrapper;
        this.target = target;
    }

    @Override
    public void onDataReceived(PersonResponse[] object) {
        PersonResponse firstPage = object[0];
        List<FoundationWrapper> values = new ArrayList<>();

        for (Person person : firstPage.items) {
            Person copy = new Person(person.getLoginId());
            copy.setId(person.getPersonId());
            copy.setFullName(person.getFullName());
            // A fresh wrapper is built per person, so removing currentWrapper relies on
            // FoundationWrapper's equals and takes out at most its first match.
            FoundationWrapper wrapper = new FoundationWrapper();
            wrapper.setPerson(copy);
            values.add(wrapper);
        }

        // The current person is left out of the suggestions
        values.remove(currentWrapper);

        target.setSuggestions(values);
    }

}
