/*
 * Runs a five-page wizard for creating or editing a change ticket. The pages are basic details,
 * configuration items, dates, risk assessment and documents, held in a ViewPager, with a
 * WizardProgressBar step for each. The user can also switch to a section list and jump straight to
 * one page. Pages return their edits through onResult under "saveTicketData", which replaces the
 * ticket and updatedTicket copies held here. submitRequest either moves to the next page or calls
 * saveTicket. saveTicket validates the form, may show the impact analysis dialog, and then
 * updateTicket creates or updates the ticket through the bound DataServiceConnection. Every
 * request handle is kept in a field so that onDestroy can unsubscribe it, and the public static
 * helpers only read or run this state on a given activity.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapters.ProfilePagerAdapter;
import app.callbacks.AssetItemCallback;
import app.callbacks.BundleCallback;
import app.callbacks.IconListener;
import app.listeners.ChangeRuleDataListener;
import app.listeners.ChangeTicketDataListener;
import app.listeners.ChangeWizardAddLocationsListener;
import app.listeners.ChangeWizardDeleteLocationsListener;
import app.listeners.ChangeWizardPageListener;
import app.listeners.ChangeWizardPlansListener;
import app.listeners.ChangeWizardStatusListener;
import app.listeners.ImpactJobDataListener;
import app.listeners.TicketUpdateDataListener;
import app.listeners.ticket.CustEditTicketCallback2;
import app.util.SmartItUtils;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketFormBuilder;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.ChangeClassWidget;
import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.ChangePlanAttachmentInfo;
import com.zaldetra.myitsm.data.model.ChangeRule;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.PlanResponse;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.local.LocalFileInformation;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.ChangeRuleResponse;
import com.zaldetra.myitsm.data.model.response.DocumentItem;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.ImpactAnalysisDialogFragment;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;
import com.zaldetra.myitsm.fragments.ChangeDatesFragment;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;
import com.zaldetra.myitsm.fragments.ChangeOptionsBaseFragment;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;
import com.zaldetra.myitsm.fragments.customiz.CustomizChangeBasicDetailsFragment;
import com.zaldetra.myitsm.fragments.customiz.CustomizChangeDatesFragment;
import com.zaldetra.myitsm.fragments.customiz.CustomizChangeRiskQuestionFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.MyITSMConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multipart activity for creating a new change.
 */
