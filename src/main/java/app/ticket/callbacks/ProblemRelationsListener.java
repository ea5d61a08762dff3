/*
 * Scans the relations loaded for a problem ticket and raises the activity's showKnownErrorDialog
 * flag when any relation is of type INITIATES.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

/**
 * Observer that handles the relations response of the problem ticket.
 */
public class ProblemRelationsListener extends DataListener<RelationsResponse[]> {
    public final EditProblemActivity activity;

    public ProblemRelationsListener(final EditProblemActivity activity) {
        this.activity = activity;
    }


    /**
     * Handle relations response of the problem ticket.
     *
     * @param result Response data
     */
    @Override
    public void onDataReceived(final RelationsResponse[] responses) {
        // Guards against a null or empty response array and an empty relation list; only the first
        // response is examined.
        if (responses != null && 0 < responses.length && 0 < responses[0].getRelations().length) {
            final Relation[] relations = responses[0].getRelations();
            for (final Relation relation : relations) {
                // The loop stops at the first INITIATES match; the flag is only ever set here,
                // never cleared.
                if (relation.getRelationshipType().equals(RelationshipType.INITIATES)) {
                    activity.showKnownErrorDialog = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onFinished() {
    }

}
