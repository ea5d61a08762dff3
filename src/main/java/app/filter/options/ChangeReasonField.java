/*
 * A multi-choice filter over String values, identified by changeReason and built from a name and a
 * flag.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class ChangeReasonField extends MultiChoiceBlock<String> {

    public ChangeReasonField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "changeReason";
    }
}
