/*
 * A String-valued multi-choice filter field with the fixed id classChange; the constructor
 * arguments pass straight through.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class ClassChangeField extends MultiChoiceBlock<String> {

    public ClassChangeField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "classChange";
    }
}
