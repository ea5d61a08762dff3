/*
 * Keeps the change wizard's pages in step as the user swipes the ViewPager. On each page change it
 * tells the page being left to save its data. It then hands the shared ticket, the updated
 * attributes and the template flag to the page being entered. Next it sets the save menu's title
 * and enabled state for that page, and moves the progress bar and page title to the new step.
 */
package app.listeners;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

import app.callbacks.BundleCallback;

import java.util.ArrayList;

/**
 * Listener for wizard page change.
 */
public class ChangeWizardPageListener extends ViewPager.SimpleOnPageChangeListener {

    public final ChangeWizardActivity activity;
    /**
     * This is the logical step index, counted in reading order, not the adapter position. In
     * right-to-left layouts the two differ.
     */
    public int currentPosition = 0;

    public ChangeWizardPageListener(ChangeWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Bundle previousFragmentBundle = new Bundle();
        // currentPosition is converted back to an adapter position to find the page being left.
        // For example, with 4 pages in right-to-left mode, logical step 0 is adapter position 3.
        int previousPosition = ChangeWizardActivity.isRightToLeft(activity) ? (ChangeWizardActivity.getPagerAdapter(activity).getCount() - currentPosition - 1) : currentPosition;
        BundleCallback previousFragment = (BundleCallback) ChangeWizardActivity.getPagerAdapter(activity).getCachedFragment(previousPosition);

        if(previousFragment != null) {
            // The page being left saves its edits into the activity's ticket objects. It has to
            // run before those objects are bundled for the next page.
            previousFragment.onResult("saveTicketData", new Bundle());
        }
        previousFragmentBundle.putSerializable("extraModifiedTicket", activity.ticket);
        previousFragmentBundle.putSerializable("extraUpdatedAttrs", activity.updatedTicket);
        previousFragmentBundle.putBoolean("from_template", ChangeWizardActivity.isFromTemplate(activity));
        // The incoming page is looked up by the raw adapter position the pager reports. If the
        // adapter has not cached that fragment yet, nothing is refreshed and the menu is left as
        // it is.
        BundleCallback nextFragment = (BundleCallback) ChangeWizardActivity.getPagerAdapter(activity).getCachedFragment(position);
        if(nextFragment != null) {
            nextFragment.onResult("refreshTicketData", previousFragmentBundle);
            // Only the documents page gets a Save or Continue title. Every other page shows Next,
            // enabled.
            if (nextFragment.getClass() == ChangeDocumentsFragment.class) {
                String planModeSelected = activity.updatedTicket.getPlanMode();
                ArrayList<String> selectedAttachments = activity.updatedTicket.getSelectedPlanTypes();
                // In the "changeSelectDocuments" plan mode the button reads Continue, and it is
                // disabled until at least one plan type is picked. Any other mode, or a null
                // selection list, shows Save, enabled.
                if (planModeSelected != null && planModeSelected.equals("changeSelectDocuments") && selectedAttachments != null) {
                    if (selectedAttachments.isEmpty()) {
                        ChangeWizardActivity.setSaveMenuTitle(activity, false, R.string.continue_text);
                    } else {
                        ChangeWizardActivity.setSaveMenuTitle(activity, true, R.string.continue_text);
                    }
                } else {
                    ChangeWizardActivity.setSaveMenuTitle(activity, true, R.string.save);
                }
            } else {
                ChangeWizardActivity.setSaveMenuTitle(activity, true, R.string.next);
            }
        }

        // In right-to-left layouts the pages are in reverse order
        currentPosition = ChangeWizardActivity.isRightToLeft(activity) ? (ChangeWizardActivity.getPagerAdapter(activity).getCount() - position - 1) : position;
        // Each step adds 25 to the progress. Logical step 2, for example, sets progress 50.
        ChangeWizardActivity.getProgressBar(activity).setProgress(currentPosition * 25);
        ChangeWizardActivity.getPageTitleView(activity).setText(ChangeWizardActivity.getProgressBar(activity).getEntry(currentPosition).label);
    }
}
