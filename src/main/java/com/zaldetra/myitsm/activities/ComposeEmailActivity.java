/*
 * Email compose screen. The ComposeEmailFragment is declared in the layout, and the activity
 * refuses to start unless the intent's EmailObject has both a ticket and a ticket type. Its
 * BrowserCallback methods route attachment actions: one starts video capture, one opens the file
 * picker and one calls the fragment's onEmpty. Opened URIs and results with request code 101 are
 * turned into attachments.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.fragments.ComposeEmailFragment;

import app.callbacks.BrowserCallback;
import app.util2.TicketHelper;

public class ComposeEmailActivity extends AppBaseActivity implements BrowserCallback {

    public ComposeEmailFragment composeFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_email);
        getActionBarCompat().setTitle(R.string.compose_email);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
        // Each of the three checks throws IllegalArgumentException, which makes onCreate fail
        // rather than show a form with missing data.
        EmailObject emailObject = (EmailObject) IntentDataHelper.get(getIntent(), "emailObject");
        if (emailObject == null)
            throw new IllegalArgumentException("IllegalArgumentException: Error: Missing argument 'EmailObject' in the params.");
        if (emailObject.getTicket() == null)
            throw new IllegalArgumentException("IllegalArgumentException: Error: Missing argument 'SimpleTicketType' in the params.");
        if (emailObject.getTicketType() == null)
            throw new IllegalArgumentException("IllegalArgumentException: Error: Missing argument 'ticket type' in the params.");
        // Found by id because the fragment comes from the layout inflated above.
        composeFragment = (ComposeEmailFragment) getFragmentManager().findFragmentById(R.id.compose_email_fragment);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel() {
        // Starts video capture with request code 0.
        TicketHelper.startVideoCapture(getFragmentManager(), ComposeEmailActivity.this, 0);
    }

    @Override
    public void onDismiss() {
        if (composeFragment != null) {
            // Opens the fragment's file picker.
            composeFragment.openFilePicker();
        }
    }

    @Override
    public void onRefresh() {
        if (composeFragment != null) {
            // Calls the fragment's onEmpty.
            composeFragment.onEmpty();
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onUriOpened(Uri uriPath, int type) {
        // Looks the fragment up again instead of using the field, and adds the attachment only
        // when the fragment is present.
        ComposeEmailFragment composeFrag = (ComposeEmailFragment) getFragmentManager().findFragmentById(R.id.compose_email_fragment);
        if (composeFrag != null) {
            composeFrag.addAttachment(uriPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is handled here only on success and is never passed to super. Every
        // other request code goes to the default handling.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                FilePickerDialog.handleDropboxResult(data, 0, this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Passes this activity as the callback, so it can react to the permission outcome.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, this, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
