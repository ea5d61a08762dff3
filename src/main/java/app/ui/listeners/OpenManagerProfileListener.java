/*
 * Opens PersonProfileActivity for the manager of the person shown in an
 * ITAgentProfileDetailsFragment.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.PersonProfileActivity;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class OpenManagerProfileListener implements View.OnClickListener {

    public final ITAgentProfileDetailsFragment fragment;

    public OpenManagerProfileListener(ITAgentProfileDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MyITSMApplication.instance, PersonProfileActivity.class);
        // The extras carry the manager's login id and the type person. getPerson and getManager
        // are dereferenced directly, so both must be set when the click arrives.
        intent.putExtra("extraId", ITAgentProfileDetailsFragment.getPerson(fragment).getManager().getLoginId());
        intent.putExtra("extraType", "person");
        fragment.startActivity(intent);
    }
}
