/*
 * Keeps a fragment passed to setTargetFragment in explicitTarget and drops the request code;
 * resolveTargetFragment returns that fragment or falls back to getTargetFragment.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Fragment;

public class BaseFragment extends Fragment {

    public Fragment explicitTarget;

    public Fragment resolveTargetFragment() {
        Fragment explicitTarget = this.explicitTarget;
        return explicitTarget == null ? getTargetFragment() : explicitTarget;
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        explicitTarget = fragment;
    }
}
