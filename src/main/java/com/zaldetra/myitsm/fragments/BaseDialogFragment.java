/*
 * Lets a dialog keep its target fragment and request code in its own fields. setTargetFragment
 * stores both without calling super, and resolveTargetFragment prefers the stored fragment,
 * falling back to getTargetFragment when none was set.
 */
package com.zaldetra.myitsm.fragments;

import android.app.DialogFragment;
import android.app.Fragment;

public class BaseDialogFragment extends DialogFragment {

    public Fragment explicitTarget;
    public int targetRequestCode;

    public Fragment resolveTargetFragment() {
        Fragment explicitTarget = this.explicitTarget;
        return explicitTarget == null ? getTargetFragment() : explicitTarget;
    }

    public int resolveTargetRequestCode() {
        // Returns 0 if setTargetFragment was never called.
        return targetRequestCode;
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        explicitTarget = fragment;
        targetRequestCode = requestCode;
    }
}
