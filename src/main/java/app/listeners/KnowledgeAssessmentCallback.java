/*
 * Binding hook that does no work: the activity passed in isn't stored, and onServiceBound is
 * empty.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;

import app.util2.DataServiceConnection;

/**
 * Binding callback for the knowledge assessment screen that does nothing.
 */
public class KnowledgeAssessmentCallback implements DataServiceConnection.BindingCallback {

	public KnowledgeAssessmentCallback(KnowledgeAssessmentActivity activity) {
	}

	@Override
	public void onServiceBound() {
	}

}
