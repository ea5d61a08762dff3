/*
 * Turns the actions reply for a knowledge article into a ConfigurableActionsMap stored on the
 * activity. It then rebuilds the options menu so the menu reflects those actions.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

public class KnowledgeActionsListener extends DataListener<GetActionsResponse[]> {

    public final KnowledgeActivity activity;

    public KnowledgeActionsListener(KnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(GetActionsResponse[] response) {

        // Expects at least one response with at least one item, and only that first item is used.
        KnowledgeActivity.setActionsMap(activity, new ConfigurableActionsMap(response[0].items[0]));
        activity.invalidateOptionsMenu();
    }
}
