/*
 * Loads the choice options for the question the user focused in CreateServiceRequestActivity, then
 * shows them in a single-choice dialog. The options from the first response replace that
 * question's current list in serviceRequestInEdit. Errors are logged when logging is on, close the
 * progress dialog and show a long toast.
 */
package app.ticket.callbacks;

import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestionChoiceOption;
import com.zaldetra.myitsm.data.model.response.ResponseObjects;
import com.zaldetra.myitsm.data.model.response.ServiceRequestQuestionChoiceOptionResponse;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import org.slf4j.Logger;

public class RequestChoiceOptionsListener extends DataListener<ServiceRequestQuestionChoiceOptionResponse[]> {
    public final CreateServiceRequestActivity activity;

    public RequestChoiceOptionsListener(final CreateServiceRequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ServiceRequestQuestionChoiceOptionResponse[] data) {
        ResponseObjects success = data[0].items[0];
        if (success != null) {
            // The response's generic objects are cast to the option type that this request
            // returns.
            ServiceRequestQuestionChoiceOption[] options = (ServiceRequestQuestionChoiceOption[]) success.objects;
            ServiceRequestQuestion question = activity.serviceRequestInEdit
                    .getQuestion(activity.focusedQuestion.getId());
            // Clearing first makes the list hold exactly the fetched options, in response order,
            // with nothing carried over from an earlier fetch.
            question.getDefinition().getChoiceOptions().clear();
            for (ServiceRequestQuestionChoiceOption opt : options) {
                question.getDefinition().getChoiceOptions().add(opt);
            }

            if (activity.progressDialog != null) {
                activity.progressDialog.cancel();
            }

            activity.showSingleChoiceDialog();
        }
    }

    @Override
    public boolean onError(Throwable e) {
        if (SmartItUtils.loggingEnabled) {
            Logger logger = SmartItUtils.logger;
            UiHelpers.logError(new StringBuilder(), CreateServiceRequestActivity.TAG,
                    ", Error when trying to fetch option choices; \n", logger, e);
        }

        // Cancelled on error as well as on success, so the progress dialog closes either way.
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }

        // The message comes from the activity's resources, so it follows the app's locale.
        String errorMessage = activity.getResources().getString(R.string.srm_failed_loading_options);
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        return true;
    }
}
