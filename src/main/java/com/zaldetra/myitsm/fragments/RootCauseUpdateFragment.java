/*
 * Lets the user pick a root cause for a ticket from a list fetched from the server, and hands the
 * choice back as the fragment result. On attach it binds a DataServiceConnection. When
 * onServiceBound fires, it shows a progress dialog, builds category criteria from the ticket's
 * company and categorization tiers, and requests the root cause list, passing a RootCauseListener
 * built on this fragment. Static helpers let outside code store the options, reach the progress
 * dialog and fill the list. The instance is retained, so options already fetched survive
 * recreation and createContentView can rebuild the list from them.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.provider.NetworkProvider;

import app.adapters.SingleChoiceAdapter2;
import app.text.UiHelpers;
import app.ui.listeners.RootCauseListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootCauseUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

    public static final String TAG = RootCauseUpdateFragment.class.getName();

    public SingleChoiceAdapter2 rootCauseAdapter;
    public ListView rootCauseListView;
    public DataServiceConnection presenter;
    /**
     * Ticket type from "extraType"; it selects the category metadata in onServiceBound and also
     * goes into the TicketRequest.
     */
    public String rootCauseTicketType;
    public String[] rootCauseOptions;
    public TicketItem ticketItem;
    /**
     * Root cause passed in under "extraRootCause"; it preselects the matching row and is
     * overwritten on save.
     */
    public String selectedRootCause;
    public ProgressDialog progressDialog;

    public RootCauseUpdateFragment() {
    }

    /**
     * Returns the value it stores. The options must be set before setupRootCauseList runs, because
     * that method wraps them with Arrays.asList and fails on null.
     */
    public static String[] setRootCauseOptions(RootCauseUpdateFragment fragment, String[] rootCauseOptions) {
        fragment.rootCauseOptions = rootCauseOptions;
        return rootCauseOptions;
    }

    public static ProgressDialog getProgressDialog(RootCauseUpdateFragment fragment) {
        return fragment.progressDialog;
    }

    @Override
    public void markDirty() {
        // Any change enables save; the choice is not compared with the root cause passed in.
        saveEnabled = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A retained instance keeps its presenter across re-attachment, so the connection is built
        // once and only re-bound when it is not already bound; binding leads to onServiceBound.
        if (presenter == null) {
            presenter = new DataServiceConnection(activity, this);
        }

        if (!presenter.isBound()) {
            presenter.bind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            rootCauseTicketType = args.getString("extraType");
            editOperationType = args.getString("extraEditOperationType");
            // onServiceBound reads the company and categorizations from this ticket; if it is
            // null, the try there throws and the criteria stay null.
            ticketItem = (TicketItem) IntentDataHelper.get(args, "extraParams");
            selectedRootCause = (String) args.getSerializable("extraRootCause");

        }

        // Keeps the fields (presenter, options, ticket, selection) across configuration changes
        // instead of refetching.
        setRetainInstance(true);
    }

    @Override
    public void save() {

        try {
            // If selectedPosition does not index into items, get throws; the catch only logs, so
            // no result is delivered and the fragment stays open.
            String newSelectedRootCause = (String) rootCauseAdapter.items
                    .get(rootCauseAdapter.selectedPosition);
            selectedRootCause = newSelectedRootCause;
            Bundle result = new Bundle();
            result.putSerializable("extraRootCause", newSelectedRootCause);
            finishWithResult(result, true);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }

    }

    @Override
    public View createContentView() {
        View view = UiHelpers.inflateDialogLayout(this, R.layout.update_root_cause, null, false);
        rootCauseListView = (ListView) view.findViewById(R.id.rootCauseListView);
        // The options come from the server after the view is made; a retained instance has them already.
        if (rootCauseOptions != null)
            setupRootCauseList();
        return view;
    }

    /**
     * Needs rootCauseListView and rootCauseOptions both set. The options are copied into a new
     * list, so the adapter does not share the caller's array.
     */
    public final void setupRootCauseList() {
        List<Object> items = new ArrayList<Object>(Arrays.asList(rootCauseOptions));
        rootCauseAdapter = new SingleChoiceAdapter2<Object>(items);

        // position of the saved root cause, -1 if it is not in the list
        int currentRootCause = -1;
        if (rootCauseAdapter.items != null) {
            for (int i = 0; i < rootCauseAdapter.items.size(); i++) {
                String option = rootCauseAdapter.items.get(i).toString();
                // The comparison is null-safe. Example: selectedRootCause "B" with options ["A",
                // "B"] stops at i = 1, so row 1 is selected; with no match the adapter keeps its
                // own default selection.
                if (selectedRootCause != null ? selectedRootCause.equals(option) : option == null) {
                    currentRootCause = i;
                    break;
                }
            }
        }
        if (currentRootCause >= 0) {
            rootCauseAdapter.selectedPosition = currentRootCause;
        }
        rootCauseListView.setAdapter(rootCauseAdapter);
    }

    public static void setupRootCauseListOf(RootCauseUpdateFragment fragment) {
        fragment.setupRootCauseList();
    }

    @Override
    public void onServiceBound() {
        // Shown before the request goes out; nothing in this class dismisses it, and
        // getProgressDialog gives outside code access to it.
        progressDialog = ProgressDialog
                .show(getActivity(), "", getString(R.string.loading));
        NetworkProvider provider = presenter.getProvider();
        RootCauseListener rootCauseListener = new RootCauseListener(this);
        // Stays null if anything in the try throws; the request below is still sent, with null
        // criteria.
        CategoryCriteria categoryCriteria = null;
        try {
            Company company = ticketItem.getCompany();
            HashMap<String, String> map = new HashMap<String, String>();

            List<Categorization> categorizationList = ticketItem.getCategorizations();


            List<CategoryMetaData> categoryMetaDatas = MetadataRepository
                    .getTicketMetadataByType(rootCauseTicketType).getCategories();

            // For each category in the type's metadata, the first categorization with the same
            // name supplies that category's tiers to show; tiers it lacks map to "". Example:
            // tiers [t1, t2] and a categorization holding only t1 = "X" give {t1: "X", t2: "",
            // productManufacturer: ""}. One map serves all categories, so a tier key appearing in
            // a later category overwrites the earlier value.
            if (categoryMetaDatas != null && categoryMetaDatas.size() > 0) {
                for (CategoryMetaData element : categoryMetaDatas) {
                    if (categorizationList != null) {
                        for (Categorization cat : categorizationList) {
                            if (cat.getName().equals(element.getName())) {
                                List listOfTiers = element.getListOfTiersToShow();
                                Map mapOfTier = cat.getTiers();
                                for (int i = 0; i < listOfTiers.size(); i++) {
                                    String tier = (String) listOfTiers.get(i);
                                    if (mapOfTier.containsKey(tier)) {
                                        map.put(tier,
                                                (String) mapOfTier.get(tier));
                                    } else {
                                        map.put(tier, "");
                                    }
                                }
                                map.put("productManufacturer", "");
                                break;
                            }
                        }
                    }
                }
            }
            categoryCriteria = new CategoryCriteria(company, map);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
        // ticketId comes from the base class, not from this fragment's arguments.
        provider.getRootCauseList(rootCauseListener, categoryCriteria, new TicketRequest(ticketId,
                rootCauseTicketType));
    }
}
