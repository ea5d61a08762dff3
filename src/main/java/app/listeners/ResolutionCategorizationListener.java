/*
 * When the call result is true, finds the "operational" categorization and copies it with the
 * "resolution" and "res" prefixes. The copy is added to the draft ticket's resolution
 * categorizations. After the call, the operational categories request is unsubscribed and cleared,
 * and the draft is created from the item.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.CategorizationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the operational categorization into the resolution categorizations
 * when the call result is true.
 */
public class ResolutionCategorizationListener extends DataListener<Boolean> {

    public final SmartRecordActivity activity;
    /**
     * Raw list that is searched by the categorization name "operational".
     */
    public final ArrayList categorizations;
    public final TicketItem item;

    public ResolutionCategorizationListener(SmartRecordActivity activity, ArrayList categorizations, TicketItem item) {
        super();
        this.activity = activity;
        this.categorizations = categorizations;
        this.item = item;
    }

    @Override
    public void onDataReceived(Boolean data) {
        // A null or false result adds nothing to the draft.
        if (data != null && data) {
            // Copy operational for resolutionCategorization
            Categorization resCat = CategorizationUtils.findCategorization(categorizations, "operational");
            resCat = CategorizationUtils.copyWithPrefix(resCat, "resolution", "res");
            // Only a non-null copy is added, so the list never gets a null entry from here.
            if (resCat != null) {
                // Appends to any resolution categorizations already on the draft, such as a
                // product copy, instead of replacing them.
                List<Categorization> rList = activity.draftTicket.getResCategorizations() != null
                        ? activity.draftTicket.getResCategorizations()
                        : new ArrayList<Categorization>();
                rList.add(resCat);
                activity.draftTicket.setResCategorizations(rList);
            }
        }
    }

    @Override
    public void onPostFinished() {
        activity.serviceConnection.getProvider()
                .unsubscribe(activity.operationalCategoriesRequest);
        // Cleared after unsubscribing, so the activity drops its handle to the finished
        // operational categories request.
        activity.operationalCategoriesRequest = null;
        // Builds the draft from the item once the request handle is released.
        SmartRecordActivity.createDraftFromItem(activity, item);
    }

}
