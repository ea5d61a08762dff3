/*
 * Reacts to a pick in the approval actions choice list by storing the chosen action item on the
 * activity and then refreshing its hints.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ApprovalActionsActivity;

import app.adapters.ChoiceOptionAdapter;
import app.util2.MetadataRepository;

public class ApprovalActionsListener implements ChoiceOptionAdapter.ChoiceSelectionListener {

    public final ApprovalActionsActivity mTarget;

    public ApprovalActionsListener(ApprovalActionsActivity target) {
        mTarget = target;
    }

    @Override
    public void onSelected() {
        // The selected position is read from the adapter, so nothing changes until the adapter
        // exists.
        if (mTarget.actionsAdapter != null) {
            mTarget.selectedAction = MetadataRepository.findItemByIndex(
                    mTarget.actionItems,
                    mTarget.actionsAdapter.selectedPosition);
            mTarget.updateActionHints();
        }
    }

}
