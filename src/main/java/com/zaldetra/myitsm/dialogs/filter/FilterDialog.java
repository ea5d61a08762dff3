/*
 * Base dialog for filter panels built around a FilterManager held in criteria. A subclass must set
 * criteria before the dialog is created, since the title comes from it. It must call setAdapter
 * only after createFilterView has found the list view. The view gets a search field, a preset
 * spinner and a code scan button depending on whether the criteria are searchable and, for
 * AssetConsoleConfiguration, on its preset and code scan flags. OK, clear and save results go to
 * the host activity through FilterCallback; query changes go to the QueryListener set with
 * setListener.
 */
package com.zaldetra.myitsm.dialogs.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import app.util.SmartItUtils;
import app.text.UiHelpers;
import app.filter.FilterManager;
import app.filter.dialog.listeners.FilterDataObserver;
import app.filter.dialog.listeners.FilterQueryListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.ArrayList;

public abstract class FilterDialog extends BaseDialogFragment {

    public FilterManager<?> criteria;
    public BaseAdapter adapter;
    public QueryListener listener;
    public ListView filtersList;
    public SearchView searchView;
    public LinearLayout codeScanButton;
    public Spinner presetSpinner;

    /**
     * Registered on criteria in setAdapter, so changes in the criteria reach this dialog.
     */
    public final DataSetObserver adapterObserver = new FilterDataObserver(this);

    public interface QueryListener {
        void onQueryChanged(String query);
    }

    public interface FilterCallback {
        void onFilterApplied(FilterModel filterModel);

        void onClearFilters();

        void onSaveFilters();
    }

    public interface CodeScanListener {
        void onCodeScan(Object result);
    }

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the current model of criteria to the host activity.
     */
    public void onOkClicked(DialogInterface dialog, int which) {
        ((FilterCallback) getActivity()).onFilterApplied(criteria.getModel());
    }

    public void onClearFiltersClicked(DialogInterface dialog, int which) {
        ((FilterCallback) getActivity()).onClearFilters();
    }

    public void onSaveClicked(DialogInterface dialog, int which) {
        ((FilterCallback) getActivity()).onSaveFilters();
    }


