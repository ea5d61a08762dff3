/*
 * On click, opens the assets screen for the person shown in the agent profile, passing that
 * person's login id as extraCustomer.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.AssetsActivity;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class OpenAssetsClickListener implements android.view.View.OnClickListener {
    public final ITAgentProfileDetailsFragment fragment;

    public OpenAssetsClickListener(ITAgentProfileDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), AssetsActivity.class);
        // The person is read at click time, not when the listener is created.
        intent.putExtra("extraCustomer", ITAgentProfileDetailsFragment.getPerson(this.fragment).getLoginId());
        this.fragment.startActivity(intent);
    }
}
