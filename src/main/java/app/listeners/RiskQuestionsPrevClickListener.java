/*
 * Previous button handler: it saves the current answer, moves the index back and opens the earlier
 * question.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.RiskQuestionsActivity;

public class RiskQuestionsPrevClickListener implements View.OnClickListener {

    public final RiskQuestionsActivity activity;

    public RiskQuestionsPrevClickListener(RiskQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveQuestionResponse();
        activity.currentIndex--;
        // At index 0, the answer is saved, the index becomes -1, this check fails and no dialog
        // opens.
        if (activity.currentIndex >= 0 &&
            activity.currentIndex < activity.questions.size()) {
            activity.currentQuestion = activity.questions.get(activity.currentIndex);
            activity.launchDialog();
        }
    }

}
