/*
 * Stores the global menu actions, ordered by sequence number, under the global_menu key and
 * releases one load step when the request finishes.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.GetActionsResponse;

import java.util.ArrayList;
import java.util.Collections;

public final class GlobalMenuListener extends DataListener<GetActionsResponse[]> {

    @Override
    public void onDataReceived(final GetActionsResponse[] responses) {
        if (responses != null && responses[0].items != null && responses[0].items.length > 0) {
            final ArrayList<Action> actions = new ArrayList<>(responses[0].items[0].getActionList());
            // Ascending by sequence number on a copy of the list; e.g. sequence numbers 3, 1, 2
            // come out as 1, 2, 3. Integer.compare avoids the overflow a subtraction could hit.
            Collections.sort(
                actions,
                (action1, action2) -> Integer.compare(action1.getSequenceNo(), action2.getSequenceNo()));
            MyITSMApplication.settings.saveActions(actions, "global_menu");
        }
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
