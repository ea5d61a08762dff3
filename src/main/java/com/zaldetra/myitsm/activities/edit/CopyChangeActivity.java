/*
 * Lets the user choose which sections of a change ticket to copy, asks the server for a draft
 * built from the source ticket, and opens that draft in CustEditTicketActivity.
 * SectionsCopiedFragment shows the choices. applyCopiedSections turns the chosen labels into "Yes"
 * flags in copyParams, and requestDraft sends those flags in a RelatedDraftTicketRequest.
 * CopyChangeCallback, CopyRuleListener and CopyTicketListener are built with this activity to
 * handle binding and responses. draftTicket and riskLevel are read here but set from outside this
 * class. openEditTicket supplies a default status when the draft has none and passes along whether
 * a note is required, based on a risk-level comparison.
 */
package com.zaldetra.myitsm.activities.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.response.ChangeRuleResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.SectionsCopiedFragment;

import app.ticket.callbacks.CopyChangeCallback;
import app.ticket.callbacks.CopyRuleListener;
import app.ticket.callbacks.CopyTicketListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;

import java.util.HashMap;
import java.util.Map;

public class CopyChangeActivity extends AppBaseActivity {
    public DataServiceConnection requestManager;
    public InProgress<SimpleTicketItemResponse[]> draftInProgress;
    public InProgress<ChangeRuleResponse[]> changeRuleInProgress;
    public String ticketId;
    public String ticketType;
    /**
     * sourceTicket is the ticket being copied, and draftTicket is the server-built copy that
     * openEditTicket opens.
     */
    public TicketItem sourceTicket, draftTicket;
    /**
     * The risk level compared against the source ticket's level in isAddNoteRequired.
     */
    public String riskLevel;
    /**
     * Maps copy flag names to "Yes"; rebuilt by applyCopiedSections and sent by requestDraft.
     */
    public Map<String, String> copyParams;
    /**
     * Passed to the service connection in onCreate, so binding events go to CopyChangeCallback
     * instead of this activity.
     */
    public DataServiceConnection.BindingCallback requestListener = new CopyChangeCallback(this);
    public SectionsCopiedFragment copiedSectionsFragment;
    public boolean isInSourceCisSelected;
    public final DataListener<ChangeRuleResponse[]> changeRuleListener = new CopyRuleListener(this);

    @Override
    public void onBackPressed() {
        // Back first closes an open sub-task panel and refreshes the menu; only a second press
        // finishes the activity.
        if (copiedSectionsFragment.isSubTaskPanelVisible()) {
            copiedSectionsFragment.setPanelVisibility(View.GONE);
            invalidateOptionsMenu();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent these fields stay null, and requestDraft and isAddNoteRequired depend on
        // them.
        if (intent != null) {
            this.ticketId = intent.getStringExtra("extraId");
            this.ticketType = intent.getStringExtra("extraType");
            this.sourceTicket = (TicketItem) IntentDataHelper.get(intent, "extraParams");
            isInSourceCisSelected = intent.getBooleanExtra("isInSourceTicketCisSelected", false);
        }
        copyParams = new HashMap<>();

        getActionBarCompat().setTitle(R.string.menu_copy_change);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        setHomeUpIndicator();

        requestManager = new DataServiceConnection(this, requestListener);
        requestManager.bind();
        copiedSectionsFragment = new SectionsCopiedFragment();
        // The fragment gets the same extras as the activity, including the source ticket and the
        // CI flag.
        copiedSectionsFragment.setArguments(getIntent().getExtras());
        showCopiedSections();
    }

    @Override
    public void onDestroy() {
        if (requestManager != null && requestManager.isBound()) {
            requestManager.getProvider().unsubscribe(draftInProgress);
            requestManager.getProvider().unsubscribe(changeRuleInProgress);
            requestManager.unbind();
        }

        super.onDestroy();
    }

    public void showCopiedSections() {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, copiedSectionsFragment)
                .addToBackStack(copiedSectionsFragment.getClass().getName()).commit();
        invalidateOptionsMenu();
    }

    public void requestDraft() {
        // Cancels any draft request still pending, so only the latest request's response is
        // handled.
        requestManager.getProvider().unsubscribe(draftInProgress);

        // The source type and the target type both come from ticketType, so the draft has the same
        // type as the source.
        RelatedDraftTicketRequest draftTicketRequest = new RelatedDraftTicketRequest(TicketType.fromRaw(ticketType),
                ticketId, TicketType.fromRaw(ticketType));
        draftTicketRequest.setParams(copyParams);
        draftInProgress = requestManager.getProvider()
                .getTicketDraftFrom(draftTicketRequest).executeAsync(new CopyTicketListener(this));

    }

