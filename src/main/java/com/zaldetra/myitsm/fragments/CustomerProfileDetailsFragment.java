/*
 * Shows a customer's profile details: links to assets, open tickets and all tickets, a requests
 * link when the SBE_REQUEST feature is on, and a summary panel of custom fields. The fragment is
 * its own binding callback. onAttach creates and binds a DataServiceConnection, and once the
 * service is bound the fragment asks the provider for foundation stats filtered by the shown
 * person's login id, with results going to a CustomerStatsDataListener. showPerson must have
 * stored the person before the view is built and before the service binds, since both read it. The
 * returned request handle is kept so that onDestroy can unsubscribe it before unbinding.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.ui.listeners.CustomerAllTicketsClickListener;
import app.ui.listeners.CustomerAssetsClickListener;
import app.ui.listeners.CustomerOpenTicketsClickListener;
import app.ui.listeners.CustomerRequestsClickListener;
import app.ui.listeners.CustomerStatsDataListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;

public class CustomerProfileDetailsFragment extends ProfileDetailsFragment implements
    DataServiceConnection.BindingCallback {

    public static final String TAG = CustomerProfileDetailsFragment.class.getName();
	/**
	 * Set by showPerson; read by onCreateView, onServiceBound and getPerson.
	 */
	public Person person;
    public DataServiceConnection session;
    /**
     * Handle returned by foundationStats; onDestroy unsubscribes it.
     */
    public InProgress<StatsResponse[]> statsRequest;
    public final DataListener<StatsResponse[]> statsListener = new CustomerStatsDataListener(this);

    public CustomerProfileDetailsFragment() {
    	//do nothing
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An existing connection is reused across re-attachment, and bind is called only when the
        // connection is not already bound, so attaching twice does not bind twice.
        if(session == null) {
            session = new DataServiceConnection(activity, this);
        }

        if(!session.isBound()) {
            session.bind();
        }
    }

    /**
     * After the custom fields, the resolved target fragment is cast to PersonProfileFragment and
     * given this view through bindContactDetails. The target must therefore be a
     * PersonProfileFragment, or the cast throws and view creation fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_profile_details, null);

        view.findViewById(R.id.customer_profile_assets).setOnClickListener(
        	new CustomerAssetsClickListener(this)
		);
		view.findViewById(R.id.customer_profile_open_tickets).setOnClickListener(
			new CustomerOpenTicketsClickListener(this)
		);
		view.findViewById(R.id.customer_profile_total_tickets).setOnClickListener(
			new CustomerAllTicketsClickListener(this)
		);
        View requestContainer = view.findViewById(R.id.customer_profile_sb_open_tickets);
        // The requests row is shown and clickable only when the app has the SBE_REQUEST feature;
        // otherwise it is hidden and takes no space.
        if(MyITSMApplication.instance.hasFeature(Feature.SBE_REQUEST)) {
            requestContainer.setVisibility(View.VISIBLE);
            requestContainer.setOnClickListener(new CustomerRequestsClickListener(this));
        } else {
            requestContainer.setVisibility(View.GONE);
        }
        // draw custom fields for SUMMARY panel only
        try {
            CustomViewBuilder builder;
            LinearLayout customFieldsLayout;
            CustomViewMetaData customViewMetaData =
                    MetadataRepository.getLayoutMetadata("person");
            // A null person makes this throw. The catch below absorbs the error and leaves the
            // summary panel untouched.
            builder = new CustomViewBuilder(
                    getActivity(), person.getCustomFields(), "person");
            CustomPanelMetadata[] panels = null;
            if (customViewMetaData != null && customViewMetaData.getPanels() != null) {
                panels = customViewMetaData.getPanels();
                for (CustomPanelMetadata panel : panels) {
                    customFieldsLayout = null;
                    // Only the panel named "Person Summary" maps to a layout; every other panel
                    // leaves customFieldsLayout null and is skipped.
                    if (panel.getName().equals("Person Summary")) {
                        customFieldsLayout = (LinearLayout) view
                                .findViewById(R.id.customSummaryPanel);
                    }
                    if (customFieldsLayout != null) {
                        customFieldsLayout.removeAllViews();
                        customFieldsLayout.addView(builder.createPanelView(true, panel));
                        customFieldsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Failures here are logged only when logging is enabled; either way the rest of the
            // view is still built and returned.
            if (SmartItUtils.loggingEnabled){
            	SmartItUtils.logger.error(TAG + e.getMessage(), e);
            }
        }

        ((PersonProfileFragment)resolveTargetFragment()).bindContactDetails(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes and unbinds before super.onDestroy, and only while the session is bound.
        if(session.isBound()) {
            session.getProvider().unsubscribe(statsRequest);
            session.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // drop the target fragment reference once the state is saved
        setTargetFragment(null, -1);
    }
    
    @Override
	public void showPerson(Person person) {
		this.person = person;
	}

    @Override
    public void onServiceBound() {
        MTCFilterModel filterModel = new MTCFilterModel();
        // The filter carries a new Person built only from the login id, not the full person
        // object.
        filterModel.setCustomer(new Person(person.getLoginId()));

        StatsRequest statsRequest = new StatsRequest(filterModel);
        statsRequest.addStatsItem(new StatsItem("service-summary"));

        // The handle is stored so that onDestroy can unsubscribe it.
        this.statsRequest = session.getProvider().foundationStats(statsListener, statsRequest);
    }

    public static Person getPerson(CustomerProfileDetailsFragment fragment) { return fragment.person; }
}
