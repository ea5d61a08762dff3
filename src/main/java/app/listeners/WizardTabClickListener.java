/*
 * Click handler for a wizard tab. It shows the overview, invalidates the options menu so it is
 * rebuilt, refreshes the pager, and then moves the pager to this listener's fixed position.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;

public class WizardTabClickListener implements View.OnClickListener {

    public final AssetActionsWizardActivity activity;
    public final int position;

    public WizardTabClickListener(AssetActionsWizardActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AssetActionsWizardActivity.setOverviewVisible(activity, true);

        // Update the menu bar
        activity.invalidateOptionsMenu();

        AssetActionsWizardActivity.refreshPager(activity);

        // Done after the refresh, so the position applies to the refreshed pages.
        AssetActionsWizardActivity.getPager(activity).setCurrentItem(position);
    }

}
