/*
 * Hosts the assignee-editing layout, sets the action-bar title from the launch extras, and turns a
 * result Bundle from onResult into this activity's RESULT_OK reply.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.callbacks.BundleCallback;
import app.text.UiHelpers;

import com.zaldetra.myitsm.R;

public class AssigneeUpdateActivity extends AppBaseActivity implements BundleCallback {

    @Override
    public void onResult(String operation, Bundle resultBundle) {
        // A null bundle sets no result. Otherwise the bundle is copied into the intent, with 60101
        // stored under the Intent.ACTION_SYNC key and the operation name under "extraOperation".
        // The activity is not finished here.
        if (resultBundle != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            resultIntent.putExtra(Intent.ACTION_SYNC, 60101);
            resultIntent.putExtra("extraOperation", operation);
            setResult(RESULT_OK, resultIntent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignee_update);
        Bundle bundle = getIntent().getExtras();
        String title = getResources().getString(R.string.label_assign);
        String type = null;
        if (bundle != null) {
            type = bundle.getString("extraEditOperationType");
            String changeType = bundle.getString("extraType");
            // The title starts as label_assign. "manager" and "assignee" pick their suffix by
            // whether extraType is "change", "coordinator" adds a fixed suffix, and "requestedFor"
            // replaces the title outright. For example, type "assignee" with extraType "change"
            // gives label_assign + " : " + changeCoordinator. Any other type keeps plain
            // label_assign.
            if(type != null && "manager".equals(type)) {
            	if ("change".equals(changeType))
            		title = UiHelpers.concatToBuilder(title, " : ").append(getResources().getString(R.string.changeManager)).toString();
            	else
            		title = UiHelpers.concatToBuilder(title, " : ").append(getResources().getString(R.string.requestedManager)).toString();
            } else if ("assignee".equals(type)) {
            	if ("change".equals(changeType))
            		title = UiHelpers.concatToBuilder(title, " : ").append(getResources().getString(R.string.changeCoordinator)).toString();
            	else
            		title = UiHelpers.concatToBuilder(title, " : ").append(getResources().getString(R.string.ticket_label_assignee)).toString();
            } else if("coordinator".equals(type)) {
            	title = UiHelpers.concatToBuilder(title, " : ").append(getResources().getString(R.string.problem_coordinator)).toString();
            }else if("requestedFor".equals(type)) {
            	title = getResources().getString(R.string.changeRequestedFor);
            }
        }

        getActionBarCompat().setTitle(title);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up closes the screen without setting a result itself, so only a result already set by
        // onResult is returned.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
