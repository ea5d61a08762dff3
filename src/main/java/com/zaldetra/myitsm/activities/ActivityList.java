/*
 * Lets subclasses call getActionBarHelper().setTitleRes(id) and have it land on the activity
 * itself.
 */
package com.zaldetra.myitsm.activities;

/**
 * Base of the outage screens: an AppBaseActivity that is its own action bar helper, so
 * getActionBarHelper().setTitleRes(id) sets the screen title.
 */
public class ActivityList extends AppBaseActivity {

    public ActivityList getActionBarHelper() {
        // Returns this, so no separate helper object exists and anything set through it is the
        // activity's own state.
        return this;
    }

    public void setTitleRes(int titleResId) {
        // Takes a string resource id, not text.
        setTitle(titleResId);
    }
}
