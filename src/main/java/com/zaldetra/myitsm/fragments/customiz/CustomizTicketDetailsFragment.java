/*
 * Shows one ticket's details inside a fragment. It takes the ticket id and type from the fragment
 * arguments or, failing that, from the host activity's intent, and binds a DataServiceConnection.
 * Work that needs both a bound service and a created view is queued in a PendingActionQueue, with
 * BoundViewPredicate as the gate. loadDetails requests the ticket, and setTicket fills the form
 * builder, the relations child fragment, the dynamic panel, vendor info and an attachment-info
 * request, and sets up the preview or picker buttons. The lifecycle callbacks forward to the map
 * views of the two site widgets, and the in-flight calls kept in fields are unsubscribed when the
 * view is destroyed.
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.BundleCallback;
import app.callbacks.TicketCallback;
import app.callbacks.TicketView;
import app.callbacks.ValueListener;
import app.relations.AttachmentInfoListener;
import app.relations.RelationshipStatusListener;
import app.relations.TicketDetailsItemListener;
import app.relations.TicketStatusInfoListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.DynamicFieldViewBuilder;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.PendingActionQueue;
import app.util2.Predicate;
import app.util2.TicketFormBuilder;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.fragments.NestedFragment;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil;

import java.util.List;

public class CustomizTicketDetailsFragment extends NestedFragment
        implements ValueListener, BundleCallback, TicketView {
    /**
     * Created lazily in onActivityCreated or restoreState and shared by every request; each queued
     * action checks that it is bound before using it.
     */
    public DataServiceConnection dataCore;
    public MultiCloudTicketUtil multiCloudUtil;
    public ProgressShowToggle progressToggle;
    public TicketFormBuilder screenPresenter;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyText;
    public String ticketId;
    public String ticketType;
    public String parentTicketId;
    /**
     * Set through setLoading; when true, the load queued in onActivityCreated is skipped, but
     * restoreState and swipe-to-refresh still load.
     */
    public boolean suppressLoad;
    public String sectionTitle;
    /**
     * Keeps onValue from opening a second company dialog on tablets; onResult resets it.
     */
    public boolean companyDialogShown;
    public TicketItem ticketItem;
    public ViewRelationsFragment relationsFragment;
    /**
     * A null relation type means the ticket is not yet related, and a non-null type means it is
     * related; updateRelationButton and the save button's click handler branch on this.
     */
    public Relation relation;
    public boolean isTablet;
    public Button saveButton;
    public Button viewDetailsButton;
    /**
     * Read from the "is preview extra" argument; in preview the view-details button is offered and
     * the host activity is not told about the ticket.
     */
    public boolean isPreview;
    /**
     * Holds actions that wait until the data service is bound and the view exists; cleared in
     * onDestroyView.
     */
    public PendingActionQueue pendingTasks = new PendingActionQueue();
    /**
     * Kept so that loadDetails can cancel an earlier detail request and onDestroyView can cancel
     * the current one.
     */
    public InProgress<SimpleTicketItemResponse[]> ticketDetailCall;
    public InProgress<StatusInfoResponse> addRelationCall;
    public InProgress<StatusInfoResponse> removeRelationCall;
    public InProgress<AttachmentInfoResponse[]> attachmentInfoCall;
    /**
     * Set in onAttach only when the host activity implements TicketCallback; otherwise it stays
     * null.
     */
    public TicketCallback ticketListener;

    /**
     * Updates the "Add Relation" button taking the state of the relation into account.
     */
    public void updateRelationButton() {
        // Chooses the label from the relation's current state: no relationship type shows "save to
        // ticket", any type shows "remove from ticket". The relation must be non-null when this is
        // called.
        if (relation.getRelationshipType() == null)
            saveButton.setText(R.string.button_label_save_to_ticket);
        else
            saveButton.setText(R.string.button_label_remove_from_ticket);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments take priority; the activity's intent extras are the fallback when the fragment
        // was created without arguments.
        Bundle extras = getArguments();
        if (extras == null) {
            extras = getActivity().getIntent().getExtras();
        }
        if (extras != null) {
            ticketId = extras.getString("extraId");
            ticketType = extras.getString("extraType");
        }

        // Reuses an existing connection, so a repeated call does not replace it; the queue is
        // handed to the connection when it is created.
        if (dataCore == null) {
            dataCore = new DataServiceConnection(getActivity(), pendingTasks);
        }

        // Binds only if not already bound, so repeated lifecycle calls don't bind twice.
        if (!dataCore.isBound()) {
            dataCore.bind();
        }

        // runs once the data service is bound and the view exists
        pendingTasks.pendingActions.add(new PendingActionQueue.PendingAction(new BoundViewPredicate(), () -> {
            // Checked when the action runs, not when it is queued, so a setLoading(true) that
            // comes in between still suppresses the load.
            if (!suppressLoad) {
                loadDetails();
            }
        }));
        // Tries the queued actions now; any whose predicate fails (service unbound or no view yet)
        // stays in the queue.
        pendingTasks.runReadyActions();
    }

    private static final String CustTicketDetFra = "CustTicketDetFra";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the host activity does not implement the callback, the cast fails, the error is
            // logged when logging is on, and ticketListener stays null.
            ticketListener = (TicketCallback) activity;
        } catch (ClassCastException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(CustTicketDetFra, e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework does not route options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Same argument-or-intent fallback as onActivityCreated, but this also reads the parent
        // ticket id, the preview flag and the reopen message.
        Bundle extras = getArguments();
        if (extras == null) {
            extras = getActivity().getIntent().getExtras();
        }

        // here set the layout to ticket layout
        final View view = inflater.inflate(R.layout.customize_activity_ticket_layout, container, false);

        if (extras != null) {
            ticketId = extras.getString("extraId");
            ticketType = extras.getString("extraType");
            parentTicketId = extras.getString("parent ticket id extra");
            isPreview = extras.getBoolean("is preview extra");
            Object message = extras.get("extraMessage");
            String action = extras.getString("extraAction");
            // The success toast is shown only for a "reopen" action with a String message. The
            // action extra is then removed from the intent, so a view later rebuilt from the same
            // intent does not toast again.
            if ("reopen".equalsIgnoreCase(action) && message instanceof String) {
                MessageToaster.showSuccess(getActivity(), (String) message);
                getActivity().getIntent().removeExtra("extraAction");
            }
        }

        // The relations list is a child fragment declared in the layout; it may be absent, so
        // setTicket checks it for null.
        relationsFragment = (ViewRelationsFragment) getChildFragmentManager().findFragmentById(
                R.id.bottom_fragment);
        // Starts in the progress state; setTicket switches to CONTENT once a ticket result is
        // handled.
        progressToggle = new ProgressShowToggle(
                getActivity(),
                view.findViewById(R.id.progress),
                view.findViewById(R.id.content),
                ProgressShowToggle.State.PROGRESS);

        // The plural label fills the placeholder of the "ticket not found" string shown by
        // emptyText.
        String tplural = TicketHelper.getPluralTypeLabel(getActivity(), ticketType);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_ticket);
        swipeRefresh.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular,
                R.color.red_regular, R.color.green_regular);
        // Pull-to-refresh repeats the same detail request for the current id and type.
        swipeRefresh.setOnRefreshListener(() -> {
            loadDetails();
        });
        saveButton = view.findViewById(R.id.saveButton);
        // Both buttons stay hidden until setTicket decides from the intent, the preview flag and
        // the relation whether they apply.
        saveButton.setVisibility(View.GONE);
        viewDetailsButton = view.findViewById(R.id.viewDtlsButton_ticket_detail);
        viewDetailsButton.setVisibility(View.GONE);

        emptyText = (TextView) view.findViewById(R.id.emptyTicketText);
        emptyText.setText(String.format(getResources().getString(
                R.string.ticket_not_found), tplural));

        // The content stays hidden until setTicket receives a non-null ticket; with a null ticket
        // only emptyText is shown.
        swipeRefresh.setVisibility(View.GONE);

        screenPresenter = new TicketFormBuilder(getActivity(), savedInstanceState, this, false);

        // Decides in onValue whether the company update opens as a dialog or as a separate
        // activity.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinds only a connection that exists and is still bound.
        if (dataCore != null && dataCore.isBound()) {
            this.dataCore.unbind();
        }
        super.onDestroy();

        // make sure the map views are terminated to free resources
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onDestroy();
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels all four tracked calls and the vendor-info subscription, then clears the queue,
        // so no response or queued action touches the destroyed view. This runs only while the
        // connection is bound.
        if (dataCore != null && dataCore.isBound()) {
            // cancel detail call
            dataCore.getProvider().unsubscribe(ticketDetailCall);
            dataCore.getProvider().unsubscribe(attachmentInfoCall);
            dataCore.getProvider().unsubscribe(addRelationCall);
            dataCore.getProvider().unsubscribe(removeRelationCall);
            if (multiCloudUtil != null) {
                multiCloudUtil.cancelSubscription();
            }
            pendingTasks.pendingActions.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Dropped so the fragment keeps no reference to the detached activity.
        ticketListener = null;
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // call onLowMemory method of mapview so it can clean up backing maps
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onLowMemory();
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onLowMemory();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{}, onOptionsItemSelected: {}", CustTicketDetFra, item.getItemId());

        // No menu item is handled here; every selection goes to the superclass.
        switch (item.getItemId()) {
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // call MapView onPause method
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onPause();
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // call MapView onResume method
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onResume();
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // call MapView onSaveInstanceState method
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onSaveInstanceState(outState);
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // call MapView onStart method
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onStart();
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // call MapView onStop method
        if (screenPresenter.customerSiteWidget != null) {
            screenPresenter.customerSiteWidget.getMapView().onStop();
        }
        if (screenPresenter.contactSiteWidget != null) {
            screenPresenter.contactSiteWidget.getMapView().onStop();
        }
    }

    /**
     * Marks the relation as related before the request, so a later updateRelationButton shows the
     * remove label; the result goes to TicketStatusInfoListener. The relation and parentTicketId
     * must already be set, as they are in preview with a relation.
     */
    public void addRelation() {
        // add the current ticket and set it to parent relation
        relation.setRelationshipType(RelationshipType.RELATED_TO);
        MessageToaster.showShortToastRes(R.string.creating_relation);
        addRelationCall = dataCore.getProvider().addRelation(relation, parentTicketId, TicketType.fromRaw(ticketType)).
                executeAsync(new TicketStatusInfoListener(this));
    }

    /**
     * Does nothing without a view or for the "incident" type. Any exception while building the
     * fields is logged and swallowed, so a bad dynamic field cannot stop the rest of setTicket.
     */
    public final void createDynamicPanels() {
        if (getView() == null) {
            return;
        }
        try {
            ViewGroup master = (ViewGroup) getView().findViewById(R.id.dynamicAreaPanel);
            if (master != null && !"incident".equals(ticketType)) {
                DynamicFieldViewBuilder builder = new DynamicFieldViewBuilder(getActivity(),
                        ticketItem.getDynamicFields(), ticketType);
                View createdMasterView = builder.createFieldsView(true);

                // shows the panel only if the created view is visible
                int createdViewVisibility = createdMasterView.getVisibility();
                // Only a VISIBLE built view shows the panel; GONE or INVISIBLE hides the whole
                // panel.
                if (createdViewVisibility != View.GONE && createdViewVisibility != View.INVISIBLE) {
                    ViewGroup fieldContainer = (ViewGroup) getView().findViewById(
                            R.id.dynamicAreaPanelFields);
                    // Old field views are removed first, so repeated setTicket calls replace the
                    // panel instead of stacking copies.
                    fieldContainer.removeAllViews();
                    fieldContainer.addView(createdMasterView);
                    master.setVisibility(View.VISIBLE);

                } else {
                    master.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("CustTicketDetFra createDynamicPanels", e);
            }
        }
    }

    /**
     * Rebuilds the main layout from the screen layout of the ticket type.
     */
    public void initLayout() {

        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{}, initLayout: ", CustTicketDetFra);
        // Without a view there is no holder to fill, so the call is ignored.
        if (getView() == null) {
            return;
        }
        LinearLayout mainHolderView = (LinearLayout) getView().findViewById(R.id.main_holder_view);
        // The holder is always cleared; if the ticket type has no screen layout, or the form
        // builder does not exist yet, it stays empty.
        mainHolderView.removeAllViews();
        ScreenLayout tabLayout = MetadataRepository.getScreenLayout(ticketType);
        if (tabLayout != null && screenPresenter != null) {
            screenPresenter.addLayoutWithExpressions(mainHolderView, tabLayout);
        }
    }

    /**
     * Cancels any earlier detail request before starting a new one, so only the latest request
     * stays subscribed. The connection must exist; callers reach this from queued actions or from
     * swipe-to-refresh after the view was built.
     */
    public final void loadDetails() {
        dataCore.getProvider().unsubscribe(ticketDetailCall);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadDetails", CustTicketDetFra);
        }
        TicketRequest req = new TicketRequest(ticketId, ticketType);
        ticketDetailCall = dataCore.getProvider().ticketDetail(
                new TicketDetailsItemListener(this), req);
    }

    /**
     * Removes a relation from the parent.
     */
    public void removeRelation() {
        // remove this ticket id from parent's relation list
        relation.setRelationshipType(RelationshipType.RELATED_TO);
        MessageToaster.showShortToastRes(R.string.removing_relation);
        removeRelationCall = dataCore.getProvider().removeRelation(relation, parentTicketId,
                TicketType.fromRaw(ticketType)).executeAsync(new RelationshipStatusListener(this));
    }

    /**
     * Returns a categorization with the specified name, or null if not found.
     */
    public static Categorization findCategorization(String name, List<Categorization> cats) {
        if (cats == null) {
            return null;
        }
        for (Categorization cat : cats) {
            if (TextUtils.equals(name, cat.getName())) {
                return cat;
            }
        }
        return null;
    }

    /**
     * Returns the category metadata with the specified name, or null if not found.
     */
    public static CategoryMetaData findCategoryMetaData(String name, List<CategoryMetaData> datas) {
        for (CategoryMetaData data : datas) {
            if (TextUtils.equals(data.getName(), name)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void hideProgress() {
        // Banner refresh is delegated to the fragment tagged "changeBannerSection"; if that
        // fragment is missing or of another type, nothing happens.
        FragmentManager fm = getFragmentManager();
        Fragment fragObj = fm.findFragmentByTag("changeBannerSection");

        if (fragObj instanceof ChangeBannerFragment) {
            ((ChangeBannerFragment) fragObj).refreshBanners();
        }
    }

    @Override
    public void onRelationSelected(Relation relation) {
        // Stores the chosen relation and updates the button label at once.
        this.relation = relation;
        // set the button to the correct state
        updateRelationButton();
    }

    @Override
    public void reload() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setLoading(boolean loading) {
        // Only stores the flag; the queued load in onActivityCreated reads it.
        this.suppressLoad = loading;
    }

    @Override
    public void restoreState(Bundle state) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} fetchData", CustTicketDetFra);
        // A null state keeps the current id and type; the load below is queued no matter what
        // suppressLoad holds.
        if (state != null) {
            ticketId = state.getString("extraId");
            ticketType = state.getString("extraType");
        }
        if (dataCore == null) {
            dataCore = new DataServiceConnection(getActivity(), pendingTasks);
        }

        if (!dataCore.isBound()) {
            dataCore.bind();
        }

        pendingTasks.pendingActions.add(new PendingActionQueue.PendingAction(new BoundViewPredicate(), () -> {

            loadDetails();
        }));
        pendingTasks.runReadyActions();
    }

    @Override
    public String getTicketId()
    {
        return sectionTitle;
    }

    /**
     * Stores the title in sectionTitle.
     */
    @Override
    public void setTitle(String title)
    {
        sectionTitle = title;
    }


    @Override
    public void showProgress()
    {
        FragmentManager fm = getFragmentManager();
        Fragment fragObj = fm.findFragmentByTag("changeBannerSection");

        if (fragObj instanceof ChangeBannerFragment)
        {
            ChangeBannerFragment changeBanner = ((ChangeBannerFragment) fragObj);
            // not for release tickets
            if (!TextUtils.isEmpty(ticketType) && !ticketType.equalsIgnoreCase(TicketType.RELEASE.getRaw()))
            {
                changeBanner.fetchCollisions();
            }
        }
    }

    @Override
    public void onResult(String tag, Bundle result) {
        // Reset before the null check, so even a cancelled result lets a new company dialog open.
        companyDialogShown = false;
        if (result == null) {
            return;
        }

        // Only the "categoryCompany" tag is passed to the location widget; other tags are ignored.
        switch (tag) {
        case "categoryCompany":
            screenPresenter.locationWidget.handleCompanyResult(result);
            break;
        default:
            break;
        }
    }

    @Override
    public void setStatus(Status status) {
    }

    /**
     * index and message are ignored; evaluation always starts at entry 0, and only when the host
     * is a TicketDetailActivity.
     */
    @Override
    public void showResult(int index, String message, boolean showProgress) {
        // Evaluate all the parsed expressions for the ticket fields.
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{}, startExpressionEvaluation: ", CustTicketDetFra);
        List<ExpressionEntry> expressionEntries = screenPresenter.getExpressionEntries();
        if (getActivity() instanceof TicketDetailActivity) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{}, Total number of expression to evaluate= {}", CustTicketDetFra,
                        expressionEntries.size());
            ((TicketDetailActivity) getActivity()).startExpressionEvaluation(0, expressionEntries, showProgress);
        }
    }

    @Override
    public void setExpressionEntries(List<ExpressionEntry> expressionEntries, boolean showProgress) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{}, refreshScreen ", CustTicketDetFra);
        // refreshWidgets returns a set of expressions; if it is not empty, another evaluation pass
        // starts through showResult with the same progress flag.
        java.util.Set<String> pendingExpressions = DrawerActivity.refreshWidgets(null, ticketItem, null,
                ticketType, screenPresenter, expressionEntries);
        if (!pendingExpressions.isEmpty()) {
            showResult(0, null, showProgress);
        }
    }

    @Override
    public void setTicket(TicketItem ticket) {

        // Queued like the loads, so a ticket that arrives before the view exists or before binding
        // is applied later; inside the action the binding is checked again.
        pendingTasks.pendingActions.add(new PendingActionQueue.PendingAction(new BoundViewPredicate(), () -> {

            if (dataCore != null && dataCore.isBound()) {
                // Keeps an approval process name the previous ticket had when the new one lacks
                // it; for example, an old ticket with "X" and a new one with an empty name gives
                // the new ticket "X".
                if (ticketItem != null && !TextUtils.isEmpty(ticketItem.getApprovalProcessName()) && ticket != null
                        && TextUtils.isEmpty(ticket.getApprovalProcessName())) {
                    ticket.setApprovalProcessName(ticketItem.getApprovalProcessName());
                }

                ticketItem = ticket;
                // add ticket to the screen presenter and save it as the current ticket
                screenPresenter.setTicket(ticketItem, ticketType);
                progressToggle.setState(ProgressShowToggle.State.CONTENT);
                // Picker mode: the save button returns the shown ticket to the calling activity as
                // a RESULT_OK result and closes it.
                if (getActivity().getIntent().getBooleanExtra("EXTRA_FROM_RESOURCES_COMMON", false)) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setOnClickListener((View view) -> {
                        // return the selected ticket to the caller
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_TICKET_SAVED", (Parcelable) ticketItem);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    });
                } else if (isPreview && relation != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setOnClickListener((View view) -> {
                        if (relation.getRelationshipType() == null)
                            addRelation();
                        else
                            removeRelation();
                    });
                }

                if (isPreview && ticketItem != null) {
                    viewDetailsButton.setVisibility(View.VISIBLE);
                    viewDetailsButton.setOnClickListener((View view) -> {

                        // The type is read again on each click, so the intent matches the
                        // fragment's current ticketType.
                        TicketType type = TicketType.fromRaw(ticketType);
                        // Create and initialize extras.
                        Bundle extras = new Bundle();
                        extras.putString("extraId", ticketId);
                        extras.putString("extraType", type.getRaw());
                        // Asset tickets also get a classId key set to null.
                        if ((TicketType.ASSET == type)) {
                            extras.putString("classId", null);
                        }
                        Intent intent = type.generateActivityIntent();
                        // Ticket types with no detail activity get no intent, and the click then
                        // does nothing.
                        if (intent != null) {
                            intent.putExtras(extras);
                            // pass relation object if set
                            intent.putExtra("relation extra", (Parcelable) relation);
                            // for preview ticket, pass parent ticket id extra
                            intent.putExtra("parent ticket id extra", parentTicketId);

                            startActivity(intent);
                        }
                    });

                }

                // Syncs the label with the relation after the click handlers are in place.
                if (relation != null)
                    updateRelationButton();

                if (ticketItem != null) {
                    // pass the ticket to the relations fragment
                    if (relationsFragment != null) {
                        relationsFragment.bindTicket(ticketItem, ticketType);
                    }

                    // A non-null ticket swaps the not-found text for the content; the else branch
                    // does the reverse.
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    // create dynamic layout
                    try {
                        if (ticketItem != null && getView() != null) {
                            initLayout();
                            // create dynamic panel
                            if (ticketItem.getDynamicFields() != null && !ticketItem.getDynamicFields().isEmpty()) {
                                createDynamicPanels();
                            }
                        }
                    } catch (Exception e) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error("CustTicketDetFra populateView", e);
                        }
                    }
                    if (getView() != null) {
                        // The vendor info object is replaced on every ticket, and onDestroyView
                        // cancels its subscription.
                        TextView txt = (TextView) getView().findViewById(R.id.multiSourceLayoutText);
                        multiCloudUtil = new MultiCloudTicketUtil(getActivity(), ticketType, ticketItem, dataCore);
                        multiCloudUtil.bindVendorInfo(txt);
                    }
                    try {
                        // skipped for requests
                        if (!this.ticketType.equals("request")) {
                            TicketRequest req = new TicketRequest(ticketItem.getId(), this.ticketType);
                            attachmentInfoCall = dataCore.getProvider().getAttachmentInfo(req,
                                    new AttachmentInfoListener(this));
                        }
                    } catch (Exception e) {
                        if(SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error("CustTicketDetFra loadAttachmentsInfo", e);
                        }
                    }
                    // to let the parent activity know about the ticket
                    if (!isPreview) {
                        ticketListener.onTicketSelected(ticketItem);
                    }
                } else {
                    progressToggle.setState(ProgressShowToggle.State.CONTENT);
                    swipeRefresh.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} setTicket executeOrPend datacore is not bound .. returning ", CustTicketDetFra);
                // With the connection unbound, the ticket is dropped rather than kept for later.
                return;
            }

        }));
        pendingTasks.runReadyActions();
    }

    /**
     * Sends the fragment's current ticket when hasTicket is true, and null otherwise.
     */
    public static void notifyTicket(CustomizTicketDetailsFragment fragment, boolean hasTicket) {
        fragment.ticketListener.onTicketSelected(hasTicket ? fragment.ticketItem : null);
    }

    @Override
    public void onValue(Object value) {
        if (value == null) {
            return;
        }

        // Only Bundles whose "ui_action_type" is "action_location_company" are handled; all other
        // values are ignored.
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            String type = bundle.getString("ui_action_type");
            if ("action_location_company".equals(type)) {
                if (!companyDialogShown) {
                    if (isTablet) {
                        // on tablets the update screen is shown as a dialog
                        DialogFragment dialog = TicketUpdateBaseActivity
                                .createFragment(bundle);
                        // companyDialogShown is set only when a dialog was actually created and
                        // shown.
                        if (dialog != null) {
                            dialog.setArguments(bundle);
                            dialog.show(getFragmentManager(), "companyUpdate");
                            companyDialogShown = true;
                        }
                    } else {
                        // On phones the update screen opens as an activity whose result goes to
                        // the host activity under this request code; companyDialogShown is not set
                        // on this path.
                        Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent,
                                60301);
                    }
                }

            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Impact alerts are delegated to the banner fragment tagged "changeBannerSection" when it
        // exists.
        FragmentManager fm = getFragmentManager();
        Fragment fragObj = fm.findFragmentByTag("changeBannerSection");

        if (fragObj instanceof ChangeBannerFragment) {
            ((ChangeBannerFragment) fragObj).showImpactAlert(message);
        }
    }

    /**
     * Gates every queued action: true only when the connection exists and is bound and the
     * fragment has a view.
     */
    private class BoundViewPredicate implements Predicate<Void> {
        @Override
        public boolean apply(Void arg) {
            return dataCore != null && dataCore.isBound() && getView() != null;
        }
    }
}
