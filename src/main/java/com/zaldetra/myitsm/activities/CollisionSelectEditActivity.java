/*
 * Hosts a CollisionsItemsFragment for viewing or managing collisions. The title depends on the
 * "extraIsFromEdit" flag. Picker results come in through onActivityResult and are forwarded to the
 * fragment, and both back and home let the fragment finish with its result.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.CollisionsItemsFragment;

public class CollisionSelectEditActivity extends AppBaseActivity {

    /**
     * Prefixes the log lines written in onActivityResult.
     */
    public static final String TAG = CollisionSelectEditActivity.class.getName();
    public CollisionsItemsFragment collisionsFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
        Bundle params = getIntent().getExtras();
        if (params != null && params.getBoolean("extraIsFromEdit")) {
            getActionBarCompat().setTitle(R.string.manage_collisions);
        } else {
            getActionBarCompat().setTitle(R.string.collisions);
        }

        // The fragment is created only on a fresh start. After recreation, the restored instance
        // is picked up in onAttachFragment instead.
        if (savedInstanceState == null) {
            collisionsFragment = new CollisionsItemsFragment();
            // Pass arguments to the fragment:
            collisionsFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, collisionsFragment)
                    .commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CollisionsItemsFragment) {
            collisionsFragment = (CollisionsItemsFragment) fragment;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(TAG + ",  onActivityResult() requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only a successful result with the one handled request code, extras present and a
        // non-null operation reaches the fragment.
        if (resultCode == RESULT_OK) {
            if (requestCode == 60301) {
                String operation = null;
                Bundle extras = result.getExtras();
                if (extras != null) {
                    operation = extras.getString("extraOperation");
                }
                if (operation != null) {
                    collisionsFragment.onResult(operation, result.getExtras());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back and home both give the fragment the chance to return its result. finish is called
        // directly only when no fragment is known.
        if (collisionsFragment != null) {
            collisionsFragment.finishWithResult();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (collisionsFragment != null) {
                    collisionsFragment.finishWithResult();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
