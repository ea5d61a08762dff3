/*
 * Shows a change ticket's documents (plans) in a ChangeDocumentsFragment and sends plan edits to a
 * data service. onCreate reads the ticket and extra type from the intent, binds a
 * DataServiceConnection, and adds or recovers the fragment. Once the service is bound,
 * onServiceBound fetches the plans unless the fragment was restored, and shows a progress dialog
 * while it does. The edit, save and cancel menu items switch between read and edit mode. Save
 * takes an UpdateIncidentObject from the fragment and issues one update request per added plan and
 * one delete request per deleted plan. onDestroy unsubscribes the request handles and unbinds the
 * service.
 */
package com.zaldetra.myitsm.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.ChangePlanAttachmentInfo;
import com.zaldetra.myitsm.data.model.PlanResponse;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.local.LocalFileInformation;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.request.ChangeRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.DocumentItem;
import com.zaldetra.myitsm.data.model.response.PlansResponse;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

import app.listeners.ChangeDocumentsPlansListener;
import app.listeners.ChangePlanAddListener;
import app.listeners.ChangePlanRemoveListener;
import app.callbacks.BundleCallback;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;

import java.util.ArrayList;

public class ChangeDocumentsActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback, BundleCallback, ConfirmationDialog.ConfirmationListener {

    /**
     * Read from the "extraType" intent extra. A value of "release" (any case) hides the edit item,
     * and the value is also passed to getChangePlans.
     */
    public String extraType;
    /**
     * True when onCreate found an existing fragment after a state restore. onServiceBound then
     * skips fetching the plans again.
     */
    public boolean fragmentRestored;
    /**
     * A snapshot of the fragment's edits, taken again on every save.
     */
    public UpdateIncidentObject updateObject;
    public TicketItem ticket;
    public ChangeDocumentsFragment documentsFragment;
    /**
     * Reused across requests: a new dialog is shown only when none is showing, so several requests
     * issued in one save share a single dialog.
     */
    public ProgressDialog progressDialog;

    public MenuItem editMenuItem;
    public MenuItem saveMenuItem;
    public MenuItem cancelMenuItem;

    // Plan API call
    public DataServiceConnection planDataLoader;
    /**
     * Each handle holds the most recent request of its kind, so that onDestroy can unsubscribe it
     * from the provider.
     */
    public InProgress<PlansResponse[]> plansInProgress;
    public InProgress<PlanResponse[]> changePlanUpdate;
    public InProgress<StatusInfoResponse> changePlanDelete;
    /**
     * Receives the plans requested in onServiceBound.
     */
    public final DataListener<PlansResponse[]> plansListener = new ChangeDocumentsPlansListener(this);

    /**
     * Static accessors that expose private-state fields to code holding an activity reference.
     */
    public static ChangeDocumentsFragment getDocumentsFragment(ChangeDocumentsActivity activity) {
        return activity.documentsFragment;
    }

    public static ProgressDialog getProgressDialog(ChangeDocumentsActivity activity) {
        return activity.progressDialog;
    }

    public static void switchToReadMode(ChangeDocumentsActivity activity) {
        activity.showReadMode();
    }

    // cancel edit Document
    public final void confirmDiscard() {
        // Request code 0. onConfirmed clears pending deletions and returns to read mode only on
        // the positive button.
        ConfirmationDialog.createForActivity(this, 0, R.string.confirm_cancel_changes, R.string.discard, android.R.string.cancel).showDialog();
    }

