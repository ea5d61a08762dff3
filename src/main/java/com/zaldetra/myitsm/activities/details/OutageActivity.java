/*
 * Shows a single outage in an OutageProfileFragment that fills the content view. When a child
 * screen returns an updated outage, it shows the success message and rebinds the fragment.
 */
package com.zaldetra.myitsm.activities.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.callbacks.Updatable;
import app.util2.MessageToaster;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ActivityList;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageActivity extends ActivityList implements Updatable {

    public OutageProfileFragment outageProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setTitle(R.string.outage_details);
        if (savedInstanceState == null) {
            // Create the fragment only on first launch; after recreation the restored instance is
            // looked up by container id, so the field points at the live fragment.
            outageProfileFragment = new OutageProfileFragment();
            outageProfileFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, outageProfileFragment).commit();
        } else {
            outageProfileFragment = (OutageProfileFragment) getFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 100 is handled: extraMessage becomes a success toast
        // and extraOutage is rebound. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            MessageToaster.showSuccess(this, data.getExtras().getString("extraMessage"));
            outageProfileFragment.bindOutage((OutageItem) data.getExtras().getSerializable("extraOutage"));
        }
    }
}
