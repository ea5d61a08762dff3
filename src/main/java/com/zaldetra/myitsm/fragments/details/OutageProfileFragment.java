/*
 * Displays one outage and lets the user relate it to or unrelate it from a parent ticket, edit it,
 * or remove its relation to its affected asset. onCreateView reads the outage id, relation and
 * parent-ticket values from the arguments, binds a DataServiceConnection and hides both buttons.
 * When the service is bound, onServiceBound requests the outage with outageListener, and
 * bindOutage fills the views and stores the item. onRelationSelected records the chosen relation
 * and sets isRelated and the save-button label from whether it has a relationship type.
 * addRelation and removeRelation send requests whose handles onDestroyView unsubscribes before
 * unbinding. Static accessors read or set fields of a given instance.
 */
package com.zaldetra.myitsm.fragments.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.OutageCreateActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.AppBaseFragment;

import app.listeners.RelationCallback;
import app.callbacks.Updatable;
import app.details.OutageToggleClickListener;
import app.details.OutageLoadListener;
import app.details.OutageStatusListener;
import app.details.OutageStatusRetryListener;
import app.details.OutageFinishListener;
import app.util2.DataServiceConnection;

import java.text.SimpleDateFormat;

public class OutageProfileFragment extends AppBaseFragment
        implements DataServiceConnection.BindingCallback, RelationCallback {

    /**
     * Controls whether the edit and delete menu items are shown. It is read when the menu is
     * created and set through setEditable.
     */
    public boolean canEdit;

    public DataServiceConnection dataLoader;
    public OutageItem outage;
    public Relation relation;
    /**
     * The pattern gives an abbreviated month, an unpadded day, a four-digit year, a 12-hour hour,
     * minutes and an AM/PM marker, using the default locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
    /**
     * True when the selected relation carries a relationship type, meaning the outage is already
     * linked to the parent ticket.
     */
    public boolean isRelated;
    /**
     * Stays true only when there are no arguments. If arguments exist but lack the key, getBoolean
     * returns false and overwrites this value.
     */
    public boolean isPreview = true;
    public String outageId;
    public String parentTicketId;
    public TicketType parentTicketType;

    public TextView headerView;
    public TextView headerDescView;
    public TextView statusView;
    public TextView affectedServiceView;
    public TextView descriptionView;
    public TextView scheduledStartView;
    public TextView scheduledEndView;
    public TextView actualStartView;
    public TextView actualEndView;
    public Button saveButton;
    public Button viewDetailsButton;
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    public Updatable resourceListener;
    /**
     * These three handles are the requests that onDestroyView unsubscribes.
     */
    public InProgress<OutageResponse[]> outageRequest;
    public InProgress<StatusInfoResponse> addRelationRequest;
    public InProgress<StatusInfoResponse> removeRelationRequest;
    public final DataListener<OutageResponse[]> outageListener = new OutageLoadListener(this);
    public View.OnClickListener clickListener = new OutageToggleClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            resourceListener = (Updatable) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ResourceChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.outage_edit, menu);
        // Edit and delete follow canEdit, and share is hidden for outages in every case.
        menu.findItem(R.id.menuEdit).setVisible(canEdit);
        menu.findItem(R.id.menuDelete).setVisible(canEdit);
        menu.findItem(R.id.menuShare).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with no parent, so root layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.outage_profile_fragment, null);
        Bundle bundle = getArguments();

        if (bundle != null) {
            outageId = bundle.getString("extraId");
            isPreview = bundle.getBoolean("is preview extra");
            // The relation that the save button acts on; addRelation and removeRelation require it
            // to be non-null.
            relation = bundle.getParcelable("relation extra");
            parentTicketId = bundle.getString("parent ticket id extra");
            parentTicketType = (TicketType) bundle.getSerializable("parent ticket type extra");
        }

        // Binds each time the view is created, which pairs with the unbind in onDestroyView.
        // onServiceBound loads the outage once binding finishes.
        dataLoader = new DataServiceConnection(getActivity(), this);
        dataLoader.bind();

        headerView = (TextView) view.findViewById(R.id.outage_profile_header);
        headerDescView = (TextView) view.findViewById(R.id.outage_profile_header_desc);
        statusView = (TextView) view.findViewById(R.id.outage_profile_status);
        affectedServiceView = (TextView) view.findViewById(R.id.outage_profile_affected_service);
        descriptionView = (TextView) view.findViewById(R.id.outage_profile_description);
        scheduledStartView = (TextView) view.findViewById(R.id.outage_profile_scheduled_start);
        scheduledEndView = (TextView) view.findViewById(R.id.outage_profile_scheduled_end);
        actualStartView = (TextView) view.findViewById(R.id.outage_profile_actual_start);
        actualEndView = (TextView) view.findViewById(R.id.outage_profile_actual_end);

        saveButton = (Button) view.findViewById(R.id.saveButton);
        // Both buttons start hidden, and this class only changes the save button's label.
        saveButton.setVisibility(View.GONE);

        viewDetailsButton = (Button) view.findViewById(R.id.viewDtlsButton);
        viewDetailsButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes only while bound, because the provider is reachable only then.
        if (dataLoader.isBound()) {
            dataLoader.getProvider().unsubscribe(outageRequest);
            dataLoader.getProvider().unsubscribe(addRelationRequest);
            dataLoader.getProvider().unsubscribe(removeRelationRequest);
            dataLoader.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the activity is not used after detach.
        resourceListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent;
        final Bundle bundle;
        switch (item.getItemId()) {
            // Passes the loaded outage under "extraOutage" and starts the editor from the activity
            // with request code 100, so the result is delivered to the activity rather than to
            // this fragment.
            case R.id.menuEdit:
                bundle = new Bundle();
                intent = new Intent(getActivity(), OutageCreateActivity.class);
                bundle.putSerializable("extraOutage", getOutage());
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 100);
                return true;

            case R.id.menuDelete:
                // Requires the outage and its affected asset to be loaded. It removes the outage's
                // RELATED_TO link from the asset's side, keyed by the asset's reconciliation id,
                // and OutageFinishListener handles the result.
                Relation relation = new Relation();
                relation.setType(TicketType.OUTAGE);
                relation.setId(outageId);
                relation.setParentId(outage.getAffectedAsset().getReconciliationId());
                relation.setRelationshipType(RelationshipType.RELATED_TO);
                dataLoader.getProvider()
                        .removeRelation(relation,
                                outage.getAffectedAsset().getReconciliationId(),
                                TicketType.ASSET)
                        .executeAsync(new OutageFinishListener(this));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires a bound service, a selected relation and parent-ticket values from the arguments.
     * It marks the relation RELATED_TO before sending it, and OutageStatusListener handles the
     * result.
     */
    public void addRelation() {
        relation.setRelationshipType(RelationshipType.RELATED_TO);
        addRelationRequest = dataLoader.getProvider()
                .addRelation(relation, parentTicketId, parentTicketType)
                .executeAsync(new OutageStatusListener(this));
    }

    public OutageItem getOutage() {
        return outage;
    }

    /**
     * Clearing the type first means the same Relation reads as unrelated afterwards, which matches
     * the null check in onRelationSelected. OutageStatusRetryListener handles the result.
     */
    public void removeRelation() {
        relation.setRelationshipType((RelationshipType) null);
        removeRelationRequest = dataLoader.getProvider()
                .removeRelation(relation, parentTicketId, parentTicketType)
                .executeAsync(new OutageStatusRetryListener(this));
    }

    /**
     * Requires a non-null status and affected asset. Each of the four dates is formatted when
     * present and shows the label_none_set text when null.
     */
    public void bindOutage(OutageItem outageItem) {
        this.outage = outageItem;
        headerView.setText(outageItem.getType());
        headerDescView.setText(outageItem.getDisplayId());
        statusView.setText(outageItem.getStatus().getValue());
        affectedServiceView.setText(outageItem.getAffectedAsset().getName());
        descriptionView.setText(outageItem.getDesc());
        actualStartView.setText(outageItem.getActualStartDate() != null
                ? dateFormat.format(outageItem.getActualStartDate())
                : getResources().getText(R.string.label_none_set));
        actualEndView.setText(outageItem.getActualEndDate() != null
                ? dateFormat.format(outageItem.getActualEndDate())
                : getResources().getText(R.string.label_none_set));
        scheduledStartView.setText(outageItem.getScheduledStartDate() != null
                ? dateFormat.format(outageItem.getScheduledStartDate())
                : getResources().getText(R.string.label_none_set));
        scheduledEndView.setText(outageItem.getScheduledEndDate() != null
                ? dateFormat.format(outageItem.getScheduledEndDate())
                : getResources().getText(R.string.label_none_set));

    }

    @Override
    public void onServiceBound() {
        // Does nothing when no outage id was passed in the arguments, so no outage is requested
        // and the views stay empty.
        if (dataLoader != null && dataLoader.isBound() && outageId != null) {
            outageRequest = dataLoader.getProvider()
                    .outage(outageListener, outageId);
        }
    }

    @Override
    public void onRelationSelected(Relation relation) {
        this.relation = relation;
        // A relation with no type is treated as not yet linked, so the button offers to save it;
        // one with a type offers removal instead.
        if (this.relation.getRelationshipType() == null) {
            isRelated = false;
            saveButton.setText(R.string.button_label_save_to_ticket);
        } else {
            isRelated = true;
            saveButton.setText(R.string.button_label_remove_from_ticket);
        }
    }

    public static Button getOpenButton(OutageProfileFragment fragment) { return fragment.viewDetailsButton; }
    public static String getOutageId(OutageProfileFragment fragment) { return fragment.outageId; }
    public static String getParentTicketId(OutageProfileFragment fragment) { return fragment.parentTicketId; }
    public static TicketType getParentTicketType(OutageProfileFragment fragment) { return fragment.parentTicketType; }
    public static Button getRelateButton(OutageProfileFragment fragment) { return fragment.saveButton; }
    public static Relation getRelation(OutageProfileFragment fragment) { return fragment.relation; }
    public static Updatable getRelationHost(OutageProfileFragment fragment) { return fragment.resourceListener; }
    public static boolean isRelated(OutageProfileFragment fragment) { return fragment.isRelated; }
    public static void setEditable(OutageProfileFragment fragment, boolean value) { fragment.canEdit = value; }

    /**
     * Reports isPreview, which comes from the "is preview extra" argument.
     */
    public static boolean isOpenedFromTicket(OutageProfileFragment fragment) { return fragment.isPreview; }
}
