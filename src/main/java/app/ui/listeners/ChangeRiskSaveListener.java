/*
 * Finishes saving the risk answers. On success it logs the server's status message, clears the
 * risk level when an edit left no question answered, and asks the fragment to finish the activity.
 * On failure it stops loading and shows a generic error followed by any validation error.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;

import app.util.SmartItUtils;
import app.util2.MessageToaster;

public class ChangeRiskSaveListener extends DataListener {
    public final ChangeRiskQuestionFragment fragment;

    public ChangeRiskSaveListener(ChangeRiskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        //noinspection ConstantConditions
        StatusInfoResponse response = (StatusInfoResponse) data;
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{},save Risk responses to server:{} ", ChangeRiskQuestionFragment.TAG, response.getMessage());
        // applyRiskLevel is called with null only for an edit with no answered questions; in every
        // other case the risk level is not touched here.
        if (fragment.isFromEdit && fragment.noQuestionsAnswered)
            fragment.applyRiskLevel(null, false);
        ChangeRiskQuestionFragment.requestTicketAction(fragment, "finishActivity");
    }

    @Override
    public boolean onError(Throwable error) {
        fragment.isLoading = false;
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(fragment.getActivity(), error);
        return false;
    }
}
