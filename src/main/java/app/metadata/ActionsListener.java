/*
 * Receives a configurable-actions response for one ticket type, saves its action list under that
 * type's raw name in settings, and releases one load step when the request finishes.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.TicketType;

import java.util.ArrayList;

public final class ActionsListener extends DataListener<GetActionsResponse[]> {

    public final TicketType ticketType;

    public ActionsListener(final TicketType ticketType) {
        this.ticketType = ticketType;
    }

    @Override
    public void onDataReceived(final GetActionsResponse[] responses) {

        // Only the first response's first item is read; a null or empty result calls saveActions
        // not at all, so nothing is written.
        if (responses != null && responses[0].items != null && responses[0].items.length > 0) {
            final ArrayList<Action> actions = new ArrayList<>(responses[0].items[0].getActionList());
            MyITSMApplication.settings.saveActions(actions, this.ticketType.getRaw());
        }
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
