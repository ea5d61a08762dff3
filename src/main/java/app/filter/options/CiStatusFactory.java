/*
 * Multi-choice filter block over string values, known to callers by the fixed id
 * "ciStatusFactory".
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class CiStatusFactory extends MultiChoiceBlock<String> {

    public CiStatusFactory(final String title, final boolean isCustomFactory) {
        super(title, isCustomFactory);
    }

    @Override
    public String getId() {
        return "ciStatusFactory";
    }
}
