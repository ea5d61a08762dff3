/*
 * Click handler that sets the activity's title text back to the dove_gray colour resource. It then
 * has the activity refresh its results fragment, so both the title and the results return to their
 * default state.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;

public class KnowledgeSearchColorClickListener implements View.OnClickListener {

    public final KnowledgeSearchActivity activity;

    public KnowledgeSearchColorClickListener(KnowledgeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Reset the title to its default color
        KnowledgeSearchActivity.getTitleView(activity).setTextColor(activity.getResources().getColor(R.color.dove_gray));
        KnowledgeSearchActivity.refreshFragmentFromActivity(activity); // refresh the results

    }

}
