/*
 * Opens the knowledge list for the person shown in the IT agent profile details fragment, passing
 * that person's login id as the author extra.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.KnowledgeListActivity;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class KnowledgeListClickListener implements View.OnClickListener {
    public final ITAgentProfileDetailsFragment fragment;

    public KnowledgeListClickListener(final ITAgentProfileDetailsFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), KnowledgeListActivity.class);
        intent.putExtra("author", ITAgentProfileDetailsFragment.getPerson(fragment).getLoginId());
        // The activity is started through the fragment rather than through its host activity.
        fragment.startActivity(intent);
    }
}
