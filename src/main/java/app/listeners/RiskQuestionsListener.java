/*
 * Warns the user that risk questions were reset. On a valid reply it takes the question
 * definitions of the first item. If the ticket's current question responses leave any of those
 * definitions unanswered, it shows the reset warning.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.QuestionDefinition;
import com.zaldetra.myitsm.data.model.response.QuestionDefinitionResponse;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class RiskQuestionsListener extends DataListener<QuestionDefinitionResponse[]> {

    public final DrawerActivity activity;

    public RiskQuestionsListener(DrawerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(QuestionDefinitionResponse[] data) {
        if (!MetadataRepository.isInvalidResponse(data)) {
            QuestionDefinition[] definitions = data[0].items[0].objects;
            // A null definitions array skips the check, so no warning appears.
            if (definitions != null && ChangeRiskQuestionFragment.hasUnansweredDefinitions(activity.ticket.getQuestionResponses(), definitions)) {
                MessageToaster.showWarning(activity,
                        activity.getResources().getString(R.string.risk_questions_reset_info));
            }
        }
    }

}
