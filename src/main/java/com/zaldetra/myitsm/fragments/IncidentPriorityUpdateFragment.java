/*
 * Lets the user edit a ticket's impact, urgency and priority through three spinners. onCreate
 * reads the ticket type, the initial values and the new-ticket flag from the arguments.
 * createContentView then fills each spinner from MetadataRepository for that ticket type,
 * preselects the initial values and only afterwards attaches the selection listeners.
 * requestPriority asks the bound data service to calculate a priority from the current impact and
 * urgency, keeping the pending request so onDestroy can unsubscribe it. markDirty decides whether
 * saving is allowed, and save returns the chosen names (or the initial ones) through
 * finishWithResult.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;

import app.text.UiHelpers;
import app.adapters.SpinnerMetadataAdapter;
import app.ui.listeners.PrioritySpinnerListener;
import app.ui.listeners.PriorityDataListener;
import app.ui.listeners.IncidentPriorityChangeListener;
import app.ui.listeners.IncidentPriorityRefreshListener;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.util2.MetadataRepository;

import java.util.ArrayList;

public class IncidentPriorityUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

    public static final String TAG = IncidentPriorityUpdateFragment.class.getName();
    public ArrayList<TicketMetadataItem>  impacts;
    public ArrayList<TicketMetadataItem> urgencies;
    /**
     * Handle of the latest priority calculation; each requestPriority call overwrites it, and
     * onDestroy unsubscribes it while the service is still bound.
     */
    public InProgress<PriorityDataResponse[]> priorityRequest;
    public SpinnerMetadataAdapter priorityAdapter;
    public Spinner prioritySpinner;
    public Spinner urgencySpinner;
    public Spinner impactSpinner;
    public String customerCompany;
    public DataServiceConnection dataManager;
    public String initialImpact;
    public String initialUrgency;
    public String initialPriority;
    public AdapterView.OnItemSelectedListener prioritySelectedListener = new PrioritySpinnerListener(this);
    public final DataListener<PriorityDataResponse[]> priorityDataListener = new PriorityDataListener(this);
    public AdapterView.OnItemSelectedListener impactSelectedListener = new IncidentPriorityChangeListener(this);
    public AdapterView.OnItemSelectedListener urgencySelectedListener = new IncidentPriorityRefreshListener(this);
    /**
     * These three arrays are parallel: index i of each describes the same field, in the order
     * priority, impact, urgency.
     */
    public static final int[] requiredLabels = new int[]{R.string.req_priority, R.string.req_impact, R.string.req_urgency};
    public static final int[] valueViews = new int[]{R.id.priorityTextView, R.id.impactTextView, R.id.urgencyTextView};
    public static final int[] labelResIds = new int[]{R.string.ticket_label_priority, R.string.ticket_label_impact, R.string.ticket_label_urgency};



    public IncidentPriorityUpdateFragment() {
        super();

        editOperationType = "priority";
    }

    /**
     * Returns null until loadPriorities has built the adapter, and stays null if no priorities
     * were found.
     */
    public static SpinnerMetadataAdapter getPriorityAdapter(IncidentPriorityUpdateFragment fragment) {
        return fragment.priorityAdapter;
    }

    /**
     * Returns null until createContentView has looked up the spinner.
     */
    public static Spinner getPrioritySpinner(IncidentPriorityUpdateFragment fragment) {
        return fragment.prioritySpinner;
    }

    public void loadUrgencies(){
        try {
            // A failing repository lookup is logged and swallowed, so urgencies keeps whatever
            // value it already had, which is null on the first load.
            urgencies = MetadataRepository.getTicketMetadataByType(ticketType).getUrgencies();
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled) SmartItUtils.logger.error(TAG, e);
        }
        // Without metadata the spinner is left with no adapter, so getUrgencyName returns null and
        // save falls back to initialUrgency.
        if(urgencies == null) return;
        SpinnerMetadataAdapter urgencyAdapter = new SpinnerMetadataAdapter( getActivity(), android.R.layout.simple_spinner_item, urgencies, urgencySpinner );
        urgencySpinner.setAdapter(urgencyAdapter);
        //set default item if value was passed
        int selectedIndex = urgencies.size() - 1;
        if(initialUrgency != null) {
            selectedIndex = urgencyAdapter.findPosition(initialUrgency);
        }
        // With no initial value the last entry is chosen, e.g. index 3 of four urgencies; passing
        // false sets the selection without animation.
        urgencySpinner.setSelection(selectedIndex, false);
    }

    public void loadImpacts(){
        try {
            // Same lookup-and-swallow pattern as loadUrgencies; a failure leaves the impact
            // spinner without an adapter.
            impacts = MetadataRepository.getTicketMetadataByType(ticketType).getImpacts();
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled) SmartItUtils.logger.error(TAG, e);
        }
        if(impacts == null) return;
        SpinnerMetadataAdapter impactAdapter = new SpinnerMetadataAdapter( getActivity(), android.R.layout.simple_spinner_item, impacts, impactSpinner );
        impactSpinner.setAdapter(impactAdapter);
        //set default item if value was passed
        int selectedIndex = impacts.size() - 1;
        if(initialImpact != null) {
            selectedIndex = impactAdapter.findPosition(initialImpact);
        }
        // With no initial impact the last entry is selected; otherwise the position comes from the
        // adapter's findPosition.
        impactSpinner.setSelection(selectedIndex, false);
    }

    public void loadPriorities(){
        ArrayList<TicketMetadataItem> priorities = null;

        try {
            // The repository list is copied so that inserting the empty item below does not change
            // the shared metadata; a null priority list makes the copy throw, which the catch
            // below logs.
            priorities = new ArrayList<TicketMetadataItem>(MetadataRepository.getTicketMetadataByType(ticketType).getPriorities());
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled) SmartItUtils.logger.error(TAG + " ", e);
        }
        if(priorities == null || priorities.isEmpty()){
            return;
        }

        // A blank first entry stands for "no priority", and getPriorityName treats position 0 as
        // no selection.
        priorities.add(0, TicketMetadataItem.EMPTYITEM);

        priorityAdapter = new SpinnerMetadataAdapter( getActivity(), android.R.layout.simple_spinner_item, priorities, prioritySpinner );
        prioritySpinner.setAdapter(priorityAdapter);
        //set default item if value was passed
        int selectedIndex = priorities.size() - 1;
        if(initialPriority != null) {
            selectedIndex = priorityAdapter.findPosition(initialPriority);
        }
        prioritySpinner.setSelection(selectedIndex, false);
        // For these three ticket types the user cannot pick the priority directly, so it can only
        // change through the impact and urgency spinners and their listeners.
        if(ticketType.equals("incident") || ticketType .equals("problem") || ticketType .equals("knownerror")) {
            prioritySpinner.setEnabled(false);
        }
    }


    /**
     * The result is delivered asynchronously to priorityDataListener, not returned here;
     * dataManager must already be bound, or getProvider is called on an unbound connection.
     */
    public static void requestPriority(IncidentPriorityUpdateFragment fragment) {
        String impact = fragment.getImpactName();
        String urgency = fragment.getUrgencyName();
        fragment.priorityRequest = fragment.dataManager.getProvider().calculatePriority(fragment.priorityDataListener, fragment.ticketType, fragment.customerCompany, impact, urgency);
    }


    /**
     * A new ticket may always be saved, while an existing one only when at least one of the three
     * names differs from its initial value, compared null-safely. In both cases an empty priority,
     * which includes the blank placeholder, always disables saving.
     */
    @Override
    public void markDirty(){
        saveEnabled = false;
        String priorityName = getPriorityName();
        if(isNewTicket ) {
            saveEnabled = true;

        }else{
            String impact = getImpactName();
            String urgency = getUrgencyName();
            saveEnabled  = !TextUtils.equals(impact, initialImpact)
                    || !TextUtils.equals(urgency, initialUrgency)
                    || !TextUtils.equals(priorityName, initialPriority);


        }
        if(TextUtils.isEmpty(priorityName)){
            saveEnabled = false;
        }

        // Rebuilds the options menu so it can reflect the new saveEnabled value.
        getActivity().invalidateOptionsMenu();
        if(SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{} enableSaveButton={}  ,isNewTicket ={}", TAG, saveEnabled, isNewTicket);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The connection is created only once, so a second attach reuses it and binds it again
        // only if it was unbound.
        if ( dataManager == null ) {
            dataManager = new DataServiceConnection(activity, this);
        }
        if (!dataManager.isBound()) {
            dataManager.bind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            initialImpact = args.getString("extraImpact");
            initialUrgency = args.getString("extraUrgency");
            initialPriority = args.getString("extraPriority");
            customerCompany = args.getString("extraCustomerCompany");
            isNewTicket = args.getBoolean("extraIsNewTicket");

        }

    }

    @Override
    public void onDestroy() {
        // Unsubscribing and unbinding happen only while the connection is bound; the request
        // handle may still be null if no calculation was ever made.
        if (dataManager.isBound()) {
            dataManager.getProvider().unsubscribe(priorityRequest);
            dataManager.unbind();
        }
        super.onDestroy();
    }

    public final String getImpactName() {
        return impactSpinner.getSelectedItem() != null ? ((TicketMetadataItem) impactSpinner.getSelectedItem()).getName() : null;
    }

    public final String getUrgencyName() {
        return urgencySpinner.getSelectedItem() != null ? ((TicketMetadataItem) urgencySpinner.getSelectedItem()).getName() : null;
    }

    /**
     * Position 0 is the blank placeholder, so selecting it yields null just like having no
     * selection at all.
     */
    public final String getPriorityName() {
        return prioritySpinner.getSelectedItem() != null && prioritySpinner.getSelectedItemPosition() > 0 ? ((TicketMetadataItem) prioritySpinner.getSelectedItem()).getName() : null;
    }
    @Override
    public void save() {
        try {

            Bundle resultData = new Bundle();
            // Each value falls back to its initial argument when its spinner has no selection, for
            // example when its metadata failed to load.
            String impact = getImpactName() != null? getImpactName() : initialImpact;
            resultData.putString("extraImpact", impact);

            String urgency = getUrgencyName() != null? getUrgencyName() : initialUrgency;
            resultData.putString("extraUrgency", urgency);

            String priority =  getPriorityName() != null? getPriorityName() : initialPriority;
            resultData.putString("extraPriority", priority);

            finishWithResult(resultData, true);
        }catch(Exception ex) {
            if(SmartItUtils.loggingEnabled) SmartItUtils.logger.error(TAG ,ex);
        }
    }

    @Override
    public View createContentView() {
        View v = UiHelpers.inflateDialogLayout(this, R.layout.incident_priority_update_layout, null, false);

        prioritySpinner = (Spinner) v.findViewById(R.id.prioritySpinner);
        urgencySpinner = (Spinner) v.findViewById(R.id.urgencySpinner);
        impactSpinner = (Spinner) v.findViewById(R.id.impactSpinner);

        // The spinners must be looked up before these loads, and the listeners are attached only
        // afterwards, so the initial setSelection calls run with no listener set.
        loadImpacts();
        loadUrgencies();
        loadPriorities();

        impactSpinner.setOnItemSelectedListener(impactSelectedListener);
        urgencySpinner.setOnItemSelectedListener(urgencySelectedListener);
        prioritySpinner.setOnItemSelectedListener(prioritySelectedListener);

        ViewStyler.markRequiredFields(ticketType, v, requiredLabels, valueViews, labelResIds, null);

        return v;
    }

    /**
     * dummy implementation
     */
    @Override
    public void onServiceBound() {
    }
}