    public void applyCopiedSections() {
        // Cleared first so sections deselected since the last call do not linger. Both the section
        // list and the chosen sub-task statuses go through applyCopyOption.
        copyParams.clear();
        if (copiedSectionsFragment.getPreviouslySelectedList() != null) {
            for (String optionsToCopy : copiedSectionsFragment.getPreviouslySelectedList()) {
                applyCopyOption(optionsToCopy);
            }
        }
        if (copiedSectionsFragment.getSelectedTasks() != null) {
            for (String optionsToCopy : copiedSectionsFragment.getSelectedTasks()) {
                applyCopyOption(optionsToCopy);
            }
        }
    }

    public final void openEditTicket() {

        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.CHANGE);
        // Set status
        if (draftTicket != null && draftTicket.getStatus().getValue() == null) {
            String defaultStatus = metadata.getStatuses().get(0).getName();
            Status status = new Status();
            status.setValue(defaultStatus);
            draftTicket.setStatus(status);
        }

        // The editor opens only for "change" tickets; for any other type this method does nothing
        // and the activity stays open.
        if (draftTicket != null && "change".equals(ticketType)) {
            Intent ticketIntent = new Intent();
            ticketIntent.setClass(CopyChangeActivity.this, CustEditTicketActivity.class);
            ticketIntent.putExtra("extraId", draftTicket.getId());
            ticketIntent.putExtra("extraType", ticketType);
            IntentDataHelper.put(ticketIntent, draftTicket, "extraParams");
            ticketIntent.putExtra("extraEditBasicDetails", true);
            ticketIntent.putExtra("EXTRA_IS_TEMPLATE_DRAFT", true);
            ticketIntent.putExtra("isAddNoteRequired", isAddNoteRequired());
            ticketIntent.putExtra("isInSourceTicketCisSelected", isInSourceCisSelected);
            // True only when the CIs section was among the chosen options.
            ticketIntent.putExtra("copyCI", copyParams.containsKey("copyCI"));
            ticketIntent.putExtra("isfromCopychangeActivity", true);
            startActivity(ticketIntent);
            // Finishing here means Back in the editor does not return to the section picker.
            finish();
        }

    }

    /**
     * Sends an empty company name when the source ticket has no company.
     */
    public void requestChangeRule() {
        String companyName = "";
        if (sourceTicket.getCompany() != null) {
            companyName = sourceTicket.getCompany().getName();
        }
        changeRuleInProgress = requestManager.getProvider().getChangeRule(
                changeRuleListener, companyName);
    }

    /**
     * Looks up both risk levels by case-insensitive name in the change metadata and compares their
     * indexes; a name that is not found keeps index -1, and if several items match, the last one
     * wins. Example: source index 2 and target index 0 give 2 >= 0, so true; equal indexes, or
     * neither name found (-1 >= -1), also give true. The result is false when either level is
     * null, when the metadata has no risk levels, or when the source index is lower.
     */
    public boolean isAddNoteRequired() {
        boolean isAddNoteRequired = false;
        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.CHANGE);
        String sourceRisklevel = sourceTicket.getRiskLevel();
        int sourceRisklevelIndex = -1;
        int targerRisklevelIndex = -1;
        if (sourceRisklevel != null && riskLevel != null) {

            if (metadata.getRiskLevels() != null) {
                for (TicketMetadataItem riskLevelItem : metadata.getRiskLevels()) {
                    if (riskLevelItem.getName().equalsIgnoreCase(sourceRisklevel)) {
                        sourceRisklevelIndex = riskLevelItem.getIndex();
                    }
                    if (riskLevelItem.getName().equalsIgnoreCase(riskLevel)) {
                        targerRisklevelIndex = riskLevelItem.getIndex();
                    }
                }
                if (sourceRisklevelIndex >= targerRisklevelIndex) {
                    isAddNoteRequired = true;
                }
            }
        }

        return isAddNoteRequired;
    }

    /**
     * Matches a section label against localized strings without regard to case; the first match
     * sets its flag, a repeated label only sets the same flag again, and an unknown label is
     * ignored.
     */
    public void applyCopyOption(String optionsToCopy) {
        if (optionsToCopy.equalsIgnoreCase(getString(R.string.label_request_for_customer))) {
            copyParams.put("copyRequestForCustomer", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.label_impacted_areas))) {
            copyParams.put("copyImpactedAreas", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.label_documents_attachments))) {
            copyParams.put("copyDocument", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.label_cis))) {
            copyParams.put("copyCI", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.label_related_changes))) {
            copyParams.put("copyRelatedChange", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.subtask_status_manual))) {
            copyParams.put("copyTaskManual", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.subtask_status_automatic))) {
            copyParams.put("copyTaskAutomatic", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.ticket_status_Cancelled))) {
            copyParams.put("copyTaskCancelled", "Yes");
        } else if (optionsToCopy.equalsIgnoreCase(getString(R.string.sbe_status_failed))) {
            copyParams.put("copyTaskFailed", "Yes");
        }

    }
}
