/*
 * Creates AddCodeFragment on a fresh start only and places it in the root content view, passing
 * the launching intent's extras along.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.fragments.AddCodeFragment;

/**
 * Hosts AddCodeFragment full screen; the intent's extras become its arguments.
 */
public class AddCodeManuallyActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            AddCodeFragment fragment = new AddCodeFragment();
            // Extras are handed over as they are; with no extras the fragment's arguments are
            // null.
            fragment.setArguments(getIntent().getExtras());
            // android.R.id.content is the activity's root container, so no layout is set; commit
            // applies the change asynchronously.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
