/*
 * Displays replies by placing one ActivityFragment in the window's content frame on first
 * creation.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.fragments.ActivityFragment;

/**
 * Hosts ActivityFragment full screen for the replies of one timeline item; the fragment reads
 * "extraId", "extraType", "extraParams" and "flagging_note" from this activity's intent.
 */
public class ResponsesActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // No arguments are set, because the fragment takes its values from the hosting
            // activity's intent instead.
            getFragmentManager().beginTransaction().add(android.R.id.content, new ActivityFragment()).commit();
        }
    }
}
