/*
 * Handles outage rows of ResourcesCommonFragment. Checking a row tracks the outage in the
 * fragment's checked collection. Clicking opens its profile: as a separate OutageActivity in
 * portrait, or as an embedded OutageProfileFragment preview otherwise.
 */
package app.ui.listeners;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.details.OutageActivity;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

import app.filter.options.SelectionListener;

public class OutageSelectionListener implements SelectionListener {
    public final ResourcesCommonFragment fragment;

    public OutageSelectionListener(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object data, boolean checked) {
        Outage outage = (Outage) data;
        // Membership follows the checked argument: true adds the outage and false removes it.
        if (checked) {
            fragment.getCheckedOutages().add(outage);
        } else {
            fragment.getCheckedOutages().remove(outage);
        }
    }

    @Override
    public void onItemClick(Object data) {
        Outage outage = (Outage) data;
        Bundle b = new Bundle();
        b.putString("extraId", outage.getId());
        // Orientation alone picks the path; any orientation other than portrait takes the embedded
        // one.
        if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The intent is built against the application instance, while the fragment starts it.
            Intent intent = new Intent(MyITSMApplication.instance,
                    OutageActivity.class);
            intent.putExtras(b);
            fragment.startActivity(intent);
        } else {
            Fragment details = new OutageProfileFragment();
            // Only the embedded path marks its arguments as a preview; the activity path gets just
            // the id.
            b.putBoolean("is preview extra", true);
            details.setArguments(b);
            ResourcesCommonFragment.showFragment(fragment, details);
        }
    }
}
