/*
 * A String-valued multi-choice filter field with the fixed id relationshipTypes, built from a name
 * and a flag.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class RelationshipTypesField extends MultiChoiceBlock<String> {

    public RelationshipTypesField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "relationshipTypes";
    }
}
