/*
 * Loads the change risk question definitions into the fragment. The definitions are sorted, and
 * the user is told when earlier answers no longer cover them. The fragment's definition list is
 * then rebuilt as ServiceRequestQuestion wrappers, existing responses are matched to them by
 * question id, and the questions are redrawn. onPostFinished clears definitionsRequested
 * afterwards.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.QuestionDefinition;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.data.model.response.QuestionDefinitionResponse;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;

import app.text.UiHelpers;

import java.util.Arrays;

public class ChangeRiskQuestionsListener extends DataListener<QuestionDefinitionResponse[]> {
    public final ChangeRiskQuestionFragment fragment;

    public ChangeRiskQuestionsListener(ChangeRiskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(QuestionDefinitionResponse[] response) {
        //noinspection ConstantConditions
        // Only response[0] and its items[0] are read; a null objects array leaves the current
        // questions untouched.
        if (response != null && response[0].items[0].objects != null) {
            QuestionDefinition[] riskQuestions = response[0].items[0].objects;
            // Sorted before wrapping, so the rebuilt list, and the screen, follow the comparator's
            // sort order.
            Arrays.sort(riskQuestions, new ChangeRiskQuestionFragment.SortOrderComparator());
            // The reset toast appears once per change, because answersChanged is cleared right
            // after it; a later load with unanswered definitions stays silent while the flag is
            // false.
            if (fragment.answersChanged
                    && ChangeRiskQuestionFragment.hasUnansweredDefinitions(ChangeRiskQuestionFragment.getAnsweredResponses(fragment), riskQuestions)) {
                UiHelpers.showStringToast(fragment, R.string.risk_questions_reset_info, fragment.getActivity());
                fragment.answersChanged = false;
            }
            // Cleared and refilled in place, so any holder of this list sees the new definitions.
            ChangeRiskQuestionFragment.getQuestionDefinitions(fragment).clear();
            for (QuestionDefinition riskQuestion : riskQuestions)
                ChangeRiskQuestionFragment.getQuestionDefinitions(fragment).add(new ServiceRequestQuestion(riskQuestion));
            fragment.noQuestionsAnswered = false;
            if (ChangeRiskQuestionFragment.getQuestionDefinitions(fragment) != null && ChangeRiskQuestionFragment.getExistingResponses(fragment) != null) {
                int responseSize = ChangeRiskQuestionFragment.getExistingResponses(fragment).size();
                int questionDefSize = ChangeRiskQuestionFragment.getQuestionDefinitions(fragment).size();
                // Each existing response is matched to the first definition with the same question
                // id, which gets the answer and has its id recorded as answered. For example,
                // responses for q2 and q5 against definitions q1, q2, q3 answer only q2, and q5 is
                // skipped.
                for (int i = 0; i < responseSize; i++) {
                    for (int j = 0; j < questionDefSize; j++) {
                        QuestionResponse srResponse = (QuestionResponse) ChangeRiskQuestionFragment.getExistingResponses(fragment).get(i);
                        ServiceRequestQuestion serviceRequestQuestion = (ServiceRequestQuestion) ChangeRiskQuestionFragment.getQuestionDefinitions(fragment).get(j);
                        if (srResponse.getQuestionId().equals(serviceRequestQuestion.getId())) {
                            serviceRequestQuestion.setAnswer(srResponse);
                            ChangeRiskQuestionFragment.getAnsweredQuestionIds(fragment).add(serviceRequestQuestion.getId());
                            break;
                        }
                    }
                }
            }
            // refresh UI
            fragment.populateRiskQuestions();
        }
    }

    @Override
    public void onPostFinished() {
        // Clears definitionsRequested after the call has finished.
        fragment.definitionsRequested = false;
    }
}
