/*
 * After a ticket linked to a knowledge article is updated, toggles the article's relation in the
 * fragment; the response body is not read. Errors show validation messages and are logged if
 * logging is enabled. On completion the update-ticket task is cleared and the actions and options
 * menu are refreshed.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

public class KnowledgeTicketUpdateListener extends DataListener<TicketUpdateResponse[]> {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeTicketUpdateListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(TicketUpdateResponse[] ticketUpdateResponse) {
        knowledgeFragment.toggleRelation();
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showIfValidationError(knowledgeFragment.getActivity(), e);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(KnowledgeFragment.className + ", " + "mTicketUpdateListener.onError(): ", e);
        }
        return true;
    }

    @Override
    public void onPostFinished() {
        KnowledgeFragment.setUpdateTicketTask(knowledgeFragment, null);
        KnowledgeFragment.updateActions(knowledgeFragment);
        knowledgeFragment.getActivity().invalidateOptionsMenu();
    }
}