    public FilterManager getCriteria() {
        return criteria;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Checked here so a host that does not implement FilterCallback fails at creation and not
        // on a button press.
        if (!(getActivity() instanceof FilterCallback))
            throw new ClassCastException("Activity should implement Callback interface ");

        AlertDialog.Builder pre21builder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setIcon(R.drawable.icon_filter)
                .setView(createFilterView())
                .setPositiveButton(R.string.ok, this::onOkClicked);
        // criteria must already be set, or this throws.
        pre21builder.setTitle(criteria.getTitle());

        // The clear and save buttons appear only when the arguments set the "show clear all" or
        // "show save" flags to true.
        if (getArguments() != null && getArguments().getBoolean("show clear all", false)) {
            pre21builder.setNegativeButton(R.string.clear_filters, this::onClearFiltersClicked);
        }

        if (getArguments() != null && getArguments().getBoolean("show save", false)) {
            pre21builder.setNeutralButton(R.string.save, this::onSaveClicked);
        }

        return pre21builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On tablets the default dialog content is used; on other devices the filter panel itself
        // becomes the fragment's view.
        if (SmartItUtils.isTablet(getActivity()))
            return super.onCreateView(inflater, container, savedInstanceState);
        else
            return createFilterView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            final int height = getDialog().getWindow().getAttributes().height;
            // Keeps the current height and fixes the width to the narrow dialog dimension.
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), height);
            Dialog dialog = getDialog();
            if (dialog != null)
                SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    /**
     * Builds the filter panel view with the criteria list, optional search, preset filters and code scan.
     */
    public final View createFilterView() {
        // Sets filtersList, which setAdapter relies on; the optional controls below it depend on
        // the type and flags of criteria.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_filter, null);

        filtersList = (ListView) view.findViewById(R.id.filters_list);

        if (hasSearch()) {

            // add search:
            searchView = (SearchView) UiHelpers.setVisibilityAndFindView(view, R.id.adhocFilterTextView, View.VISIBLE, R.id.searchFilterView);
            searchView.setVisibility(View.VISIBLE);
            // The hint and the restored query both come from the criteria's search submit
            // listener.
            searchView.setQueryHint(getString(getCriteria().getOnSearchViewSubmitListener().getSearchViewHint()));
            searchView.setQuery(getCriteria().getOnSearchViewSubmitListener().getSearchViewText(), false);
            searchView.setOnQueryTextListener(new FilterQueryListener(this));
            // FilterTitlesActivity.setHasCheckedItems receives whether the restored query is non-empty.
            if (getActivity() instanceof FilterTitlesActivity)
                ((FilterTitlesActivity) getActivity()).setHasCheckedItems(!TextUtils.isEmpty(searchView.getQuery()));

            // With search shown, the preset spinner is added unless the criteria are an
            // AssetConsoleConfiguration with presets turned off.
            if (!(criteria instanceof AssetConsoleConfiguration) ||
                    ((AssetConsoleConfiguration) criteria).isShowPreset()) {
                //  Present filters
                ((ViewStub) view.findViewById(R.id.vs_present_filters)).inflate();
                presetSpinner = (Spinner) view.findViewById(R.id.s_present_ci_filters);
            }

        } else if (criteria instanceof AssetConsoleConfiguration &&
                ((AssetConsoleConfiguration) criteria).isShowPreset()) {
            // Present filters
            ViewStub presetFiltersStub = (ViewStub) UiHelpers.setVisibilityAndFindView(view, R.id.adhocFilterTextView, View.VISIBLE, R.id.vs_present_filters);
            presetFiltersStub.inflate();
            presetSpinner = (Spinner) view.findViewById(R.id.s_present_ci_filters);
        }

        if (criteria instanceof AssetConsoleConfiguration &&
                ((AssetConsoleConfiguration) criteria).isShowCodeScan()) {
            //  Code scan
            codeScanButton = (LinearLayout) view.findViewById(R.id.search_by_scan);
            codeScanButton.setVisibility(View.VISIBLE);
            // Dismisses first, then gives the scan callback to the target fragment if it
            // implements CodeScanListener, otherwise to the activity if it does; if neither does,
            // nothing is notified.
            codeScanButton.setOnClickListener(v -> {
                dismiss();
                Object scanResult = new Object();
                if (resolveTargetFragment() instanceof CodeScanListener) {
                    ((CodeScanListener) resolveTargetFragment()).onCodeScan(scanResult);
                } else if (getActivity() instanceof CodeScanListener)
                    ((CodeScanListener) getActivity()).onCodeScan(scanResult);
            });
        }

        return view;
    }

    public boolean hasSearch() {
        // False while criteria is still null.
        return getCriteria() != null && getCriteria().isSearchable();
    }

    public void refreshSearchQuery() {
        // Does nothing before the search field exists.
        if (searchView != null)
            searchView.setQuery(getCriteria().getOnSearchViewSubmitListener().getSearchViewText(), false);
    }

    /**
     * With existing criteria only the model is replaced and the adapter is notified, so setAdapter
     * must have run first; otherwise new criteria are built from all five values.
     */
    public void updateCriteria(FilterModel model, FilterUtils.FilterType filterType, Person supP, ArrayList<KnowledgeTemplate> knowT, ArrayList<String> lang) {
        if (criteria != null) {
            criteria.setModel(model);
            adapter.notifyDataSetChanged();
        } else
            criteria = SmartItUtils.createFilterConfiguration(filterType, model, supP, knowT, lang);
    }

    /**
     * Needs filtersList from createFilterView and a non-null criteria.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        filtersList.setAdapter(this.adapter);
        criteria.registerObserver(adapterObserver);
    }
}
