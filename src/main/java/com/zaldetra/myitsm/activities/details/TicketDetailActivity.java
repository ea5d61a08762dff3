/*
 * Displays one ticket with a details view, an optional activity timeline tab and an optional
 * resources tab, and launches the edits, status actions, assignments, follow toggles and impact
 * analysis that its options menu offers. onCreate reads the ticket id and type from the intent and
 * binds a DataServiceConnection. onServiceBound then either builds the tabs from a ticket restored
 * from saved state, or requests the ticket detail and, for changes, the asset relations; listener
 * objects call back into the public fields and methods here. The options menu is rebuilt through
 * invalidateOptionsMenu whenever the ticket, the follow state or the configurable actions change,
 * and many entries are removed unless the type and the ticket's access mappings allow them. Child
 * screens are started for a result, and onActivityResult, onResult and onValue turn their answers
 * into reloads, local ticket changes or updateTicketAll requests.
 */
package com.zaldetra.myitsm.activities.details;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapters.ProfilePagerAdapter;
import app.callbacks.BundleCallback;
import app.callbacks.Dismissible;
import app.callbacks.TicketCallback;
import app.callbacks.TicketView;
import app.callbacks.Updatable;
import app.callbacks.ValueListener;
import app.listeners.RelationCallback;
import app.listeners.ticket.CustEditTicketCallback2;
import app.ticket.listeners.AssigneeLookupListener;
import app.ticket.listeners.IncidentRuleListener;
import app.ticket.listeners.RelationsLoadListener;
import app.ticket.listeners.TicketActionsListener;
import app.ticket.listeners.TicketAssignListener;
import app.ticket.listeners.TicketChangeListener;
import app.ticket.listeners.TicketDialogClickListener;
import app.ticket.listeners.TicketImpactJobListener;
import app.ticket.listeners.TicketKnownErrorDraftListener;
import app.ticket.listeners.TicketPagerListener;
import app.ticket.listeners.TicketRefreshListener;
import app.ticket.listeners.TicketReopenListener;
import app.ticket.listeners.TicketStatusUpdateListener;
import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.ProviderActionController;
import app.util2.TicketFollowManager;
import app.util2.TicketHelper;
import app.util2.TicketNavigator;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.activities.CollisionSelectEditActivity;
import com.zaldetra.myitsm.activities.ComposeEmailActivity;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.SLADetailsActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;
import com.zaldetra.myitsm.activities.edit.CopyChangeActivity;
import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.ConfigurationParameters;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.IncidentRuleResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.ResourcesFragment;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.MyITSMConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Main activity with the ticket details and tabs as
 * timeline and associated tickets. It may also contain
 * the drawer and its children.
 *
 */

