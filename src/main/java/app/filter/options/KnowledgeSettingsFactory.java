/*
 * Multi-choice filter block over strings whose getId always returns "knowledgeSettingsFactory".
 */
package app.filter.options;

import app.filter.base.MultiChoiceBlock;

public final class KnowledgeSettingsFactory extends MultiChoiceBlock<String> {

    public KnowledgeSettingsFactory(final String title, final boolean isCustomFactory) {
        super(title, isCustomFactory);
    }

    @Override
    public String getId() {
        return "knowledgeSettingsFactory";
    }
}
