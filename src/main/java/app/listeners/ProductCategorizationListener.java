/*
 * When the call result is true, finds the "product" categorization and copies it with the
 * "resolutionProduct" and "res" prefixes. The copy is appended to the draft ticket's resolution
 * categorizations. After the call, the product categories request is unsubscribed and cleared, and
 * the draft is built from the item.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.CategorizationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the product categorization into the resolution categorizations
 * when the call result is true.
 */
public class ProductCategorizationListener extends DataListener<Boolean> {

    public final SmartRecordActivity activity;
    /**
     * Raw list that is searched by the categorization name "product".
     */
    public final ArrayList categorizations;
    public final TicketItem item;

    public ProductCategorizationListener(SmartRecordActivity activity, ArrayList categorizations, TicketItem item) {
        super();
        this.activity = activity;
        this.categorizations = categorizations;
        this.item = item;
    }

    @Override
    public void onDataReceived(Boolean data) {
        // A null or false result leaves the resolution categorizations unchanged.
        if (data != null && data) {
            // Copy product for resolution product
            Categorization resProd =
                    CategorizationUtils.findCategorization(categorizations, "product");
            resProd =
                    CategorizationUtils.copyWithPrefix(resProd, "resolutionProduct", "res");
            // A null copy is skipped, so no null entry is added to the list.
            if (resProd != null) {
                // Reuses the existing list so earlier resolution entries are kept, and creates a
                // new list only when the draft has none.
                List<Categorization> rList = activity.draftTicket.getResCategorizations() != null
                        ? activity.draftTicket.getResCategorizations()
                        : new ArrayList<Categorization>();
                rList.add(resProd);
                activity.draftTicket.setResCategorizations(rList);
            }
        }
    }

    @Override
    public void onPostFinished() {
        activity.serviceConnection.getProvider()
                .unsubscribe(activity.productCategoriesRequest);
        // Cleared after unsubscribing, so the activity no longer holds a handle to the finished
        // product categories request.
        activity.productCategoriesRequest = null;
        // Builds the draft from the item only after the request's bookkeeping is done.
        SmartRecordActivity.createDraftFromItem(activity, item);
    }

}
