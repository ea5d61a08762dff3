/*
 * A multi-choice filter field over Person values identified as author; all four constructor
 * arguments go unchanged to MultiChoiceBlock.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.Person;

import app.filter.base.MultiChoiceBlock;

public final class AuthorField extends MultiChoiceBlock<Person> {

    public AuthorField(int fieldDisplayNameResId, boolean refreshOnItemSelected, int maxObjects, int hintResId) {
        super(fieldDisplayNameResId, refreshOnItemSelected, maxObjects, hintResId);
    }

    @Override
    public String getId() {
        return "author";
    }
}
