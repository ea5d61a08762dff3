/*
 * Shows a change's risk assessment in a ChangeRiskQuestionFragment and sends edited answers to the
 * server. A DataServiceConnection is bound in onCreate and unbound in onDestroy, which also drops
 * the pending update subscription. Menu items are routed to the fragment: edit turns on editMode,
 * and save and cancel are handled by the fragment. The fragment reports back through onResult with
 * a request id and a bundle, and onResult starts a ticket update through the bound provider.
 * editMode survives recreation through the saved state, and canEdit comes from the ticket's access
 * mappings.
 */
package com.zaldetra.myitsm.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;

import app.callbacks.BundleCallback;
import app.listeners.RiskAssessmentUpdateListener;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;

public class RiskAssessmentActivity extends AppBaseActivity
        implements BundleCallback, DataServiceConnection.BindingCallback {

    /**
     * canEdit starts true, so the edit item shows unless the intent's ticket carries access
     * mappings without write permission for RISK.
     */
    public boolean editMode, canEdit = true;
    /**
     * Set when an update starts in onResult and never cleared in this class, so later save
     * requests only show the please-wait toast.
     */
    public boolean saving;

    public MenuItem editItem, saveItem, cancelItem;
    /**
     * Handle of the running update, kept so onDestroy can unsubscribe it; it stays null when no
     * save was started.
     */
    public InProgress<TicketUpdateResponse[]> updateProgress;

    // --------------------------------------------------------------------
    // Data access
    // --------------------------------------------------------------------
    public DataServiceConnection presenter;

    public ChangeRiskQuestionFragment questionFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarCompat().setTitle(R.string.label_risk_assessment);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Initialize ticket data source
        presenter = new DataServiceConnection(this, this);
        presenter.bind();

        // On first creation the fragment is added with the intent extras. On recreation the
        // framework has already re-added it, so only the reference is fetched back.
        if (savedInstanceState == null) {
            questionFragment = new ChangeRiskQuestionFragment();

            Bundle extras = getIntent().getExtras();
            // Pass the populated extras from intent to fragment
            questionFragment.setArguments(extras);

            getFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, questionFragment)
                    .commit();
        } else {
            // -> recover UI state
            this.editMode = savedInstanceState.getBoolean("extraEditMode");
            // -> restore fragment instance from manager
            questionFragment = (ChangeRiskQuestionFragment) getFragmentManager()
                    .findFragmentById(android.R.id.content);
        }

        // Without a ticket or access mappings in the intent, canEdit keeps its default of true.
        TicketItem ticketItem = IntentDataHelper.get(getIntent(), "extraParams");
        if (ticketItem != null && ticketItem.getAccessMappings() != null) {
            canEdit = AccessMapping.hasWritePermission(ticketItem.getAccessMappings(), AccessMappingId.RISK);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        editItem = menu.findItem(R.id.action_edit);
        saveItem = menu.findItem(R.id.action_save);
        cancelItem = menu.findItem(R.id.action_cancel);

        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unbind from service
        if (presenter != null && presenter.isBound()) {
            presenter.getProvider().unsubscribe(updateProgress);
            presenter.unbind();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_cancel:
                questionFragment.handleBack();
                break;
            case R.id.action_save:
                questionFragment.handleSave();
                break;
            case R.id.action_edit:
                // onPrepareOptionsMenu reads editMode to hide edit and show save and cancel.
                editMode = true;
                questionFragment.enableEditing();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // In edit mode only save and cancel show; otherwise only edit shows, and only when
        // canEdit. The item fields are assigned in onCreateOptionsMenu, which runs before this
        // method.
        if (editMode) {
            editItem.setVisible(false);

            saveItem.setVisible(true);
            cancelItem.setVisible(true);
        } else {
            if (canEdit) {
                editItem.setVisible(true);
            } else {
                editItem.setVisible(false);
            }

            saveItem.setVisible(false);
            cancelItem.setVisible(false);
        }


        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("extraEditMode", editMode);
    }

    @Override
    public void onServiceBound() {
        // NOP
    }

    @Override
    public void onResult(String requestId, Bundle resultBundle) {
        // Both request ids lead to the same server update, and a null bundle is ignored.
        if ("saveToServer".equals(requestId) || "finishActivity".equals(requestId)) {
            if (saving) {
                MessageToaster.showLongToastRes(R.string.please_wait);
            } else if (resultBundle != null) {
                saving = true;

                TicketItem params = (TicketItem) resultBundle.getSerializable("extraParams");
                UpdateIncidentObject modifiedTicket =
                        (UpdateIncidentObject) resultBundle.getSerializable(
                                "extraModifiedTicket");

                RiskAssessmentUpdateListener listener =
                        new RiskAssessmentUpdateListener(this);


                // The update targets the ticket id from the bundle's TicketItem with type
                // "change". RiskAssessmentUpdateListener receives the response.
                final TicketRequest ticketRequest =
                        new TicketRequest(params.getId(), "change");
                updateProgress =
                        presenter.getProvider().updateTicketAll(listener, ticketRequest, modifiedTicket);
            }
        }
    }

}
