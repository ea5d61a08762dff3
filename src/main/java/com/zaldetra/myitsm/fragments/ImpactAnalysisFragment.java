/*
 * Lets the user choose what to do with a ticket's impact analysis results before continuing. The
 * arguments read in onCreate supply the ticket id, type, ticket and the list of impacted assets,
 * and the list's size drives the plural texts built in createContentView. A data service
 * connection is bound in onCreate. dismissImpactJob sends a dismiss command through it and keeps
 * the returned handle in jobResponse, so onDestroyView can unsubscribe it. The save action,
 * labelled continue, either opens the impacted CI list for a result or asks for confirmation
 * before discarding.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.text.UiHelpers;
import app.ui.listeners.ImpactAnalysisCheckedListener;
import app.ui.listeners.ImpactAnalysisDialogClickListener;
import app.ui.listeners.ImpactJobListener;
import app.util2.DataServiceConnection;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ImpactedCIListActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.ArrayList;

public class ImpactAnalysisFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback{

    /**
     * Request code passed when save starts the CI list and matched again in onActivityResult;
     * results under any other code are ignored there.
     */
    private static final int IMPACTED_CI_REQUEST_CODE = 0x2101;

    /**
     * Impacted assets from the arguments. It may be null, and then impactedCount stays 0. save
     * passes it on unchanged to the CI list.
     */
    public ArrayList<AssetItemObject> impactAnalysisList;

    public MenuItem saveMenuItem;
    /**
     * Handle from the last dismiss job request; onDestroyView unsubscribes it from the provider.
     */
    public InProgress<ImpactJobResponse[]> jobResponse;

    public TextView impactCountView;
    public RadioGroup actionsGroup;
    public RadioButton relateAllButton;
    /**
     * Size of impactAnalysisList, or 0 when the list is absent; it selects the plural form of the
     * count and relate-all texts.
     */
    public int impactedCount;

    public TicketItem ticket;

    public DataServiceConnection jobHelper;
    /**
     * Built during field initialisation, so it already holds this fragment when createContentView
     * attaches it to the radio group.
     */
    public RadioGroup.OnCheckedChangeListener radioListener = new ImpactAnalysisCheckedListener(this);

    /**
     * Static accessor for the save menu item, which stays null until onPrepareOptionsMenu has run.
     */
    public static MenuItem getSaveItem(ImpactAnalysisFragment impact) {
        return impact.saveMenuItem;
    }

    public ImpactAnalysisFragment() {
        // Sets an operation label kept in a base-class field before any lifecycle call.
        this.editOperationType = "impact analysis";
    }

    @Override
    public void markDirty() {
        // Only raises the base-class flag; the menu item itself is not touched here.
        this.saveEnabled = true;
    }

    /**
     * Sends a dismiss command for this ticket through the data service, and ImpactJobListener
     * receives the outcome. While the connection is unbound nothing is sent, and jobResponse keeps
     * its previous value.
     */
    public static void dismissImpactJob(ImpactAnalysisFragment impact) {
        if (impact.jobHelper.isBound()) {
            ImpactJobRequest request = new ImpactJobRequest();
            request.setCommand("dismiss");
            impact.jobResponse = impact.jobHelper.getProvider().runImpactAnalysisJob(impact.ticketType, impact.ticketId, request, new ImpactJobListener(impact));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the CI list finishes with OK, this screen also returns OK
        // and closes, so the caller gets one result. Any other result leaves this screen open.
        if (requestCode == IMPACTED_CI_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent resultData = new Intent();
            this.getActivity().setResult(Activity.RESULT_OK, resultData);
            this.getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments Bundle fails at once, because every field set below comes from it.
        Bundle data = this.getArguments();
        if (data == null) {
            throw new IllegalArgumentException("No arguments Bundle.");
        } else {
            this.ticketId = data.getString("extraId");
            this.ticketType = data.getString("extraType");
            this.ticket = (TicketItem)IntentDataHelper.get(data, "extraTicket");
            // The raw cast assumes the serialized extra holds AssetItemObject elements.
            this.impactAnalysisList = (ArrayList)data.getSerializable("extraImpactAnalysisList");
            if (this.impactAnalysisList != null) {
                this.impactedCount = this.impactAnalysisList.size();
            }

            Activity activity = this.getActivity();
            // Tints the up arrow with the action bar text colour; SRC_ATOP keeps the icon's shape
            // and replaces its colour.
            Drawable drawable = this.getResources().getDrawable(R.drawable.home_as_up_indicator);
            drawable.setColorFilter(this.getResources().getColor(R.color.actionBarTextColorHex), PorterDuff.Mode.SRC_ATOP);
            // AppCompat hosts use the support action bar and get the tinted arrow. Other hosts use
            // the platform bar only when one exists, and they get no custom arrow.
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity)activity;
                appCompatActivity.getSupportActionBar().setTitle(this.getUpdateTitle());
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(drawable);
            } else if (activity.getActionBar() != null) {
                activity.getActionBar().setTitle(this.getUpdateTitle());
                activity.getActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Binding starts here with this fragment as the callback. onServiceBound does nothing,
            // so the provider is used later, and only after isBound is checked.
            this.jobHelper = new DataServiceConnection(activity, this);
            this.jobHelper.bind();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(this.getUpdateTitle());
        return dialog;
    }

    @Override
    public View createContentView() {
        View contentView = UiHelpers.inflateDialogLayout(this, R.layout.fragment_impact_analysis, null, false);
        this.impactCountView = (TextView)contentView.findViewById(R.id.impactAnalysisTextView);
        // The quantity string is chosen by impactedCount, which is also the format argument; for
        // example, 1 picks the singular form and 4 the plural.
        this.impactCountView.setText(this.getResources().getQuantityString(R.plurals.impact_analysis_count, this.impactedCount, new Object[]{this.impactedCount}));
        this.actionsGroup = (RadioGroup)contentView.findViewById(R.id.impactAnalysisActions);
        this.actionsGroup.setOnCheckedChangeListener(this.radioListener);

        this.relateAllButton = (RadioButton)contentView.findViewById(R.id.impactAnalysisRelateAll);
        this.relateAllButton.setText(this.getResources().getQuantityString(R.plurals.impact_analysis_relate, this.impactedCount, new Object[]{this.impactedCount}));
        return contentView;
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onDestroyView() {
        // The provider is fetched only while the connection is bound.
        if (this.jobHelper.isBound()) {
            this.jobHelper.getProvider().unsubscribe(this.jobResponse);
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the host without setting any result.
        if (item.getItemId() == android.R.id.home) {
            this.getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        this.saveMenuItem = menu.findItem(R.id.action_save);
        // Each time the menu is prepared, the save item is relabelled as continue and enabled.
        this.saveMenuItem.setTitle(R.string.continue_text);
        this.saveMenuItem.setEnabled(true);
    }

    @Override
    public void save() {
        try {
            // Relate-selected opens the CI list with the ticket and impacted assets and waits for
            // a result under IMPACTED_CI_REQUEST_CODE. Discard asks for confirmation first, and
            // yes is handled by ImpactAnalysisDialogClickListener. Any other checked id, including
            // relate-all, does nothing in this method.
            if (this.actionsGroup.getCheckedRadioButtonId() == R.id.impactAnalysisRelateSelected) {
                Intent moveToServer = new Intent(this.getActivity(), ImpactedCIListActivity.class);
                moveToServer.putExtra("extraId", this.ticketId);
                moveToServer.putExtra("extraType", this.ticketType);
                IntentDataHelper.put(moveToServer, this.ticket, "extraParams");
                moveToServer.putExtra("extraImpactAnalysisList", this.impactAnalysisList);
                this.startActivityForResult(moveToServer, IMPACTED_CI_REQUEST_CODE);
            } else if (this.actionsGroup.getCheckedRadioButtonId() != R.id.impactAnalysisRelateAll
                    && this.actionsGroup.getCheckedRadioButtonId() == R.id.impactAnalysisDiscard) {
                AlertDialog dialog = (new AlertDialog.Builder(this.getActivity())).setTitle(R.string.discard_impact_analysis).setView(SmartItUtils.createSectionLabel(this.getActivity(), R.string.discard_impact_analysis_confirmation)).setPositiveButton(R.string.yes, new ImpactAnalysisDialogClickListener(this)).setNegativeButton(R.string.no, null).create();
                dialog.show();
                SmartItUtils.setAlertDialogTitleColor(dialog);
            }
        } catch (Exception e) {
            // Errors while building the intent or the dialog are only logged, and only when
            // logging is enabled.
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(" ", e);
            }
        }
    }

}
