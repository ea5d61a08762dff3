/*
 * Hands the question lists from a knowledge assessment response to the activity and then picks the
 * questions view or the empty state. Every path, including errors, ends in exactly one of
 * showQuestions or showEmptyQuestions.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeAssessmentQuestionResponse;

/**
 * Simple listener used to update the activity with data associated with the context 
 * of a knowledge assessment, namely the question-set and individual questions.
 */
public class KnowledgeQuestionsListener extends DataListener<KnowledgeAssessmentQuestionResponse[]> {

	public final KnowledgeAssessmentActivity activity;

	public KnowledgeQuestionsListener(KnowledgeAssessmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataReceived(KnowledgeAssessmentQuestionResponse[] responses) {
		// Each level is checked down to items[0]. Any null or empty step falls through to the
		// empty state instead of throwing.
		if ((responses != null) && (responses.length > 0) && (responses[0] != null) && 
				(responses[0].items != null) && (responses[0].items.length > 0) && (responses[0].items[0] != null)) {
			KnowledgeAssessmentActivity.setQuestions(activity, responses[0].items[0].getKnowledgeQuestionLists());
			// The lists are stored first and then read back through the getter, so this check also
			// catches a null or empty list coming from the response itself.
			if ((KnowledgeAssessmentActivity.getQuestions(activity) == null) || (KnowledgeAssessmentActivity.getQuestions(activity).length == 0)) {
				KnowledgeAssessmentActivity.showEmptyQuestions(activity);
			} else {
				KnowledgeAssessmentActivity.showQuestions(activity);
			}
		} else {
			KnowledgeAssessmentActivity.showEmptyQuestions(activity);
		}
	}

	@Override
	public boolean onError(final Throwable pThrowable) {
		// On failure the empty state is shown.
		KnowledgeAssessmentActivity.showEmptyQuestions(activity);
		// Returns false after showing the empty state.
		return false;
	}
}
