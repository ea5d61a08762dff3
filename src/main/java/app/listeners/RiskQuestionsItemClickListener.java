/*
 * Click handler bound to one row that opens the risk question at the position captured when the
 * handler was created.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.RiskQuestionsActivity;

public class RiskQuestionsItemClickListener implements View.OnClickListener {

    public final RiskQuestionsActivity activity;
    /**
     * This value is fixed at construction, so each row needs its own listener instance.
     */
    public final int position;

    public RiskQuestionsItemClickListener(RiskQuestionsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        RiskQuestionsActivity.openQuestion(activity, position);
    }

}