public class ChangeWizardActivity extends DrawerActivity
        implements DataServiceConnection.BindingCallback, BundleCallback, ConfirmationDialog.ConfirmationListener,
        FilterDialog.FilterCallback, IconListener, ConfigurationItemFragment.SelectionListener,
        ChangeDatesFragment.DateChangeListener, ImpactAnalysisDialogFragment.ImpactAnalysisListener,
        AssetItemCallback, CustEditTicketCallback2 {
    /**
     * Fully qualified class name, used as the first argument of every log message written here.
     */
    public static final String className = ChangeWizardActivity.class.getName();
    /**
     * The next six views are looked up once in onCreate.
     */
    public ViewPager pager;
    public ProfilePagerAdapter pagerAdapter;
    public WizardProgressBar progressBar;
    public TextView riskLevelView;
    public TextView changeRiskLevelView;
    public TextView pageTitleView;

    /**
     * The page fragments are null until onAttachFragment sees a fragment of exactly that class.
     * With MyITSMConstants.enabled only the Customiz basic and dates variants are created, so the
     * plain basic and dates fields stay null in that mode.
     */
    public ChangeRiskQuestionFragment riskFragment;
    public ChangeBasicDetailsFragment basicDetailsFragment;
    public CustomizChangeBasicDetailsFragment customBasicDetailsFragment;
    public ConfigurationItemFragment configItemsFragment;
    public ChangeDatesFragment datesFragment;
    public CustomizChangeDatesFragment customDatesFragment;
    public ChangeDocumentsFragment documentsFragment;
    /**
     * Created and bound at the end of onCreate and unbound in onDestroy. onServiceBound then
     * starts the change-rule request, and most other calls reach the server through its provider.
     */
    public DataServiceConnection dataManager;
    /**
     * Handles of in-flight requests. A newer request of the same kind overwrites the older handle,
     * and onDestroy unsubscribes whatever each field holds at that moment.
     */
    public InProgress<SimpleTicketItemResponse[]> ticketRequest;
    public InProgress<TicketUpdateResponse[]> updateRequest;
    public InProgress<StatusInfoResponse> statusRequest;
    public InProgress<PlanResponse[]> planRequest;
    public InProgress<StatusInfoResponse[]> relationsRequest;
    public InProgress<ImpactJobResponse[]> impactJobRequest;
    /**
     * Comes either from the form builder in updateImpactedAreas or from the
     * "extraModifiedLocations" value of a saveTicketData result.
     */
    public ImpactedLocationHolder impactedLocations;
    public InProgress<ChangeRuleResponse[]> changeRuleRequest;
    public MenuItem saveMenuItem;
    /**
     * Set true by updateTicket, and cleared by createTicket's early return or through setSaving.
     * While it is true, submitRequest and saveTicket only show a please-wait toast.
     */
    public boolean isSaving;
    /**
     * Stays null until setChangeRule stores the server's rule. Both requirement updates do nothing
     * while it is null.
     */
    public ChangeRule changeRule;
    /**
     * Final so that every updateTicketAll call reports to the same TicketUpdateDataListener
     * instance.
     */
    public final DataListener<TicketUpdateResponse[]> updateListener = new TicketUpdateDataListener(this);
    /**
     * Set only by onRiskAssessed, and never reset in this class. saveRelations and
     * shouldRunImpactAnalysis read it.
     */
    public boolean runImpactAnalysis;
    /**
     * True while the pager is shown and false while the section list is shown. It decides whether
     * the save and cancel items are visible and whether submitRequest saves at once.
     */
    public boolean isWizardMode = true;
    /**
     * Collects the configuration items and scheduled start and end times that are handed to the
     * dates page each time collisions are reloaded.
     */
    public CollisionRequest collisionData = new CollisionRequest(null);
    /**
     * Set in onCreate from the app's layout direction. It mirrors page indexes, progress bar
     * positions and the direction of the next step.
     */
    public boolean isRtl = false;
    /**
     * Read from the "from_template" intent extra, and only on a fresh start.
     */
    public boolean fromTemplate = false;

    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setSaving(ChangeWizardActivity activity, boolean saving) {
        activity.isSaving = saving;
        return saving;
    }

    /**
     * Uploads the change plans added on the documents page.
     */
    public static void uploadChangePlans(ChangeWizardActivity activity) {
        // Sends one createUpdateChangePlan request per added plan. planRequest keeps only the last
        // handle, so onDestroy can unsubscribe only that one. If the service is not bound, only a
        // please-wait toast appears and nothing is sent or queued here.
        ArrayList<DocumentItem> addedPlans = activity.updatedTicket.getAddedPlans();
        if (addedPlans != null) {
            if (!activity.dataManager.isBound()) {
                MessageToaster.showPleaseWait();
            } else {
                for (DocumentItem item : addedPlans) {
                    ChangePlanRequest request = new ChangePlanRequest();
                    request.setText(item.getDesc());
                    request.setAccess(item.getAccess());
                    request.setType(item.getType());
                    // A plan with no description uses its name as the text. For example, a plan
                    // with a null description and two attachments is sent under its name with two
                    // "add" entries, while one with no attachments is skipped.
                    if (item.getDesc() == null) {
                        // Without a description, a plan is only sent when it has attachments
                        if (item.getAddedAttachments().isEmpty()) {
                            continue;
                        }
                        request.setText(item.getName());
                    }
                    // Each attachment is stored as a URI string. It is parsed once and added to
                    // the request both as a file URI and as an info entry.
                    for (String attachment : item.getAddedAttachments()) {
                        Uri uri = Uri.parse(attachment);
                        request.getFileUris().add(uri);
                        LocalFileInformation information = LocalFileInformation.generate(uri);
                        ChangePlanAttachmentInfo info = new ChangePlanAttachmentInfo();
                        // When no file information can be generated for the URI, the entry is
                        // still sent, with the action set but no name.
                        if (information != null) {
                            info.setName(information.getDisplayName());
                        }
                        info.setAction("add");
                        request.getAttachmentInfos().add(info);
                    }
                    // ticketId and ticketType are the inherited fields, not the ticket object's
                    // id.
                    activity.planRequest = activity.dataManager.getProvider()
                            .createUpdateChangePlan(new TicketRequest(activity.ticketId, activity.ticketType), request,
                                    new ChangeWizardPlansListener(activity));
                }
            }
        }
    }

    /**
     * Sends the removed and added impacted areas to the server.
     */
    public static void updateImpactedAreas(ChangeWizardActivity activity) {
        // When a form builder exists, its holder replaces any holder that came from onResult, even
        // when the builder returns null.
        TicketFormBuilder builder = activity.formView;
        if (builder != null) {
            activity.impactedLocations = builder.getImpactedLocations();
        }
        // Nothing is sent when there is no holder or the service is not bound. Unlike
        // uploadChangePlans, no toast is shown in that case.
        if (activity.impactedLocations != null && activity.dataManager.isBound()) {
            // The removal request is issued before the addition. Both store their handle in
            // statusRequest, so when both run only the addition handle is kept.
            if (activity.impactedLocations.getDeletedImpactedAreas() != null
                    && !activity.impactedLocations.getDeletedImpactedAreas().isEmpty()) {
                activity.statusRequest = activity.dataManager.getProvider()
                        .removeChangeImpactedAreas(activity.ticketType, activity.ticketId,
                                activity.impactedLocations.getDeletedImpactedAreas(),
                                new ChangeWizardDeleteLocationsListener(activity));
            }
            if (activity.impactedLocations.getAddedImpactedAreas() != null
                    && !activity.impactedLocations.getAddedImpactedAreas().isEmpty()) {
                activity.statusRequest = activity.dataManager.getProvider()
                        .addChangeImpactedAreas(activity.ticketType, activity.ticketId,
                                activity.impactedLocations.getAddedImpactedAreas(),
                                new ChangeWizardAddLocationsListener(activity));
            }
        }
    }

    /**
     * This method and the static methods after it only forward to one field or instance method of
     * the given activity.
     */
    public static void saveRelationsFor(ChangeWizardActivity activity) {
        activity.saveRelations();
    }

    public static boolean shouldRunImpactAnalysis(ChangeWizardActivity activity) {
        return activity.runImpactAnalysis;
    }

    public static void startImpactJobFor(ChangeWizardActivity activity) {
        activity.startImpactJob();
    }

    public static void finishWithResultFor(ChangeWizardActivity activity) {
        activity.finishWithResult();
    }

    public static boolean isFromTemplate(ChangeWizardActivity activity) {
        return activity.fromTemplate;
    }

    public static boolean isRightToLeft(ChangeWizardActivity activity) {
        return activity.isRtl;
    }

    public static WizardProgressBar getProgressBar(ChangeWizardActivity activity) {
        return activity.progressBar;
    }

    public static TextView getPageTitleView(ChangeWizardActivity activity) {
        return activity.pageTitleView;
    }

    public static void updateWorkNoteRequirementFor(ChangeWizardActivity activity) {
        activity.updateWorkNoteRequirement();
    }

    public static void updateChangeReasonRequirementFor(ChangeWizardActivity activity) {
        activity.updateChangeReasonRequirement();
    }

    /**
     * Reads the id from the ticket object, which can differ from the inherited ticketId field.
     * Returns null when there is no ticket.
     */
    @Override
    public String getTicketId() {
        String id = null;
        if (ticket != null) {
            id = ticket.getId();
        }
        return id;
    }

    /**
     * Registered on the pager in onCreate, after the adapter is set.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ChangeWizardPageListener(this);

    /**
     * Decides whether updateTicket creates or updates, and sets the form builder's schedule mode
     * in onCreate. Returns false when the intent has no extras or lacks the flag.
     */
    @Override
    public boolean isNewTicket() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            return extras.getBoolean("extraIsNewTicket");
        } else {
            return false;
        }
    }

    /**
     * Save any relations (to configuration items) and finish.
     */
    public final void saveRelations() {
        // Builds one asset relation per selected configuration item, keyed by the relationship
        // type it was selected under. Each relation uses the item's reconciliation id and the
        // ticket's display id as parent. For example, two assets under one type and one under
        // another give three relations.
        List<Relation> relations = new ArrayList<>();

        // Create relations from configuration items
        HashMap<RelationshipType, Set<AssetItemObject>> configItems =
                configItemsFragment.getSelectedAssets();
        if (configItems != null && configItems.size() > 0) {
            for (Map.Entry<RelationshipType, Set<AssetItemObject>> entry : configItems.entrySet()) {
                for (AssetItemObject assetItemObject : entry.getValue()) {
                    Relation relation = new Relation();
                    relation.setId(assetItemObject.getReconciliationId());
                    relation.setType(TicketType.ASSET);
                    relation.setTag("linkeditem");
                    relation.setRelationshipType(entry.getKey());
                    relation.setParentId(ticket.getDisplayId());
                    relation.setDetails(new Relation.Details(ticket.getDisplayId()));
                    relations.add(relation);
                }
            }
        }

        // Copied into an ArrayList so that the relation to the creating ticket can be appended.
        ArrayList<Relation> relationsList = new ArrayList<>(relations);

        // Both values come from the "extra created by Ticket ..." intent extras read in onCreate,
        // so this link exists only when the wizard was opened from another record. A source of
        // type ASSET is linked as RELATED_TO, and any other type as CREATED_BY.
        if (ticketTypeValue != null && lastOperationType != null) {
            Relation relation = new Relation();
            relation.setTag("linkeditem");
            if (ticketTypeValue != TicketType.ASSET) {
                relation.setRelationshipType(RelationshipType.CREATED_BY);
            } else {
                relation.setRelationshipType(RelationshipType.RELATED_TO);
            }
            relation.setId(lastOperationType);
            relation.setType(ticketTypeValue);
            relationsList.add(relation);
        }

        // Use the relations (linked configuration items and the creating ticket)
        // to call the bulkupdateRelations service to save them...
        if (!relationsList.isEmpty()) {
            // All relations go in one bulk request for this change. On this path the method
            // neither starts the impact job nor finishes the activity itself.
            Id id = new Id(ticket.getId(), TicketType.CHANGE);
            Id[] ids = {id};
            Relation[] relationsArray = relationsList.toArray(new Relation[0]);
            BulkupdateRelationsRequest request = new BulkupdateRelationsRequest(ids, relationsArray);
            relationsRequest = dataManager.getProvider().bulkupdateRelations(request, new ChangeWizardStatusListener(ChangeWizardActivity.this));
        } else if (ticket.getImpactedService() != null && (((AssetItemObject) ticket.getImpactedService()).getName() != null)) {
            if (runImpactAnalysis) {
                startImpactJob();
            }
            finishWithResult();
        } else {
            finishWithResult();
        }
    }

    /**
     * Applies the change rule's change-reason requirement to the change
     * class widget of the form.
     */
    public final void updateChangeReasonRequirement() {
        // Without a change rule, the widget keeps its current requirement.
        if (changeRule == null) {
            return;
        }

        // For example, a rule threshold of "High" with a selected risk whose index is at or above
        // High's index makes the reason required.
        boolean required = isRiskAtLeast(changeRule.getChangeReasonRequiredForRisk());

        if (formView != null) {
            // Only the first ChangeClassWidget whose field metadata is named "changeReason" is
            // updated, and the loop stops there.
            for (Map.Entry<String, FlyWidget> entry : formView.widgetsById.entrySet()) {
                FlyWidget widget = entry.getValue();
                if (widget instanceof ChangeClassWidget && "changeReason".equals(widget.getCustomFieldMetadata().getName())) {
                    ((ChangeClassWidget) widget).setChangeReasonRequiredForRisk(required);
                    break;
                }
            }
        }
    }


    /**
     * Updates the worknotes requirement based on change rule criteria.
     */
    public final void updateWorkNoteRequirement() {
        // Without a change rule, the documents page keeps its current state.
        if (changeRule == null) {
            return;
        }

        String riskLevel = changeRule.getWorkNoteRequiredForRisk();

        // The documents page is made editable exactly when the selected risk reaches the rule's
        // work-note threshold. It is left untouched while that page is not attached yet.
        if (documentsFragment != null) {
            boolean isRequired = isRiskAtLeast(riskLevel);
            documentsFragment.setEditable(isRequired);
        }
    }

    /**
     * Starts an impact analysis job on this ticket
     */
    public final void startImpactJob() {
        // Uses the inherited ticketType and ticketId, so it must run after the ticket exists on
        // the server. The result goes to ImpactJobDataListener.
        ImpactJobRequest jobRequest = new ImpactJobRequest();
        jobRequest.setCommand("start");
        impactJobRequest = dataManager.getProvider().runImpactAnalysisJob(ticketType, ticketId, jobRequest, new ImpactJobDataListener(this));
    }

    /**
     * Two modes depend on MyITSMConstants.enabled. In enabled mode, when a form builder exists,
     * the builder alone decides and every later check is skipped. Otherwise the page fragments'
     * own checks run first.
     */
    public boolean isFormValid() {
        if (!MyITSMConstants.enabled) {
            if (basicDetailsFragment != null && !basicDetailsFragment.isFormValid()) {
                return false;
            }
            if (datesFragment != null && !datesFragment.isScheduleIncomplete()) {
                return false;
            }
        } else {
            if (formView != null) {
                return formView.isFormValid();
            }
        }
        // The checks from here on run in non-enabled mode, and in enabled mode only when there is
        // no form builder. The summary must be printable, and each date configured as required for
        // change tickets must be set.
        if (!MyITSMConstants.enabled) {
            if (TicketHelper.isNotPrintable(ticket.getSummary())) {
                return false;
            }
        }
        // Now check for anything configured as a required field
        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_start_date)) && ticket.getScheduledStartDate() == null) {
            return false;
        }
        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_end_date)) && ticket.getScheduledEndDate() == null) {
            return false;
        }
        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_start_date)) && ticket.getActualStartDate() == null) {
            return false;
        }
        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_end_date)) && ticket.getActualEndDate() == null) {
            return false;
        }

        // Timing is compared without regard to case. An expedited change needs a printable timing
        // reason.
        if ("Expedited".equalsIgnoreCase(ticket.getTiming())) {
            if (TicketHelper.isNotPrintable(ticket.getTimingReason())) {
                return false;
            }
        }

        // A latent change records work already done, so both actual dates must be set.
        if ("Latent".equalsIgnoreCase(ticket.getTiming())) {
            if (ticket.getActualStartDate() == null || ticket.getActualEndDate() == null) {
                return false;
            }
        }

        // The form is treated as invalid when either of these categorization checks returns true.
        if (ViewStyler.hasOperationalCategorization("change", ticket) || ViewStyler.hasProductCategorization("change", ticket)) {
            return false;
        }
        // In non-enabled mode, the custom-field validation with the user's modified values gives
        // the final answer.
        if (!MyITSMConstants.enabled) {
            /**for custom validation**/
            CustomViewBuilder builder = new CustomViewBuilder(this, ticket, ticketType);
            Map<String, Object> attributes = updatedTicket.getCustomFields();
            if (attributes != null) {
                builder.modifiedValues = attributes;
            }
            return builder.isFormValid();
        }
        return true;
    }

    /**
     * Cancel a change edit
     */
    public void confirmCancel() {
        // The risk page handles back itself. Any other page asks before discarding, and
        // onConfirmed finishes with RESULT_CANCELED only on the positive button.
        Fragment currentFragment = pagerAdapter.getCachedFragment(pager.getCurrentItem());
        if (currentFragment != null && currentFragment == riskFragment) {
            riskFragment.handleBack();
        } else {
            ConfirmationDialog.createForActivity(this, 0, R.string.confirm_cancel_changes, R.string.discard, android.R.string.cancel)
                    .showDialog();
        }
    }

    /**
     * Processes risk assessments and submits final data on the change to the server
     */
    public void submitRequest() {
        // The current page first receives a "saveTicketData" result with an empty bundle. Then the
        // method either saves or moves one page. The step is +1 left to right and -1 right to
        // left.
        if (isSaving) {
            MessageToaster.showLongToastRes(R.string.please_wait);
            return;
        }
        // Nothing happens until the current page's fragment exists in the adapter's cache.
        Fragment currentFragment = pagerAdapter.getCachedFragment(pager.getCurrentItem());
        if (currentFragment == null) {
            return;
        }
        // Start either the previous or the next one depending on reading direction
        int order = 1;
        // Right to left, the pager positions are mirrored, as getPageIndex shows. For example,
        // configuration items sit at position 3, and 3 - 1 = 2 reaches dates, which is the next
        // step.
        if (isRtl) {
            order = -1;
        }
        ((BundleCallback) currentFragment).onResult("saveTicketData", new Bundle());

        // In section-list mode there are no steps to walk through, so the ticket is saved at once.
        if (!isWizardMode) {
            saveTicket();
        } else {
            // On the documents page in "changeSelectDocuments" plan mode, the first press turns
            // the button into Save and adds the non-empty sections instead of saving.
            if (currentFragment.getClass() == ChangeDocumentsFragment.class &&
                    updatedTicket.getPlanMode().equals("changeSelectDocuments")) {
                setSaveMenu(true, R.string.save);
                ChangeDocumentsFragment doc = (ChangeDocumentsFragment) currentFragment;
                doc.addNonEmptySections();
                return;
            } else if (currentFragment == riskFragment) {
                // The risk page advances when all answers are complete or none were given. It also
                // advances separately when handleSave returns false, and it never saves the ticket
                // from here.
                if (riskFragment.isRiskComplete() || riskFragment.noQuestionsAnswered) {
                    setSaveMenu(true, R.string.save);
                    pager.setCurrentItem(pager.getCurrentItem() + order);
                }
                if (!((ChangeRiskQuestionFragment) currentFragment).handleSave()) {
                    pager.setCurrentItem(pager.getCurrentItem() + order);
                }
                return;
            } else if (currentFragment.getClass() == ChangeDocumentsFragment.class) {
                // On the documents page in any other plan mode, the press saves the ticket.
                saveTicket();
                return;
            }

            // Every other page simply moves one step in reading direction.
            pager.setCurrentItem(pager.getCurrentItem() + order);
        }
    }

    public final void saveTicket() {
        // The checks run in a fixed order, and only the first failure is reported: a save in
        // progress, then missing form fields, then missing risk fields.
        if (isSaving) {
            MessageToaster.showLongToastRes(R.string.please_wait);
        } else {
            if (!isFormValid()) {
                MessageToaster.showWarning(this, this.getResources().getString(R.string.missing_required_fields));
            } else {
                if (riskFragment != null && !riskFragment.hasRequiredRiskFields()) {
                    MessageToaster.showWarning(this, this.getResources().getString(R.string.risk_missing_required_fields));
                } else {
                    TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
                    // Impact analysis is available only when the global configuration parameters
                    // exist, analysis is not disabled, and the ticket's IMPACT access mapping
                    // allows writing, with a missing mapping counted as allowed.
                    boolean isImpactAvailable = (metadata.getConfigurationParameters() != null) &&
                            !metadata.getConfigurationParameters().isImpactAnalysisDisabled() &&
                            AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.IMPACT);
                    // The dialog is offered only when there is something to analyse: a named
                    // impacted service or at least one selected configuration item. Its answer
                    // reaches onRiskAssessed, which then calls updateTicket.
                    boolean showImpactAnalysisDialog = isImpactAvailable
                            && ((ticket.getImpactedService() != null
                            && ((AssetItemObject) ticket.getImpactedService()).getName() != null)
                            || ((configItemsFragment.getSelectedAssets() != null && configItemsFragment.getSelectedAssets().size() > 0)));
                    if (showImpactAnalysisDialog) {
                        ImpactAnalysisDialogFragment impactAnalysisDialog = new ImpactAnalysisDialogFragment();
                        impactAnalysisDialog.show(getFragmentManager(), "dialog");
                    } else {
                        updateTicket();
                    }
                }
            }
        }
    }

    public final void finishWithResult() {
        // When the risk page exists and the risk level was not set by the user, the risk answers
        // are saved for this ticket and the activity is not finished here.
        if (riskFragment != null && !ticket.isRiskUserSpecified()) {
            riskFragment.saveRiskResponses(ticketId);
        } else {
            this.setResult(RESULT_OK);
            // Opens the new or edited ticket's detail screen with the message flag set.
            Intent intent = new Intent(MyITSMApplication.instance, TicketDetailActivity.class);
            intent.putExtra("extraId", ticketId);
            intent.putExtra("extraType", ticketType);
            intent.putExtra("extraMessage", true);
            startActivity(intent);
            // The result is set again inside the delayed call, and finish runs 1000 ms later on
            // the main thread's Handler.
            new Handler().postDelayed(() -> {
                setResult(RESULT_OK);
                finish();
            }, 1000);
        }
    }

    public final void updateTicket() {
        // Marked before the request is sent, so any further presses only show please-wait.
        isSaving = true;
        // A new ticket is created with the ticket object's own id. An existing one is updated with
        // only the changed attributes held in updatedTicket.
        if (this.isNewTicket()) {
            createTicket(ticket.getId());
        } else {
            updateRequest = dataManager.getProvider().updateTicketAll(updateListener, new TicketRequest(ticket.getId(), ticketType),
                    updatedTicket);
        }
    }

    /**
     * Leaves the section list and shows the pager and page selector again.
     */
    public final void showSections() {
        setTitle(R.string.request_change);
        findViewById(R.id.change_sections).setVisibility(View.GONE);
        findViewById(R.id.page_selector).setVisibility(View.VISIBLE);
        findViewById(R.id.pager).setVisibility(View.VISIBLE);
    }

    /**
     * Update the icons in the progress bar to reflect which sections have
     * missing required fields.
     * Call this after any changes that might alter the state.
     */
    public void updateSectionIcons() {
        // Each empty widget id marks at most one panel: the first panel, in the HashMap's
        // iteration order, whose ids include that widget or include "action_title_field" or
        // "status". A panel can appear several times, because only contains is used afterwards.
        List<String> emptyFields;
        ArrayList<String> sectionsMissingFields = new ArrayList<>();

        if (formView != null) {
            emptyFields = formView.getEmptyWidgetIds();

            HashMap<String, ArrayList<String>> sectionWidgetIds = formView.widgetIdsByPanel;
            for (String widgetId : emptyFields) {
                for (Map.Entry<String, ArrayList<String>> sectionWidget : sectionWidgetIds.entrySet()) {
                    ArrayList<String> widgetIds = sectionWidget.getValue();
                    if (widgetIds.contains(widgetId) || widgetIds.contains("action_title_field") || widgetIds.contains("status")) {
                        sectionsMissingFields.add(sectionWidget.getKey());
                        break;
                    }
                }
            }
            // An empty timing reason always marks the basic section, whatever panel lists it.
            if (emptyFields.contains("timingReason")) {
                sectionsMissingFields.add("basicSection");
            }
        }

        // Only the basic and dates icons are updated, and only through the Customiz fragments once
        // their panel host exists.
        ChangeOptionsBaseFragment basicDetails = customBasicDetailsFragment;
        if (basicDetails != null && basicDetails.getPanelHost() != null) {
            customBasicDetailsFragment.getPanelHost().setIconMarked(WizardProgressBar.IconType.BASIC,
                    sectionsMissingFields.contains("basicSection"));
        }
        ChangeOptionsBaseFragment dates = customDatesFragment;
        if (dates != null && dates.getPanelHost() != null) {
            customDatesFragment.getPanelHost().setIconMarked(WizardProgressBar.IconType.DATES,
                    sectionsMissingFields.contains("datesSection"));
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments are matched by exact class, so each Customiz fragment is caught only by its
        // own branch. Listeners are wired as each page attaches, and the icons are recomputed
        // after every attach.
        if (fragment.getClass() == ChangeRiskQuestionFragment.class) {
            riskFragment = (ChangeRiskQuestionFragment) fragment;
        } else if (fragment.getClass() == ChangeBasicDetailsFragment.class) {
            basicDetailsFragment = (ChangeBasicDetailsFragment) fragment;
            basicDetailsFragment.setAssetItemCallback((AssetItemCallback) this);

        } else if (fragment.getClass() == ConfigurationItemFragment.class) {
            configItemsFragment = (ConfigurationItemFragment) fragment;
            configItemsFragment.setListener(this);
        } else if (fragment.getClass() == ChangeDatesFragment.class) {
            datesFragment = (ChangeDatesFragment) fragment;
            datesFragment.setDateChangeListener(this);
        } else if (fragment.getClass() == CustomizChangeBasicDetailsFragment.class) {
            customBasicDetailsFragment = (CustomizChangeBasicDetailsFragment) fragment;
        } else if (fragment.getClass() == CustomizChangeDatesFragment.class) {
            customDatesFragment = (CustomizChangeDatesFragment) fragment;
        } else if (fragment.getClass() == CustomizChangeRiskQuestionFragment.class) {
            CustomizChangeRiskQuestionFragment customizChangeRiskQuestionFragment = (CustomizChangeRiskQuestionFragment) fragment;
        } else if (fragment.getClass() == ChangeDocumentsFragment.class) {
            documentsFragment = (ChangeDocumentsFragment) fragment;
        }
        setFinishOnTouchOutside(false);
        updateSectionIcons();
    }

    @Override
    public void onBackPressed() {
        confirmCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_change_wizard);

        // Show the Up button in the action bar.
        getActionBarCompat().setTitle(R.string.request_change);
        getActionBarCompat().setHomeButtonEnabled(true);
        ticketType = "change";
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        initDrawerViews(R.id.drawer_layout_change_request);

        // Reads the direction from the application's configuration, not from this activity's
        // views.
        if (MyITSMApplication.instance.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }

        String changeType = null;
        Bundle extras = this.getIntent().getExtras();

        // A recreated activity takes its ticket and pending edits from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            ticket = (TicketItem) savedInstanceState.getSerializable("extraParams");
            updatedTicket = (UpdateIncidentObject) savedInstanceState.getSerializable("extraModifiedTicket");
        } else if (extras != null) {
            // The intent's "extraParams" is the starting ticket, and a given change type becomes
            // its default timing.
            ticket = (TicketItem) IntentDataHelper.get(extras, "extraParams");
            changeType = extras.getString("extraChangeType");
            fromTemplate = extras.getBoolean("from_template");
        }

        if (ticket == null) {
            ticket = new TicketItem();
        }
        if (updatedTicket == null) {
            updatedTicket = new UpdateIncidentObject();
        }

        if (changeType != null) {
            // Set a default change type
            ticket.setTiming(changeType);
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  ticketId= {}  ,ticketType= {}", className, ticket.getId(), ticketType);
        }

        // Records the ticket that opened the wizard, if any, so saveRelations can link the new
        // change to it.
        if (extras != null) {
            ticketTypeValue = (TicketType) getIntent().getSerializableExtra("extra created by Ticket Type");
            lastOperationType = getIntent().getStringExtra("extra created by Ticket Id");
        }

        setProgressBarIndeterminateVisibility(true);
        progressBar = (WizardProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progressbar));
        // Step positions are percentages along the bar. Left to right they are 0, 25, 50, 75, 98;
        // right to left they are 100, 75, 50, 25, 0. Steps are added in page order, so getEntry(n)
        // matches page n.
        progressBar.addEntry(new WizardProgressBar.IconEntry((isRtl ? 100 : 0), WizardProgressBar.IconType.BASIC,
                getString(R.string.change_basic_details), true));
        progressBar.addEntry(new WizardProgressBar.IconEntry((isRtl ? 75 : 25), WizardProgressBar.IconType.CONFIGITEMS,
                getString(R.string.change_config_items), false));
        progressBar.addEntry(new WizardProgressBar.IconEntry(50, WizardProgressBar.IconType.DATES,
                getString(R.string.change_dates), ViewStyler.isDateField(ticketType, this) || ChangeDatesFragment.isDateFieldEditable(ticket)));
        // The ticket cannot be null here, so this value depends only on whether a risk level is
        // set.
        boolean riskIncomplete = (ticket == null || TextUtils.isEmpty(ticket.getRiskLevel()));
        // The risk step sits at 75 left to right and at 25 right to left, the mirror of the
        // configuration items step.
        progressBar.addEntry(new WizardProgressBar.IconEntry((!isRtl ? 75 : 25), WizardProgressBar.IconType.RISK,
                getString(R.string.label_risk_assessment), riskIncomplete));
        progressBar.addEntry(new WizardProgressBar.IconEntry((isRtl ? 0 : 98), WizardProgressBar.IconType.DOCUMENTS,
                getString(R.string.change_documents), false));

        pageTitleView = findViewById(R.id.page_title);

        // The form builder is made only when none exists yet. It starts in schedule mode for new
        // tickets and is filled from the ticket in "createchange" mode.
        if (formView == null) {
            formView = new TicketFormBuilder(this, savedInstanceState, null, true);
            formView.setScheduleMode(this.isNewTicket());
            formView.setTicketFromSource(ticket, ticketType, "createchange");
        }
        List<FragmentTabInfo> fragmentList = new ArrayList<>();
        // This list fixes the page order that getPageIndex, the progress bar steps and the getEntry
        // indexes in the page selector depend on. Changing the order means changing all of them.
        if (MyITSMConstants.enabled) {
            /** for custom array for change form**/
            fragmentList.add(new FragmentTabInfo(CustomizChangeBasicDetailsFragment.class, getString(R.string.record)));
        } else {
            // Without the constants flag, the basic and dates pages use the plain fragments that
            // onAttachFragment wires to this activity's listeners.
            fragmentList.add(new FragmentTabInfo(ChangeBasicDetailsFragment.class, getString(R.string.record)));
        }
        fragmentList.add(new FragmentTabInfo(ConfigurationItemFragment.class, getString(R.string.activity)));
        if (MyITSMConstants.enabled) {
            fragmentList.add(new FragmentTabInfo(CustomizChangeDatesFragment.class, getString(R.string.activity)));
        } else {
            // Seeds collision data with the ticket's impacted service before the dates page
            // exists, so the first collision load already includes it.
            collisionData.addConfigurationItems((AssetItemObject) ticket.getImpactedService());
            fragmentList.add(new FragmentTabInfo(ChangeDatesFragment.class, getString(R.string.activity)));
        }
        fragmentList.add(new FragmentTabInfo(ChangeRiskQuestionFragment.class, getString(R.string.label_risk_assessment)));

        fragmentList.add(new FragmentTabInfo(ChangeDocumentsFragment.class, getString(R.string.activity)));

        pager = (ViewPager) findViewById(R.id.pager);
        // With five pages, a limit of 4 keeps every page alive from any position. The fragment
        // fields set in onAttachFragment therefore keep pointing at live pages.
        pager.setOffscreenPageLimit(4);
        pagerAdapter = new ProfilePagerAdapter(getFragmentManager(), fragmentList);
        pager.setAdapter(pagerAdapter);
        // Right to left, the wizard opens at the last pager position, which getPageIndex maps to
        // the basic details step.
        if (isRtl && pager.getAdapter() != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        riskLevelView = findViewById(R.id.risk_level);
        changeRiskLevelView = findViewById(R.id.change_risk_level);
        // Opening the section list first labels each section. Basic details and dates get the red
        // asterisk when their progress entry is marked, risk only while no risk level is set, and
        // documents when that page shows its required note. Then the wizard mode is switched off.
        findViewById(R.id.page_selector).setOnClickListener(v -> {
            String asteriskString = getResources().getString(R.string.red_asterisk);
            TextView jumpTo = findViewById(R.id.jump_basic_details);
            if (progressBar.getEntry(0).marked) {
                jumpTo.setText(Html.fromHtml(getString(R.string.change_basic_details) + asteriskString));
            } else {
                jumpTo.setText(getString(R.string.change_basic_details));
            }
            jumpTo = findViewById(R.id.jump_dates);
            if (progressBar.getEntry(2).marked) {
                jumpTo.setText(Html.fromHtml(getString(R.string.change_dates) + asteriskString));
            } else {
                jumpTo.setText(getString(R.string.change_dates));
            }
            jumpTo = findViewById(R.id.jump_risk);
            if (progressBar.getEntry(3).marked && ticket != null && TextUtils.isEmpty(ticket.getRiskLevel())) {
                jumpTo.setText(Html.fromHtml(getString(R.string.label_risk_assessment) + asteriskString));
            } else {
                jumpTo.setText(getString(R.string.label_risk_assessment));
            }
            jumpTo = findViewById(R.id.jump_change_document);
            if (documentsFragment.isRequiredNoteShown()) {
                jumpTo.setText(Html.fromHtml(getString(R.string.change_documents) + asteriskString));
            } else {
                jumpTo.setText(getString(R.string.change_documents));
            }

            findViewById(R.id.change_sections).setVisibility(View.VISIBLE);
            setTitle(R.string.jump_to_change_section);
            isWizardMode = false;
            invalidateOptionsMenu();
            findViewById(R.id.page_selector).setVisibility(View.GONE);
            findViewById(R.id.pager).setVisibility(View.GONE);
        });
        // Each section handler returns to wizard mode, refreshes the menu so save and cancel show
        // again, and jumps to its page through getPageIndex.
        findViewById(R.id.change_basic_section).setOnClickListener(v -> {
            isWizardMode = true;
            invalidateOptionsMenu();
            showSections();
            pager.setCurrentItem(getPageIndex(WizardProgressBar.IconType.BASIC));
        });
        findViewById(R.id.change_ci_section).setOnClickListener(v -> {
            isWizardMode = true;
            invalidateOptionsMenu();
            showSections();
            pager.setCurrentItem(getPageIndex(WizardProgressBar.IconType.CONFIGITEMS));
        });
        findViewById(R.id.change_dates_section).setOnClickListener(v -> {
            isWizardMode = true;
            invalidateOptionsMenu();
            showSections();
            pager.setCurrentItem(getPageIndex(WizardProgressBar.IconType.DATES));
        });
        findViewById(R.id.change_risk_section).setOnClickListener(v -> {
            isWizardMode = true;
            invalidateOptionsMenu();
            showSections();
            pager.setCurrentItem(getPageIndex(WizardProgressBar.IconType.RISK));
        });
        findViewById(R.id.change_document_section).setOnClickListener(v -> {
            isWizardMode = true;
            invalidateOptionsMenu();
            showSections();
            pager.setCurrentItem(getPageIndex(WizardProgressBar.IconType.DOCUMENTS));
        });

        // Looks up the ticket's current risk level by name in the change metadata. When nothing
        // matches, showRiskLevel clears both risk views.
        TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(ticketType);
        TicketMetadataItem riskLevel = MetadataRepository.findItemByName((ArrayList<TicketMetadataItem>) metadata.getRiskLevels(),
                ticket.getRiskLevel());
        showRiskLevel(riskLevel);

        // The binding callback, onServiceBound, starts the change-rule request once the service
        // connects.
        dataManager = new DataServiceConnection(this, this);
        dataManager.bind();
        // The submit button runs the same step as the save menu item.
        findViewById(R.id.submit_the_request).setOnClickListener(v -> submitRequest());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        // The save item starts as Next. setSaveMenu turns it into Save on the last steps.
        saveMenuItem = menu.findItem(R.id.action_save);
        saveMenuItem.setTitle(R.string.next);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The requests are unsubscribed only while still bound. If the service never bound,
        // nothing is unsubscribed or unbound.
        if (dataManager != null && dataManager.isBound()) {
            dataManager.getProvider().unsubscribe(ticketRequest);
            dataManager.getProvider().unsubscribe(updateRequest);
            dataManager.getProvider().unsubscribe(statusRequest);
            dataManager.getProvider().unsubscribe(planRequest);
            dataManager.getProvider().unsubscribe(relationsRequest);
            dataManager.getProvider().unsubscribe(impactJobRequest);
            dataManager.getProvider().unsubscribe(changeRuleRequest);
            dataManager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home and cancel act alike. In the section list they return to the wizard, and in the
        // wizard they ask before discarding.
        if (itemId == android.R.id.home
                || itemId == R.id.action_cancel) {
            if (!isWizardMode) {
                showSections();
                isWizardMode = true;
                invalidateOptionsMenu();
            } else {
                confirmCancel();
            }
        } else if (itemId == R.id.action_save) {
            submitRequest();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items are hidden while the section list is shown.
        menu.findItem(R.id.action_save).setVisible(isWizardMode);
        menu.findItem(R.id.action_cancel).setVisible(isWizardMode);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go first to the shared handler along with the documents page. The
        // superclass sees only those it did not handle.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, this, documentsFragment)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys that onCreate reads back on recreation.
        outState.putSerializable("extraParams", ticket);
        outState.putSerializable("extraModifiedTicket", updatedTicket);
        super.onSaveInstanceState(outState);
    }

    public static ProfilePagerAdapter getPagerAdapter(ChangeWizardActivity activity) {
        return activity.pagerAdapter;
    }

    /**
     * Returns the rule it stored, so a caller can assign and use it in one expression.
     */
    public static ChangeRule setChangeRule(ChangeWizardActivity activity, ChangeRule rule) {
        activity.changeRule = rule;
        return rule;
    }

    /**
     * Sets the risk level for the entire activity.
     *
     * @param incomingRiskLevel metadata for the risk level being set
     */
    public final void showRiskLevel(TicketMetadataItem incomingRiskLevel) {
        // A non-null item updates both risk labels. It recolours them only when the metadata maps
        // to a non-zero colour resource, and then re-applies both change-rule requirements. A null
        // item clears the text but keeps the previous colour and requirements.
        if (incomingRiskLevel != null) {
            riskLevelView.setText(incomingRiskLevel.getLabel());
            changeRiskLevelView.setText(incomingRiskLevel.getLabel());
            int colorId = MetadataRepository.getIndexColor(incomingRiskLevel);
            if (colorId != 0) {
                riskLevelView.setTextColor(getResources().getColor(colorId));
                changeRiskLevelView.setTextColor(getResources().getColor(colorId));
            }
            updateWorkNoteRequirement();
            updateChangeReasonRequirement();
        } else {
            riskLevelView.setText("");
            changeRiskLevelView.setText("");
        }
    }

    public void createTicket(String ticketId) {
        // While the documents page shows its required note, a change is not created. The saving
        // flag is cleared so the user can fix the note and submit again.
        if ("change".equalsIgnoreCase(ticketType) && documentsFragment.isRequiredNoteShown()) {
            isSaving = false;
            return;
        }
        showProgressDialog("", getString(R.string.please_wait));
        // The id goes onto the ticket itself in enabled mode and onto the update object otherwise.
        if (MyITSMConstants.enabled) {
            ticket.setId(ticketId);
        } else {
            updatedTicket.setId(ticketId);
        }
        // Modified custom attributes are copied into the categorization fields and onto both
        // objects. With none, custom fields are cleared on both, so no stale values are sent.
        if (customModifiedAttributes != null && !customModifiedAttributes.isEmpty()) {
            CategorizationUtils.applyCategoryFields(ticket, updatedTicket, customModifiedAttributes);
            ticket.setCustomFields(customModifiedAttributes);
            updatedTicket.setCustomFields(customModifiedAttributes);
        } else {
            updatedTicket.setCustomFields(null);
            ticket.setCustomFields(null);
        }
        // The whole ticket object is sent, not the update object, and the result goes to
        // ChangeTicketDataListener.
        ticketRequest = dataManager.getProvider().createOtherTicket(ticketType, ticket,
                new ChangeTicketDataListener(this));
    }

    /**
     * Returns true if the selected risk level is at least as high as the
     * criteria argument, false otherwise.
     *
     * @param riskCriteria name of risk level
     */
    public boolean isRiskAtLeast(String riskCriteria) {
        // A blank or unprintable criterion never counts as reached, and neither does a ticket
        // without a risk level or metadata without risk levels.
        if (TicketHelper.isNotPrintable(riskCriteria)) {
            return false;
        }

        boolean isAtLeast = false;
        String selectedRisk = ticket.getRiskLevel();
        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.CHANGE);

        if (selectedRisk != null && metadata.getRiskLevels() != null) {
            int selectedLevel = -1;
            int criteriaLevel = -1;

            // Names are compared without regard to case, and a name missing from the metadata
            // keeps the index -1. For example, with Low at 1, High at 3 and Critical at 4,
            // Critical against "High" gives 4 >= 3, which is true. An unknown criterion gives -1
            // and always counts as reached.
            for (TicketMetadataItem fieldLabel : metadata.getRiskLevels()) {
                if (fieldLabel.getName().equalsIgnoreCase(selectedRisk)) {
                    selectedLevel = fieldLabel.getIndex();
                }
                if (fieldLabel.getName().equalsIgnoreCase(riskCriteria)) {
                    criteriaLevel = fieldLabel.getIndex();
                }
            }
            isAtLeast = selectedLevel >= criteriaLevel;
        }

        return isAtLeast;
    }

    public static void setSaveMenuTitle(ChangeWizardActivity activity, boolean visible, int title) {
        // The visible argument sets the item's enabled state, not its visibility. Nothing happens
        // before the menu is created.
        if (activity.saveMenuItem != null) {
            activity.saveMenuItem.setTitle(title);
            activity.saveMenuItem.setEnabled(visible);
        }
    }

    public final void setSaveMenu(boolean visible, int title) {
        if (saveMenuItem != null) {
            saveMenuItem.setTitle(title);
            saveMenuItem.setEnabled(visible);
        }
    }

    /**
     * Computes the pager index that the given icon refers to,
     * mirrored for right-to-left layouts.
     */
    public final int getPageIndex(WizardProgressBar.IconType iconType) {
        // Indexes follow the page order built in onCreate. CONFIGITEMS2 has no page of its own and
        // maps to 0.
        int index = 0;
        switch (iconType) {
            case BASIC:
                index = 0;
                break;
            case DATES:
                index = 2;
                break;
            case DOCUMENTS:
                index = 4;
                break;
            case CONFIGITEMS2:
                break;
            case RISK:
                index = 3;
                break;
            case CONFIGITEMS:
                index = 1;
                break;
        }
        // Right to left, the index is mirrored. For example, DOCUMENTS becomes 4 - 4 = 0 and DATES
        // stays at 2.
        if (isRtl) {
            index = 4 - index;
        }
        return index;
    }

    @Override
    public void onServiceBound() {
        // Without a company, an empty name is sent. The rule comes back through
        // ChangeRuleDataListener.
        String selectedCompany = "";
        if (ticket.getCompany() != null) {
            selectedCompany = ticket.getCompany().getName();
        }
        changeRuleRequest = dataManager.getProvider().getChangeRule(new ChangeRuleDataListener(this), selectedCompany);
    }

    @Override
    public void onClearFilters() {
        configItemsFragment.onClearFilters();
    }

    @Override
    public void onAssetDeselected(AssetItemObject asset) {
        // A deselected asset is added to the collision data and collisions are reloaded when the
        // dates page exists. Otherwise the asset is handed to the form builder's addAsset.
        if (asset != null) {
            if (datesFragment != null) {
                collisionData.addConfigurationItems(asset);
                datesFragment.loadCollisions(collisionData);
            } else {
                if (formView != null) {
                    formView.addAsset(asset);
                }
            }
        }
    }

    /**
     * Handles results sent by the wizard pages and forwards the others to
     * the current page.
     *
     * @param result   name of the result
     * @param someData data that comes with the result
     */
    @Override
    public void onResult(String result, Bundle someData) {
        // The superclass sees every result first. A saveTicketData bundle replaces both ticket
        // objects, so a missing key leaves that field null. Impacted locations are replaced only
        // when the bundle carries them.
        super.onResult(result, someData);
        if ("saveTicketData".equals(result)) {
            ticket = (TicketItem) someData.getSerializable("extraModifiedTicket");
            updatedTicket = (UpdateIncidentObject) someData.getSerializable("extraUpdatedAttrs");
            if (someData.getSerializable("extraModifiedLocations") != null) {
                impactedLocations = (ImpactedLocationHolder) someData.getSerializable("extraModifiedLocations");
            }
        } else if ("refreshRiskLevel".equals(result)) {
            TicketMetadataItem riskLevel = (TicketMetadataItem) someData.getSerializable("extraRiskLevelItem");
            showRiskLevel(riskLevel);
        } else if ("saveToServer".equals(result)) {
            saveTicket();
        } else if ("finishActivity".equals(result)) {
            // Unlike finishWithResult, this opens the detail screen and finishes at once, without
            // the delay or the risk-answer save.
            this.setResult(RESULT_OK);
            Intent intent = new Intent(MyITSMApplication.instance, TicketDetailActivity.class);
            intent.putExtra("extraId", ticketId);
            intent.putExtra("extraType", ticketType);
            intent.putExtra("extraMessage", true);
            startActivity(intent);
            this.finish();
        } else {
            // Other results go to the current page only once its fragment is cached. A "category"
            // result also reaches the risk page, which gets it twice when it is the current page.
            if (pagerAdapter.getCachedFragment(pager.getCurrentItem()) != null) {
                ((BundleCallback) pagerAdapter.getCachedFragment(pager.getCurrentItem())).onResult(result, someData);
            }
            if (riskFragment != null && "category".equals(result)) {
                riskFragment.applyCategorization(someData);
            }
        }
    }

    public void startExpressionEvaluation(List<ExpressionEntry> result, boolean forCollision) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, startExpressionEvaluation: 2", className);
        }
        // With a null or empty list, the progress dialog is dismissed. With a list but no update
        // object, it returns without dismissing the dialog.
        if (result != null && !result.isEmpty()) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, Total expression available for evaluation={} ", className, result.size());
            }
            if (updatedTicket == null) {
                return;
            }
            // Evaluation starts at the first entry. The menu is then refreshed and loader 0
            // restarted.
            initiateExpressionEvaluation(0, result, true,null,forCollision);
            invalidateOptionsMenu();
            restartLoader(0);
        } else {
            dismissProgressDialog();
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, startExpressionEvaluation: no expression available for evaluation ", className);
            }
        }
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int which, Parcelable parceledData) {
        // The dialog closes on any button, but only the positive one discards the change.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onFilterApplied(FilterModel filter) {
        configItemsFragment.onFilterApplied(filter);
    }

    @Override
    public void setIconMarked(WizardProgressBar.IconType type, boolean ok) {
        progressBar.setIconMarked(type, ok);
    }

    /**
     * When one or more assets are selected on the Configuration Items page,
     * passes them to the Dates page and to the scheduled dates widget, so the
     * user can run collision detection.
     */
    @Override
    public void onSelectionChanged(HashSet<AssetItemObject> assetList) {
        // The new items are added to the collision data, not swapped in. The scheduled dates
        // widget gets the same set plus the count of linked items from the configuration items
        // page.
        collisionData.addConfigurationItems(assetList);
        if (datesFragment != null) {
            datesFragment.loadCollisions(collisionData);
        }
        if (formView != null) {
            int numItems = configItemsFragment.countLinkedItems();
            if (formView.scheduledDatesWidget != null) {
                formView.scheduledDatesWidget.setConfigurationItems(assetList, numItems);
            }
        }
    }

    @Override
    public void onEdgeDateChanged(DateRange.Edge edge, Long epochTime) {
        // Edge changes take effect only while the dates page exists. A START or END edge updates
        // that bound of the collision window before collisions are reloaded.
        if (datesFragment != null) {
            if (DateRange.Edge.START == edge) {
                collisionData.setScheduledStartDate(epochTime);
            }
            if (DateRange.Edge.END == edge) {
                collisionData.setScheduledEndDate(epochTime);
            }
            datesFragment.loadCollisions(collisionData);
        }
    }

    /**
     * Handles the answer of the impact analysis dialog and saves the ticket.
     */
    @Override
    public void onRiskAssessed(Boolean needImpactAnalysis) {
        // A negative answer leaves any earlier positive choice in place. The ticket is saved
        // either way.
        if (needImpactAnalysis) {
            runImpactAnalysis = true;
        }
        updateTicket();
    }

    @Override
    public void onAssetSelected(AssetItemObject asset) {
        // A selected asset is removed from the collision data and collisions are reloaded when the
        // dates page exists. Otherwise the asset is handed to the form builder's removeAsset.
        if (asset != null) {
            if (datesFragment != null) {
                collisionData.removeConfigurationItems(asset);
                datesFragment.loadCollisions(collisionData);
            } else {
                if (formView != null) {
                    formView.removeAsset(asset);
                }
            }
        }
    }

    @Override
    public void showResult(int status, String name, boolean refreshOperation) {
        // The status and name are not used. Only the refresh flag is passed on as the collision
        // argument.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, startExpressionEvaluation ", className);
        }
        // Without a form builder there are no expressions to evaluate, and nothing happens.
        if (formView != null) {
            startExpressionEvaluation(formView.getExpressionEntries(), refreshOperation);
        }
    }

    @Override
    public void setExpressionEntries(List<ExpressionEntry> entries, boolean refreshOperation) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, refreshScreen ", className);
        }
        // Redraws the form widgets from the current ticket, its pending edits and the custom
        // attributes, using the given expression entries.
        refreshWidgets(updatedTicket, ticket, customModifiedAttributes, ticketType, formView, entries);
    }

    /**
     * Does nothing in this activity.
     */
    @Override
    public void onSaveFilters()
    {

    }

    /**
     * Does nothing in this activity.
     */
    @Override
    public void refresh() {

    }
}
