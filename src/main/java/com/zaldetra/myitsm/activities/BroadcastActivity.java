/*
 * Hosts the broadcast-creation screen, whose form fragment sits in the R.id.left container. Up,
 * Cancel and Back all open a discard confirmation, and only the positive button closes the
 * activity. Create asks that fragment to validate and submit. File-picker results for request code
 * 101 are handed to FilePickerDialog along with the same fragment.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import app.callbacks.BundleCallback;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.fragments.BroadcastFragment;

public class BroadcastActivity extends AppBaseActivity implements BundleCallback,
        ConfirmationDialog.ConfirmationListener {

    @Override
    public void onResult(String operation, Bundle resultBundle) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_activity);
        getActionBarCompat().setTitle(R.string.broadcast);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowCustomEnabled(true);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        setHomeUpIndicator();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.broadcast_creation, menu);

        super.onCreateOptionsMenu(menu);

		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up and Cancel both ask for confirmation instead of closing right away. Create has no
        // effect if the fragment is not attached.
        if (id == android.R.id.home) {
            showCancelDialog();
        } else if (id == R.id.action_cancel) {
            showCancelDialog();
        } else if (id == R.id.action_create) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.left);
            if (fragment != null) {
                ((BroadcastFragment)fragment).validateAndSubmit();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        // Handled items return true here. Only unhandled ones reach the base class.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so Back never closes the form without confirmation.
        showCancelDialog();
    }

    public void showCancelDialog() {
        ConfirmationDialog.createForActivity(this,
                0,
                R.string.confirm_cancel_changes,
                R.string.discard,
                android.R.string.cancel)
                .showDialog();
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int result, Parcelable resultFrom) {
        dialog.dismiss();
        if (result == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 101 the base class is not called. The data is forwarded only on
        // RESULT_OK with the fragment present, and other codes go to the base class.
        if (requestCode == 101) {
            BroadcastFragment fragment = (BroadcastFragment) getFragmentManager()
                    .findFragmentById(R.id.left);
            if (resultCode == RESULT_OK && fragment != null) {
                FilePickerDialog.handleDropboxResult(data, 0,
                        fragment);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
