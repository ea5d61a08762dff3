/*
 * Builds the ticket's configurable actions from the first item of the first reply and passes those
 * actions to the activity's provider-action handling. When the call finishes, actions are enabled
 * only if a map exists and reports provider actions, and the menu is rebuilt.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

public class TicketActionsListener extends DataListener<GetActionsResponse[]> {

    public final TicketDetailActivity activity;

    public TicketActionsListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(GetActionsResponse[] actionsResponses) {
        // Expects at least one response with at least one item.
        activity.configurableActions = new ConfigurableActionsMap(actionsResponses[0].items[0]);
        activity.performProviderAction(activity.configurableActions.getActions());
    }

    @Override
    public void onFinished() {
        // If no map was ever built, configurableActions stays null and actions are disabled.
        activity.actionsEnabled = activity.configurableActions != null && activity.configurableActions.hasProviderActions();
        activity.invalidateOptionsMenu();
    }
}
