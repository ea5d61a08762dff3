/*
 * On click, switches the asset wizard into its section-picker view. The section list is prepared
 * and shown and the title changes. The options menu is hidden by clearing the show-menu flag and
 * invalidating the menu, and the page selector and pager are removed from the layout.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;

public class JumpToSectionClickListener implements View.OnClickListener {

    public final AssetActionsWizardActivity activity;

    public JumpToSectionClickListener(AssetActionsWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AssetActionsWizardActivity.prepareSectionList(activity);
        activity.findViewById(R.id.change_sections).setVisibility(View.VISIBLE);
        activity.setTitle(R.string.jump_to_section);
        AssetActionsWizardActivity.setShowMenu(activity, false);
        activity.invalidateOptionsMenu();
        activity.findViewById(R.id.page_selector).setVisibility(View.GONE);
        activity.findViewById(R.id.pager).setVisibility(View.GONE);
    }
}
