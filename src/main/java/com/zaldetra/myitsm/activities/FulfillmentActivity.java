/*
 * Shows a fulfilment list with an up arrow in the action bar. The fragment is added only on first
 * creation, since it is restored after recreation. Tapping the up arrow finishes the activity.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaldetra.myitsm.fragments.FulfillmentFragment;

/**
 * Lists the fulfilment items of a request (extra "relations_data") in FulfillmentFragment.
 */
public class FulfillmentActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Skipped after recreation, which keeps a second fragment from stacking on the restored
        // one.
        if (savedInstanceState == null) {
            FulfillmentFragment fragment = new FulfillmentFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the item the up arrow sends; finishing returns to whichever screen
        // started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
