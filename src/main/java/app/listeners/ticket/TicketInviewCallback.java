/*
 * Callbacks through which a ticket view reports relation choices, messages for a given index and
 * expression lists, the latter two with a progress flag.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.expression.ExpressionEntry;

import java.util.List;

/**
 * What a ticket view in a host screen is told: the chosen relation and the field expressions.
 */
public interface TicketInviewCallback {
    void onRelationSelected(Relation relation);

    void showResult(int index, String message, boolean showProgress);

    void setExpressionEntries(List<ExpressionEntry> expressionEntries, boolean showProgress);
}