public class TicketDetailActivity extends DrawerActivity implements
        ResourcesFragment.ResourcesParent,
        Updatable, Dismissible,
        TicketCallback, DataServiceConnection.BindingCallback,
        BundleCallback, FilterDialog.FilterCallback, ValueListener,
        CustEditTicketCallback2 {
    /**
     * Prefix for the log lines this class writes through SmartItUtils.logger and
     * UiHelpers.logInfo; the nested action handling in onValue logs with TAG instead.
     */
    public static final String logTag = "com.zaldetra.myitsm.activities.details.TicketDetailActivity";
    /**
     * Assigned in onAttachFragment when a fragment of exactly the ResourcesFragment class
     * attaches. It stays null when setupTabs leaves out the resources tab, so refreshResources and
     * onClearFilters test it before use.
     */
    public ResourcesFragment resourcesFragment;
    /**
     * Assigned in onAttachFragment, where the fragment is also set to retain its instance and
     * receives the current ticket. It is null until the activity tab's fragment exists, which is
     * why the e-mail result and onTicketSelected check it.
     */
    public ActivityFragment activityFragment;
    /**
     * Flag indicating whether a ticket was modified by a child activity.
     */
    public boolean ticketUpdated;
    /**
     * Handles of in-flight provider calls are kept in fields so the previous one can be passed to
     * unsubscribe before a replacement is issued, and so onDestroy can unsubscribe them. This one
     * holds the status or reopen update sent from onResult.
     */
    public InProgress<TicketUpdateResponse[]> updateAllRequest;
    /**
     * Set by sendUpdate for assignee, manager and coordinator changes; the previous handle is
     * unsubscribed before the new request replaces it, and TicketAssignListener receives the
     * answer.
     */
    public InProgress<TicketUpdateResponse[]> updateRequest;
    /**
     * Handle of the change's asset relation lookup started in loadRelations.
     */
    public InProgress<RelationsResponse[]> relationsRequest;
    /**
     * Handle of the restart or resume call made from the confirmation dialog in
     * performStatusAction.
     */
    public InProgress<SimpleTicketItemResponse[]> actionRequest;
    /**
     * Handle of the full ticket load that onServiceBound starts when no ticket was restored from
     * saved state.
     */
    public InProgress<SimpleTicketItemResponse[]> ticketDetailRequest;
    public InProgress<SimpleTicketItemResponse[]> secondaryRequest;
    /**
     * Handle of the known-error draft lookup made in loadDraftFromProblem; the previous handle is
     * unsubscribed before a new lookup replaces it.
     */
    public InProgress<SimpleTicketItemResponse[]> draftRequest;
    /**
     * Created and bound in onCreate with this activity as its binding callback, so onServiceBound
     * runs once the binding is ready. onCreateOptionsMenu and onDestroy test isBound before
     * touching the provider, and followController works through the same connection.
     */
    public DataServiceConnection dataService;
    /**
     * True when the intent carries EXTRA_DISABLE_EDIT, or after the user picks the duplicate-of
     * relationship. canEditTicket then returns false, which removes the edit and copy-change
     * entries and the assign-to-me entries of the editable types from the menu.
     */
    public boolean editDisabled;
    /**
     * Null until setupTabs runs. onCreateOptionsMenu keeps the right-drawer toggle only when the
     * pager exists and already has child views.
     */
    public ViewPager pager;
    /**
     * Asset relations of a change, filled by RelationsLoadListener. loadRelations sets it to null
     * before each request, so a reload in progress reads as null. The edit intents pass it on
     * under other_impacted_assets.
     */
    public Relation[] impactedAssets;
    /**
     * The TicketView fragment showing the record, captured in onAttachFragment. A TicketView
     * attached into the drawer_extra container is never stored here. The methods that use it check
     * it for null first.
     */
    public TicketView detailFragment;
    /**
     * Position of the activity tab in the pager, or null when there is no such tab. With a single
     * pane the record tab is added first, so the activity tab lands at index 1; with a left pane
     * the record is not a tab and the index is 0.
     */
    public Integer activityTabIndex;
    /**
     * Menu actions for the ticket type. They are restored from saved state or built from the
     * settings' action list in onCreateOptionsMenu. onOptionsItemSelected looks unknown menu ids
     * up in this map, and refresh passes its actions to performProviderAction.
     */
    public ConfigurableActionsMap configurableActions;
    /**
     * Handle of the asynchronous configurable-action fetch that onCreateOptionsMenu issues for
     * types whose map is not built from the settings.
     */
    public InProgress<GetActionsResponse[]> configurableActionsRequest;
    /**
     * Handle of the impact analysis job started by runImpactAnalysis.
     */
    public InProgress<ImpactJobResponse[]> impactJobRequest;
    /**
     * Null until the in-source selection is known: whether the change's relations hold any, once
     * they load. Set to true when the source-ticket screen returns with a sync flag.
     */
    public Boolean inSourceTicketSelected;
    /**
     * Switches between the progress view and the content view. onServiceBound creates it showing
     * CONTENT when a restored ticket exists, and PROGRESS while the detail request runs.
     */
    public ProgressShowToggle progressToggle;
    /**
     * Filled by loadAssigneeMembers and sent as the customer and location companies of the
     * assignee search. Both fields keep the last computed values between calls.
     */
    public String customerCompanyName;
    public String locationCompanyName;
    /**
     * Role sent with the assignee search. loadAssigneeMembers assigns it only for work orders,
     * changes, and problems or known errors picking a coordinator. For incidents and tasks it
     * keeps its previous value, which is null on first use.
     */
    public String assignRole;
    /**
     * The role that the current assign-to-me request is for: "assignee", "coordinator" or
     * "manager". The menu handler sets it just before calling loadAssigneeMembers. It must be
     * non-null when that method runs for work orders, changes, problems and known errors, because
     * equals is called on it.
     */
    public String assignAction;
    /**
     * Handle of the support-group member search; its results go to groupMembersListener.
     */
    public InProgress<SupportGroupPersonResponse[]> assigneeMembersRequest;
    /**
     * Built with this activity instance at construction; it is a TicketReopenListener bound to
     * this screen.
     */
    public final DataListener<SimpleTicketItemResponse[]> ticketDetailListener = new TicketReopenListener(this);
    /**
     * Receives the support group members returned for assigneeMembersRequest.
     */
    public final DataListener<SupportGroupPersonResponse[]> groupMembersListener = new AssigneeLookupListener(this);
    /**
     * Handle of the incident rule lookup started by refreshIncidentRule; the previous handle is
     * unsubscribed before each new request.
     */
    public InProgress<IncidentRuleResponse[]> incidentRuleRequest;

    /**
     * Created in onCreate around dataService. The follow menu item calls followTicket or
     * unfollowTicket on it, depending on the ticket's current follow flag.
     */
    public TicketFollowManager followController;
    /**
     * Set in onCreateOptionsMenu from hasProviderActions on a map built from the settings. When
     * true, a "status" value arriving in onValue opens the full edit screen with editOpenStatus
     * set to true.
     */
    public boolean actionsEnabled;
    /**
     * Read from the intent's extraIsCollision. While it is true, onTicketSelected on a change
     * opens the collision edit screen. openCollisionEdit clears it, so later ticket loads do not
     * open that screen again.
     */
    public boolean isCollision=false;

    /**
     * Fetches the incident rule for the customer's company, for incidents only. A missing ticket,
     * customer or customer company ends the call without sending a request. The company object's
     * toString is the key passed to getIncidentRule, and IncidentRuleListener receives the answer.
     */
    public static void refreshIncidentRule(TicketDetailActivity ticketDetailActivity) {
        if ("incident".equals(ticketDetailActivity.ticketType)) {
            TicketItem ticket = ticketDetailActivity.ticket;
            if (ticket==null || ticket.getCustomer()==null || ticketDetailActivity.ticket.getCustomer().getCompany()==null) {
                return;
            }
            ticketDetailActivity.dataService.getProvider().unsubscribe(ticketDetailActivity.incidentRuleRequest);
            ticketDetailActivity.incidentRuleRequest = ticketDetailActivity.dataService.getProvider().getIncidentRule(
                    new IncidentRuleListener(ticketDetailActivity), ticketDetailActivity.ticket.getCustomer().getCompany().toString());
        }
    }

    /**
     * Called with the relationship type chosen for a relation. Duplicate-of disables editing,
     * shows the status as pending, refreshes the resources, closes the right panel and rebuilds
     * the menu. Any other type, including null, is set on the relation held by the right drawer
     * fragment and passed to that fragment through RelationCallback.
     */
    @Override
    public void onRelationshipTypeSelected(RelationshipType relationshipType) {
        Fragment rightFragment =getFragmentManager().findFragmentById(R.id.drawer_extra);
        // editDisabled is set before invalidateOptionsMenu because canEditTicket reads it; the
        // rebuilt menu therefore loses the edit entry.
        if (relationshipType != null && relationshipType.equals(RelationshipType.DUPLICATE_OF)) {
            editDisabled = true;
            if (detailFragment != null) {
                detailFragment.setStatus(new Status(TicketStatus.PENDING.getRaw()));
            }
            update();
            invalidateOptionsMenu();
        } else {
            if (rightFragment != null) {
                Bundle args = rightFragment.getArguments();
                Relation relation = null;
                // With no arguments, the right fragment was opened without a relation, so a new
                // one is built with this ticket as its parent; this path reads ticket.getDisplayId
                // and needs a loaded ticket. When arguments exist but hold no "relation extra",
                // relation stays null and the fragment receives null.
                if (args == null) {
                    relation = new Relation();
                    relation.setParentId(ticketId);
                    relation.setParentDisplayId(ticket.getDisplayId());
                    relation.setParentName(ticketType);
                } else {
                    relation = (Relation) args.getParcelable("relation extra");
                }
                if (relation != null) {
                    relation.setRelationshipType(relationshipType);
                }
                if (rightFragment instanceof RelationCallback) {
                    ((RelationCallback)rightFragment).onRelationSelected(relation);
                } else {
                    // A right fragment that is not a RelationCallback receives nothing; a log line
                    // is written only when logging is on.
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(logTag + ", Right Fragment does not implement ResourcePreview");
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as one mapping id other than TIMELINE and CREATE_OUTAGE grants write
     * access, and false if none does. The loop breaks on the first hit, so the returned flag is
     * the result of the last check made. Requires a non-null ticket.
     */
    public final boolean hasAnyWritePermission() {
        ArrayList<AccessMapping> accessMappings = ticket.getAccessMappings();
        boolean hasWritePermission=false;
        // exclude for two access mapping ids : timeline and create outage.
        for(AccessMappingId id : AccessMappingId.values()) {
            if(AccessMappingId.TIMELINE!=id && AccessMappingId.CREATE_OUTAGE!=id) {
                hasWritePermission = AccessMapping.hasWritePermission(accessMappings, id);
                if(hasWritePermission) {
                    break;
                }
            }
        }
        return hasWritePermission;
    }

    /**
     * Decides whether the edit action is offered. Incidents and changes need write access to any
     * mapping counted by hasAnyWritePermission. Work orders and tasks need one of DETAILS,
     * PRIORITY, SUMMARY, STATUS or REQUESTEDFOR; problems and known errors also accept
     * COORDINATOR. For example, a task whose only writable mapping is STATUS is editable, while a
     * release or activity is not, whatever its mappings.
     */
    public final boolean canEditTicket() {
        if (editDisabled) {
            return false;
        }
        if (ticket == null) {
            return false;
        }

        // A Java switch on a null String throws, so ticketType must be set here; onCreate reads it
        // from the intent.
        switch (ticketType) {
            case "incident":

                return hasAnyWritePermission();
            case "change":
                return hasAnyWritePermission();
            case "workorder":
            case "task": {
                boolean hasDetailsEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.DETAILS);
                boolean hasPriorityEdit= AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.PRIORITY);
                boolean hasSummaryEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.SUMMARY);

                boolean hasStatusEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.STATUS);

                boolean hasRF = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.REQUESTEDFOR);



                return hasDetailsEdit ||hasPriorityEdit|| hasSummaryEdit||hasStatusEdit||hasRF;
            }
            case "problem":
            case "knownerror": {
                boolean hasDetailsEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.DETAILS);


                boolean hasPriorityEdit= AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.PRIORITY);

                boolean hasSummaryEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.SUMMARY);

                boolean hasCoordinatorEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.COORDINATOR);

                boolean hasStatusEdit = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.STATUS);

                boolean hasRF = AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.REQUESTEDFOR);


                return hasDetailsEdit ||hasPriorityEdit|| hasSummaryEdit|| hasCoordinatorEdit||hasRF||hasStatusEdit;
            }
            default:
                return false;
        }
    }
    // can re-open incidents that are either closed or cancelled and have not been reopened yet.
    public boolean canReopen() {
        // The checks return false early, in this order: no ticket, not an incident, status neither
        // cancelled nor closed, already reopened. Only a ticket that passes all of them reaches
        // the REOPEN mapping check.
        if ( ticket == null ) { 
            return false ; 
        }
        if(!"incident".equals(ticketType))  {
             return false ; 
        }
        // The status value is compared with the raw enum strings ignoring case, so a value that
        // differs from the CLOSED raw string only in letter case still counts. getStatus must not
        // return null here.
        String ticketStatus = ticket.getStatus().getValue();
        boolean cancelled = TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(ticketStatus);
        boolean closed = TicketStatus.CLOSED.getRaw().equalsIgnoreCase(ticketStatus);
        if(!cancelled && !closed) {
            return false;
        }
        if(ticket.getReopenedDate() != null) {
            return false ; 
        }
       
       return  AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(),  AccessMappingId.REOPEN);
    }

    public Relation[] getImpactedAssets() {
        return impactedAssets;
    }

    /**
     * Starts the search for support-group people the user can be assigned as. It resets the
     * progress dialog, works out the companies and the role for the search, and sends the request
     * with groupMembersListener as its receiver. Requires a loaded ticket and an assignAction set
     * by the menu handler.
     */
    public final void loadAssigneeMembers(){
        // A dialog still on screen is dismissed before the new one is shown, so a second
        // please-wait dialog does not stack on a visible one.
        if((progressDialog!= null) && (progressDialog.isShowing())){
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        Person customer = ticket.getCustomer();
        Company responsibilityCompany = ticket.getCompany();

        // The customer's company is preferred and the ticket's own company is the fallback. A
        // customer without a company also uses the fallback.
        if(customer != null && customer.getCompany() != null) {
            customerCompanyName = customer.getCompany().getName();
        } else {
            // When the customer has no company, this reads the ticket's own company, which must
            // then be non-null.
            customerCompanyName = responsibilityCompany.getName();
        }

        // The location uses the same fallback. For example, a ticket with company A and no
        // location company searches with location company A.
        if(ticket.getLocationCompany() != null){
            locationCompanyName = ticket.getLocationCompany().getName();
        } else {
            locationCompanyName = ticket.getCompany().getName();
        }
        // The role combines ticket type and action. A work order with "manager" searches as
        // workordermanager, and with any other action as workorderassignee. A change maps
        // "manager" to changemanager and anything else to changecoordinator.
        if ("workorder".equals(ticketType)) {
            if(assignAction.equals("manager")){
                assignRole = "workordermanager";
            }else {
                assignRole = "workorderassignee";
            }

        } else if("change".equals(ticketType)) {
            if(assignAction.equals("manager")){
                assignRole = "changemanager";
            }else {
                assignRole = "changecoordinator";
            }

        } else if("problem".equals(ticketType)||"knownerror".equals(ticketType)) {
            if(assignAction.equals("coordinator")) {
                assignRole = "problemcoordinator";
            }
        }
        // The search asks for available people only, and carries the signed-in user's login id
        // from the application settings along with the role.
        SearchItemsRequest request = new SearchItemsRequest();
        request .setCustomerCompany(customerCompanyName);
        request.setLocationCompany(locationCompanyName);
        request.setAvailable(true);
        request.setPersonLoginId(MyITSMApplication.settings.getLoginId());
        request.setRole(assignRole);

        // The chunk size comes from the metadata repository entry for the
        // assigned-support-group-person key; the first argument is an empty string.
        assigneeMembersRequest = dataService.getProvider().getAssigneeSupportGroupMembers("", groupMembersListener,
                MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_SG_PERSON_CHUNK_KEY),
                request);
    }

    /**
     * Shows a please-wait dialog and starts the impact analysis job for this ticket, with
     * TicketImpactJobListener handling the response. The command is "start", or "force_start" when
     * the detail fragment's ticket id equals "Analysis In Progress".
     */
    public final void runImpactAnalysis() {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        ImpactJobRequest impactJobRequestObj = new ImpactJobRequest();
        impactJobRequestObj.setCommand("start");
        if (detailFragment != null && detailFragment.getTicketId() != null &&
                detailFragment.getTicketId().equals("Analysis In Progress")) {
            impactJobRequestObj.setCommand("force_start");
        }
        impactJobRequest = dataService.getProvider().runImpactAnalysisJob(ticketType, ticketId, impactJobRequestObj,
                new TicketImpactJobListener(this)
        );
    }

    /**
     * A two-pane layout contains a view with id left. Without it, setupTabs shows the details as
     * the first pager tab instead.
     */
    public final boolean hasLeftPane() {
        return findViewById(R.id.left) != null;
    }

    /**
     * Load relations for this ticket.
     */
    public void loadRelations() {
        // Requests only related items of type asset. impactedAssets is cleared before the request
        // so stale data is not read while waiting, and any earlier relations request is
        // unsubscribed before the new one starts; RelationsLoadListener stores the result.
        if (ticketType.equals("change")) {
            // Only load the relations for a change.
            RelatedItemsFilterModel relatedItemsFilter = new RelatedItemsFilterModel();
            relatedItemsFilter.setLinkedItemTypes(Arrays.asList(TicketType.ASSET));
            RelationsRequest request = new RelationsRequest(ticketType, ticketId);
            request.setFilter(relatedItemsFilter);
            impactedAssets = null;
            dataService.getProvider().unsubscribe(relationsRequest);
            relationsRequest = dataService.getProvider().getRelations(request, new RelationsLoadListener(this));
        }
    }

    /**
     * Opens the change edit screen in collision mode with the basic-details flag set. isCollision
     * is cleared first because onTicketSelected opens this screen whenever the flag is true for a
     * change; without clearing it, the reload after editing would open the screen again. The
     * result returns as request 50101, like the other edit screens.
     */
    public void openCollisionEdit(){
        isCollision=false;
        Intent intent = new Intent(TicketDetailActivity.this,ChangeEditActivity.class);
        IntentDataHelper.put(intent, impactedAssets, "other_impacted_assets");
        intent.putExtra("extraId", ticketId);
        intent.putExtra("extraType", ticketType);
        IntentDataHelper.put(intent, ticket, "extraParams");
        intent.putExtra("extraIsCollision", true);
        intent.putExtra("extraEditBasicDetails", true);
        startActivityForResult(intent, 50101);
    }
    /**
     * A result set earlier, such as the plain RESULT_OK from onBackPressed, is replaced here when
     * ticketUpdated is true, so the caller receives the "full ticket updated" sync extra after an
     * edit.
     */
    @Override
    public void finish() {
        if (ticketUpdated) {
            Intent data = new Intent();
            data.putExtra(Intent.ACTION_SYNC, "full ticket updated");
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Hands the current ticket to the resources fragment and reloads its relations. Without both a
     * fragment and a ticket it does nothing.
     */
    public void refreshResources() {
        if (resourcesFragment != null && ticket != null) {
            resourcesFragment.setParentTicket(ticket);
            resourcesFragment.loadRelations();
        }
    }

    /**
     * Builds a bundle holding only the id and type and hands it to the detail fragment's
     * restoreState; nothing happens when no detail fragment is attached. Edit results, the
     * source-ticket result and onSaveAndResolve use it to refresh the view.
     */
    public void reloadTicket() {
        Bundle extras = new Bundle();
        extras.putString("extraId", ticketId);
        extras.putString("extraType", ticketType);
        if (detailFragment != null) {
            detailFragment.restoreState(extras);
        }
    }

    /**
     * Builds the pager tabs. In two-pane mode the details fragment goes into the left container
     * once; in single-pane mode it becomes the first tab, titled with the record label. The
     * activity tab follows when TIMELINE is readable, and the resources tab when RELATIONS is
     * readable and the type is not excluded. onServiceBound calls it when a restored ticket is
     * present.
     */
    public final void setupTabs() {

        List<FragmentTabInfo> fragments = new ArrayList<FragmentTabInfo>();
        boolean hasActivityTab = false;
        boolean hasResourcesTab = false;

        if (hasLeftPane()) {
            // Checking for an existing fragment keeps a recreated activity, whose fragments the
            // framework restores, from stacking a second details fragment in the left pane.
            if (getFragmentManager().findFragmentById(R.id.left) == null) {
                // With the customization flag on, incidents, changes, work orders and tasks use
                // CustomizTicketDetailsFragment, and everything else uses TicketDetailFragment.
                // The single-pane branch below makes the same choice.
                if(MyITSMConstants.enabled && (TextUtils.equals("incident", ticketType) || TextUtils.equals("change", ticketType)
                        || TextUtils.equals("workorder", ticketType) || TextUtils.equals("task", ticketType))){
                    // isDestroyed guards against committing a fragment transaction on an activity
                    // that has already been destroyed, which the fragment manager rejects with an
                    // exception.
                    if (!isDestroyed()) {
                        getFragmentManager().beginTransaction()
                                .add(R.id.left, new CustomizTicketDetailsFragment()).commit();
                    }

                }else {
                    if (!isDestroyed()) {
                        getFragmentManager().beginTransaction()
                                .add(R.id.left, new TicketDetailFragment()).commit();
                    }
                }
            }
        } else {
            // single pane: the details are shown as the first tab
            if(MyITSMConstants.enabled && (TextUtils.equals("incident", ticketType) || TextUtils.equals("change", ticketType)
                    || TextUtils.equals("workorder", ticketType) || TextUtils.equals("task", ticketType))){

                fragments.add(new FragmentTabInfo(CustomizTicketDetailsFragment.class,

                        getString(R.string.record)));
            }else {
                fragments.add(new FragmentTabInfo(TicketDetailFragment.class,
                        getString(R.string.record)));
            }
        }

        // Without a ticket, neither optional tab is added. Only the record tab remains, or, in
        // two-pane mode, an empty pager.
        if (ticket != null && AccessMapping.hasReadPermission(ticket.getAccessMappings(), AccessMappingId.TIMELINE)) {
            hasActivityTab = true;
        }
        if(hasActivityTab) {
            FragmentTabInfo fragmentTabInfo = new FragmentTabInfo(ActivityFragment.class, getString(R.string.activity));
            fragments.add(fragmentTabInfo);
            activityTabIndex = fragments.indexOf(fragmentTabInfo);
        }
        // Tasks, changes, releases and activities get no resources tab here, even with RELATIONS
        // read access. Changes keep their asset relations in impactedAssets through loadRelations.
        if(ticket != null && AccessMapping.hasReadPermission
                (ticket.getAccessMappings(), AccessMappingId.RELATIONS) && !"task".equals(ticketType)
                && !"change".equals(ticketType)
                && !"release".equals(ticketType)
                && !"activity".equals(ticketType)
                ){
            hasResourcesTab = true;
        }

        if (hasResourcesTab) {
            fragments.add(new FragmentTabInfo(ResourcesFragment.class, getString(R.string.resources)));
        }

        pager = (ViewPager) findViewById(R.id.pager);
        // An offscreen limit of 2 keeps pages up to two positions from the current one alive, so
        // with at most three tabs no page is destroyed while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ProfilePagerAdapter(getFragmentManager(), fragments));

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setViewPager(pager);

        // The tab strip is hidden when no optional tab exists. For example, a single-pane ticket
        // without timeline or relations access shows just the record page, with no strip.
        boolean hasTabs = hasActivityTab || hasResourcesTab;
        tabs.setVisibility(hasTabs ? View.VISIBLE : View.GONE);

        // TicketPagerListener receives the page changes and holds a reference to this activity.
        pager.addOnPageChangeListener(new TicketPagerListener(this));
    }

    /**
     * Only RESULT_OK results are acted on; any other result code leaves the screen unchanged. Each
     * request code has its own refresh path: switching to the timeline, taking over an edited
     * ticket, reloading, or resetting the detail fragment's progress.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(logTag + ",  onActivityResult() requestCode="+requestCode+",resultCode="+resultCode);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 622: { // returned from e-mailing the ticket

                    // show the activity tab, if present, and refresh the timeline
                    if(activityTabIndex != null){
                        pager.setCurrentItem(activityTabIndex, false);
                    }
                    // The timeline is refreshed only when the activity tab has been attached.
                    if (activityFragment != null) {
                        activityFragment.refreshTimeline();
                    }
                    break;
                }
                // Edit screens started with 50101 return the updated ticket in extraTicket, along
                // with a StatusInfoResponse and a flag saying a relation was created. Only the
                // "full ticket updated" action marks the ticket as changed, reports the save
                // result and refreshes the views.
                case 50101: {
                    // Without the sync extra, nothing below runs even though the result is
                    // RESULT_OK.
                    if (data.hasExtra(Intent.ACTION_SYNC)) {
                        String action = data.getExtras().getString(Intent.ACTION_SYNC);

                        // update the ticket object references
                        ticket = (TicketItem)IntentDataHelper.get(data, "extraTicket");
                        StatusInfoResponse statusInfoResponse = (StatusInfoResponse) data.getSerializableExtra("status_info_response");
                        boolean successfullyLinked = data.getExtras().getBoolean("extraCreateRelation");

                        if ("full ticket updated".equals(action)) {
                            ticketUpdated = true;

                            showSaveResult(statusInfoResponse);

                            if (ticket != null) {
                                if (detailFragment != null) {
                                    detailFragment.setTicket(ticket);
                                }
                            } else {
                                reloadTicket();
                            }

                            // A successful link triggers the known-error draft lookup;
                            // loadDraftFromProblem ignores every type except problem.
                            if (ticket != null && successfullyLinked) {
                                loadDraftFromProblem(ticket);
                            }
                        }
                    }
                    break;
                }
                // Resets the detail fragment with a null state and clears its progress indicator.
                case 8449: {
                    if (detailFragment != null) {
                        detailFragment.restoreState(null);
                        detailFragment.hideProgress();
                    }
                    break;
                }
                // Reloads the ticket through the detail fragment's restoreState.
                case 1001: {
                    reloadTicket();
                    break;
                }
                // The returned sync flag marks the in-source selection as made before reloading,
                // which lets the impact analysis entry proceed past its please-wait check.
                case 8349:
                    if(data.getBooleanExtra(Intent.ACTION_SYNC, false)){
                        inSourceTicketSelected = true;
                        reloadTicket();
                    }
                    break;

                // Either extra triggers a reload; extraRefreshView also carries the text shown as
                // a success toast.
                case 54269:
                    if (data.hasExtra(Intent.ACTION_SYNC)) {
                        reloadTicket();
                    } else if (data.hasExtra("extraRefreshView")) {
                        MessageToaster.showSuccess(this, data.getExtras().getString("extraRefreshView"));
                        reloadTicket();
                    }
                    break;
                // Hides the detail fragment's progress only when the sync flag is true.
                case 50300:
                    if(data.getBooleanExtra(Intent.ACTION_SYNC, false)){
                        if (detailFragment != null) {
                            detailFragment.hideProgress();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null response means the child screen sent no status, so the generic saved-successfully
     * text is shown. Otherwise the response's message is shown as a success or a warning toast,
     * depending on isSuccessful.
     */
    public final void showSaveResult(StatusInfoResponse statusInfoResponse) {
        if (statusInfoResponse != null) {
            if (statusInfoResponse.isSuccessful()) {
                MessageToaster.showSuccess(this, statusInfoResponse.getMessage());
            } else {
                MessageToaster.showWarning(this, statusInfoResponse.getMessage());
            }
        } else {
            MessageToaster.showSuccess(this, getResources().getString(R.string.saved_successfully));
        }
    }

    /**
     * Captures fragments as the framework attaches them. Classes are compared exactly, so
     * subclasses of ResourcesFragment or ActivityFragment are not captured by those first two
     * branches. Any other TicketView becomes the detail fragment unless it sits in drawer_extra;
     * it starts in the loading state and receives the current ticket, which may still be null.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment.getClass() == ResourcesFragment.class){
            resourcesFragment = (ResourcesFragment) fragment;
            refreshResources();
        }else if(fragment.getClass() == ActivityFragment.class){
            // The activity fragment is kept across configuration changes, and the field is
            // reassigned on each attach.
            fragment.setRetainInstance(true);
            activityFragment = (ActivityFragment) fragment;
            activityFragment.setTicketItem(ticket);
        } else if (fragment instanceof TicketView && fragment.getId()!=R.id.drawer_extra) {
            detailFragment = (TicketView) fragment;
            detailFragment.setLoading(true);
            detailFragment.setTicket(ticket);
        }
    }

    /**
     * Set the activity result on back and then go back.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Restores saved values, reads the intent, sets the layout and drawer, and binds the data
     * service. Loading the ticket starts later, in onServiceBound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(logTag + " ticketId= " + ticketId + " ,ticketType= " + ticketType + ",isFullVersion= true");
        }
        // Saved state is read before super.onCreate because the framework reattaches saved
        // fragments inside super.onCreate, and onAttachFragment hands them the ticket field.
        // Reading it afterwards would give those fragments null.
        if (savedInstanceState != null) {
            ticketUpdated = savedInstanceState.getBoolean("was ticket updated");
            ticket = (TicketItem) IntentDataHelper.get(savedInstanceState,"ticket saved state");

            configurableActions = (ConfigurableActionsMap) savedInstanceState.getSerializable("configurable action map");
        }

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ticket_detail);
        initDrawerViews(R.id.drawer_layout_details);


        // The intent extras supply the ticket id and type, the parent ticket and parent type, the
        // edit lock and the collision flag. The action bar shows the plural label for the type
        // until onTicketSelected may replace it with the display id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ticketId = extras.getString("extraId");
            ticketType = extras.getString("extraType");
            originalTicket = (TicketItem)IntentDataHelper.get(extras, "parent_ticket_item");
            parentTicketType = extras.getString("parent_ticket_type");
            getActionBarCompat().setLogo(SmartItUtils.createActionBarTitle(this, TicketHelper.getPluralTypeLabel(this, ticketType)));
            editDisabled = extras.getBoolean("EXTRA_DISABLE_EDIT", false);
            // The saved-successfully toast is shown when the launching screen set extraMessage;
            // the key is then removed from this bundle.
            if (extras.getBoolean("extraMessage",false)) {
                MessageToaster.showSuccess(this,getResources().getString(R.string.saved_successfully));
                extras.remove("extraMessage");
            }

            isCollision=extras.getBoolean("extraIsCollision");
        }




        // The connection calls onServiceBound once it is bound. The follow manager is built on the
        // same connection before bind is called.
        dataService = new DataServiceConnection(this, this);
        followController = new TicketFollowManager(dataService);
        dataService.bind();

        // The provider action controller is created and bound here. Configurable menu actions and
        // "providerAction" values from onValue are executed through it.
        actionProvider = new ProviderActionController(this);
        actionProvider.bind();
    }

    /**
     * Create action bar menu items once we have a loaded ticket object.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the full menu, then removes entries that do not apply, based on the ticket
        // type, the load state and the access mappings. The method runs again through
        // invalidateOptionsMenu after loads, follow changes and configurable-action setup.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_ticket_detail, menu);

        if (ticket != null) {
            SmartItUtils.setFollowIcon(menu.findItem(R.id.ticket_follow_mi), ticket.isFollowing());
        }

        // The right-drawer toggle stays only in two-pane mode, with a loaded ticket and a pager
        // that already has child views.
        boolean hasResourcesOrDelete = ticket != null && hasLeftPane() && pager != null && pager.getChildCount() > 0;
        if (!hasResourcesOrDelete) {
            menu.removeItem(R.id.toggle_right_drawer);
        }

        MenuItem moreItem = menu.findItem(R.id.ticket_detail_show_more_mi);
        SubMenu moreSubMenu = moreItem.getSubMenu();


        // Releases, activities, and any screen still loading lose the share entry.
        if(ticket == null || ticketType.equals("release") || ticketType.equals("activity")){
            moreSubMenu.removeItem(R.id.share_ticket_details_mi);
        }
        // canEditTicket returns false while ticket is null, so edit stays hidden until the load
        // finishes.
        if (!canEditTicket()) {
            moreSubMenu.removeItem(R.id.menuEdit);
        }

        if ( !canReopen()) {
            moreSubMenu.removeItem(R.id.menuReopen);
        }
        // Restart is offered only for a change whose status is rejected or cancelled, compared
        // ignoring case, and whose mappings pass the RESTART check.
        boolean canRestart = false ; 
        if (ticket != null) {
            String ticketStatus = ticket.getStatus().getValue() ; 
            canRestart = "change".equals(ticketType) && 
                    (ticketStatus.equalsIgnoreCase(TicketStatus.REJECTED.getRaw()) || 
                    (ticketStatus.equalsIgnoreCase(TicketStatus.CANCELLED.getRaw()))) && 
                    AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.RESTART);
        }
        if (!canRestart) { 
            moreSubMenu.removeItem(R.id.menuRestart);
        }
        // Resume is offered only for a pending change whose mappings pass the RESUME check.
        boolean canResume = false;
        if(ticket != null) {
            String ticketStatus = ticket.getStatus().getValue() ;
            canResume = "change".equals ( ticketType) && 
                    (ticketStatus.equalsIgnoreCase (TicketStatus.PENDING.getRaw()))
                    && AccessMapping.hasWritePermissionDefaultYes (ticket.getAccessMappings(), AccessMappingId.RESUME);
        }
        if (!canResume) { 
            moreSubMenu.removeItem (R.id.menuResume);
        }
        // Impact analysis needs a loaded change, a global configuration that does not disable it,
        // and write access to IMPACT. The global metadata and its configuration parameters must be
        // available when this runs.
        boolean canimpactAnalysis = ticket != null && "change".equals(ticketType) && !MetadataRepository.getTicketMetadata(TicketType.GLOBAL).getConfigurationParameters().isImpactAnalysisDisabled() && AccessMapping.hasWritePermission(ticket.getAccessMappings(), AccessMappingId.IMPACT);
        if (!canimpactAnalysis) {
            moreSubMenu.removeItem (R.id.menuImpactAnalysis) ; 
        }
        // Taken together, these two checks remove copy-change for every type other than change,
        // and for changes the user cannot edit.
        if(!"change".equalsIgnoreCase(ticketType)){
            moreSubMenu.removeItem(R.id.menuCopyChange);
        }
        if( "change".equalsIgnoreCase(ticketType) && !canEditTicket()){
            moreSubMenu.removeItem(R.id.menuCopyChange);
        }

        // assign to me options
        if (ticketType.equalsIgnoreCase("release") || ticketType.equalsIgnoreCase("activity")) {
                // Releases and activities lose both assign-to-me entries. For the other listed
                // types, an entry stays only when the ticket is editable, the user does not
                // already hold that role, and the matching self-assignment write permission is
                // granted; incidents and tasks also always lose the second entry. Types not named
                // in these branches keep both entries.
                moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
                moreSubMenu.removeItem(R.id.menu_assign_to_me);
        }else if(ticketType.equalsIgnoreCase("incident")|| ticketType.equalsIgnoreCase("task")) {
            if (canEditTicket()) {

                // The plain entry is dropped when the current user is already the assignee or
                // lacks ASSIGNEE_SELF_ASSIGNMENT write access.
                if (ViewStyler.isCurrentUser(ticket.getAssignee()) || !AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.ASSIGNEE_SELF_ASSIGNMENT)) {
                    moreSubMenu.removeItem(R.id.menu_assign_to_me);
                }
            } else {
                moreSubMenu.removeItem(R.id.menu_assign_to_me);
            }
            //as manager is not applicable for incident
            moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
        } else if (ticketType.equalsIgnoreCase("problem") ||ticketType.equalsIgnoreCase("knownerror")) {

            if (canEditTicket()) {

                if (ViewStyler.isCurrentUser(ticket.getAssignee()) || !AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.ASSIGNEE_SELF_ASSIGNMENT)) {
                    moreSubMenu.removeItem(R.id.menu_assign_to_me);
                }
                // For problems and known errors, the second entry is retitled as assign-to-me as
                // coordinator. It survives only when the user is not the coordinator and holds
                // COORDINATOR_SELF_ASSIGNMENT.
                if( ViewStyler.isCurrentUser(ticket.getCoordinator()) || ! AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.COORDINATOR_SELF_ASSIGNMENT)) {
                    moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
                } else {
                    moreSubMenu.findItem(R.id.menu_assign_to_me_as).setTitle(R.string.menu_assign_to_me_coordinator);
                }
            } else {
                moreSubMenu.removeItem(R.id.menu_assign_to_me);
                moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
            }
        }else if (ticketType.equalsIgnoreCase("workorder")) {

            if (canEditTicket()) {
                if (ViewStyler.isCurrentUser(ticket.getAssignee()) || !AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.ASSIGNEE_SELF_ASSIGNMENT)) {
                    moreSubMenu.removeItem(R.id.menu_assign_to_me);
                }
                // Work orders use the second entry for the manager role, checked against
                // getManager and MANAGER_SELF_ASSIGNMENT.
                if( ViewStyler.isCurrentUser(ticket.getManager()) || ! AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.MANAGER_SELF_ASSIGNMENT)) {
                    moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
                } else {

                    moreSubMenu.findItem(R.id.menu_assign_to_me_as).setTitle(R.string.menu_assign_to_me_manager);
                }
            } else {

                moreSubMenu.removeItem(R.id.menu_assign_to_me);
                moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
            }
        }else if (ticketType.equalsIgnoreCase("change")) {

            if (canEditTicket()) {
                // For changes, both entries are retitled. The plain entry becomes the change
                // coordinator entry, checked against the ticket's assignee and
                // COORDINATOR_SELF_ASSIGNMENT; the second becomes the change manager entry. The
                // click handler maps the plain entry to "assignee" and the second to "manager".
                if (!ViewStyler.isCurrentUser(ticket.getAssignee()) && AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.COORDINATOR_SELF_ASSIGNMENT)) {

                    moreSubMenu.findItem(R.id.menu_assign_to_me).setTitle(R.string.menu_assign_to_me_cr_coordinator);
                } else {

                    moreSubMenu.removeItem(R.id.menu_assign_to_me);
                }
                if( !ViewStyler.isCurrentUser(ticket.getManager()) && AccessMapping.hasWritePermission
                        (ticket.getAccessMappings(), AccessMappingId.MANAGER_SELF_ASSIGNMENT)) {

                    moreSubMenu.findItem(R.id.menu_assign_to_me_as).setTitle(R.string.menu_assign_to_me_cr_manager);
                } else {

                    moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
                }
            } else {
                moreSubMenu.removeItem(R.id.menu_assign_to_me);
                moreSubMenu.removeItem(R.id.menu_assign_to_me_as);
            }
        }

        // configurable actions sub menu options
        if (ticket != null && dataService.isBound()) {
            // Configurable actions are handled only once the ticket is loaded and the service is
            // bound. An existing map goes straight into the submenu. Incidents, changes, work
            // orders and tasks build the map from the settings' action list and rebuild the menu,
            // so the next pass takes the first branch. Other types, except activity and release,
            // request the map asynchronously through TicketActionsListener.
            if(configurableActions != null){
                configurableActions.addToMenu(moreSubMenu);
            }else if (!"activity".equals(ticketType) && !"release".equals(ticketType)) {
                if (configurableActions == null && ("incident".equals(ticketType) ||
                        "change".equals(ticketType) || "workorder".equals(ticketType)
                        || "task".equals(ticketType))) {

                    try {
                        configurableActions =  new ConfigurableActionsMap(MyITSMApplication.settings.getActionList(ticketType));
                        // actionsEnabled follows whether the map holds provider actions; onValue
                        // reads it to choose how a "status" value is handled.
                        if (configurableActions.hasProviderActions()) { 
                            actionsEnabled = true ; 
                        } else { 
                            actionsEnabled = false  ;
                        } 
                    } catch (Exception e) {
                        // A failure while building the map is only logged, and configurableActions
                        // stays null.
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error(e.getMessage());
                        }
                    }
                    invalidateOptionsMenu();
                } else{
                    configurableActionsRequest = dataService.getProvider().
                            getConfigurableActions(TicketType.fromRaw(ticketType)).executeAsync(new TicketActionsListener(this));
                }
            }
        }
        // remove an empty drop-down
        if(moreSubMenu.size() == 0){
            // An empty overflow submenu is removed, so the action bar does not show a drop-down
            // with nothing in it.
            menu.removeItem(R.id.ticket_detail_show_more_mi);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
    * Cleans up the pending requests and unbinds from the data service.
    */
   @Override
    public void onDestroy() {
        // When the connection exists and is bound, the stored request handles are passed to
        // unsubscribe and the connection is unbound. A missing or unbound connection is left
        // alone.
        if (dataService!=null) {
            if(dataService.isBound()) {
                dataService.getProvider().unsubscribe(actionRequest);
                dataService.getProvider().unsubscribe(ticketDetailRequest);
                dataService.getProvider().unsubscribe(secondaryRequest);
                dataService.getProvider().unsubscribe(updateAllRequest);
                dataService.getProvider().unsubscribe(configurableActionsRequest);
                dataService.getProvider().unsubscribe(impactJobRequest);
                dataService.getProvider().unsubscribe(relationsRequest);

                dataService.getProvider().unsubscribe((assigneeMembersRequest));

                dataService.getProvider().unsubscribe(updateRequest);
                dataService.getProvider().unsubscribe((incidentRuleRequest));

                dataService.unbind();
            }
        }
        super.onDestroy();
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Entries that need the ticket show a please-wait message while it is still loading. Edit
        // goes through handleAction, reopen through TicketUpdateBaseActivity, and restart and
        // resume through performStatusAction. Unknown ids are looked up among the configurable
        // actions before falling back to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuCopyChange:
                // The copy screen receives inSourceTicketSelected as it stands, which can still be
                // null before the relations have loaded.
                if (ticket == null) {
                    MessageToaster.showPleaseWait();
                } else if ("change".equals(ticketType)) {
                    Intent copyIntent = new Intent();
                    copyIntent.setClass(this, CopyChangeActivity.class);
                    copyIntent.putExtra("extraId", ticketId);
                    copyIntent.putExtra("extraType", ticketType);
                    copyIntent.putExtra("isInSourceTicketCisSelected", inSourceTicketSelected);
                    IntentDataHelper.put(copyIntent, ticket, "extraParams");

                    startActivity(copyIntent);
                }
                return true;
            case R.id.menuEdit: {
                // Uses the same handleAction path that onValue uses for a status value when
                // actionsEnabled is set, here with no prompt model, no action and editOpenStatus
                // false.
                handleAction(ticket, ticketId, ticketType, originalTicket, null, null, false);
                return true;
            }
            case R.id.menuReopen: {
                // Phones open TicketUpdateBaseActivity with request 60301, while tablets show the
                // same screen as a dialog fragment with identical extras. onResult has a branch
                // for the "reopen" answer that sends the status update.
                Bundle extras = new Bundle();
                extras.putString("extraId", ticketId);
                extras.putString("extraType", ticketType);
                if (ticket != null) {
                    IntentDataHelper.put(extras,ticket,"extraParams");
                }
                extras.putBoolean("extraIsNewTicket",false);
                extras.putString("extraEditOperationType","reopen");
                if(! getResources().getBoolean(R.bool.is_tablet) ){
                    UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class ,extras, 60301);
                } else {
                    DialogFragment dialog =  TicketUpdateBaseActivity.createFragment(extras);
                    dialog.setArguments(extras);
                    dialog.show(getFragmentManager(), "statusUpdate");
                }
                return true;
            }
            case R.id.menuRestart:{
                performStatusAction("restart") ;
                return true ; 
            }
            case R.id.menuResume:{
                performStatusAction("resume") ; 
                return true ; 
            }
            case R.id.menuImpactAnalysis: {
                // Null means the in-source selection is not known yet, so the user is told to wait
                // and nothing runs.
                if (inSourceTicketSelected == null) {
                    MessageToaster.showPleaseWait();
                    return true;
                }

                // Without an in-source selection, the change needs a named impacted service;
                // otherwise an information dialog is shown and no analysis starts. The impacted
                // service is cast to AssetItemObject.
                if(!inSourceTicketSelected &&(ticket== null || ticket.getImpactedService() == null || ((AssetItemObject) ticket.getImpactedService()).getName() == null)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.impact_analysis)
                            .setMessage(R.string.impact_analysis_relation_message)
                            .setPositiveButton(R.string.ok, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    SmartItUtils.setAlertDialogTitleColor(dialog);
                    return true;
                }
                // When the detail fragment reports a ticket id, a discard confirmation is shown
                // first, and TicketDialogClickListener handles yes; no leaves everything as it is.
                // Without an id, the analysis starts straight away.
                if(detailFragment != null && detailFragment.getTicketId() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle (R.string.discard_impact_analysis)
                            .setView (SmartItUtils.createSectionLabelText(this,getString(R.string.discard_impact_analysis_message)))
                            .setPositiveButton (R.string.yes, new TicketDialogClickListener(this))
                            .setNegativeButton (R.string.no, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    SmartItUtils.setAlertDialogTitleColor(dialog);
                } else {
                    runImpactAnalysis();
                }
                return true;
            }

            case R.id.share_ticket_details_mi:
                if (ticket == null) {
                    MessageToaster.showPleaseWait();
                    return true;
                }
                // The ticket and its type are wrapped in an EmailObject. On return, request 622
                // switches to the activity tab and refreshes the timeline.
                EmailObject toSend = new EmailObject();
                toSend.setTicketType(ticketType);
                toSend.setTicket(ticket);

                Intent intent = new Intent(this, ComposeEmailActivity.class);
                IntentDataHelper.put(intent, toSend, "emailObject");
                startActivityForResult(intent, 622);
                return true;

            case R.id.ticket_follow_mi: {
                if (ticket == null) {
                    MessageToaster.showPleaseWait();
                    return true;
                }
                // The callback stores the new follow flag on the ticket and rebuilds the menu so
                // the follow icon matches. The request is chosen from the current flag, so a
                // followed ticket is unfollowed.
                TicketFollowManager.FollowCallback followCallback = new TicketFollowManager.FollowCallback() {
                    @Override
                    public void onResult(boolean isFollowing) {
                        ticket.setFollowing(isFollowing);
                        invalidateOptionsMenu();
                    }
                };
                if (ticket.isFollowing()) {
                    followController.unfollowTicket(ticketType, ticket.getId(), followCallback);
                } else {
                    followController.followTicket(ticketType, ticket.getId(), followCallback);
                }
                return true;
            }
            case R.id.menu_assign_to_me:
                assignAction = "assignee";
                loadAssigneeMembers();
                return true;

            case R.id.menu_assign_to_me_as:
                // The second entry defaults to "coordinator" and becomes "manager" for changes and
                // work orders, matching the titles set in onCreateOptionsMenu. Unlike the other
                // cases, this one breaks and returns the superclass result instead of true.
                assignAction = "coordinator";
                if(ticketType.equalsIgnoreCase("change") || ticketType.equalsIgnoreCase("workorder")){
                    assignAction = "manager";
                }
                loadAssigneeMembers();
                break;

            default: {
                if(configurableActions != null){
                    // Menu ids not handled above may belong to configurable actions. A match is
                    // executed through actionProvider with the parent context; otherwise the
                    // superclass decides.
                    Action action = configurableActions.getAction(item.getItemId());
                    if(action != null){
                        actionProvider.execute(action, ticketId, ticketType, ticket, parentTicketType, originalTicket);
                        return true;
                    }

                }
                return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only logs the request code; no permission result changes any state here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(logTag +",  onRequestPermissionsResult "+requestCode);
        }
    }

    /**
     * Saves the three values that onCreate reads back before super.onCreate, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("was ticket updated", ticketUpdated);
        IntentDataHelper.put(outState, ticket, "ticket saved state");

        outState.putSerializable("configurable action map", configurableActions);
    }


    /**
     * Shows a confirmation for "restart" or "resume"; on yes, the word itself is sent as the
     * action of an actionAPI request handled by TicketChangeListener. Any other titleId shows
     * nothing. Requires a loaded ticket with a previous status, whose value is inserted into the
     * message.
     */
    public final void performStatusAction(final String titleId) {

        int title = -1;
        int message = -1;

        if ("restart".equals(titleId)) {
            title = R.string.menu_restart;
            String cancelledConstant = TicketStatus.REJECTED.getRaw();
            // For restart the message depends on the current status: a rejected change gets the
            // rejected text, and anything else gets the cancelled text.
            if (ticket.getStatus().getValue().equalsIgnoreCase(cancelledConstant)) {
                message = R.string.restart_for_rejected_tooltip;
            } else {
                message = R.string.restart_for_cancelled_tooltip;
            }
        } else if ("resume".equals(titleId)) {
            title = R.string.menu_resume;
            message = R.string.resume_tooltip;
        }
        // message stays -1 only for an unknown titleId, which skips the dialog entirely.
        if (message != -1) {
            String alert = String.format(getString(message), ticket.getPreviousStatus().getValue());
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setView(SmartItUtils.createSectionLabelText(this,alert))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            // The request is built when the user confirms, so it carries the id
                            // and type at that moment; the previous action request is unsubscribed
                            // first.
                            TicketRequest request = new TicketRequest(ticketId, ticketType,titleId);
                            dataService.getProvider().unsubscribe (actionRequest);
                            actionRequest = dataService.getProvider().actionAPI(new TicketChangeListener(TicketDetailActivity.this) , request,SimpleTicketItemResponse[].class);

                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }

    }
    /**
     * Called after a child view changes the ticket: the resources reload and the right panel
     * closes.
     */
    @Override
    public void update() {
        refreshResources();
        hideExtraRightPanel();
    }

    /**
     * Re-runs the configurable provider actions through the superclass; nothing happens before the
     * map exists.
     */
    @Override
    public void refresh() {
        if(configurableActions != null){
            super.performProviderAction(configurableActions.getActions());
        }
    }

    /**
     * Turns a manager choice into an update object, and also changes the local ticket. With
     * extraIsAutoAssign, only the auto-assign flag is set. Otherwise the Person in extraParams
     * becomes the manager, and a null person clears the manager on both the ticket and the update.
     */
    public final UpdateIncidentObject buildManagerUpdate(Bundle extras) {
        UpdateIncidentObject modifiedTicket = new UpdateIncidentObject();

        if (extras!=null && extras.getBoolean("extraIsAutoAssign")) {
            modifiedTicket.setAutoAssignManager(true);
        } else {
            Person person = (Person)IntentDataHelper.get(extras, "extraParams");
            if (person != null) {
                ticket.setManager(person);
                modifiedTicket.setManagerLoginId(person.getLoginId());
                modifiedTicket.setManagerFullName(person.getFullName());

                // The person's company and organization are set first, then overwritten from the
                // default support group when one exists. Example: a person in company A whose
                // default group belongs to B is sent with manager company B; a group without a
                // company sends null even though the person had A.
                if (person.getCompany() != null) {
                    modifiedTicket.setManagerCompany(person.getCompany().getName());
                }
                modifiedTicket.setManagerOrganization(person.getOrganization());
                SupportGroup supportGroup = person.getDefaultSupportGroup();
                if (supportGroup != null) {
                    modifiedTicket.setManagerGroup(supportGroup.getName());
                    modifiedTicket.setManagerGroupId(supportGroup.getId());

                    modifiedTicket.setManagerCompany(supportGroup.getCompany() != null ? supportGroup.getCompany().getName() : null);
                    modifiedTicket.setManagerOrganization(supportGroup.getOrganization());
                    ticket.setManagerGroup(supportGroup);

                }

            } else {
                ticket.setManager(null);
                modifiedTicket.setManagerLoginId(null);
                modifiedTicket.setManagerFullName(null);
            }
        }
        return modifiedTicket;
    }
    /**
     * Closes the right panel and reloads the ticket after a save-and-resolve.
     */
    @Override
    public void onSaveAndResolve() {
        hideExtraRightPanel();

        reloadTicket();
    }

    /**
     * Same structure as buildManagerUpdate, for the coordinator fields: auto-assign sets only its
     * flag, a Person fills in the coordinator and its default group, and a null person clears the
     * coordinator on both the ticket and the update.
     */
    public final UpdateIncidentObject buildCoordinatorUpdate(Bundle extras) {
        UpdateIncidentObject modifiedTicket = new UpdateIncidentObject();

        if (extras!=null && extras.getBoolean("extraIsAutoAssign")) {
            modifiedTicket.setCoordinatorAutoAssign(true);
        } else {
            Person person = (Person)IntentDataHelper.get(extras,"extraParams");
            if (person != null) {
                ticket.setCoordinator(person);
                modifiedTicket.setCoordinatorLoginId(person.getLoginId());
                modifiedTicket.setCoordinatorFullName(person.getFullName());

                if (person.getCompany() != null) {
                    modifiedTicket.setCoordinatorCompany(person.getCompany().getName());
                }
                modifiedTicket.setCoordinatorOrganization(person.getOrganization());
                SupportGroup supportGroup = person.getDefaultSupportGroup();
                if (supportGroup != null) {
                    modifiedTicket.setCoordinatorGroup(supportGroup.getName());
                    modifiedTicket.setCoordinatorGroupId(supportGroup.getId());

                    modifiedTicket.setCoordinatorCompany(supportGroup.getCompany() != null ? supportGroup.getCompany().getName() : null);
                    modifiedTicket.setCoordinatorOrganization(supportGroup.getOrganization());
                    ticket.setCoordinatorGroup(supportGroup);

                }

            } else {
                ticket.setCoordinator(null);
                modifiedTicket.setCoordinatorLoginId(null);
                modifiedTicket.setCoordinatorFullName(null);
            }
        }
        return modifiedTicket;
    }

    /**
     * Takes a newly loaded ticket; a null item keeps the current one. It retitles the action bar,
     * clears the right drawer, passes the ticket to the activity tab and the resources, and
     * rebuilds the menu.
     */
    @Override
    public void onTicketSelected(TicketItem item) {
        if (item != null) {
            ticket = item;
        }
        if (ticket != null) {
            if(!TextUtils.isEmpty(ticketType)){
                // Only types other than incident and change replace the plural type label with the
                // display id, and only when TicketHelper considers the id printable.
                if (!(TicketType.INCIDENT.getRaw().equals(ticketType) || TicketType.CHANGE.getRaw().equals(ticketType))) {
                    if (!(TicketHelper.isNotPrintable(ticket.getDisplayId()))) {
                        getActionBarCompat().setLogo(SmartItUtils.createActionBarTitle(this, ticket.getDisplayId()));
                    }
                }
            }
        }

        
        //close any extra fragment and clean it
        hideExtraRightPanel();
        // Any fragment left in drawer_extra is removed after the panel is hidden, so a preview
        // from the previous state does not outlive the reload.
        Fragment extra = getFragmentManager().findFragmentById(R.id.drawer_extra);
        if(extra!= null) {
            getFragmentManager().beginTransaction().remove(extra).commit();
        }

        //show the loaded ticket in the activity tab
        if (activityFragment != null && ticket != null) {
            activityFragment.setTicketId(ticket.getId());
            // The add-note control follows the ticket's TIMELINE write check.
            activityFragment.setAddNoteVisible(AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.TIMELINE));
            activityFragment.setTicketItem(ticket);
        }
        refreshResources();
        invalidateOptionsMenu();

        // A change opened with the collision flag goes straight to the collision edit once it has
        // loaded.
        if(ticketType.equalsIgnoreCase("change")&&isCollision ){
            openCollisionEdit();
        }
    }

    /**
     * Runs after the data service binds. A ticket restored from saved state is shown at once and
     * the tabs are built. Otherwise the progress view shows while the detail request runs through
     * TicketRefreshListener, and loadRelations starts the asset lookup. The menu is rebuilt
     * because the configurable-actions branch waits for isBound.
     */
    @Override
    public void onServiceBound() {
        ProgressShowToggle.State state;
        
        if (ticket != null) {
            state = ProgressShowToggle.State.CONTENT;
            setupTabs();
        } else {
            state = ProgressShowToggle.State.PROGRESS;
            dataService.getProvider().unsubscribe(ticketDetailRequest);
            ticketDetailRequest = dataService.getProvider().ticketDetail(new TicketRefreshListener(this), new TicketRequest(ticketId,ticketType));
            loadRelations();
        }
        progressToggle = new ProgressShowToggle(this, findViewById(R.id.progress_ticket_details_activity),
                findViewById(R.id.content_ticket_details_activity), state
        );
        invalidateOptionsMenu();
    }

    /**
     * Any filter that is not an ActivityFilterModel goes to the resources fragment.
     */
    @Override
    public void onFilterApplied(FilterModel filter) {
        if (filter instanceof ActivityFilterModel) {
            activityFragment.onFilterApplied(filter);
        } else {
            resourcesFragment.onFilterApplied(filter);
        }
    }

    @Override
    public void onSaveFilters() {

    }

    /**
     * Clears filters only on the fragment of the current page. That fragment is found through the
     * adapter's cache and compared by identity with the captured fragments; other pages keep their
     * filters.
     */
    @Override
    public void onClearFilters() {
        ProfilePagerAdapter adapter = (ProfilePagerAdapter) pager.getAdapter();
        if(adapter != null){
            Fragment fr = adapter.getCachedFragment(pager.getCurrentItem());
            if(fr != null){
                if (activityFragment != null && fr == activityFragment) {
                    activityFragment.onClearFilters();
                }
                if (resourcesFragment != null && fr == resourcesFragment) {
                    resourcesFragment.onClearFilters();
                }
            }
        }
    }

    /**
     * Evaluates expression entries for the ticket. A null or empty list dismisses the progress
     * dialog and returns. A missing ticket returns after a log line. Otherwise evaluation starts
     * with the given request key and the loader for that key is restarted.
     */
    public void startExpressionEvaluation(int requestKey, List<ExpressionEntry> entries, boolean fromProviderAction) {
        if (SmartItUtils.loggingEnabled) {
            UiHelpers.logInfo(new StringBuilder(), logTag, ", startExpressionEvaluation: ", SmartItUtils.logger);
        }
        if (entries != null && !entries.isEmpty()) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(logTag + ", Total expression available for evaluation=: " + entries.size());
            }
            if (ticket == null) {
                UiHelpers.logInfo(new StringBuilder(), logTag, ", Return : MTicket object is null ", SmartItUtils.logger);
                return;
            }
            initiateExpressionEvaluation(requestKey, entries, false, null, fromProviderAction);
            restartLoader(requestKey);
            return;
        }
        dismissProgressDialog();
        if (SmartItUtils.loggingEnabled) {
            UiHelpers.logInfo(new StringBuilder(), logTag,
                    ", startExpressionEvaluation: no expression available for evaluation ", SmartItUtils.logger);
        }
    }

    public final void sendUpdate(UpdateIncidentObject object) {

        // A new dialog is shown only when a dialog object exists but is hidden; when
        // progressDialog is null, no dialog is shown here.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        }
        TicketRequest request = new TicketRequest(ticketId, ticketType);

        // The previous update handle is unsubscribed before the new request replaces it.
        dataService.getProvider().unsubscribe(updateRequest);
        updateRequest = dataService.getProvider().updateTicketAll(new TicketAssignListener(this), request, object);

    }


    /**
     * Assignee version of the builders. Auto-assign is explicitly set to false when a person is
     * chosen. Company and organization come only from the default support group, which also
     * becomes the ticket's support group; a person without a group is sent with just the login id
     * and name.
     */
    public final UpdateIncidentObject buildAssigneeUpdate(Bundle extras) {
        UpdateIncidentObject modifiedTicket = new UpdateIncidentObject();

        if (extras!=null && extras.getBoolean("extraIsAutoAssign")) {
            modifiedTicket.setAutoAssign(true);
        } else {
            modifiedTicket.setAutoAssign(false);
            Person person = (Person)IntentDataHelper.get(extras, "extraParams");
            if (person != null) {
                ticket.setAssignee(person);
                modifiedTicket.setLoginId(person.getLoginId());
                modifiedTicket.setFullName(person.getFullName());
                SupportGroup supportGroup = person.getDefaultSupportGroup();
                if (supportGroup != null) {
                    modifiedTicket.setGroup(supportGroup.getName());
                    modifiedTicket.setGroupId(supportGroup.getId());

                    modifiedTicket.setCompany(supportGroup.getCompany() != null ? supportGroup.getCompany().getName() : null);
                    modifiedTicket.setOrganization(supportGroup.getOrganization());
                    ticket.setSupportGroup(supportGroup);

                }

            } else {
                ticket.setAssignee(null);
                modifiedTicket.setLoginId(null);
                modifiedTicket.setFullName(null);
            }
        }
        return modifiedTicket;
    }

    /**
     * Only problems request a known-error draft built from them. The request carries the problem's
     * id and type, and TicketKnownErrorDraftListener receives the ticket. onActivityResult calls
     * this after an edit that linked a relation.
     */
    public void loadDraftFromProblem(TicketItem ticket) {
        TicketType ticketTypeEnum = TicketType.fromRaw(ticketType);
        if ("problem".equalsIgnoreCase(ticketType)) {
            dataService.getProvider().unsubscribe(this.draftRequest);
            RelatedDraftTicketRequest ticketRequest = new RelatedDraftTicketRequest(TicketType.KNOWN_ERROR, ticket.getId(), ticketTypeEnum);
            draftRequest = dataService.getProvider().getTicketDraftFrom(ticketRequest). executeAsync(new TicketKnownErrorDraftListener(this, ticketTypeEnum, ticket));
        }
    }

    /**
     * Opens the edit screen for request 50101, doing nothing while this.ticket is null. Changes
     * use the customized editor when the customization flag is on, and ChangeEditActivity
     * otherwise. Problems and known errors use EditProblemActivity without prompts or actions.
     * Other types use the customized editor for incidents, work orders and tasks, and
     * EditIncidentActivity otherwise. The first two type checks read the ticketType parameter; the
     * last one reads the field.
     */
    @Override
    public void handleAction(final TicketItem ticket,
    		final String ticketId, final String ticketType, final TicketItem parentTicket,
    		final Map<String, String> promptModel, final Action action,final boolean editOpenStatus) {
        if (this.ticket == null) {
            MessageToaster.showPleaseWait();
            return;
        }
        if ("change".equals(ticketType)) {

            Intent editIntent = new Intent();
            if(MyITSMConstants.enabled) {
                editIntent.setClass(this, CustEditTicketActivity.class);
            }else {
                editIntent.setClass(this, ChangeEditActivity.class);
            }
            IntentDataHelper.put(editIntent, impactedAssets, "other_impacted_assets");
            editIntent.putExtra("extraId", ticketId);
            // promptModel is cast to HashMap, so callers must pass a HashMap or null.
            editIntent.putExtra("providerActionPromptExecute", (HashMap<String, String>)promptModel);
            editIntent.putExtra("extraType", ticketType);
            editIntent.putExtra("extraAction", action);
            IntentDataHelper.put(editIntent, ticket, "extraParams");
            editIntent.putExtra("extraEditBasicDetails", true);
            editIntent.putExtra("extraEditOpenStatus",editOpenStatus);

            startActivityForResult(editIntent, 50101);
        } else if ("problem".equals(ticketType) || "knownerror".equals(ticketType)) {

            Intent editIntent = new Intent(this, EditProblemActivity.class);
            editIntent.putExtra("extraId", ticketId);
            editIntent.putExtra("extraType", ticketType);
            IntentDataHelper.put(editIntent, ticket, "extraParams");

            editIntent.putExtra("extraEditBasicDetails", true);
            editIntent.putExtra("extraEditOpenStatus", editOpenStatus);


            startActivityForResult(editIntent, 50101);
        }else {

            Intent editIntent = new Intent();
            if(MyITSMConstants.enabled && ("incident".equals(this.ticketType) || "workorder".equals(this.ticketType)
                    || "task".equals(this.ticketType))){
                editIntent.setClass(this, CustEditTicketActivity.class);
            }else {
                editIntent.setClass(this, EditIncidentActivity.class);
            }
            IntentDataHelper.put(editIntent, impactedAssets, "other_impacted_assets");
            editIntent.putExtra("extraId", ticketId);
            editIntent.putExtra("providerActionPromptExecute", (HashMap<String, String>)promptModel);
            editIntent.putExtra("extraType", ticketType);
            editIntent.putExtra("extraAction", action);
            IntentDataHelper.put(editIntent, ticket, "extraParams");
            IntentDataHelper.put(editIntent, parentTicket, "parent_ticket_item");
            editIntent.putExtra("parent_ticket_type", parentTicketType);
            editIntent.putExtra("extraEditOpenStatus",editOpenStatus);
            editIntent.putExtra("extraIncidentRule", incidentRule);
            startActivityForResult(editIntent, 50101);
        }

    }

    /**
     * Opens a related item. When the ticket grants RELATIONS write access, the extras also carry
     * the relation, the parent id, type and company, the service type, the categorizations, and
     * whether knowledge may be resolved to this ticket. Requires a loaded ticket.
     */
    @Override
    public void onItemSelected(SectionItem sectionItem) {
        TicketType childType = TicketType.fromRaw(ticketType);
        TicketItem item = ticket;
        Bundle extras = TicketNavigator.buildExtras(sectionItem);

        if (AccessMapping.hasWritePermissionDefaultYes(item.getAccessMappings(), AccessMappingId.RELATIONS)) {
            extras.putParcelable("relation extra", sectionItem.asRelation());
            extras.putString("parent ticket id extra", item.getId());
            extras.putSerializable("parent ticket type extra", childType);
            extras.putSerializable("parent ticket company",
                    TicketNavigator.resolveCompany(getResources().getString(R.string.all), childType, item));
            extras.putString("parent ticket service type", item.getServiceType());
            // support categorization as well
            if(item.getResCategorizations() != null){
                // The categorizations are wrapped in a new ArrayList, which is Serializable,
                // before going into the bundle.
                extras.putSerializable("parent ticket categorizations", new ArrayList<>(item.getResCategorizations()));
            }
            boolean knowledgeAvailable = TicketNavigator.isEditableKnowledge(sectionItem.getType(), childType, item);
            extras.putBoolean("can resolve to ticket extra", knowledgeAvailable);
        }

        TicketNavigator.openDetail(this, sectionItem, extras);
    }
    /**
     * Forwarded only when a detail fragment is attached.
     */
    @Override
    public void setExpressionEntries(List<ExpressionEntry> entries,boolean fromProviderAction) {
        if (detailFragment != null) {
            detailFragment.setExpressionEntries(entries,fromProviderAction);
        }
    }

    @Override
    public void showResult(int resultKey, String value, boolean clearEntries) {
        if (detailFragment != null) {
            detailFragment.showResult(0, value, clearEntries);
        }
    }

    /**
     * Applies answers from update screens. "reopen" and "status" build a status update,
     * "providerActionPrompt" resumes a prompted provider action, and "manager", "assignee" and
     * "coordinator" send an assignment through sendUpdate. A null bundle is ignored.
     */
    @Override
    public void onResult(String action, Bundle result) {
        if (result == null) {
            return;
        }
        if ("reopen".equals(action) || action.equals("status")) {
            Status status = result.getParcelable("extraParams");
            // A status change rejected by isStatusChangeBlocked is dropped without a message;
            // reopen skips this check.
            if ("status".equals(action) && status != null && isStatusChangeBlocked(status.getValue())) {
                return;
            }

            UpdateIncidentObject modifiedTicket = new UpdateIncidentObject();
            if (status != null) {
                ticket.setStatus(status);
                modifiedTicket.setStatus(status.getValue());
                modifiedTicket.setStatusReason(status.getReason());
            }
            modifiedTicket.setWorknote(result.getString("extraWorknote"));
            String resolutionNote = result.getString("resolution");
            // A reopen without a new resolution keeps the ticket's existing resolution in the
            // update.
            if (resolutionNote == null && "reopen".equals(action)) {
                resolutionNote = ticket.getResolution() ;
            }
            if (resolutionNote != null) { 
                modifiedTicket.setResolutionNote(resolutionNote);
            } 

            // Only status changes show a please-wait dialog here; reopen sends its update without
            // one.
            if (action.equals("status")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
            }
        
            // The updateAllRequest handle is replaced directly, and TicketStatusUpdateListener
            // receives the action name along with the response.
            updateAllRequest = dataService.getProvider().updateTicketAll(new TicketStatusUpdateListener(this,action), new TicketRequest(ticketId, ticketType), modifiedTicket);
            return;
        }

        if ("providerActionPrompt".equals(action)) {
            actionProvider.restoreFromBundle(result, ticketId, ticketType, ticket, parentTicketType, originalTicket);
            return;
        }
        // "manager" is matched case-sensitively, while "assignee" and "coordinator" ignore case;
        // for example, "Manager" sends nothing.
        if(action.equals("manager")){
            sendUpdate(buildManagerUpdate(result));
        } else if(action.equalsIgnoreCase("assignee")){
                sendUpdate(buildAssigneeUpdate(result));
        } else if (action.equalsIgnoreCase("coordinator")) {
            sendUpdate(buildCoordinatorUpdate(result));
        }
    }

    /**
     * Handles UI actions posted as a Bundle keyed by ui_action_type; other values are ignored.
     * "status" goes to handleAction when actionsEnabled is set, and otherwise through the nested
     * action switch. "providerAction" executes a configured action, and "action_sla_details" opens
     * the SLA screen. The key must be present, because a Java switch on a null String throws.
     */
    @Override
    public void onValue(Object value) {

        if (SmartItUtils.loggingEnabled) {
            UiHelpers.logInfo(new StringBuilder(), logTag, ", performAction: ", SmartItUtils.logger);
        }

        boolean isBundle = value instanceof Bundle;
        if (!isBundle) {
            return;
        }
        Bundle result = (Bundle) value;
        switch (result.getString("ui_action_type")) {
            case "status": {
            	if(actionsEnabled){
                    handleAction(ticket, ticketId, ticketType, originalTicket, null, null, true);
                }else if (isBundle) {
                    String actionType = result.getString("ui_action_type");
                    if (actionType == null) {
                        SmartItUtils.logger.info("{}, n performAction: actionType is null ", TAG);
                    } else {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{}, performAction: {} ", TAG, actionType);
                        }
                        // Collects names of form fields that need redrawing; after the nested
                        // switch, refreshField runs for each one when a form view exists.
                        Set<String> mMembersSet = new HashSet<>();
                        switch (actionType) {
                            case "action_support_group":
                            case "assignee":
                            case "manager": {

                                // Assignee-style actions record the pending field id, then reuse
                                // the incoming bundle as the extras for AssigneeUpdateActivity,
                                // adding the ticket, type, operation and whether the user already
                                // holds the role. For "manager" that check uses the coordinator
                                // and the manager auto-assign flag; otherwise it uses the assignee
                                // and the plain auto-assign flag.
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = null;
                                String uiActionType = result.getString("ui_action_type");
                                result.putString("extraId", ticketId);
                                result.putString("extraEditOperationType", uiActionType);
                                result.putString("extraType", ticketType);

                                IntentDataHelper.put(result, ticket, "extraParams");
                                result.putBoolean("extraIsNewTicket", isNewTicket());
                                boolean isAutoAssign = false;
                                if("manager".equals(uiActionType)) {
                                    result.putBoolean("extraIsAssignToMe",ViewStyler.isCurrentUser(ticket.getCoordinator()));
                                    isAutoAssign = updatedTicket.isAutoAssignManager();
                                }else {
                                    result.putBoolean("extraIsAssignToMe",ViewStyler.isCurrentUser(ticket.getAssignee()));
                                    isAutoAssign = updatedTicket.isAutoAssign();
                                }
                                result.putBoolean("extraIsAutoAssign",isAutoAssign);
                                IntentDataHelper.put(result, parentTicket, "parent_ticket_item");
                                result.putString("parent_ticket_type", parentTicketType);
                                Intent assigneeIntent = new Intent(TicketDetailActivity.this, AssigneeUpdateActivity.class);
                                assigneeIntent.putExtras(result);
                                startActivityForResult(assigneeIntent, 60101);
                            }
                            break;

                            case "action_edit_person": {
                                result.putBoolean("extraIsNewTicket", isNewTicket());
                                String company = companyName;
                                if (company != null) {
                                    result.putString("extraCompany", company);
                                }
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = null;
                                // fragmentLaunched keeps a second person-edit dialog from opening.
                                // On tablets the dialog is used, and the break skips the phone
                                // activity.
                                if (!fragmentLaunched) {
                                    if (isTablet) {
                                        DialogFragment dialog = TicketUpdateBaseActivity.createFragment(result);
                                        if (dialog != null) {
                                            dialog.setArguments(result);
                                            dialog.show(getFragmentManager(), "PersonNameUpdateFrag");
                                            fragmentLaunched = true;
                                        }
                                        break;
                                    }
                                    UiHelpers.startActivityWithExtras(TicketDetailActivity.this, TicketUpdateBaseActivity.class, result, 60301);
                                }
                                break;
                            }
                            case "action_edit_category":
                                launchCategoryEdit(result);
                                break;
                            case "action_pickup_attachment":
                                pickAttachment(result);
                                break;
                            case "action_date_time":{
                                Calendar calendar = Calendar.getInstance();
                                String timeMillis = result.getString("extraParams");

                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = (CustomFieldMetadata) result.getSerializable("custom_field");

                                // The date arrives as milliseconds in a string and is parsed with
                                // Long.parseLong; the picker opens only when a field type is
                                // supplied.
                                calendar.setTimeInMillis(Long.parseLong(timeMillis));

                                String dateType = result.getString("extraFieldType");

                                if (dateType != null) {
                                    DateUtil.showDatePicker(TicketDetailActivity.this,
                                            calendar, DateUtil.DateType.CUSTOM_FIELD, dateType);
                                }
                                break;
                            }
                            case "action_menu_selection":
                            case "action_radio_selection":
                            case "action_checkbox_selection":
                            case "action_dropbox_selection":
                            case "action_edit_field": {

                                // Values chosen from menus, radios, checkboxes, drop boxes and
                                // text fields are applied to the field, and saving is enabled.
                                CustomFieldMetadata field = (CustomFieldMetadata) result.getSerializable("extra_field");
                                Object selectedValue = result.get("extra_selected_value");
                                applyFieldValue(field, selectedValue);
                                setSaveEnabled(true);
                            }break;
                            case "action_title_field":{
                                Object newVal = result.get("extra_selected_value");
                                applyFieldEdit(result.getString("extra_field"), true, newVal);
                                setSaveEnabled(true);
                                break;
                            }
                            case "action_edit_phone_email_field": {
                                CustomFieldMetadata field = (CustomFieldMetadata) result.getSerializable("extra_field");
                                String newVal = (String) result.get("extra_selected_value");
                                if (field == null) {
                                    break;
                                }
                                Bundle extras = new Bundle();
                                // Contact and customer email or phone edits update the existing
                                // person on the ticket, or a new Person carrying just that value
                                // when none exists, and send it through updateContact or
                                // updateCustomer.
                                if ("contactEmail".equalsIgnoreCase(field.getName())) {
                                    if (ticket.getContact() != null) {
                                        ticket.getContact().setEmail(newVal);
                                        IntentDataHelper.put(extras, ticket.getContact(), "extraPerson");
                                    } else {
                                        Person person = new Person();
                                        person.setEmail(newVal);
                                        IntentDataHelper.put(extras, person, "extraPerson");
                                    }
                                    updateContact(extras);
                                    break;
                                }
                                if ("contactPhone".equalsIgnoreCase(field.getName())) {
                                    if (ticket.getContact() != null) {
                                        ticket.getContact().setPhone(newVal);
                                        IntentDataHelper.put(extras, ticket.getContact(), "extraPerson");
                                    } else {
                                        Person person = new Person();
                                        person.setPhone(newVal);
                                        IntentDataHelper.put(extras, person, "extraPerson");
                                    }
                                    updateContact(extras);
                                    break;
                                }
                                if ("customerEmail".equalsIgnoreCase(field.getName())) {
                                    if (ticket.getCustomer() != null) {
                                        ticket.getCustomer().setEmail(newVal);
                                        IntentDataHelper.put(extras, ticket.getCustomer(), "extraPerson");
                                    } else {
                                        Person person = new Person();
                                        person.setEmail(newVal);
                                        IntentDataHelper.put(extras, person, "extraPerson");
                                    }
                                    updateCustomer(extras);
                                    break;
                                }
                                if ("customerPhone".equalsIgnoreCase(field.getName())) {
                                    if (ticket.getCustomer() != null) {
                                        ticket.getCustomer().setPhone(newVal);
                                        IntentDataHelper.put(extras, ticket.getCustomer(), "extraPerson");
                                    } else {
                                        Person person = new Person();
                                        person.setPhone(newVal);
                                        IntentDataHelper.put(extras, person, "extraPerson");
                                    }
                                    updateCustomer(extras);
                                }
                                break;
                            }
                            case "action_dynamic_menu_selection": {
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = (CustomFieldMetadata) result.getSerializable("extra_field");

                                CustomFieldMetadata metadata = pendingAction.metadata;

                                Bundle extras = new Bundle();
                                if (metadata != null) {
                                    Object catLevelObj;
                                    // For product categorization fields, a value already edited in
                                    // customModifiedAttributes takes precedence over the ticket's
                                    // stored category; other fields read only the modified
                                    // attributes.
                                    if (ViewStyler.isProductField(metadata)) {

                                        if (customModifiedAttributes.containsKey(metadata.getName()) ) {
                                            catLevelObj = customModifiedAttributes.get(metadata.getName());
                                        }else {
                                            catLevelObj = CategorizationUtils.getCategoryValue(metadata, ticket);
                                        }
                                    }else {
                                            catLevelObj = customModifiedAttributes.get(metadata.getName());
                                    }

                                    // fall back to the selected value when nothing is stored yet
                                    String selectedVal = result.getString("extra_selected_value");
                                    // Example: with nothing stored and a selected value of
                                    // "Hardware", the editor receives "Hardware" as the current
                                    // value. The none-selected label, compared ignoring case, is
                                    // not passed as a value.
                                    if (catLevelObj == null && selectedVal != null && !getString(R.string.none_selected).equalsIgnoreCase(selectedVal)) {
                                        catLevelObj = selectedVal;
                                    }
                                    if (catLevelObj != null) {
                                        extras.putString("extraCurrentVal", catLevelObj.toString());
                                    }
                                }

                                extras.putString("extraGrpLayoutId", result.getString("extraGrpLayoutId"));
                                extras.putString("extraType", ticketType);
                                extras.putSerializable("custom_field", metadata);
                                IntentDataHelper.put(extras, ticket, "extraTicket");
                                extras.putSerializable("custom_modified_attributes", (Serializable) customModifiedAttributes);
                                extras.putString("extraEditOperationType", "group_field");

                                launchUpdateFragment(extras);
                                break;

                            }
                            case "action_edit_site":{
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = null;
                                launchUpdateFragment(result);
                            }
                            break;
                            case "priority": {
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = (CustomFieldMetadata) result.getSerializable("extra_field");

                                Bundle extras = new Bundle();
                                extras.putString("extraId", ticketId);
                                extras.putString("extraType", ticketType);
                                extras.putBoolean("extraIsNewTicket", isNewTicket());
                                extras.putString("extraEditOperationType", "priority");
                                if (ticket != null) {
                                    // The priority editor receives impact, urgency, priority and
                                    // the customer's company name, which is null when the customer
                                    // or company is missing.
                                    extras.putString("extraImpact", ticket.getImpact());
                                    extras.putString("extraUrgency", ticket.getUrgency());
                                    extras.putString("extraCustomerCompany",
                                            ticket.getCustomer() != null && ticket.getCustomer().getCompany() != null
                                            ? ticket.getCustomer().getCompany().getName() : null);
                                    extras.putString("extraPriority", ticket.getPriority());
                                }
                                launchUpdateFragment(extras);
                                break;
                            }
                            case "status": {
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = null;

                                Bundle extras = new Bundle();
                                extras.putString("extraId", ticketId);
                                extras.putString("extraType", ticketType);
                                if (ticket != null) {
                                    IntentDataHelper.put(extras, ticket, "extraParams");
                                }
                                if (updatedTicket != null) {
                                    IntentDataHelper.put(extras, updatedTicket, "extraModifiedTicket");
                                }
                                // The status editor also receives the pending modifications, and
                                // treats the ticket as new when it is new or came from an edit.
                                extras.putBoolean("extraIsNewTicket", isNewTicket() || isFromEdit);
                                extras.putString("extraEditOperationType", "status");
                                launchUpdateFragment(extras);
                                break;
                            }
                            case "action_edit_affected_widget":{
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = null;
                                AssetItemObject assetItem = (AssetItemObject)result.getSerializable("extraAsset");
                                boolean isAffectedService = result.getBoolean("affectedService");
                                boolean isRemoved = result.getBoolean("assetRemoved");
                                AssetItemObject prevAsset = (AssetItemObject)result.getSerializable("prevService");
                                // An affected service also sets the category unless the asset was
                                // removed; otherwise the asset is the causal CI and sets the
                                // resolution fields. The field's members are queued for redrawing.
                                if(isAffectedService){

                                    updateAffectedAsset(prevAsset, assetItem, "impactedService", true, isRemoved);

                                    if (!isRemoved) {
                                        setCategoryFromAsset(assetItem);
                                    }
                                }else{

                                    updateAffectedAsset(prevAsset, assetItem, "causalCI", true, isRemoved);
                                    if (!isRemoved) {
                                        setResolutionFromAsset (assetItem);
                                    }
                                }
                                mMembersSet = getMemberSet(result.getString("extraId"));
                            }
                            break;
                            case "action_servicetype_selection":{

                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = (CustomFieldMetadata) result.getSerializable("extra_field");

                                Bundle extras = new Bundle();
                                extras.putString("extraId", ticketId);
                                extras.putString("extraType", ticketType);
                                if (ticket != null) {
                                    IntentDataHelper.put(extras, ticket, "extraParams");
                                }
                                extras.putBoolean("extraIsNewTicket", isNewTicket() || isFromEdit);
                                extras.putString("extraEditOperationType", "changeServiceType");
                                if(ticket != null && "incident".equals(ticketType)) {
                                    extras.putString("serviceType", ticket.getServiceType());
                                }
                                launchUpdateFragment(extras);
                                break;
                            }
                            case "action_edit_change_reason":{

                                String changeReason = (String) result.get("extra_selected_value");
                                // Change reason, class and timing are written to both the ticket
                                // and the pending update only when they differ from the current
                                // value, compared ignoring case.
                                if (changeReason != null && !changeReason.equalsIgnoreCase(ticket.getChangeReason())) {
                                    ticket.setChangeReason(changeReason);
                                    updatedTicket.setChangeReason(changeReason);
                                }
                                if((Object) this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)){
                                    ((ChangeWizardActivity) (Object) this).updateSectionIcons();
                                }
                                break;
                            }
                            case "action_edit_change_class":{

                                String changeClass = (String) result.get("extra_selected_value");
                                if (changeClass != null && !changeClass.equalsIgnoreCase(ticket.getTiming())) {
                                    ticket.setTiming(changeClass);
                                    updatedTicket.setTiming(changeClass);
                                }
                                // A Latent change class makes actual dates required and scheduled
                                // dates read-only; any other class reverses both. In schedule
                                // mode, the target date switch follows the class too.
                                if(formView != null) {
                                    if(formView.actualDatesWidget != null) {
                                        formView.actualDatesWidget.setRequired("Latent".equalsIgnoreCase(changeClass));
                                    }
                                    if (formView.scheduledDatesWidget != null) {
                                        formView.scheduledDatesWidget.setEditable(!"Latent".equalsIgnoreCase( changeClass));
                                    }

                                    if (formView.targetDateWidget != null && formView.scheduleMode) {
                                        formView.targetDateWidget.updateNeededDateSwitch(changeClass);
                                    }
                                }
                                if((Object) this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)){
                                    ((ChangeWizardActivity) (Object) this).updateSectionIcons();
                                }
                                break;
                            }
                            case "action_edit_change_timing":{

                                String timingReason = (String) result.get("extra_selected_value");
                                // A timing reason also counts as changed when the ticket had none
                                // before.
                                if (timingReason != null && (ticket.getTimingReason() == null || !timingReason.equalsIgnoreCase(ticket.getTimingReason()))) {
                                    ticket.setTimingReason(timingReason);
                                    updatedTicket.setTimingReason(timingReason);
                                }
                                if((Object) this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)){
                                    ((ChangeWizardActivity) (Object) this).updateSectionIcons();
                                }

                                break;

                            }
                            case "scheduledDates":
                            case "actualDates":
                            case "targetDate":{
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");
                                pendingAction.metadata = (CustomFieldMetadata) result.getSerializable("extra_field");

                                DateRange dateRange = (DateRange) result.getSerializable("extraParams");
                                String uiActionType = result.getString("ui_action_type");
                                Bundle extras = new Bundle();
                                IntentDataHelper.put(extras,ticket,"extraTicket");
                                IntentDataHelper.put(extras,updatedTicket,"extraModifiedTicket");
                                extras.putString("ui_action_type", uiActionType);
                                extras.putSerializable("extraParams", dateRange);
                                extras.putString("extraId", ticketId);
                                extras.putString("extraType", ticketType);
                                extras.putString("extraEditOperationType", "changeDate");
                                launchUpdateFragment(extras);
                                break;
                            }
                            case "action_field_edit":{
                                Object fieldValue = result.get("extraData");
                                if (SmartItUtils.loggingEnabled) {
                                    SmartItUtils.logger.info("{}, performAction: text field edited with {}", TAG,fieldValue);
                                }
                                String updatedFldName = result.getString("extraFldName");
                                boolean isOOBField = result.getBoolean("is_ootb_field");
                                // A named field edit is applied with its out-of-the-box flag, and
                                // the name is queued for redrawing; saving is enabled either way.
                                if (!TextUtils.isEmpty(updatedFldName)) {
                                    applyFieldEdit(updatedFldName, isOOBField, fieldValue);
                                }
                                setSaveEnabled(true);
                                if((Object) this instanceof ChangeWizardActivity && TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)){
                                    ((ChangeWizardActivity) (Object) this).updateSectionIcons();
                                }
                                mMembersSet.add(updatedFldName);
                            }break;

                            case "changeLocation":{
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");

                                Bundle extras = new Bundle();

                                // The id, type, company and site are added only when no fragment
                                // has been launched yet.
                                if (!fragmentLaunched) {
                                    extras.putString("extraId", ticketId);
                                    extras.putString("extraType", ticketType);
                                    extras.putBoolean("extraIsNewTicket", isNewTicket());
                                    extras.putString("extraEditOperationType", "changeLocation");

                                    if (ticket != null) {
                                        String company = null;
                                        if (ticket.getCompany()!=null) {
                                            company = ticket.getCompany().getName();
                                        }

                                        extras.putString("extraCustomerCompany", company);

                                        extras.putSerializable("extraSite", ticket.getLocation());
                                    }
                                }

                                launchUpdateFragment(extras);
                                break;

                            }
                            case "getCollisions":{
                                CollisionRequest request = (CollisionRequest)result.getSerializable("extraParams");
                                // For a new ticket, the related CI count from the bundle is stored
                                // first; requestCollisions runs when triggerCollisionCheck returns
                                // false.
                                if(isNewTicket()) {
                                    relatedCiCount = result.getInt("relatedCIs");
                                }
                                if (!triggerCollisionCheck()) {
                                    requestCollisions(request);
                                }

                                break;
                            }
                            case "clickCollision":{
                                CollisionRequest request = (CollisionRequest)result.getSerializable("extraParams");
                                boolean datesCleared = result.getBoolean("extra_date_cleared");
                                Intent intent=new Intent(TicketDetailActivity.this, CollisionSelectEditActivity.class);
                                if(ticket != null)
                                    intent.putExtra("extraId", ticket.getId());
                                intent.putExtra("extraType", ticketType);
                                IntentDataHelper.put(intent, ticket, "extraTicket");
                                intent.putExtra("extraIsCollision", datesCleared);
                                intent.putExtra("extraCollisionRequest", request);

                                // An existing change with COLLISION write access opens the
                                // collision screen as an edit; otherwise the screen is flagged as
                                // for a new ticket.
                                boolean isChangeTicketEditable = ticket != null && AccessMapping.hasWritePermission(ticket.getAccessMappings(),
                                        AccessMappingId.COLLISION);

                                if(!isNewTicket() && isChangeTicketEditable) {

                                    intent.putExtra("extraIsFromEdit", true);
                                }else {

                                    intent.putExtra("extraIsNewTicket", true);
                                }

                                startActivityForResult(intent, 60301);
                                break;
                            }
                            case "org_selection": {
                                String personId = result.getString("extraId");
                                SupportOrganization supportOrganization = (SupportOrganization) result.get("extra_selected_value");
                                mMembersSet = new HashSet<>();
                                // Writes the chosen organization's name onto the customer and into
                                // the pending update, and queues the person's members for
                                // redrawing.
                                if (ticket != null && ticket.getCustomer() != null) {
                                    Person submitter = ticket.getCustomer();
                                    if (submitter == null) {
                                        submitter = new Person();
                                        ticket.setCustomer(submitter);
                                    }
                                    submitter.setOrganization(supportOrganization.getName());
                                    updatedTicket.setCustomer(submitter);
                                    mMembersSet = getMemberSet(personId);
                                }
                                break;
                            }
                            case "providerAction": {
                                Action action = (Action) result.getSerializable("extraAction");
                                actionProvider.execute(action, ticketId, ticketType, ticket, parentTicketType, originalTicket);
                                break;
                            }
                            case "addImpactedLocation": {
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extra_field");
                                UiHelpers.startActivityWithExtras(TicketDetailActivity.this, TicketUpdateBaseActivity.class, result,
                                        60301);
                            }
                            break;
                            case "action_location_company":
                                launchUpdateFragment(result);
                                break;
                            case "action_task_template_selected":
                                if ((Object) this instanceof CustEditTicketActivity
                                        && TicketType.TASK.getRaw().equalsIgnoreCase(ticketType)) {
                                    OtherTemplate template = (OtherTemplate) result.getParcelable("taskTemplate");
                                    ((CustEditTicketActivity) (Object) this).onTemplateSelected(template);
                                }
                                break;
                            case "taskPhase":{
                                pendingAction = new PendingAction();
                                pendingAction.extraId = result.getString("extraId");

                                // Task phase editing reads the company and phase from
                                // parentTicket, which must be a loaded TicketItem, and the
                                // ticket's current phase id.
                                result.putString("extraId", ticketId);
                                result.putString("extraType", "task");
                                result.putString("extraCompany", ((TicketItem) parentTicket).getCompany().getName());
                                result.putString("extraPhase", ((TicketItem) parentTicket).getTaskPhaseId());
                                result.putString("extraParams", ticket.getTaskPhaseId());
                                result.putString("parent_ticket_type", parentTicketType);
                                result.putBoolean("extraIsNewTicket", true);

                                launchUpdateFragment(result);
                                break;
                            }
                            case "action_update_wo_location":
                            default:
                                break;
                        }

                        // update UI elements completely

                        if (formView != null && !mMembersSet.isEmpty()) {
                            // Redraws each queued field name once the nested switch has finished.
                            for (String memberKey : mMembersSet) {
                                formView.refreshField(0, memberKey);
                            }
                        }
                    }
                }
                break;
            }

            case "providerAction": {
                Action action = (Action) result.getSerializable("extraAction");
                actionProvider.execute(action, ticketId, ticketType, ticket, parentTicketType, originalTicket);
                break;
            }
            case "action_sla_details":{
                // Opens the SLA details screen with the ticket and its type, without waiting for a
                // result.
                Intent showSLAactivity = new Intent(this,SLADetailsActivity.class);
                IntentDataHelper.put(showSLAactivity, ticket, "extraTicket");
                showSLAactivity.putExtra("extraType", ticketType);
                startActivity(showSLAactivity);
                break;

            }
            case "action_edit_wo_location":
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the global configuration exists, relations were given, the configured
     * count is zero or more, and the number of relations exceeds it. Example: a limit of 5 gives
     * true for 6 relations and false for 5; a negative limit or null relations give false.
     */
    public static boolean shouldAutoTriggerCollision(Relation[] relations) {
        ConfigurationParameters configurationParameters = MetadataRepository.getTicketMetadata(TicketType.GLOBAL).getConfigurationParameters();
        if (configurationParameters != null && relations != null) {
            int autoTriggerChangeCollisionForCIsUpto = configurationParameters.getAutoTriggerChangeCollisionForCIsUpto();
            if (autoTriggerChangeCollisionForCIsUpto >= 0 && exceedsLimit(autoTriggerChangeCollisionForCIsUpto, relations.length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a strict comparison, so a count equal to the limit does not exceed it.
     */
    public static boolean exceedsLimit(int limit, int count) {
        return count > limit;
    }

    public final void onTicketLoaded() {}
}
