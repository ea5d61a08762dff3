/*
 * Next button handler: it saves the current answer, advances the index and opens the next
 * question.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.RiskQuestionsActivity;

public class RiskQuestionsNextClickListener implements View.OnClickListener {

    public final RiskQuestionsActivity activity;

    public RiskQuestionsNextClickListener(RiskQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveQuestionResponse();
        activity.currentIndex++;
        // With 5 questions at index 4, the answer is saved, the index becomes 5, this check fails
        // and no dialog opens.
        if (activity.currentIndex >= 0 &&
            activity.currentIndex < activity.questions.size()) {
            activity.currentQuestion = activity.questions.get(activity.currentIndex);
            activity.launchDialog();
        }
    }

}
