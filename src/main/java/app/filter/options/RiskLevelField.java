/*
 * A String-valued multi-choice filter field with the fixed id riskLevel; the constructor arguments
 * pass through unchanged.
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class RiskLevelField extends MultiChoiceBlock<String> {

    public RiskLevelField(String name, boolean filterOnData) {
        super(name, filterOnData);
    }

    @Override
    public String getId() {
        return "riskLevel";
    }
}
