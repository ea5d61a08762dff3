/*
 * Passes relations to the activity's duplicate collection, then loads the questions. The questions
 * load on both success and error, so a failed relations query doesn't block them.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

/**
 * Passes the received relations to the activity and then loads the questions.
 */
public class KnowledgeRelationsListener2 extends DataListener<RelationsResponse[]> {

	public final KnowledgeAssessmentActivity activity;

	public KnowledgeRelationsListener2(KnowledgeAssessmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataReceived(RelationsResponse[] data) {
		// A null or empty response skips collection but still goes on to load the questions.
		if ((data != null) && (data.length > 0)) {
			KnowledgeAssessmentActivity.collectDuplicates(activity, data[0].getRelations());
		}
		KnowledgeAssessmentActivity.loadQuestions(activity);
	}

	@Override
	public boolean onError(Throwable pThrowable) {
		KnowledgeAssessmentActivity.loadQuestions(activity);
		return false;
	}
}
