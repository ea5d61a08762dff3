/*
 * Starts an activity for a result through a headless fragment added to the given FragmentManager
 * and hands the result to a ResultCallback. startForResult adds and attaches the ProxyFragment,
 * then launches the intent from it; the fragment's onActivityResult forwards the result and
 * removes the fragment.
 */
package com.zaldetra.myitsm.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import app.util2.ResultCallback;

public final class StartActivityForResultHelper {

    private final FragmentManager fragmentManager;
    private final Intent intent;

    public StartActivityForResultHelper(FragmentManager fragmentManager, Intent intent) {
        this.intent = intent;
        this.fragmentManager = fragmentManager;
    }

    public final void startForResult(ResultCallback listener) {
        final ProxyFragment fragment = new ProxyFragment();
        fragment.setOnActivityResultListener(listener);
        fragmentManager.beginTransaction()
                .add(fragment, "FRAGMENT_TAG")
                .commit();
        // Runs the add at once so the fragment is attached before startActivityForResult, which
        // throws IllegalStateException on an unattached fragment.
        fragmentManager.executePendingTransactions();
        fragment.startActivityForResult(intent, 931);
    }

    public static class ProxyFragment extends Fragment {

        private ResultCallback resultListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining keeps this instance and its listener across configuration changes while
            // the launched activity is open.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 931) {
                if (resultListener != null) {
                    resultListener.onResult(this, resultCode, data);
                }
            }
            // Removes itself after any result, even one with a request code other than 931.
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
        }

        public void setOnActivityResultListener(ResultCallback resultListener) {
            this.resultListener = resultListener;
        }
    }
}
