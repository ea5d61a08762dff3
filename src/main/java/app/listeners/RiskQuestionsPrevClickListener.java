package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.RiskQuestionsActivity;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;

public class RiskQuestionsPrevClickListener implements View.OnClickListener {

    public final RiskQuestionsActivity activity;

    public RiskQuestionsPrevClickListener(RiskQuestionsActivity activity) {
        this.activity = activity;
    }

    /**
     * Mirrors the next button: saves first, then redraws only while the index stays in 0..size-1.
     */
    @Override
    public void onClick(View v) {
        RiskQuestionsActivity.saveAnswer(activity);
        RiskQuestionsActivity.moveToPrevious(activity);
        if (RiskQuestionsActivity.getCurrentIndex(activity) >= 0 &&
            RiskQuestionsActivity.getCurrentIndex(activity) < RiskQuestionsActivity.getQuestions(activity).size()) {
            RiskQuestionsActivity.showQuestion(
                activity,
                (ServiceRequestQuestion) RiskQuestionsActivity.getQuestions(activity).get(RiskQuestionsActivity.getCurrentIndex(activity)));
            RiskQuestionsActivity.renderQuestion(activity);
        }
    }

}
