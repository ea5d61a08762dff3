/*
 * Click listener bound to one row that opens the risk question at a fixed position on the
 * activity.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.RiskQuestionsActivity;

/**
 * Simple listener used by risk question items.
 */
public class RiskQuestionClickListener
	implements View.OnClickListener
{

    public final RiskQuestionsActivity activity;
    /**
     * Fixed at creation, so the listener always opens this index even if the rows later change.
     */
    public final int position;


    public RiskQuestionClickListener(RiskQuestionsActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick ( View v )
    {
        RiskQuestionsActivity.openQuestion(activity, this.position);
    }
    
}
