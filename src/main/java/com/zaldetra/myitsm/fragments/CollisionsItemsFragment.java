/*
 * Lists the collisions of a ticket, which are other tickets that share configuration items with
 * it, and lets the user select those items when the screen is opened from an edit flow.
 * onCreateView reads saved state and intent extras into the mode flags, attaches CollisionsAdapter
 * to the shared collisionModels list and binds DataServiceConnection; once bound, onServiceBound
 * may request collisions with CollisionsListener as the callback. populateCollisions and onResult
 * refill that same list object, so notifying the adapter is enough to redraw it. Selection is kept
 * twice: as flags on each CollisionModel and its items, and as per-collision counts in
 * selectedCollisionCounts, whose sum drives the header counters and the Manage menu title.
 * openManageCollisions and finishWithResult pass the collected items or collisions on to other
 * activities.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BundleCallback;
import app.ui.listeners.AssigneeDataListener;
import app.ui.listeners.CollisionItemClickListener;
import app.ui.listeners.CollisionsListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.text.UiHelpers;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ComposeEmailActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.CollisionAdditionalInfo;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollisionsItemsFragment extends AppBaseFragment implements DataServiceConnection.BindingCallback,
        BundleCallback {
    /*
    Member Variables
     */
    public DataServiceConnection requestManager;
    /**
     * Built over the same ArrayList object as collisionModels, so in-place changes to that list
     * are what the adapter shows after a notify call.
     */
    public CollisionsAdapter adapter;
    /**
     * Formats the scheduled start and end dates of each row in the default locale;
     * onBindViewHolder upper-cases the result.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");

    public String ticketId;

    public TextView emailCoordinatorsView;

    /**
     * Sum of getCollisionCount() over the collisions kept by populateCollisions; it is saved and
     * restored with the list and shown as the select-all count.
     */
    public int totalCollisionCount = 0;
    public ArrayList<CollisionModel> collisionModels;

    public InProgress<CollisionResponse[]> collisionsProgress;
    public InProgress<PersonResponse[]> personProgress;
    /**
     * Collision assignees keyed by person id, so an assignee of several collisions appears once in
     * the email-all list. Rebuilt from the restored models or by populateCollisions.
     */
    public HashMap<String, Person> coordinatorsById;
    /**
     * Per collision id, the number counted as selected: toggleSelection stores the count of items
     * it just flagged, while setAllSelected(true) stores the collision's getCollisionCount().
     * getSelectedCount sums the values.
     */
    public HashMap<String, Integer> selectedCollisionCounts = new HashMap<>();
    public LinearLayout selectLayout;
    public LinearLayout deselectLayout;
    public TextView selectAllView;
    public TextView deselectAllView;
    public TextView selectCountView;
    public TextView deselectCountView;

    public String ticketType;
    /**
     * True when the screen serves a ticket being created; it hides the email buttons and the row
     * selectors and changes the collapsed row summary.
     */
    public boolean isNewTicket;
    /**
     * Set from the extras; only when true are the select and deselect headers wired up and a
     * result returned from finishWithResult.
     */
    public boolean isFromEdit;
    /**
     * Enables item selection in the rows and swaps the Edit menu item for Manage; turned on either
     * by the extras or by confirming the edit dialog.
     */
    public boolean isEditMode;

    /**
     * Read from the global ticket metadata; when true it forces the read-only new-ticket
     * presentation regardless of the extras.
     */
    public boolean isCollisionManagementDisabled;
    /**
     * Request taken from the extras; loadCollisions stamps it with ticketType before each use, and
     * without it nothing is fetched.
     */
    public CollisionRequest collisionRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment to receive onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected calls.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu holds action_edit and action_select, whose visibility and title are
        // decided later in onPrepareOptionsMenu.
        inflater.inflate(R.menu.select_cis, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_collisions, container, false);

        emailCoordinatorsView = (TextView) view.findViewById(R.id.emailAllCRQCoordinators);

        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // Without configuration parameters the flag keeps its default of false, so collision
        // management stays enabled.
        if (ticketMetadata.getConfigurationParameters() != null) {
            isCollisionManagementDisabled = ticketMetadata.getConfigurationParameters()
                    .isCollisionManagementDisabled();
        }

        // if we have saved instance state, use it to set most of the data
        if (savedInstanceState != null) {
            totalCollisionCount = savedInstanceState.getInt("totalCollisionCount");

            // The list is restored by the same key onSaveInstanceState writes; a restored
            // non-empty list makes onServiceBound skip the network load.
            collisionModels = (ArrayList<CollisionModel>) savedInstanceState.getSerializable(
                    "collisionList");
            // The coordinator map is not saved, so it is rebuilt from each restored collision's
            // assignee.
            coordinatorsById = new HashMap<>();
            if (collisionModels != null) {
                for (CollisionModel model : collisionModels) {
                    Person person = model.mCollision.getAssignee();
                    if (person != null) {
                        coordinatorsById.put(person.getId(), person);
                    }
                }
            }
        } else {
            collisionModels = new ArrayList<>();
        }

        Bundle intentExtras = UiHelpers.getIntentExtras(this);
        if (null != intentExtras) {
            isNewTicket = intentExtras.getBoolean("extraIsNewTicket");
            isFromEdit = intentExtras.getBoolean("extraIsFromEdit", false);
            ticketId = intentExtras.getString("extraId");
            ticketType = intentExtras.getString("extraType");
            boolean isFromRelatedCollisions = intentExtras.getBoolean("extraIsCollision", false);
            collisionRequest = (CollisionRequest) intentExtras.getSerializable(
                    "extraCollisionRequest");
            // Disabling collision management overrides the extras: treating the ticket as new and
            // not from edit hides selection, the menu items and the email buttons.
            if (isCollisionManagementDisabled) {
                isNewTicket = true;
                isFromEdit = false;
            }
            // Example: isFromEdit true with extraIsCollision true leaves isEditMode at its current
            // value, false on a fresh fragment, until the user confirms the Edit dialog.
            if (isNewTicket) {
                isEditMode = false;
            } else if (isFromEdit && !isFromRelatedCollisions) {
                isEditMode = true;
            }
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.collisions_listview);
        // Orientation 1 is RecyclerView.VERTICAL; the setOrientation call repeats what the
        // constructor already set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 1, false);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CollisionsAdapter(collisionModels);
        recyclerView.setAdapter(adapter);

        // Binding reports back through onServiceBound, which is where loading starts, because
        // requests need the bound provider.
        requestManager = new DataServiceConnection(getActivity(), this);
        requestManager.bind();

        selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
        deselectLayout = (LinearLayout) view.findViewById(R.id.deselect_layout);

        // The select-all and deselect-all controls exist only in the edit flow; elsewhere their
        // fields stay null, which makes updateSelectionViews do nothing.
        if (isFromEdit) {
            selectCountView = (TextView) view.findViewById(R.id.collision_select_count);
            selectAllView = (TextView) view.findViewById(R.id.collision_select_all);
            selectAllView.setOnClickListener(v -> {
                setAllSelected(true);
                updateSelectionViews();
            });

            deselectCountView = (TextView) view.findViewById(R.id.collision_deselect_count);
            deselectAllView = (TextView) view.findViewById(R.id.collision_deselect_all);
            deselectAllView.setOnClickListener(v -> {
                setAllSelected(false);
                // setAllSelected(false) writes no entries, so the old counts must be cleared here
                // for the deselect count and the Manage title to reach zero.
                selectedCollisionCounts.clear();
                updateSelectionViews();
            });

            updateSelectionViews();
        } else {
            selectLayout.setVisibility(View.GONE);
            deselectLayout.setVisibility(View.GONE);
        }
        // Emails every distinct collision assignee about the ticket held in the activity's intent;
        // request code 622 makes the activity, not this fragment, receive the result.
        emailCoordinatorsView.setOnClickListener(v -> {
            Bundle bundle = getActivity().getIntent().getExtras();
            TicketItem ticket = (TicketItem) IntentDataHelper.get(bundle, "extraTicket");
            EmailObject emailObject = new EmailObject();
            emailObject.setPersonList(new ArrayList<>(coordinatorsById.values()));
            emailObject.setTicket(ticket);
            emailObject.setTicketType(ticketType);

            Intent intent = new Intent(getActivity(), ComposeEmailActivity.class);
            IntentDataHelper.put(intent, emailObject, "emailObject");
            intent.putExtra("extraIsCollision", true);
            getActivity().startActivityForResult(intent, 622);
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing both progress handles before unbinding stops pending callbacks from
        // reaching the fragment after its views are gone.
        if (requestManager.isBound()) {
            requestManager.getProvider().unsubscribe(collisionsProgress);
            requestManager.getProvider().unsubscribe(personProgress);
            requestManager.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_edit:
                // Confirming broadcasts collisionEditReceiver locally, switches to edit mode,
                // rebinds every row so selectors appear, and invalidates the menu so
                // onPrepareOptionsMenu shows Manage instead of Edit.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).
                        setView(
                                SmartItUtils.createSectionLabel(getActivity(), R.string.edit_collision));
                builder.setPositiveButton(
                        R.string.yes, (dialog, which) -> {
                                    Intent intent = new Intent("collisionEditReceiver");
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    isEditMode = true;
                                    adapter.notifyDataSetChanged();
                                    getActivity().invalidateOptionsMenu();
                                }
                ).setNegativeButton(R.string.no, null).create().show();
                return true;
            case R.id.action_select:
                openManageCollisions();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Example: from edit, in edit mode, with counts {A: 2, B: 1}, the Manage item reads
        // "Manage (3)" and is enabled; with no counts it reads "(0)" and is disabled. Outside the
        // edit flow both items are hidden.
        MenuItem menuItemEdit = menu.findItem(R.id.action_edit);
        MenuItem menuItemManage = menu.findItem(R.id.action_select);
        if (isFromEdit) {
            if (isEditMode) {
                menuItemEdit.setVisible(false);
                menuItemManage.setVisible(true);
                int selectedCount = getSelectedCount();
                menuItemManage.setTitle(getString(R.string.manage) + " (" + selectedCount + ")");
                if (selectedCount > 0) {
                    menuItemManage.setEnabled(true);
                } else {
                    menuItemManage.setEnabled(false);
                }
            } else {
                menuItemEdit.setVisible(true);
                menuItemManage.setVisible(false);
            }
        } else {
            menuItemEdit.setVisible(false);
            menuItemManage.setVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the models and the total are saved; selectedCollisionCounts is not, and the
        // coordinators are rebuilt from the models on restore.
        outState.putSerializable("collisionList", collisionModels);
        outState.putInt("totalCollisionCount", totalCollisionCount);
    }

    /**
     * Adds every stored count; for example {A: 2, B: 3} gives 5, and an empty map gives 0.
     */
    public final int getSelectedCount() {
        int selectedCount = 0;
        for (Map.Entry<String, Integer> selectedCollisionCount : selectedCollisionCounts.entrySet
                ()) {
            selectedCount += selectedCollisionCount.getValue();
        }
        return selectedCount;
    }

    /**
     * Only the edit flow returns data: every collision under the updateCollision operation.
     * collectConfigurationItems also stamps each selected item with its collision id before the
     * list is sent. The activity is finished in both cases.
     */
    public void finishWithResult() {
        if (isFromEdit) {
            Intent returnIntent = new Intent();
            Bundle extras = new Bundle();

            /**
             * Collect collisions from the collision models and also collect configuration items
             * from
             * the collision models
             */
            ArrayList<Collision> collisions = new ArrayList<>();
            collectConfigurationItems(collisions);

            extras.putString("extraOperation", "updateCollision");
            extras.putSerializable("extraCollisionList", collisions);
            returnIntent.putExtras(extras);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
        }
        getActivity().finish();
    }

    /**
     * Does nothing without a collision request; the returned handle is kept so onDestroyView can
     * unsubscribe it.
     */
    public void loadCollisions() {
        if (collisionRequest != null) {
            collisionRequest.setType(ticketType);
            collisionsProgress = requestManager.getProvider().getCollision(
                    collisionRequest,
                    new CollisionsListener(this));
        }
    }

    /**
     * Sends only the selected configuration items, each tagged with its owning collision id, to
     * TicketUpdateBaseActivity with the manageCollision operation and request code 60301; onResult
     * accepts a collision list returned under that same operation.
     */
    public void openManageCollisions() {
        Bundle args = new Bundle();
        args.putString("extraId", ticketId);
        args.putString("extraType", ticketType);
        args.putBoolean("extraIsFromEdit", isFromEdit);

        ArrayList<Collision> collisions = new ArrayList<>();
        ArrayList<CollisionConfigurationItems> configurationItems
                = collectConfigurationItems(collisions);
        args.putSerializable("extraCollisionList", configurationItems);
        args.putString("extraEditOperationType", "manageCollision");

        Intent callIntent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
        callIntent.putExtras(args);
        getActivity().startActivityForResult(callIntent, 60301);
    }

    /**
     * Requires the edit-flow header views. With a total of 0 the select-all control is dimmed to
     * 0.2 alpha and made unclickable; the deselect row appears only while something is selected.
     * Example: total 7 with 2 selected shows "(7)" and "(2)". The menu is invalidated so the
     * Manage count follows.
     */
    public final void updateSelectionViews() {
        if (selectAllView != null && deselectAllView != null) {
            if (totalCollisionCount == 0) {
                selectAllView.setClickable(false);
                selectLayout.setAlpha(0.2f);
            } else {
                selectAllView.setClickable(true);
                selectLayout.setAlpha(1.0f);
            }

            if (getSelectedCount() > 0) {
                deselectAllView.setVisibility(View.VISIBLE);
                deselectLayout.setVisibility(View.VISIBLE);
            } else {
                deselectAllView.setVisibility(View.GONE);
                deselectLayout.setVisibility(View.GONE);
            }
            selectCountView.setText(UiHelpers.newStringBuilder("(").append(Integer.toString
                    (totalCollisionCount)).append
                    (")").toString());
            deselectCountView.setText(UiHelpers.newStringBuilder("(").append(Integer
                    .toString(getSelectedCount())).append(")").toString());
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onServiceBound() {
        // Because && binds tighter than ||, this loads when the list is null, or when it is empty
        // and shouldAutoTriggerCollision returns false for the other_impacted_assets extra; a
        // non-empty restored list is never reloaded here.
        if (collisionModels == null || collisionModels.isEmpty()
                && !TicketDetailActivity.shouldAutoTriggerCollision((Relation[]) IntentDataHelper
                .get(getActivity().getIntent(), "other_impacted_assets"))) {

            loadCollisions();
        }
    }

    /**
     * Callers are responsible for notifying the adapter and refreshing the selection views
     * afterwards; onResult does both.
     */
    public final void populateCollisions(ArrayList<Collision> collisionItemList) {
        // Clear the collision models
        if (collisionModels == null) {
            // Clearing in place keeps the adapter pointing at the refilled list; a new list is
            // only created when none exists, and the adapter does not see that one.
            collisionModels = new ArrayList<>();
        } else {
            collisionModels.clear();
        }
        // A null input leaves an empty list with a total of 0 and keeps the previous coordinator
        // map.
        totalCollisionCount = 0;

        if (collisionItemList != null) {
            coordinatorsById = new HashMap<>();
            for (Collision collision : collisionItemList) {
                /* Avoid populating current Ticket under related Collisions (CRQ, INC) */
                if (collision.getId().equals(this.ticketId)) {
                    continue;
                }
                collisionModels.add(new CollisionModel(collision));
                totalCollisionCount += collision.getCollisionCount();

                Person person = collision.getAssignee();
                if (person != null) {
                    // The person id is copied into the login id before the assignee is stored for
                    // the email-all list.
                    person.setLoginId(person.getId());
                    coordinatorsById.put(person.getId(), person);
                }
            }
        }
        // Hide the Email button if there are no CRQ Coordinators
        if (!isNewTicket && coordinatorsById != null && coordinatorsById.size() != 0) {
            // Only the label is set here; the view's visibility is not changed in this branch.
            emailCoordinatorsView.setText(getString(R.string.email_change_coordinators));
        } else {
            emailCoordinatorsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(String operation, Bundle data) {
        // Any other operation, or null data, leaves the list and selection untouched.
        if (data != null && "manageCollision".equals(operation)) {
            ArrayList<Collision> collisionItemList =
                    (ArrayList<Collision>) data.getSerializable("extraCollisionList");
            if (collisionItemList != null) {
                populateCollisions(collisionItemList);
                // The refreshed models start unselected, so stale per-collision counts are dropped
                // before the header and menu are redrawn.
                selectedCollisionCounts.clear();
                updateSelectionViews();
                getActivity().invalidateOptionsMenu();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Walks every model: each selected item gets refTicketId set to its collision's id and is
     * returned, and every collision, selected or not, is appended to the caller's list. Example:
     * two collisions, the first with 2 of 3 items selected, return 2 items and add 2 collisions.
     */
    public final ArrayList<CollisionConfigurationItems> collectConfigurationItems(
            ArrayList<Collision> collisionList) {
        ArrayList<CollisionConfigurationItems> configurationItems = new ArrayList<>();
        for (CollisionModel collisionModel : collisionModels) {
            for (CollisionConfigurationItems collisionsChildItem : collisionModel.mCollision
                    .getConfigurationItems()) {
                if (collisionsChildItem.isSelected()) {
                    collisionsChildItem.setRefTicketId(collisionModel.mCollision.getId());
                    configurationItems.add(collisionsChildItem);
                }
            }
            collisionList.add(collisionModel.mCollision);
        }
        return configurationItems;
    }

    /**
     * Applies the flag to every row and all its items. Selecting records each collision's
     * getCollisionCount(), which can differ from the number of items flagged; deselecting records
     * nothing, so the caller clears the map.
     */
    public final void setAllSelected(boolean isSelect) {
        for (CollisionModel collisionModel : collisionModels) {
            collisionModel.isSelected = isSelect;
            collisionModel.applySelectionToItems();
            if (collisionModel.isSelected) {
                selectedCollisionCounts.put(
                        collisionModel.mCollision.getId(),
                        collisionModel.mCollision.getCollisionCount());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Row model pairing a collision with a row-level selection flag; it is Serializable so the
     * model list can be stored in the saved instance state.
     */
    public static class CollisionModel implements Serializable {
        public boolean isSelected;
        public Collision mCollision;

        public CollisionModel(Collision mCollision) {
            isSelected = false;
            this.mCollision = mCollision;
        }

        public void toggle() {
            isSelected = !isSelected;
        }

        /**
         * @return The number of selected items
         */
        public int applySelectionToItems() {
            int selected = 0;
            for (CollisionConfigurationItems collisionConfigurationItems : mCollision
                    .getConfigurationItems()) {
                collisionConfigurationItems.setSelected(isSelected);
                if (isSelected) {
                    selected++;
                }
            }
            return selected;
        }
    }

    /**
     * Binds each CollisionModel to a card, building the configuration item rows inside it at bind
     * time; it reads the fragment's mode flags and calls back into its selection state.
     */
    public class CollisionsAdapter extends RecyclerView.Adapter {

        public final CollisionsItemsFragment fragment = CollisionsItemsFragment.this;

        public ArrayList<CollisionModel> collisionModels;

        public CollisionsAdapter(ArrayList<CollisionModel> collisionModels) {
            this.collisionModels = collisionModels;
        }

        @Override
        public int getItemCount() {
            // A null list renders as an empty RecyclerView rather than failing.
            return collisionModels != null ? collisionModels.size() : 0;
        }

        @Override
        public CollisionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.collisions_item_layout, parent, false);
            return new CollisionViewHolder(view);
        }

        /**
         * Flips the row, relabels the select-all button only when it was the clicked view, stores
         * the item count applyS electionToItems returns (0 after deselecting) under the collision
         * id, then refreshes the header, the menu and every row.
         */
        public final void toggleSelection(CollisionModel collisionModel, View view) {
            collisionModel.toggle();
            if (view != null) {
                if (collisionModel.isSelected) {
                    ((TextView) view).setText(R.string.deselect_all);
                } else {
                    ((TextView) view).setText(R.string.select_all);
                }
            }
            selectedCollisionCounts.put(
                    collisionModel.mCollision.getId(),
                    collisionModel.applySelectionToItems());
            updateSelectionViews();
            adapter.notifyDataSetChanged();
        }

        /**
         * Three states: a selected item gets a teal pin; an unselected item whose status is not
         * open gets a gray check; any other gets a gray open circle.
         */
        public final void updateSelectionLabel(TextView label, boolean isSelected, Status status) {
            if (isSelected) {
                // Selected
                label.setText(R.string.ic_pin_circle);
                label.setTextColor(getResources().getColor(R.color.teal_regular));
            } else if (!MetadataRepository.isOpenStatus(status)) {
                // Not active
                label.setText(R.string.ic_check_circle_o);
                label.setTextColor(getResources().getColor(R.color.dusty_gray));
            } else {
                // Not selected
                label.setText(R.string.ic_circle_thin_o);
                label.setTextColor(getResources().getColor(R.color.dusty_gray));
            }
        }

        /**
         * The expanded state is stored as a tag on expandView, so onBindViewHolder can restore it
         * for this holder. New tickets always show the item count as a plural; otherwise collapsed
         * shows active of total, expanded shows only the active count, and select-all appears only
         * in edit mode.
         */
        public final void toggleExpanded(CollisionViewHolder holder, int activeCollisions, int
                configurationItems) {
            String expandViewTag = (String) holder.expandView.getTag(R.id.expanded);
            if (isNewTicket) {
                if ("expanded".equals(expandViewTag)) {
                    holder.expandView.setText(R.string.ic_angle_right);
                    holder.activeCollisionsLayout.setVisibility(View.GONE);
                    holder.expandView.setTag(R.id.expanded, "collapsed");

                } else {
                    holder.activeCollisionsLayout.setVisibility(View.VISIBLE);
                    holder.expandView.setText(R.string.ic_angle_down);
                    holder.expandView.setTag(R.id.expanded, "expanded");
                }
                holder.numberCollisionsView.setText(getResources().getQuantityString(
                        R.plurals.number_collisions, configurationItems, configurationItems));
            } else {
                if ("expanded".equals(expandViewTag)) {
                    // shrink
                    holder.expandView.setText(R.string.ic_angle_right);
                    holder.activeCollisionsLayout.setVisibility(View.GONE);
                    holder.expandView.setTag(R.id.expanded, "collapsed");
                    holder.selectAllView.setVisibility(View.GONE);

                    holder.numberCollisionsView.setText(
                            getResources().getString(R.string.active_collisions_total_count,
                                    activeCollisions,
                                    configurationItems));

                } else {
                    // expand
                    holder.activeCollisionsLayout.setVisibility(View.VISIBLE);
                    holder.expandView.setText(R.string.ic_angle_down);
                    holder.expandView.setTag(R.id.expanded, "expanded");
                    holder.numberCollisionsView.setText(
                            getResources().getString(R.string.active_collisions, activeCollisions));
                    if (isEditMode) {
                        holder.selectAllView.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectAllView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CollisionViewHolder holder = (CollisionViewHolder) viewHolder;
            final CollisionModel collisionModel = collisionModels.get(position);
            final Collision collision = collisionModel.mCollision;

            String id = collision.getDisplayId();
            if (id != null) {
                holder.idView.setText(id);
                holder.idView.setVisibility(View.VISIBLE);
            } else {
                holder.idView.setVisibility(View.GONE);
            }

            String summary = collision.getSummary();
            holder.titleView.setSingleLine(false);
            holder.titleView.setMaxLines(2);
            if (summary != null) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(summary);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            Person assignee = collision.getAssignee();
            // The assignee row is hidden when there is no assignee or the name is not printable.
            if (assignee != null &&
                    !TicketHelper.isNotPrintable(assignee.getFullName())) {
                holder.assignedToView.setText(assignee.getFullName());
                holder.assignedToContainer.setVisibility(View.VISIBLE);
            } else {
                holder.assignedToContainer.setVisibility(View.GONE);
            }

            CollisionAdditionalInfo extraInfo = collision.getAdditionalInformation();

            // set ticketType specific fields
            if (extraInfo != null) {
                // Set Priority if there is a priority in the CollisionItem
                if (extraInfo.getPriority() != null) {
                    holder.priorityView.setVisibility(View.VISIBLE);
                    TicketMetadata metadata = MetadataRepository.getTicketMetadataByType
                            (ticketType);
                    holder.priorityView.setText(MetadataRepository.getLabelOrName(
                            metadata.getPriorities(),
                            extraInfo.getPriority()));
                } else {
                    holder.priorityView.setVisibility(View.GONE);
                }

                // Set Status if the status is not empty and is not in edit mode
                Status status = extraInfo.getStatus();
                // Status is hidden in the edit flow and when its value is null or empty.
                if (!isFromEdit && status != null
                        && status.getValue() != null
                        && status.getValue().length() > 0) {
                    holder.statusContainer.setVisibility(View.VISIBLE);
                    TicketMetadata metadata = MetadataRepository.getTicketMetadataByType
                            (ticketType);
                    holder.statusView.setText(MetadataRepository.getLabelOrName(
                            metadata.getStatuses(),
                            extraInfo.getStatus().getValue()));
                } else {
                    holder.statusContainer.setVisibility(View.GONE);
                }

                // Builds "start-end"; with only a start the text ends in "-", with only an end it
                // is the end alone, and with neither the date view is hidden.
                StringBuilder builderDate = new StringBuilder();
                if (extraInfo.getScheduledStartDate() != null) {
                    builderDate.append(dateFormat.format(extraInfo.getScheduledStartDate()));
                    builderDate.append("-");
                }
                if (extraInfo.getScheduledEndDate() != null) {
                    builderDate.append(dateFormat.format(extraInfo.getScheduledEndDate()));
                }
                if (builderDate.length() > 0) {
                    holder.dateView.setText(builderDate.toString().toUpperCase());
                    holder.dateView.setVisibility(View.VISIBLE);
                } else {
                    holder.dateView.setVisibility(View.GONE);
                }

            }

            // Hide the Email button if this is a New Ticket
            if (isNewTicket) {
                // Existing tickets get a per-row email action that requests the assignee's person
                // record; the result goes to AssigneeDataListener, and only the latest request
                // handle is kept for unsubscribing.
                holder.emailCoordinatorView.setVisibility(View.GONE);
            } else {
                holder.emailCoordinatorView.setOnClickListener(v -> {
                    TicketItem ticketItem = new TicketItem();
                    ticketItem.setId(collision.getId());
                    ticketItem.setDisplayId(collision.getDisplayId());
                    ticketItem.setSummary(collision.getSummary());
                    ticketItem.setAssignee(collision.getAssignee());

                    personProgress = requestManager.getProvider().person(
                            new AssigneeDataListener(this, ticketItem),
                            new PersonRequest(collision.getAssignee().getId()));
                });
            }

            boolean showActiveCollisionList = false;
            // setup active collision view
            if (isFromEdit || isNewTicket) {
                // see if there is at least one item in the list
                ArrayList<CollisionConfigurationItems> configurationItems
                        = collision.getConfigurationItems() != null
                        ? collision.getConfigurationItems() : new ArrayList<>();
                int activeCollisions = 0;
                if (configurationItems != null && configurationItems.size() > 0) {
                    showActiveCollisionList = true;
                    // The holder may be recycled, so rows left from a previous collision are
                    // removed before adding this one's.
                    holder.activeCollisionsLayout.removeAllViews();

                    TicketMetadata changeTicketMetadata = MetadataRepository.
                            getTicketMetadataByType("change");
                    // Item statuses are always looked up in the change ticket metadata, whatever
                    // ticketType is.
                    ArrayList<TicketMetadataItem> statuses = changeTicketMetadata.getCollisionStatuses();
                    // read each view and layout to the parent
                    for (int i = 0; i < configurationItems.size(); ++i) {
                        final CollisionConfigurationItems items = configurationItems.get(i);
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View layoutView =
                                inflater.inflate(R.layout.list_item_collision_ci, null, false);

                        TextView itemNameText = (TextView) layoutView.findViewById(R.id.title);
                        itemNameText.setText(items.getName());

                        TextView listImage = (TextView) layoutView.findViewById(R.id.list_image);
                        TextView itemViewDescriptionText = (TextView) layoutView.findViewById(
                                R.id.description);

                        Status cStatus = items.getCollisionStatus();
                        // A missing or unprintable status falls back to the label of the item
                        // found by index 1 in the collision statuses.
                        if (cStatus == null || TicketHelper.isNotPrintable(cStatus.getValue())) {
                            cStatus = new Status(MetadataRepository.findItemByIndex(statuses, 1).getLabel());
                        }

                        itemViewDescriptionText.setText(MetadataRepository.getLabelOrName(
                                statuses,
                                cStatus.getValue()));

                        itemViewDescriptionText.setVisibility(View.VISIBLE);

                        // Open statuses count toward the active total and get an empty circle;
                        // other statuses get a check and green status text.
                        if (MetadataRepository.isOpenStatus(cStatus)) {
                            activeCollisions++;
                            listImage.setText(R.string.ic_circle_thin_o);
                        } else {
                            itemViewDescriptionText.setTextColor(
                                    getResources().getColor(R.color.green_regular));
                            listImage.setText(R.string.ic_check_circle_o);
                        }
                        listImage.setTextColor(getResources().getColor(R.color.dusty_gray));

                        // The rationale, and its author when printable, appear only when the
                        // status carries a printable reason.
                        if (!TicketHelper.isNotPrintable(cStatus.getReason())) {
                            CollapsibleTextField rationaleTextView =
                                    (CollapsibleTextField) layoutView.findViewById(
                                            R.id.rationaleContentTextView);
                            rationaleTextView.setText(cStatus.getReason());
                            rationaleTextView.setVisibility(View.VISIBLE);

                            Person rationaleUser = items.getRationaleUser();
                            if (rationaleUser != null && !TicketHelper.isNotPrintable(rationaleUser.getFullName())) {
                                TextView ratInfoTextView = (TextView) layoutView.findViewById(
                                        R.id.rationaleUserTextView);
                                ratInfoTextView.setText(rationaleUser.getFullName());
                                ratInfoTextView.setVisibility(View.VISIBLE);
                            }
                        }
                        // In edit mode each item shows a selectable icon handled by
                        // CollisionItemClickListener; otherwise the icon and the status text are
                        // both hidden.
                        if (isEditMode) {
                            listImage.setVisibility(View.VISIBLE);
                            updateSelectionLabel(listImage, items.isSelected(), cStatus);
                            listImage.setOnClickListener(new CollisionItemClickListener(
                                    this, items, collision, collisionModel));
                        } else {
                            listImage.setVisibility(View.GONE);
                            itemViewDescriptionText.setVisibility(View.GONE);
                        }
                        holder.activeCollisionsLayout.addView(layoutView);
                    }
                }

                // A missing tag counts as collapsed, so a freshly bound card starts collapsed.
                Object expandViewTag = holder.expandView.getTag(R.id.expanded);
                if (isNewTicket) {
                    if (expandViewTag == null || "collapsed".equals(expandViewTag)) {
                        holder.activeCollisionsLayout.setVisibility(View.GONE);
                    }
                    holder.numberCollisionsView.setText(getResources().getQuantityString(
                            R.plurals.number_collisions, configurationItems.size(),
                            configurationItems.size()));

                    holder.selectAllView.setVisibility(View.GONE);
                } else {
                    if (expandViewTag == null || "collapsed".equals(expandViewTag)) {
                        // shrink
                        holder.activeCollisionsLayout.setVisibility(View.GONE);
                        holder.selectAllView.setVisibility(View.GONE);

                        holder.numberCollisionsView.setText(
                                getResources().getString(R.string.active_collisions_total_count,
                                        activeCollisions,
                                        configurationItems.size()));

                    } else {
                        // expand
                        holder.selectAllView.setVisibility(View.VISIBLE);
                        holder.numberCollisionsView.setText(
                                getResources().getString(R.string.active_collisions, activeCollisions));
                    }
                }

                // Copied into a final local so the click lambdas can capture it.
                final int activeCount = activeCollisions;
                holder.expandView.setOnClickListener(v ->
                        toggleExpanded(holder, activeCount, configurationItems.size()));
                // Red marks a collision that still has open items; gray means none are open.
                if (activeCollisions == 0) {
                    holder.numberCollisionsView.setTextColor(
                            getResources().getColor(R.color.dusty_gray));
                    holder.expandView.setTextColor(
                            getResources().getColor(R.color.dusty_gray));
                } else {
                    holder.numberCollisionsView.setTextColor(
                            getResources().getColor(R.color.red_regular));
                    holder.expandView.setTextColor(
                            getResources().getColor(R.color.red_regular));
                }

                holder.numberCollisionsView.setOnClickListener(v ->
                        toggleExpanded(holder, activeCount, configurationItems.size()));

                // The row selector passes no status, so only the selected flag and the open-status
                // check on null decide its icon.
                updateSelectionLabel(holder.selectView, collisionModel.isSelected, null);
                holder.selectView.setOnClickListener(v -> toggleSelection(collisionModel, null));
                holder.selectView.setTag(position);

                if (collisionModel.isSelected) {
                    holder.selectAllView.setText(R.string.deselect_all);
                } else {
                    holder.selectAllView.setText(R.string.select_all);
                }

                holder.selectAllView.setOnClickListener(v -> toggleSelection(collisionModel, v));
            }

            // The title opens the collision in the ticket detail screen, always as a change
            // ticket.
            holder.titleView.setOnClickListener(v -> {
                Intent ticketIntent =
                        new Intent(getActivity(), TicketDetailActivity.class);
                ticketIntent.putExtra("extraId", collision.getId());
                ticketIntent.putExtra("extraType", "change");
                startActivity(ticketIntent);
            });

            // Row selectors stay only for an existing ticket in edit mode; in every other case
            // both are hidden, overriding what was set above.
            if (!(!isNewTicket && isEditMode)) {
                holder.selectView.setVisibility(View.GONE);
                holder.selectAllView.setVisibility(View.GONE);
            } else {
                if (isEditMode) {
                    holder.selectView.setVisibility(View.VISIBLE);
                }
            }

            // hide the active collisions header when there is no list
            if (!showActiveCollisionList) {
                holder.activeCollisionsHeader.setVisibility(View.GONE);
            } else {
                holder.activeCollisionsHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the card's child views once per inflated layout so binding does not repeat the
     * lookups.
     */
    private static class CollisionViewHolder extends RecyclerView.ViewHolder {

        public TextView idView;
        public TextView titleView;
        public TextView assignedToView;
        public LinearLayout assignedToContainer;
        public TextView dateView;

        public TextView priorityView;
        public TextView statusView;
        public LinearLayout statusContainer;

        public TextView emailCoordinatorView;
        public LinearLayout activeCollisionsHeader;
        public TextView expandView;
        public TextView numberCollisionsView;
        public TextView selectAllView;
        public TextView selectView;
        public ViewGroup activeCollisionsLayout;

        public CollisionViewHolder(View v) {
            super(v);

            ViewGroup relativeLayout = (ViewGroup) v.findViewById(R.id.collisionItemLayout);
            selectView = (TextView) v.findViewById(R.id.select);
            FontIconTextView typeView = (FontIconTextView) v.findViewById(R.id.type);
            idView = (TextView) v.findViewById(R.id.id);
            priorityView = (TextView) v.findViewById(R.id.priority);
            titleView = (TextView) v.findViewById(R.id.title);
            dateView = (TextView) v.findViewById(R.id.item_date);
            statusView = (TextView) v.findViewById(R.id.status);

            TextView statusLabelView = (TextView) v.findViewById(R.id.statusLabel);
            statusContainer = (LinearLayout) v.findViewById(R.id.status_container);

            assignedToView = (TextView) v.findViewById(R.id.assigned_to);
            TextView assignToLabelView = (TextView) v.findViewById(R.id.assign_to_label);
            assignedToContainer = (LinearLayout) v.findViewById(R.id.assigned_to_container);

            emailCoordinatorView = (TextView) v.findViewById(R.id.emailCRQCoordinator);

            activeCollisionsHeader = (LinearLayout) v.findViewById(R.id.activeCollisionsHeaderLayout);
            expandView = (TextView) v.findViewById(R.id.expandCITextView);

            numberCollisionsView = (TextView) v.findViewById(R.id.numberCollisionsTextView);
            selectAllView = (TextView) v.findViewById(R.id.selectAllCITextView);
            activeCollisionsLayout = (ViewGroup) v.findViewById(R.id.activeCollisionsLayout);

        }
    }
}
