/*
 * Edits a change ticket's basic details. The ChangeBasicDetailsFragment from the layout collects
 * the input, while this activity owns the data service connection, the pending requests and a
 * CollisionRequest seeded from the ticket's scheduled dates and impacted service. Date and asset
 * callbacks from the fragment update that CollisionRequest and have the fragment redraw its
 * collision link. A save arrives in onResult as "saveTicketData": showCustomView checks the
 * required fields, then updateTicketAll is sent. Once the service binds, the change's linked
 * assets are requested, and onDestroy unsubscribes the three pending requests and removes the
 * collision broadcast receiver.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;
import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.ticket.callbacks.ChangeRelationsListener;
import app.ticket.callbacks.ChangeStatusErrorListener;
import app.ticket.callbacks.ChangeStatusListener;
import app.ticket.callbacks.CollisionReceiver;
import app.ticket.callbacks.TicketUpdateListener;
import app.callbacks.AssetItemCallback;
import app.callbacks.BundleCallback;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.ViewStyler;

import java.util.Arrays;
import java.util.Map;

public class ChangeEditActivity extends AppBaseActivity implements BundleCallback,
        DataServiceConnection.BindingCallback, ChangeDatesFragment.DateChangeListener, AssetItemCallback {
    public ChangeBasicDetailsFragment basicDetailsFragment = null;
    public DataServiceConnection requestManager;
    public ProgressDialog progressDialog;
    /**
     * Holds only the handle of the most recent impacted-area call made in updateImpactedAreas.
     */
    public InProgress<StatusInfoResponse> impactedAreasInProgress;
    public TicketItem ticketItem;
    public InProgress<RelationsResponse[]> relationsInProgress;
    /**
     * Starts with no data; onCreate and the date and asset callbacks fill it in.
     */
    public CollisionRequest collisionRequest = new CollisionRequest(null);
    public BroadcastReceiver collisionReceiver;
    public InProgress<TicketUpdateResponse[]> updateInProgress;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only results for these two request codes that carry an "extraOperation" string are
            // forwarded. That string becomes the operation and the full result extras become the
            // data.
            if ((requestCode == 60101 || requestCode == 60301)
                    && data.hasExtra("extraOperation")) {
                onResult(data.getExtras().getString("extraOperation"), data.getExtras());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the fragment's cancel confirmation decides whether to
        // leave.
        basicDetailsFragment.showCancelConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.change_edit_details);
        setTitle(R.string.change_basic_details);

        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // The ticket under "extraParams" is required here: its scheduled dates are read with no
        // null check on the ticket itself.
        ticketItem = (TicketItem) IntentDataHelper.getCopy(getIntent(), "extraParams");
        // Only the dates that exist are copied, so a missing start or end leaves that edge of the
        // collision window unset.
        if (ticketItem.getScheduledStartDate() != null) {
            collisionRequest.setScheduledStartDate(ticketItem.getScheduledStartDate());
        }
        if (ticketItem.getScheduledEndDate() != null) {
            collisionRequest.setScheduledEndDate(ticketItem.getScheduledEndDate());
        }
        // The ticket's impacted service begins as one of the configuration items checked for
        // collisions.
        collisionRequest.addConfigurationItems((AssetItemObject) ticketItem.getImpactedService());

        requestManager = new DataServiceConnection(this, this);
        // This activity is the binding callback, so onServiceBound sends the relations request
        // once the connection is up.
        requestManager.bind();

        // The fragment comes from the layout set above, so it exists here; its date and asset
        // listeners are attached before the user can edit anything.
        basicDetailsFragment = (ChangeBasicDetailsFragment) getFragmentManager().findFragmentById(R.id.changeEditFragment);
        basicDetailsFragment.setDateChangeListener(this);
        basicDetailsFragment.setAssetItemCallback(this);

        collisionReceiver = new CollisionReceiver(this);
        // Listens for local broadcasts with the action "collisionEditReceiver" until onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(collisionReceiver, new IntentFilter("collisionEditReceiver"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
        return true;
    }

    @Override
    public void onDestroy() {
        // The handles may still be null if no request was ever made; they are unsubscribed only
        // while the connection is bound.
        if (requestManager != null && requestManager.isBound()) {
            requestManager.getProvider().unsubscribe(updateInProgress);
            requestManager.getProvider().unsubscribe(impactedAreasInProgress);
            requestManager.getProvider().unsubscribe(relationsInProgress);
            requestManager.unbind();
        }
        // The receiver is unregistered whether or not the service was bound, matching its
        // unconditional registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(collisionReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up leaves at once with no confirmation, unlike Back and the cancel action.
                finish();
                break;
            case R.id.action_save:
                // The fragment performs the save; the server update itself is sent later from
                // onResult.
                basicDetailsFragment.saveChanges();
                break;
            case R.id.action_cancel:
                basicDetailsFragment.showCancelConfirmation();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResult(final String operation, Bundle data) {
        if ("saveTicketData".equals(operation)) {
            // Any progress dialog still showing from an earlier step is closed before validation
            // starts.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (data != null) {
                // This local ticket shadows the field: the update uses the modified ticket from
                // the bundle, not the one loaded in onCreate.
                final TicketItem ticketItem = (TicketItem) data.getSerializable("extraModifiedTicket");
                final UpdateIncidentObject updatedAttrs = (UpdateIncidentObject) data.getSerializable("extraUpdatedAttrs");
                final ImpactedLocationHolder locationHolder = (ImpactedLocationHolder) data
                        .getSerializable("extraModifiedLocations");
                boolean isFromCollisionMgmt = data.getBoolean("isFromCollisionMgmt");

                boolean requiredFieldsFilled = showCustomView(ticketItem, updatedAttrs);

                // If validation fails, nothing is sent and a missing-fields warning is shown
                // instead.
                if (requiredFieldsFilled) {
                    // A save started from collision management shows no progress dialog, and the
                    // same flag is passed on to TicketUpdateListener.
                    if (!isFromCollisionMgmt)
                        progressDialog = ProgressDialog.show(ChangeEditActivity.this, "",
                                getString(R.string.please_wait));
                    // The modified impacted locations are handed to the listener rather than sent
                    // in this request.
                    updateInProgress = requestManager.getProvider().updateTicketAll(
                            new TicketUpdateListener(this, locationHolder, ticketItem, isFromCollisionMgmt),
                            new TicketRequest(ticketItem.getId(), "change"), updatedAttrs);
                } else {
                    MessageToaster.showWarning(this, getResources().getString(R.string.missing_required_fields));
                }
            }
        } else {
            // Every operation other than a save is passed on to the fragment.
            if (basicDetailsFragment != null) {
                basicDetailsFragment.onResult(operation, data);
            }
        }
    }

    /**
     * Sends removed impacted areas first and added ones second, each only when its list is
     * non-null and non-empty. It does nothing if the holder is null or the service is not bound.
     * For example, two deleted areas and an empty added list produce one remove call answered by
     * ChangeStatusListener; additions are answered by ChangeStatusErrorListener.
     */
    public final void updateImpactedAreas(ImpactedLocationHolder impactedAreaHolder,
                                          String changeId) {
        if (impactedAreaHolder == null) {
            return;
        }

        if (!requestManager.isBound()) {
            return;
        }

        if (impactedAreaHolder.getDeletedImpactedAreas() != null
                && impactedAreaHolder.getDeletedImpactedAreas().size() > 0) {
            impactedAreasInProgress = requestManager.getProvider().removeChangeImpactedAreas(
                    "change", changeId,
                    impactedAreaHolder.getDeletedImpactedAreas(),
                    new ChangeStatusListener(this));
        }

        if (impactedAreaHolder.getAddedImpactedAreas() != null
                && impactedAreaHolder.getAddedImpactedAreas().size() > 0) {
            impactedAreasInProgress = requestManager.getProvider().addChangeImpactedAreas(
                    "change", changeId,
                    impactedAreaHolder.getAddedImpactedAreas(),
                    new ChangeStatusErrorListener(this));
        }
    }

    /**
     * Any earlier relations request is unsubscribed before a new one is sent, so binding again
     * does not leave two requests running.
     */
    @Override
    public void onServiceBound() {
        if (requestManager != null && requestManager.isBound()) {
            RelatedItemsFilterModel relatedItemsFilterModel = new RelatedItemsFilterModel();
            // Limits the relations lookup to linked items of the asset type.
            relatedItemsFilterModel.setLinkedItemTypes(Arrays.asList(TicketType.ASSET));
            RelationsRequest relationsRequest = new RelationsRequest(TicketType.CHANGE, ticketItem.getId());
            relationsRequest.setFilter(relatedItemsFilterModel);
            requestManager.getProvider().unsubscribe(relationsInProgress);
            relationsInProgress = requestManager.getProvider().getRelations(relationsRequest, new ChangeRelationsListener(this));
        }
    }

    /**
     * A deselected asset is added to the collision request's configuration items, and the fragment
     * then redraws the collision link.
     */
    @Override
    public void onAssetDeselected(AssetItemObject assetItemObject) {
        if (assetItemObject != null) {
            collisionRequest.addConfigurationItems(assetItemObject);
            if (basicDetailsFragment != null) {
                basicDetailsFragment.showCollisionLink(collisionRequest);
            }
        }
    }

    @Override
    public void onEdgeDateChanged(DateRange.Edge edge, Long date) {
        if (DateRange.Edge.START.equals(edge)) {
            collisionRequest.setScheduledStartDate(date);
        }
        if (DateRange.Edge.END.equals(edge)) {
            collisionRequest.setScheduledEndDate(date);
        }
        if (basicDetailsFragment != null) {
            basicDetailsFragment.showCollisionLink(collisionRequest);
        }
    }

    /**
     * A selected asset is removed from the collision request's configuration items before the link
     * is redrawn.
     */
    @Override
    public void onAssetSelected(AssetItemObject assetItemObject) {
        if (assetItemObject != null) {
            collisionRequest.removeConfigurationItems(assetItemObject);
            if (basicDetailsFragment != null) {
                basicDetailsFragment.showCollisionLink(collisionRequest);
            }
        }

    }

    /**
     * Returns true only when three checks pass: the fragment's date fields are filled, the ticket
     * has neither operational nor product categorization, and CustomViewBuilder reports the custom
     * form valid. If either categorization is present, the result is false.
     */
    public boolean showCustomView(TicketItem ticketItem, UpdateIncidentObject updatedAttrs) {

        boolean requiredFieldsFilled = basicDetailsFragment.refreshDateFields(basicDetailsFragment.getView());
        if (!requiredFieldsFilled) {
            return false;
        }
        if (!ViewStyler.hasOperationalCategorization("change", (BaseTicketItem) ticketItem)
                && !ViewStyler.hasProductCategorization("change", (BaseTicketItem) ticketItem)) {
            CustomViewBuilder customViewBuilder = new CustomViewBuilder(ChangeEditActivity.this,
                    ticketItem, "change");
            Map<String, Object> customFields = updatedAttrs.getCustomFields();
            if (customFields != null) {
                // Custom field values from the pending update replace the builder's values, so
                // validation sees the unsaved input.
                customViewBuilder.modifiedValues = customFields;
            }
            return customViewBuilder.isFormValid();
        }
        return false;
    }
}
