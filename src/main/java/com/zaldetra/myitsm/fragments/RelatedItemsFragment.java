/*
 * Shows the relations of one ticket or asset, grouped into titled sections, and lets the user add
 * relations, create related records and remove relations. onCreate reads the arguments, builds a
 * default filter from the ticket type and binds a DataServiceConnection. The bind callback starts
 * the first load through applyDefaultFilter and loadRelations, and the request's listener receives
 * this fragment. mGroups maps section titles to relations; rebuildGroupList turns it into adapter
 * sections, and onSaveInstanceState and onCreateView save and restore it. When the postpone flag
 * is set, added and removed relations are queued in postponedAdd and postponedRemove and handed
 * back through buildResultIntent instead of being sent to the server.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddRelatedItemsActivity;
import com.zaldetra.myitsm.activities.ChangeRequestActivity;
import com.zaldetra.myitsm.activities.ChooseKnowledgeTemplateActivity;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.activities.edit.EditKnowledgeActivity;
import com.zaldetra.myitsm.activities.edit.OutageCreateActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.filter.options.SelectionListener;
import app.filter.options.RelationAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.ui.listeners.RelatedIncidentsListener;
import app.ui.listeners.RelatedWorkordersListener;
import app.ui.listeners.ProblemFromItemListener;
import app.ui.listeners.KnownErrorFromItemListener;
import app.ui.listeners.RelationsListener;
import app.ui.listeners.RelatedItemsStatusListener;
import app.ui.listeners.RelatedItemsActionHandler;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the items linked to a ticket or asset and lets the user add, create
 * and remove relations.
 */
