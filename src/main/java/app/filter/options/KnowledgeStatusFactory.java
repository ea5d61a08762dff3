/*
 * Multi-choice filter block over TicketStatus values, identified to its callers by the id
 * "knowledgeStatusFactory".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.TicketStatus;

import app.filter.base.MultiChoiceBlock;

public final class KnowledgeStatusFactory extends MultiChoiceBlock<TicketStatus> {
    public KnowledgeStatusFactory(String title, boolean isCustomFactory) {
        super(title, isCustomFactory);
    }

    @Override
    public String getId() {
        return "knowledgeStatusFactory";
    }
}
