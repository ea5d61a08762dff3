/*
 * Declares three callbacks: deliver a result keyed by a request code with a value and a flag, pass
 * a list of expression entries with an overwrite flag, and refresh.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.expression.ExpressionEntry;

import java.util.List;

public interface CustEditTicketCallback2 {

    void showResult(int requestCode, String value, boolean flag);

    void setExpressionEntries(List<ExpressionEntry> expressionEntries, boolean overwrite);

    void refresh();
}