public class RelatedItemsFragment extends AppBaseFragment implements
        FilterDialog.FilterCallback, ConfirmationDialog.ConfirmationListener<Relation> {
    /**
     * Argument and extra key for the raw ticket type string. onCreate parses it with
     * TicketType.fromRaw, and the same key carries the type to AddRelatedItemsActivity and the
     * edit screens.
     */
    public static final String ARG_TICKET_TYPE = "extraType";
    public boolean canMarkAsDuplicate = true;
    /**
     * Shared by the change request, knowledge editor and edit ticket screens. An OK result marks
     * the fragment as changed and reloads the relations.
     */
    public static final int REQUEST_CREATE_RELATED_WORKORDER = 26254;
    /**
     * Used when the knowledge template chooser is started. Its OK result opens the knowledge
     * editor rather than reloading.
     */
    public static final int REQUEST_CREATE_RELATED_INCIDENT = 21368;
    public static final int REQUEST_ADD_OUTAGE = 23167;
    private static final String ARG_TICKET_ID = "extraId";
    private static final String ARG_WRITE_ACCESS = "writeAccess";
    /**
     * Argument key for the outage write flag, which is one of the conditions for keeping the
     * create outage option.
     */
    private static final String ARK_WRITE_ACCESS_OUTAGE = "extrawriteAccessOutage";
    private static final String ARG_TICKET_CUSTOMER_COMPANY = "extraCustomerCompany";
    private static final String ARG_TICKET_COMPANY = "extraCompany";
    /**
     * Each group is saved under this prefix plus its title. onCreateView removes the prefix again
     * to rebuild mGroups.
     */
    private static final String STATE_GROUPS = "linkedItemsFragment.savedGroups.";
    private static final String STATE_WAS_CHANGED = "was changed saved state";
    /**
     * Extra sent to OutageCreateActivity to tell it that it was opened from this screen.
     */
    private static final String TRIGGERED_FROM_RELATED_ITEMS_CREATE_OUTAGE_ACTIVITY = "relateditem_outage_create";
    private static final String ARG_ASSET = "extraAsset";
    private static final String ARG_TICKET_DATA = "extraData";
    /**
     * Request code for AddRelatedItemsActivity. In postpone mode its result carries the relations
     * to queue; otherwise it carries a status to toast.
     */
    private static final int REQUEST_ADD = 2001;
    /**
     * Request code handled on both paths of onActivityResult: an OK result brings back a filter
     * model, any other result resets the filter.
     */
    private static final int REQUEST_CLEAR_FILTERS = 1001;
    private static final String EXTRA_TICKET = "extraTicket";
    /**
     * Argument key for the affected service id. canRemoveRelation uses it to refuse removal of
     * that item.
     */
    private static final String ARG_TICKET_LINK_ITEM = "linkedItemsFragment.affectedService";
    private static final String ARG_TICKET_ASSET_CI = "linkedItemsFragment.affectedAsset";
    /**
     * Argument key for the timing string, which is passed unchanged to AddRelatedItemsActivity.
     */
    private static final String ARG_TICKET_TIMING = "ticket.timing";
    /**
     * Extra in the AddRelatedItemsActivity result that holds the list of relations to queue in
     * postpone mode.
     */
    private static final String CREATE_LINKED_ITEM_KEY = "linked items result";
    /**
     * Result extra whose value is !linkable.
     */
    private static final String TICKET_UPDATED_KEY = "was ticket updated";
    /**
     * The postpone keys come in three sets: ADD and REMOVE name the lists in the result intent,
     * the _EXTRA keys read them from the arguments, and the _SAVED_STATE keys store them in the
     * instance state bundle.
     */
    private static final String POSTPONE_SERVERCALL_ADD = "postponed add result";
    private static final String POSTPONE_SERVERCALL_REMOVE = "postponed remove result";
    private static final String POSTPONE_SERVERCALL_ADD_EXTRA = "postponed add extra";
    private static final String POSTPONE_SERVERCALL_REMOVE_EXTRA = "postponed remove extra";
    private static final String POSTPONE_SERVERCALL_ADD_SAVED_STATE = "postponed add saved state";
    private static final String POSTPONE_SERVERCALL_REMOVE_SAVED_STATE = "postponed remove saved state";
    /**
     * Argument key for the postpone flag. It is also forwarded to AddRelatedItemsActivity.
     */
    private static final String POSTPONE_SERVERCALL = "should postpone server call extra";
    /**
     * Passed as the dialog id when the remove confirmation dialog is created.
     */
    private static final int PROGRESS_DIALOG = 0;
    /**
     * Read from the arguments as a Serializable. The whole object is passed to outage creation,
     * and only its name is passed to the edit screen.
     */
    public Company company;
    /**
     * Ticket of which this fragment should show relations.
     */
    private TicketItem mTicket;
    /**
     * Type of the item whose relations are shown. It decides which menu options are kept, whether
     * a timeline filter exists and which relation types are allowed.
     */
    public TicketType mType;
    private AssetItemObject mAsset;
    public String mTicketId;
    /**
     * Found only on tablets in setupTimelineFilter. On phones it stays null, which is why
     * updateFilterIndicator checks it.
     */
    private View timelineFilterView;
    private DataServiceConnection mProvider;
    /**
     * The three in-flight requests are kept so that each can be unsubscribed before it is replaced
     * and again in onDestroy.
     */
    private InProgress<SimpleTicketItemResponse[]> mRequestDraft;
    private InProgress<RelationsResponse[]> mRequestRelations;
    private InProgress<StatusInfoResponse> mRequestRemove;
    /**
     * Shown by loadRelations. Any dialog still showing is dismissed before a new one is shown.
     */
    public ProgressDialog mProgressDialog;
    private SectionAdapter mAdapter;
    /**
     * User-chosen filter, which starts empty. applyFilterModel falls back to mDefaultFilter while
     * it names no linked item types.
     */
    private RelatedItemsFilterModel<TicketType> mFilterModel = new RelatedItemsFilterModel<TicketType>();
    /**
     * Built in onCreate from the linked item types allowed for mType.
     */
    private RelatedItemsFilterModel<TicketType> mDefaultFilter;
    /**
     * Maps a section title to the relations in that section. onCreate replaces the null with a
     * TreeMap, so sections come out sorted by title.
     */
    public Map<String, ArrayList<Relation>> mGroups = null;
    /**
     * One handler built with this fragment and shared by every RelationAdapter created in
     * rebuildGroupList.
     */
    private final SelectionListener<Relation> mRelationListener = new RelatedItemsActionHandler(
            this);
    /**
     * Passed under "extra_ci_ids" to outage creation and to AddRelatedItemsActivity.
     */
    public HashSet<String> ciIds;
    private String mCompanyName;
    /**
     * The default true does not last: onCreate overwrites it with Bundle.getBoolean, which returns
     * false when the argument is missing.
     */
    private boolean mWriteAccess = true;
    /**
     * Must be true for the add action and for every create option. buildResultIntent reports its
     * negation as "ticket updated".
     */
    public boolean linkable = true;
    private boolean mOutageWriteAccess = false;
    private String timing;
    /**
     * Returns false for tasks, and for work orders whose status value equals, case-insensitively,
     * the completed, cancelled, rejected or closed status; every other case returns true. For a
     * work order, mTicket must not be null because its status is read. Example: a work order with
     * status "Closed" matches CLOSED, so the sort menu item and the tablet filter view are hidden.
     */
    private boolean hasTimeline() {
        boolean timeline = true;
        if (TicketType.TASK.equals(mType))
            timeline = false;
        else if (TicketType.WORK_ORDER.equals(mType)) {
            boolean completed = false;
            Status status = mTicket.getStatus();
            // A work order with no status counts as not completed, so it keeps the timeline.
            if (null != status) {
                final String value = status.getValue();
                completed = TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(value)
                        || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(value)
                        || TicketStatus.REJECTED.toString().equalsIgnoreCase(value)
                        || TicketStatus.CLOSED.toString().equalsIgnoreCase(value);
            }
            if (completed)
                timeline = false;
        }
        return timeline;
    }
    /**
     * Argument passed unchanged to AddRelatedItemsActivity.
     */
    private String ticketData;

    /**
     * Runs once the service connection is bound. It always loads with the default filter, so a
     * loadRelations call that had to bind first is replaced by a default load.
     */
    private final DataServiceConnection.BindingCallback mCallback = () -> applyDefaultFilter();
    /**
     * Handles the results of the activities started from this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Of the cancelled or failed results, only the filter screen is acted on: the filter is
        // reset to an empty model, so applyFilterModel reloads with the default filter.
        if (Activity.RESULT_OK != resultCode) {
            if (REQUEST_CLEAR_FILTERS == requestCode) {
                mFilterModel = new RelatedItemsFilterModel<TicketType>();
                applyFilterModel();
            }
            return;
        }
        switch (requestCode) {
            // Outage creation and the shared related-item request code fall through to the same
            // handling: mark as changed and reload.
            case REQUEST_CREATE_RELATED_WORKORDER:
            case REQUEST_ADD_OUTAGE:
                mWasChanged = true;
                applyFilterModel();
                break;
            case REQUEST_ADD:
                // In postpone mode nothing has reached the server yet. The returned relations are
                // queued in postponedAdd, to be handed back through buildResultIntent.
                if (postponeServerCall) {
                    final ArrayList<Relation> tempList = data
                            .getParcelableArrayListExtra(CREATE_LINKED_ITEM_KEY);
                    // The first batch is copied in as is. Later batches are checked against what
                    // is already queued: each new relation is scanned against the stored ones and
                    // appended only when no stored one has the same id and relationship type, and
                    // the break leaves the inner loop at the first match.
                    if (postponedAdd == null || postponedAdd.isEmpty()) {
                        // No existing relation, lets wrap the list
                        postponedAdd = new ArrayList<Relation>();
                        postponedAdd.addAll(tempList);
                    } else {
                        // lets compare the relations type of the existing ticket id
                        for (Relation newRelation : tempList) {
                            boolean alreadyQueued = false;
                            for (Relation existingRelation : postponedAdd) {
                                if (newRelation.getId().equalsIgnoreCase(existingRelation.getId())) {
                                    if (newRelation.getRelationshipType() == existingRelation
                                            .getRelationshipType()) {
                                        alreadyQueued = true;
                                        break;
                                    }

                                }
                            }
                            if (!alreadyQueued)
                                postponedAdd.add(newRelation);
                        }
                    }
                } else if (null != data) {
                    StatusInfoResponse status = (StatusInfoResponse) data
                            .getSerializableExtra("extra_status");
                    if (null == status || !status.isSuccessful())
                        return;
                    if (StatusInfoResponse.Type.WARNING == status.getType())
                        MessageToaster.showWarning(getActivity(), status.getMessage());
                    else
                        MessageToaster.showSuccess(getActivity(), status.getMessage());
                }
                // Reached both after queueing and after a successful server add.
                mWasChanged = true;
                applyFilterModel();
                break;

            case REQUEST_CLEAR_FILTERS:
                // The model returned by the filter screen replaces the current one. If it has no
                // linked item types, the reload uses the default filter.
                mFilterModel = (RelatedItemsFilterModel<TicketType>) IntentDataHelper.get(data, "filter.utils.extra.result");
                applyFilterModel();
                break;
            case REQUEST_CREATE_RELATED_INCIDENT:
                // A knowledge template was chosen. The template and parent type are forwarded to
                // the knowledge editor together with the ticket id, and the editor's result comes
                // back under the shared request code, which triggers a reload.
                final Intent intent = new Intent(getActivity(),
                        EditKnowledgeActivity.class);
                intent.putExtra("template extra",
                        (Parcelable) data.getExtras().get("template extra"));
                intent.putExtra("knowledge_parent", data.getExtras().getString(
                        "knowledge_parent", null));

                if (mTicket != null) {
                    intent.putExtra(ARG_TICKET_ID, mTicket.getId());
                }
                startActivityForResult(intent, REQUEST_CREATE_RELATED_WORKORDER);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained fragment keeps its fields across configuration changes and skips onCreate
        // then. So the saved-state branch below only runs when the fragment is created anew with a
        // bundle.
        setRetainInstance(true);

        // Instantiate provider and request default filter values.
        mProvider = new DataServiceConnection(getActivity(), mCallback);
        // A TreeMap keeps section titles in sorted order for rebuildGroupList.
        mGroups = new TreeMap<String, ArrayList<Relation>>();
        mTicketId = getArguments().getString(ARG_TICKET_ID);
        ticketData = getArguments().getString(ARG_TICKET_DATA);
        timing = getArguments().getString(ARG_TICKET_TIMING);
        mType = TicketType.fromRaw(getArguments().getString(ARG_TICKET_TYPE));
        mAsset = (AssetItemObject) IntentDataHelper.get(getArguments(),
                ARG_ASSET);
        mWriteAccess = getArguments().getBoolean(ARG_WRITE_ACCESS);
        mOutageWriteAccess = getArguments().getBoolean(ARK_WRITE_ACCESS_OUTAGE);
        mCompanyName = getArguments().getString(ARG_TICKET_CUSTOMER_COMPANY);
        company = (Company) getArguments().getSerializable(ARG_TICKET_COMPANY);
        affectedService = getArguments().getString(ARG_TICKET_LINK_ITEM);
        affectedAsset = getArguments().getString(ARG_TICKET_ASSET_CI);
        postponeServerCall = getArguments().getBoolean(POSTPONE_SERVERCALL);
        mTicket = (TicketItem) IntentDataHelper.get(getArguments(),
                EXTRA_TICKET);
        // The first time, the queued lists come from the arguments. After a re-creation they come
        // from the saved bundle. Either list stays null if its source did not carry it.
        if (postponeServerCall) {
            if (savedInstanceState == null) {
                postponedAdd = getArguments().getParcelableArrayList(
                        POSTPONE_SERVERCALL_ADD_EXTRA);
                postponedRemove = getArguments().getParcelableArrayList(
                        POSTPONE_SERVERCALL_REMOVE_EXTRA);
            } else {
                postponedAdd = savedInstanceState
                        .getParcelableArrayList(POSTPONE_SERVERCALL_ADD_SAVED_STATE);
                postponedRemove = savedInstanceState
                        .getParcelableArrayList(POSTPONE_SERVERCALL_REMOVE_SAVED_STATE);
            }

        }
        // The default filter limits results to the linked item types that TicketHelper allows for
        // this ticket type.
        mDefaultFilter = new RelatedItemsFilterModel<TicketType>();
        mDefaultFilter
                .setLinkedItemTypes(TicketHelper
                        .getAllowedTicketTypes(mType));
        // Binding completes asynchronously. mCallback then performs the first load.
        mProvider.bind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_related_items, menu);
        // The create submenu is filled from a second menu resource, and the checks below then
        // remove its entries one by one.
        inflater.inflate(R.menu.create_related_items, menu
                .findItem(R.id.linked_items_create_ticket_mi).getSubMenu());
        menu.findItem(R.id.action_add).setIcon(SmartItUtils.createPlusIcon());
        // The add action needs both write access and linkable.
        menu.findItem(R.id.action_add).setVisible(mWriteAccess && linkable);

        // The sort item is looked up first because the menu resource might not contain it.
        if (null != menu.findItem(R.id.action_show_sort_linked_item)) {
            if (hasTimeline()) {
                menu.findItem(R.id.action_show_sort_linked_item).setIcon(
                        SmartItUtils.createFilterIcon());
                menu.findItem(R.id.action_show_sort_linked_item).setVisible(true);
            }
            else{
                menu.findItem(R.id.action_show_sort_linked_item).setVisible(false);
            }
        }

        // Each create option stays only when five conditions all hold: write access, the matching
        // access mapping, mType in that option's list, the feature enabled, and linkable. Example:
        // for a TASK, no list contains the type, so every option except outage is removed.
        final SubMenu submenu = menu.findItem(R.id.linked_items_create_ticket_mi).getSubMenu();
        // Hide not required menu items
        final List<TicketType> incidentAllow = Arrays.asList(TicketType.INCIDENT,
                TicketType.WORK_ORDER, TicketType.CHANGE,
                TicketType.PROBLEM, TicketType.KNOWN_ERROR, TicketType.ASSET);

        final boolean incidentAttachedToTicketAllowed = mWriteAccess
                && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)
                && incidentAllow.contains(mType)
                && MyITSMApplication.instance.hasFeature(Feature.INCIDENT) && linkable;
        if (!incidentAttachedToTicketAllowed) {
            submenu.removeItem(R.id.linked_items_create_incident_mi);
        }

        // check knowledge feature enabled , if not then hide knowledge submenu
        // options.
        final List<TicketType> knowledgeTypes = Arrays.asList(TicketType.INCIDENT,
                TicketType.WORK_ORDER, TicketType.PROBLEM,
                TicketType.KNOWN_ERROR);

        final boolean knowledgeAttachedToTicketAllowed = mWriteAccess
                && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)
                && knowledgeTypes.contains(mType)
                && MyITSMApplication.instance.hasFeature(Feature.KNOWLEDGE) && linkable;
        if (!knowledgeAttachedToTicketAllowed) {
            submenu.removeItem(R.id.linked_items_create_knowledge_mi);
        }

        // wo
        final List<TicketType> workorderAllow = Arrays.asList(TicketType.INCIDENT,
                TicketType.CHANGE, TicketType.PROBLEM,
                TicketType.KNOWN_ERROR, TicketType.ASSET, TicketType.WORK_ORDER);

        final boolean workorderAttachedToTicketAllowed = mWriteAccess
                && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)
                && workorderAllow.contains(mType)
                && MyITSMApplication.instance.hasFeature(Feature.WORKORDER) && linkable;
        if (!workorderAttachedToTicketAllowed) {
            submenu.removeItem(R.id.linked_items_create_wo_mi);
        }

        // cr
        final List<TicketType> changeAllow = Arrays.asList(TicketType.INCIDENT,
                TicketType.WORK_ORDER, TicketType.PROBLEM,
                TicketType.KNOWN_ERROR, TicketType.ASSET);

        final boolean changeAttachedToTicketAllowed =
                mWriteAccess
                        && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)
                        && changeAllow.contains(mType)
                        && MyITSMApplication.instance.hasFeature(Feature.CHANGE) && linkable;
        if (!changeAttachedToTicketAllowed) {
            submenu.removeItem(R.id.linked_items_create_cr_mi);
        }

        // pb
        final List<TicketType> problemAllow = Arrays.asList(TicketType.INCIDENT,
                TicketType.WORK_ORDER,
                TicketType.CHANGE, TicketType.PROBLEM,
                TicketType.KNOWN_ERROR);

        final boolean problemAttachedToTicketAllowed = mWriteAccess
                && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)
                && problemAllow.contains(mType)
                && MyITSMApplication.instance.hasFeature(Feature.PROBLEM) && linkable;
        if (!problemAttachedToTicketAllowed) {
            submenu.removeItem(R.id.linked_items_create_pb_mi);
        }

        // ke
        final List<TicketType> keAllow = Arrays.asList(TicketType.INCIDENT,
                TicketType.WORK_ORDER,
                TicketType.CHANGE, TicketType.PROBLEM,
                TicketType.KNOWN_ERROR);
        // The known error option is gated by the problem access mapping but by its own KNOWN_ERROR
        // feature.
        final boolean keAttachedToTicketAllowed = mWriteAccess
                && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)
                && keAllow.contains(mType)
                && MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR) && linkable;
        if (!keAttachedToTicketAllowed) {
            submenu.removeItem(R.id.linked_items_create_ke_mi);
        }

        // OUTAGE.
        final boolean allowOutageCreationChildItems = mWriteAccess && mOutageWriteAccess
                && linkable;
        if (!allowOutageCreationChildItems) {
            submenu.removeItem(R.id.linked_items_create_outage_mi);
        }

        // Drop the create entry when none of its options is left
        if (submenu.size() == 0) {
            menu.removeItem(R.id.linked_items_create_ticket_mi);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate fragment view.
        View view = inflater.inflate(R.layout.fragment_related_items, null);

        // Get views and configure them.
        ListView list = (ListView) view.findViewById(android.R.id.list);
        // The empty view is shown while the adapter has no sections.
        list.setEmptyView(view.findViewById(android.R.id.empty));

        // Setup list adapter.
        mAdapter = new SectionAdapter();
        list.setAdapter(mAdapter);

        // Check if adapter's state should be restored from the previous
        // session.
        if (null != savedInstanceState) {
            // Restoring rebuilds mGroups from keys that carry the group prefix and then shows them
            // without a server call. Example: key "linkedItemsFragment.savedGroups.Incidents"
            // restores the group "Incidents".
            mGroups.clear();
            for (String key : savedInstanceState.keySet()) {
                if (!key.startsWith(STATE_GROUPS))
                    continue;
                // A key equal to the prefix maps to the empty title.
                key = key.length() <= STATE_GROUPS.length() ? "" : key
                        .substring(STATE_GROUPS.length(), key.length());
                mGroups.put(key,
                        savedInstanceState.<Relation>getParcelableArrayList(STATE_GROUPS + key));
            }
            mWasChanged = savedInstanceState.getBoolean(STATE_WAS_CHANGED);
            rebuildGroupList();
        } else
            applyDefaultFilter();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTimelineFilter(view);
    }

    /**
     * Only the tablet layout has the inline filter view; on phones the sort menu item plays that
     * role.
     */
    public void setupTimelineFilter(final View view) {
        if (SmartItUtils.isTablet(getActivity())) {
            timelineFilterView = view.findViewById(R.id.show_timeline_filter);
            if (hasTimeline()) {
                timelineFilterView.setVisibility(View.VISIBLE);
                timelineFilterView.setOnClickListener(v -> showSortDialog());
            }
            else
            {
                timelineFilterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The provider is only reachable while bound, so the tracked requests are unsubscribed
        // before unbinding, and only in that case.
        if (mProvider.isBound()) {
            mProvider.getProvider().unsubscribe(mRequestDraft);
            mProvider.getProvider().unsubscribe(mRequestRelations);
            mProvider.getProvider().unsubscribe(mRequestRemove);
            mProvider.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                final Activity activity = getActivity();
                activity.finish();
                return true;
            }
            // Draft-based creation does not support postpone mode and throws instead. Any earlier
            // draft request is unsubscribed so that only the latest listener is active.
            case R.id.linked_items_create_wo_mi: {
                if (postponeServerCall)
                    throw new IllegalStateException(
                            "Postpone for the related work order creation unimplemented");
                mProvider.getProvider().unsubscribe(mRequestDraft);
                RelatedDraftTicketRequest request;
                // An asset has no ticket id, so the draft request gets null and the asset object
                // is attached as its params.
                if (mType == TicketType.ASSET) {
                    request = new RelatedDraftTicketRequest(
                            TicketType.WORK_ORDER, null, mType);
                    request.setParams(mAsset);
                } else
                    request = new RelatedDraftTicketRequest(
                            TicketType.WORK_ORDER, mTicketId, mType);
                mRequestDraft = mProvider.getProvider().getTicketDraftFrom(
                        request).executeAsync(new RelatedWorkordersListener(this));
                return true;
            }
            case R.id.linked_items_create_incident_mi: {
                if (postponeServerCall)
                    throw new IllegalStateException(
                            "Postpone for the related incident creation unimplemented");
                mProvider.getProvider().unsubscribe(mRequestDraft);
                RelatedDraftTicketRequest request;
                if (mType == TicketType.ASSET) {
                    request = new RelatedDraftTicketRequest(
                            TicketType.INCIDENT, null, mType);
                    request.setParams(mAsset);
                } else
                    request = new RelatedDraftTicketRequest(
                            TicketType.INCIDENT, mTicketId, mType);
                mRequestDraft = mProvider.getProvider().getTicketDraftFrom(
                        request).executeAsync(new RelatedIncidentsListener(this));
                return true;
            }
            // The result is handled under REQUEST_CREATE_RELATED_INCIDENT, which then opens the
            // knowledge editor.
            case R.id.linked_items_create_knowledge_mi: {
                final Intent intent = new Intent(getActivity(),
                        ChooseKnowledgeTemplateActivity.class);
                IntentDataHelper.put(intent, mTicket,
                        "relation_parent_item");
                intent.putExtra("knowledge_parent", mType.toString());
                startActivityForResult(intent, REQUEST_CREATE_RELATED_INCIDENT);
                return true;
            }
            // Unlike the work order and incident cases, this request always uses mTicketId, with
            // no asset branch.
            case R.id.linked_items_create_pb_mi: {
                if (postponeServerCall)
                    throw new IllegalStateException(
                            "Postpone for the related problem investigation creation unimplemented");
                mProvider.getProvider().unsubscribe(mRequestDraft);
                final RelatedDraftTicketRequest request = new RelatedDraftTicketRequest(
                        TicketType.PROBLEM, mTicketId, mType);
                mRequestDraft = mProvider.getProvider().getTicketDraftFrom(
                        request).executeAsync(new ProblemFromItemListener(this));
                return true;
            }
            case R.id.linked_items_create_ke_mi: {
                if (postponeServerCall)
                    throw new IllegalStateException(
                            "Postpone for the related known error creation unimplemented");
                mProvider.getProvider().unsubscribe(mRequestDraft);
                final RelatedDraftTicketRequest request = new RelatedDraftTicketRequest(
                        TicketType.KNOWN_ERROR, mTicketId, mType);
                mRequestDraft = mProvider.getProvider().getTicketDraftFrom(
                        request).executeAsync(new KnownErrorFromItemListener(this));
                return true;
            }
            // Outage creation has no postpone check. It passes the company object and CI ids, and
            // its OK result reloads the relations.
            case R.id.linked_items_create_outage_mi: {
                final Intent intent = new Intent(getActivity(),
                        OutageCreateActivity.class);
                intent.putExtra("extra created by ticket type", mType);
                intent.putExtra("extra created by ticket id", mTicketId);
                intent.putExtra(ARG_TICKET_COMPANY, (Serializable) company);
                intent.putExtra(TRIGGERED_FROM_RELATED_ITEMS_CREATE_OUTAGE_ACTIVITY,
                        true);
                intent.putExtra("extra_ci_ids", ciIds);
                startActivityForResult(intent, REQUEST_ADD_OUTAGE);
                return true;
            }
            case R.id.linked_items_create_cr_mi: {
                if (postponeServerCall)
                    throw new IllegalStateException(
                            "Postpone for the related change request creation unimplemented");

                final Intent intent = new Intent(getActivity(),
                        ChangeRequestActivity.class)
                        .putExtra("extra created by Ticket Type", mType)
                        .putExtra("extra created by Ticket Id", mTicketId);
                if (mType == TicketType.ASSET)
                    IntentDataHelper.put(intent, mAsset, ARG_ASSET);

                // Started through the activity, so Android delivers the result to the hosting
                // activity's onActivityResult rather than straight to this fragment.
                getActivity().startActivityForResult(intent,
                        REQUEST_CREATE_RELATED_WORKORDER);
                return true;
            }
            // Sends the context the add screen needs, including the postpone flag. In postpone
            // mode the result's list is merged into postponedAdd.
            case R.id.action_add: {
                startActivityForResult(
                        new Intent(getActivity(), AddRelatedItemsActivity.class)
                                .putExtra(ARG_TICKET_TYPE, mType.getRaw())
                                .putExtra(ARG_TICKET_TIMING,timing)
                                .putExtra(ARG_TICKET_ID, mTicketId)
                                .putExtra(ARG_TICKET_DATA, ticketData)
                                .putExtra(ARG_TICKET_CUSTOMER_COMPANY,
                                        mCompanyName)
                                .putExtra("extra_ci_ids", ciIds)
                                .putExtra(POSTPONE_SERVERCALL,
                                        postponeServerCall), REQUEST_ADD);
                return true;
            }
            // On phones this is the entry point to the sort and filter screen; on tablets the
            // inline view does the same.
            case R.id.action_show_sort_linked_item:
                showSortDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each group goes under the prefix plus its title, which is the form onCreateView parses
        // back.
        for (Map.Entry<String, ArrayList<Relation>> pair : mGroups.entrySet()) {
            outState.putParcelableArrayList(STATE_GROUPS + pair.getKey(),
                    pair.getValue());
        }
        outState.putBoolean(STATE_WAS_CHANGED, mWasChanged);
        // The queued lists are saved as they are, including null when none were given.
        outState.putParcelableArrayList(POSTPONE_SERVERCALL_ADD_SAVED_STATE,
                postponedAdd);
        outState.putParcelableArrayList(POSTPONE_SERVERCALL_REMOVE_SAVED_STATE,
                postponedRemove);
    }

    /**
     * Construct result intent used by the parent activity. Particularly
     * includes if any of the underlying items should require to reload data.
     *
     * @return The constructed result intent.
     */
    public Intent buildResultIntent() {
        // The parent activity reads the change flag and both queued lists. "ticket updated" is the
        // negation of linkable.
        return new Intent().putExtra("was changed result", mWasChanged)
                .putParcelableArrayListExtra(POSTPONE_SERVERCALL_ADD,
                        postponedAdd)
                .putParcelableArrayListExtra(POSTPONE_SERVERCALL_REMOVE,
                        postponedRemove)
                .putExtra(TICKET_UPDATED_KEY, !linkable);
    }

    /**
     * The user filter is used only when it names at least one linked item type. Example: a freshly
     * cleared model has none, so the default filter is used.
     */
    public void applyFilterModel() {
        if (mFilterModel != null && !mFilterModel.getLinkedItemTypes().isEmpty())
            loadRelations(mFilterModel);
        else
            loadRelations(mDefaultFilter);
    }

    public void applyDefaultFilter() {
        loadRelations(mDefaultFilter);
    }

    /**
     * Maps the raw ticket type to its filter type; any other raw value, such as a work order, gets
     * the generic LINKED_ITEMS. Tablets show the dialog, phones open FilterTitlesActivity with the
     * current model.
     */
    private void showSortDialog() {
        final FilterTitlesDialog dialog;
        FilterUtils.FilterType type;
        switch (mType.getRaw()) {
            case "incident":
                type = FilterUtils.FilterType.LINKED_ITEMS_INCIDENT;
                break;
            case "asset":
                type = FilterUtils.FilterType.LINKED_ITEMS_ASSET;
                break;
            case "change":
                type = FilterUtils.FilterType.LINKED_ITEMS_CHANGE;
                break;
            case "problem":
                type = FilterUtils.FilterType.LINKED_ITEMS_PROBLEM;
                break;
            case "knownerror":
                type = FilterUtils.FilterType.LINKED_ITEMS_KNOWN_ERROR;
                break;
            case "release":
                type = FilterUtils.FilterType.LINKED_ITEMS_RELEASE;
                break;
            case "knowledge":
                type = FilterUtils.FilterType.LINKED_ITEMS_KNOWLEDGE;
                break;
            default:
                type = FilterUtils.FilterType.LINKED_ITEMS;
                break;
        }
        dialog = FilterTitlesDialog.newInstance(
                type, mFilterModel);
        if (SmartItUtils.isTablet(getActivity()))
            SmartItUtils.showClearAllDialog(this, dialog);
        else
            SmartItUtils.startFilterActivity(this, mFilterModel, type,
                    FilterTitlesActivity.class, true);
    }

    /**
     * Marks the tablet filter view as selected while a non-empty filter is active.
     */
    private void updateFilterIndicator() {
        if (SmartItUtils.isTablet(getActivity())) {
            if (timelineFilterView != null) {
                final boolean isEmpty = mFilterModel.isEmpty();
                timelineFilterView.setSelected(!isEmpty);
            }
        }
    }

    /**
     * Builds one section per non-empty group, in map order. Without write access each adapter gets
     * an empty array of related types instead of the sorted list.
     */
    public void rebuildGroupList() {
        // Get possible relations.
        TicketType[] origins;
        if (mWriteAccess) {
            origins = TicketHelper.getSortedRelatedTypes(mType);
        } else {
            origins = new TicketType[0];
        }

        // Build groups of relations.
        final List<Section<?>> sections = new ArrayList<Section<?>>();

        for (Map.Entry<String, ArrayList<Relation>> entry : mGroups.entrySet()) {
            final String title = entry.getKey();
            final ArrayList<Relation> items = entry.getValue();
            // Empty groups are skipped, so no header is shown for them.
            if (items.size() > 0) {
                final RelationAdapter relationAdapter = new RelationAdapter(getActivity(),
                        items, origins, mRelationListener);
                sections.add(new Section(title, relationAdapter));
            }
        }

        // Update section list.
        mAdapter.sections = sections;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The relation travels as the dialog extra and comes back in onConfirmed.
     */
    public void showRemoveConfirmationDialog(Relation origin) {
        ConfirmationDialog.createForFragment(this, PROGRESS_DIALOG, R.string.linked_items_remove_confirmation, origin).showDialog();
    }

    /**
     * Refuses to remove the relation whose id equals affectedService, ignoring case, and shows an
     * error toast. Example: affectedService "CI01" and relation id "ci01" give false. Everything
     * else, including a null relation, gives true.
     */
    public boolean canRemoveRelation(Relation relation) {
        if (null != relation && null != relation.getId() && !TextUtils.isEmpty(affectedService)
                && relation.getId().equalsIgnoreCase(affectedService)) {
            MessageToaster.showError(getActivity(),
                    getString(R.string.ci_remove_error));
            return false;
        }
        return true;
    }

    /**
     * Without a binding this only binds and returns. The bind callback then loads with the default
     * filter, and the given model is not used.
     */
    private void loadRelations(RelatedItemsFilterModel<TicketType> model) {
        if (!mProvider.isBound()) {
            mProvider.bind();
            return;
        }

        RelationsRequest request = new RelationsRequest(mType, mTicketId);
        request.setFilter(model);

        // Only one progress dialog and one relations request are active at a time: the old dialog
        // is dismissed and the old request unsubscribed before the new ones start.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProvider.getProvider().unsubscribe(mRequestRelations);
        mProgressDialog = ProgressDialog.show(getActivity(), "",
                getString(R.string.please_wait));

        mRequestRelations = mProvider.getProvider().getRelations(request,
                new RelationsListener(this));
    }

    @Override
    public void onFilterApplied(FilterModel model) {
        // The callback passes the general FilterModel type, so it is cast back to the related
        // items model.
        mFilterModel = ((RelatedItemsFilterModel<TicketType>) model);
        updateFilterIndicator();
        applyFilterModel();
    }

    @Override
    public void onClearFilters() {
        // A cleared filter is a fresh empty model, and the load uses the default filter.
        mFilterModel = new RelatedItemsFilterModel<TicketType>();
        updateFilterIndicator();
        applyDefaultFilter();
    }

    @Override
    public void onSaveFilters() {
        //nothing here
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int which,
                            Relation extra) {
        // Only the positive button with a relation acts; any other answer leaves everything
        // unchanged.
        if (DialogInterface.BUTTON_POSITIVE == which && null != extra) {
            final Relation rel = extra.asSectionItem().asRelation();
            // In postpone mode, removing a relation that is still queued for adding just drops it
            // from the add queue; otherwise it is queued for removal. The list is then reloaded
            // with the default filter.
            if (postponeServerCall) {
                if (postponedAdd.contains(rel))
                    postponedAdd.remove(rel);
                else
                    postponedRemove.add(rel);
                applyDefaultFilter();
            } else {
                mRequestRemove = mProvider.getProvider()
                        .removeRelation(rel, mTicketId, mType)
                        .executeAsync(new RelatedItemsStatusListener(this));
            }
            // Set right away on both paths, before any server reply.
            mWasChanged = true;
        }
    }

    /**
     * Opens the ticket editor for a draft, choosing the customized editor when
     * MyITSMConstants.enabled is set. params is changed in place before it is put on the intent.
     */
    public void openEditActivity(final String ticketType, final TicketItem params) {
        Intent intent;
        if (MyITSMConstants.enabled) {
            intent = new Intent(getActivity(),
                    CustEditTicketActivity.class);
        } else {
            intent = new Intent(getActivity(),
                    EditIncidentActivity.class);
        }


        // A draft without a priority gets the last entry of the type's priority list. Example:
        // with three priorities in the metadata, index 2 is used. Missing metadata or an empty
        // list leaves the priority null.
        if (params.getPriority() == null) {
            final TicketMetadata metadata = MetadataRepository
                    .getTicketMetadataByType(ticketType);
            if (metadata != null && !metadata.getPriorities().isEmpty()) {
                final List<TicketMetadataItem> priorities = metadata
                        .getPriorities();
                params.setPriority(priorities.get(priorities.size() - 1)
                        .getName());
            }
        }

        intent.putExtra(ARG_TICKET_TYPE, ticketType);
        intent.putExtra("EXTRA_IS_TEMPLATE_DRAFT", true);
        intent.putExtra("extra created by ticket type", mType);
        intent.putExtra("extra created by ticket id", mTicketId);
        intent.putExtra("extraId", params.getId());
        IntentDataHelper.put(intent, params, "extraParams");
        // Only the company name is sent here, as a string under ARG_TICKET_COMPANY.
        if (company != null && company.getName() != null) {
            intent.putExtra(ARG_TICKET_COMPANY, company.getName());
        }

        // The editor's OK result marks the fragment as changed and reloads the relations.
        startActivityForResult(intent, REQUEST_CREATE_RELATED_WORKORDER);
    }

    /**
     * Read from the arguments in onCreate. It switches adds and removes from server calls to the
     * queued lists.
     */
    public boolean postponeServerCall;
    /**
     * Set after any add, creation or removal. It is saved with the instance state and reported
     * through buildResultIntent.
     */
    private boolean mWasChanged;
    /**
     * Relations queued for adding in postpone mode. They are merged without duplicates by id and
     * relationship type.
     */
    public ArrayList<Relation> postponedAdd;
    public ArrayList<Relation> postponedRemove;
    /**
     * Id that canRemoveRelation refuses to unlink.
     */
    public String affectedService;
    public String affectedAsset;
}