    /**
     * The inverse of the action_edit branch: edit is shown, save and cancel are hidden, and the
     * fragment is reset with false.
     */
    public final void showReadMode() {
        editMenuItem.setVisible(true);
        saveMenuItem.setVisible(false);
        cancelMenuItem.setVisible(false);
        documentsFragment.resetState(false);
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to the default behaviour only when the fragment's
        // criticalTicketsCount equals "changeReadDocuments". Any other value asks before
        // discarding.
        if (!documentsFragment.criticalTicketsCount.equals("changeReadDocuments")) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null. Then no plans are fetched in onServiceBound, and the edit item's visibility
        // is not set in onCreateOptionsMenu.
        ticket = (TicketItem) IntentDataHelper.get(getIntent(), "extraParams");

        getActionBarCompat().setTitle(R.string.ticket_documents);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Binding is asynchronous, and onServiceBound runs once the provider is usable. Save
        // checks isBound before it uses the provider.
        planDataLoader = new DataServiceConnection(this, this);
        planDataLoader.bind();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraType = bundle.getString("extraType");
        }
        // On first creation the fragment gets the intent extras as arguments. On recreation the
        // framework has already re-added it, so it is looked up by container id instead.
        if (savedInstanceState == null) {
            documentsFragment = new ChangeDocumentsFragment();
            documentsFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, documentsFragment)
                    .commit();
        } else {
            documentsFragment = (ChangeDocumentsFragment) getFragmentManager().findFragmentById(android.R.id.content);
            fragmentRestored = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        saveMenuItem = menu.findItem(R.id.action_save);
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        // Save and cancel start hidden, and only the action_edit branch reveals them.
        saveMenuItem.setVisible(false);
        cancelMenuItem.setVisible(false);

        // The edit item is shown only when there is a ticket, it grants timeline write permission,
        // and the extra type is not "release". Otherwise the visibility comes from the menu
        // resource.
        if (ticket != null && AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.TIMELINE)) {
            if ("release".equalsIgnoreCase(extraType)) {
                editMenuItem.setVisible(false);
            } else {
                editMenuItem.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (planDataLoader != null && planDataLoader.isBound()) {
            planDataLoader.getProvider().unsubscribe(plansInProgress);
            planDataLoader.getProvider().unsubscribe(changePlanUpdate);
            planDataLoader.getProvider().unsubscribe(changePlanDelete);
            planDataLoader.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_cancel:
                confirmDiscard();
                return true;

            case R.id.action_save:
                // The fragment is told to save first, so getUpdatedAttrs returns the state
                // including that step.
                documentsFragment.onResult("saveTicketData", new Bundle());
                updateObject = documentsFragment.getUpdatedAttrs();// getUpdateObjects from fragment

                // In "changeSelectDocuments" mode, save confirms a selection rather than sending
                // anything. It re-enables save, which the action_edit branch disables when there
                // are no plans, and moves the fragment into editing.
                if (updateObject.getPlanMode().equals("changeSelectDocuments")) {
                    saveMenuItem.setEnabled(true);
                    saveMenuItem.setTitle(R.string.save);
                    documentsFragment.startEditing();
                    documentsFragment.updateSectionVisibility();
                } else {
                    // If the service is not bound yet, nothing is sent and the screen stays in
                    // edit mode, so the user can try again.
                    if (!planDataLoader.isBound()) {
                        MessageToaster.showPleaseWait();
                        return true;
                    } else {
                        ArrayList<DocumentItem> addedPlans = updateObject.getAddedPlans();
                        ArrayList<DocumentItem> deletedPlans = updateObject.getDeletedPlans();
                        // With no added and no deleted plans the save ends here.
                        if ((addedPlans == null || addedPlans.isEmpty()) && (deletedPlans == null || deletedPlans.isEmpty())) { // There are no plansData add/delete:
                            showReadMode();
                            return true;
                        } else { // Modify plansData

                            for (int i = 0; addedPlans != null && i < addedPlans.size(); ++i) {  // loop each added/updated plansData
                                DocumentItem plansData = addedPlans.get(i);

                                // Locked plans never produce a request.
                                if (plansData.isLocked()) {
                                    continue;
                                }
                                ChangePlanRequest changePlanRequest = new ChangePlanRequest();
                                changePlanRequest.setText(plansData.getDesc());
                                // Access is always sent as the string "true".
                                changePlanRequest.setAccess(Boolean.toString(true));

                                changePlanRequest.setType(plansData.getType());

                                // An id is set only for plans that already have one, so new plans
                                // go out without an id.
                                if (plansData.getId() != null) {
                                    changePlanRequest.setId(plansData.getId());
                                }
                                // A plan without a description is skipped unless its attachments
                                // changed. In that case its name is sent as the text.
                                if (plansData.getDesc() == null) {
                                    if (plansData.getAddedAttachments().isEmpty() && plansData.getDeletedAttachments().isEmpty()) {
                                        continue;
                                    } else {
                                        changePlanRequest.setText(plansData.getName());  // use the item name as text if there is no description
                                    }
                                }

                                // loop through plansData's attachments to sync add/delete
                                for (int indexAttach = 0; indexAttach < plansData.getAddedAttachments().size(); ++indexAttach) {

                                    // Added attachments are held as URI strings. Each one goes
                                    // into the request's file list, together with an "add" info
                                    // whose name is set only when LocalFileInformation resolves
                                    // the URI.
                                    Uri uri = Uri.parse(plansData.getAddedAttachments().get(indexAttach));
                                    changePlanRequest.getFileUris().add(uri);

                                    LocalFileInformation localFileInfoModel = LocalFileInformation.generate(uri);
                                    ChangePlanAttachmentInfo info = new ChangePlanAttachmentInfo();
                                    if (localFileInfoModel != null) {
                                        info.setName(localFileInfoModel.getDisplayName());
                                    }
                                    info.setAction("add");
                                    changePlanRequest.getAttachmentInfos().add(info);
                                }

                                for (int indexDelAttach = 0; indexDelAttach < plansData.getDeletedAttachments().size(); ++indexDelAttach) {
                                    // Deleted attachments are cast to ServerAttachment, and their
                                    // server attachment id identifies them in the "delete" info.
                                    ServerAttachment deletedAtt = (ServerAttachment) plansData.getDeletedAttachments().get(indexDelAttach);
                                    ChangePlanAttachmentInfo info = new ChangePlanAttachmentInfo();

                                    info.setName(deletedAtt.getName());
                                    info.setAttachmentId(deletedAtt.getAttachmentReference().getAttachmentId());
                                    info.setAction("delete");
                                    changePlanRequest.getAttachmentInfos().add(info);
                                }
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                    progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
                                }
                                // One update request per plan, against ticket type "change". Each
                                // request gets its own ChangePlanAddListener holding that plan's
                                // request.
                                changePlanUpdate = planDataLoader.getProvider().createUpdateChangePlan(new TicketRequest(ticket.getId(), "change"), changePlanRequest, new ChangePlanAddListener(this, changePlanRequest));
                            }

                            // With no deletions, the screen returns to read mode right after the
                            // update requests are issued, without waiting for their results.
                            if (deletedPlans == null || deletedPlans.isEmpty()) { // There are no plansData add/delete:
                                showReadMode();
                                return true;
                            } else { // Apply delete plansData
                                for (int indexDelete = 0; indexDelete < deletedPlans.size(); ++indexDelete) {
                                    String planId = deletedPlans.get(indexDelete).getId();
                                    if (progressDialog == null || !progressDialog.isShowing()) {
                                        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
                                    }
                                    // One delete per plan id, each with its own
                                    // ChangePlanRemoveListener. For example, two deleted plans
                                    // make two requests that share one progress dialog.
                                    changePlanDelete = planDataLoader.getProvider().deleteChangePlan("change", ticket.getId(), planId, new ChangePlanRemoveListener(this, planId));
                                }
                            }
                        }
                    }
                }
                return true;
            case R.id.action_edit:
                editMenuItem.setVisible(false);
                saveMenuItem.setVisible(true);
                cancelMenuItem.setVisible(true);
                // With existing plans, the fragment enters edit state. With none, it opens select
                // mode and save is disabled; in this class only the "changeSelectDocuments" save
                // branch re-enables it.
                if (documentsFragment.getPlanItems().length > 0) {
                    documentsFragment.resetState(true);
                } else {
                    documentsFragment.switchToSelectMode();
                    saveMenuItem.setEnabled(false);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The fragment is passed to the helper, and the framework default runs only when the
        // helper reports the result as unhandled.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, this, documentsFragment)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int whichButton, Parcelable extraData) {
        dialog.dismiss();
        // Only the positive (discard) button drops pending plan deletions and leaves edit mode.
        // Cancel keeps every edit in place.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            if (documentsFragment != null && documentsFragment.getDeletedPlans() != null) {
                documentsFragment.getDeletedPlans().clear();
            }
            showReadMode();
        }
    }

    @Override
    public void onResult(String operation, Bundle resultData) {
    }

    @Override
    public void onServiceBound() {
        // Fetches the plans once per fresh start. When the fragment was restored, it already holds
        // its data, so no request or dialog is made.
        ChangeRequest changeRequest = new ChangeRequest();
        if (!fragmentRestored) {
            if (ticket != null) {
                changeRequest.setId(ticket.getId());
                plansInProgress = planDataLoader.getProvider().getChangePlans(plansListener, changeRequest, extraType);
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
            }
        }
    }
}
