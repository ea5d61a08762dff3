/*
 * A String-valued multi-choice filter field whose fixed id is ciType.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class CiTypeField extends MultiChoiceBlock<String> {

    public CiTypeField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "ciType";
    }
}
