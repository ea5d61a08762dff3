/*
 * Reacts to page changes in the asset wizard's pager. The page being left is told to save its
 * data, and the newly selected page is told to refresh, with the new position as a string extra.
 * The new page is then stored as the activity's current page, and the progress bar and page title
 * are updated to match.
 */
package app.listeners;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;

import app.callbacks.BundleCallback;

public class AssetWizardPageListener extends ViewPager.SimpleOnPageChangeListener {

    public final AssetActionsWizardActivity activity;

    public AssetWizardPageListener(AssetActionsWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Bundle data = new Bundle();
        // This lookup must run before currentPage is reassigned below, because currentPage still
        // indexes the page being left.
        BundleCallback prevFragment = (BundleCallback) AssetActionsWizardActivity.getPagerAdapter(activity)
                .getCachedFragment(activity.currentPage);
        if (prevFragment != null) {
            prevFragment.onResult("saveTicketData", new Bundle());
        }
        data.putSerializable("extraData", String.valueOf(position));
        BundleCallback currentFragment = (BundleCallback) AssetActionsWizardActivity.getPagerAdapter(activity)
                .getCachedFragment(position);
        if (currentFragment != null) {
            currentFragment.onResult("refreshTicketData", data);
        }
        activity.currentPage = position;
        // Progress is the page index times the step size; for example, page 3 with a step of 20
        // gives 60.
        AssetActionsWizardActivity.getProgressBar(activity).setProgress(
                (activity.currentPage) * AssetActionsWizardActivity.progressStep
        );
        AssetActionsWizardActivity.getPageTitle(activity).setText(
                AssetActionsWizardActivity.getProgressBar(activity).getEntry(activity.currentPage).label);
    }
}
