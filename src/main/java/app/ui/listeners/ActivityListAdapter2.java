/*
 * Subclass of ActivityListAdapter that adds only a public reference to an ActivityFragment, and
 * passes every other constructor argument straight to the superclass.
 */
package app.ui.listeners;

import android.app.Activity;

import app.adapters.ActivityListAdapter;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import java.util.List;

public class ActivityListAdapter2 extends ActivityListAdapter {

    public final ActivityFragment activityFragment;

    /**
     * The first fragment argument is only stored in activityFragment, while the separate fragment
     * argument goes to the superclass, so the two may be different instances.
     */
    public ActivityListAdapter2(ActivityFragment activityFragment, Activity activity, List activityItems, ActivityFragment fragment, boolean hasPermission, String parentTicketType) {
        super(activity, activityItems, fragment, hasPermission, parentTicketType);
        this.activityFragment = activityFragment;
    }

}
