/*
 * Shows the SLA screen with the SLA status title and an up arrow in the action bar. On first
 * creation it adds the details fragment with the intent's extras as its arguments. The up arrow
 * finishes the activity.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.SLADetailsFragment;

/**
 * Shows the SLA details of a ticket (extras "extraTicket" and "extraType") in SLADetailsFragment.
 */
public class SLADetailsActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        // The title comes from a string resource, so it follows the device language.
        getActionBarCompat().setTitle(R.string.sla_status);
        setHomeUpIndicator();

        // The fragment manager restores the fragment after recreation, so it is added only once.
        if (savedInstanceState == null) {
            SLADetailsFragment fragment = new SLADetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow sends android.R.id.home; finishing goes back to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
