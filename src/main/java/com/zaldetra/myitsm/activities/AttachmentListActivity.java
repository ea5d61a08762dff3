/*
 * Creates AttachmentsListFragment on a fresh start and places it in the root content view. On
 * finishing, it looks the fragment up again by that container id and returns the fragment's result
 * intent with RESULT_OK.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;

import com.zaldetra.myitsm.dialogs.AttachmentsListFragment;

/**
 * Hosts AttachmentsListFragment full screen; the intent's extras become its arguments.
 */
public class AttachmentListActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            AttachmentsListFragment fragment = new AttachmentsListFragment();
            // Extras are handed over as they are; with no extras the fragment's arguments are
            // null.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Leaving the list hands its additions and deletions back to the caller.
     */
    @Override
    public void finish() {
        AttachmentsListFragment fragment = (AttachmentsListFragment) getFragmentManager().findFragmentById(android.R.id.content);
        // Without the fragment no result is set, and the caller sees RESULT_CANCELED.
        if (fragment != null) {
            // setResult must run before super.finish so the result travels with the closing
            // activity.
            setResult(RESULT_OK, fragment.getResultIntent());
        }
        super.finish();
    }
}
