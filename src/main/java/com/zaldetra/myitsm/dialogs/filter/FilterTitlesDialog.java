/*
 * Lists the title of each filter block with an indicator for blocks that have checked criteria,
 * plus an optional spinner of saved presets loaded from a data service. onCreate takes the model,
 * type, support group, knowledge templates and languages from saved state if present, otherwise
 * from the arguments, and passes them to updateCriteria. onCreateView installs the adapter and
 * binds a DataServiceConnection; onServiceBound then decides whether presets apply, requests them
 * on first creation and wires the spinner. Tapping a title opens the block's own dialog on tablets
 * or reports its id to the listener otherwise. onDestroyView unsubscribes the preset request and
 * unbinds.
 */
package com.zaldetra.myitsm.dialogs.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.adapters.FilterPresetAdapter;
import app.callbacks.FilterPreset;
import app.filter.dialog.listeners.CustomPreferenceCallback;
import app.filter.dialog.listeners.FilterTitleSelectListener;
import app.filter.base.ChoiceBlock;
import app.util2.DataServiceConnection;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponseCI;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.ArrayList;

/**
 * Dialog fragment that shows the titles of the filter blocks.
 */
public class FilterTitlesDialog extends FilterDialog implements FilterDialog.FilterCallback, DataServiceConnection.BindingCallback {

    /**
     * Preset filters shown in the preset spinner.
     */
    public ArrayList<FilterPreset> presetFilters;

    /**
     * Selected filter preset position. To be restored.
     */
    public Integer selectedPresetPosition;

    /**
     * Adapter for {@link #presetSpinner}. Created after service is bound.
     */
    public FilterPresetAdapter presetAdapter;

    /**
     * Loads preset filters.
     */
    public DataServiceConnection customPreferenceLoader;

    /**
     * Request for the preset filters.
     */
    public InProgress<CustomPreferenceResponse[]> presetRequest;

    /**
     * Overwritten in onCreate from saved state or the arguments; it becomes null if the chosen
     * bundle lacks the type key.
     */
    public FilterUtils.FilterType filterType = FilterUtils.FilterType.UPDATE_PANEL;

    /**
     * These three extras are optional: newInstance passes null for each. They are saved and
     * restored alongside the model and type.
     */
    public Person supportGroup;
    public ArrayList<KnowledgeTemplate> knowledgeTemplates;
    public ArrayList<String> languages;

    static {
        FilterTitlesDialog.class.getName();
    }

    /**
     * Create new instance of {@link FilterTitlesDialog}.
     *
     * @param type        the filter type
     * @param filterModel assets filter model
     * @return new instance of {@link FilterTitlesDialog}
     */
    public static FilterTitlesDialog newInstance(final FilterUtils.FilterType type, final FilterModel filterModel) {
        // Delegates with no support group, knowledge templates or languages.
        return newInstanceWithArguments(filterModel, type, null, null, null);
    }

    /**
     * Create new instance of {@link FilterTitlesDialog} with additional arguments.
     *
     * @param filterModel        assets filter model
     * @param filterType         the filter type
     * @param supportGroup       support group
     * @param knowledgeTemplates knowledge templates
     * @param languages          languages
     * @return new instance of {@link FilterTitlesDialog}
     */
    public static FilterTitlesDialog newInstanceWithArguments(final FilterModel filterModel
                                                            , final FilterUtils.FilterType filterType
                                                            , final Person supportGroup
                                                            , final ArrayList<KnowledgeTemplate> knowledgeTemplates
                                                            , final ArrayList<String> languages) {
        // Only the model is required; the type and the three extras may be null.
        if (filterModel == null) {
            throw new IllegalArgumentException("filterModel == null");
        }

        final FilterTitlesDialog dialog = new FilterTitlesDialog();
        final Bundle arguments = new Bundle();

        // Support group and model go through IntentDataHelper, the templates as a parcelable list,
        // and languages and type as serializables.
        IntentDataHelper.put(arguments, supportGroup, "filter.utils.extra.supportgroup");
        arguments.putParcelableArrayList("filter.utils.extra.knowledge", knowledgeTemplates);
        arguments.putSerializable("filter.utils.extra.lang", languages);
        arguments.putSerializable("filter.utils.extra.type", filterType);
        IntentDataHelper.put(arguments, filterModel, "filter.utils.extra.model");

        // No preset keys are written here, so a dialog built by this factory starts with null
        // presetFilters and selectedPresetPosition.
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        FilterModel filterModel = null;
        // Saved state takes precedence over the arguments, so presets already fetched and the
        // chosen preset position survive recreation.
        if (savedInstanceState != null) {
            filterModel = (FilterModel) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.model");
            this.filterType = (FilterUtils.FilterType) savedInstanceState.getSerializable("filter.utils.extra.type");

            supportGroup = (Person) IntentDataHelper.get(savedInstanceState, "filter.utils.extra.supportgroup");
            knowledgeTemplates = savedInstanceState.getParcelableArrayList("filter.utils.extra.knowledge");
            languages = (ArrayList<String>) savedInstanceState.getSerializable("filter.utils.extra.lang");

            selectedPresetPosition = (Integer) savedInstanceState.getSerializable("filter.utils.extra.selected.preset.position");
            presetFilters = (ArrayList<FilterPreset>) savedInstanceState.getSerializable("filter.utils.extra.preset.filters");

        } else if (arguments != null) {
            // get filter model for this filter set
            filterModel = (FilterModel) IntentDataHelper.get(arguments, "filter.utils.extra.model");
            this.filterType = (FilterUtils.FilterType) arguments.getSerializable("filter.utils.extra.type");

            supportGroup = (Person) IntentDataHelper.get(arguments, "filter.utils.extra.supportgroup");
            knowledgeTemplates = arguments.getParcelableArrayList("filter.utils.extra.knowledge");
            languages = (ArrayList<String>) arguments.getSerializable("filter.utils.extra.lang");

            selectedPresetPosition = (Integer) arguments.getSerializable("filter.utils.extra.selected.preset.position");
            presetFilters = (ArrayList<FilterPreset>) arguments.getSerializable("filter.utils.extra.preset.filters");
        }

        // Runs even when both bundles are null; then the model and extras are null and filterType
        // keeps its default.
        updateCriteria(filterModel, filterType, supportGroup, knowledgeTemplates, languages);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        if (!(getActivity() instanceof FilterCallback)) {
            throw new ClassCastException("Activity should implement Callback interface ");
        }

        // Only the OK button is always added. The clear and save buttons appear only when the
        // "show clear all" and "show save" argument flags are true, and both flags default to
        // false.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setCancelable(true).setIcon(R.drawable.icon_filter).setView(createFilterView())
                .setPositiveButton(R.string.ok, this::onOkClicked);

        // get dialog title
        dialogBuilder.setTitle(criteria.getTitle());

        // set clear all button if needed
        if (getArguments() != null && getArguments().getBoolean("show clear all", false)) {
            dialogBuilder.setNegativeButton(R.string.clear_filters, this::onClearFiltersClicked);
        }

        // set save filters button if needed
        if (getArguments() != null && getArguments().getBoolean("show save", false)) {
            dialogBuilder.setNeutralButton(R.string.save, this::onSaveClicked);
        }

        return dialogBuilder.create();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // set adapter
        setAdapter(new FilterTitlesAdapter());

        // get preset filters
        customPreferenceLoader = new DataServiceConnection(getActivity(), this);
        // The preset spinner is not filled here. That happens in onServiceBound, the
        // BindingCallback method of this fragment, which is passed to the connection above.
        customPreferenceLoader.bind();

        return view;
    }

    @Override
    public void onDestroyView() {

        // The pending preset request is unsubscribed while the provider is still reachable, then
        // the service is unbound. If the service never bound, neither step runs.
        if (customPreferenceLoader != null && customPreferenceLoader.isBound()) {
            //release resources
            customPreferenceLoader.getProvider().unsubscribe(presetRequest);
            customPreferenceLoader.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        // Uses the same keys as the arguments, which onCreate reads from this bundle on
        // recreation. The model comes from the live criteria, so changes made in the dialog carry
        // over.
        outState.putSerializable("filter.utils.extra.supportgroup", supportGroup);
        outState.putParcelableArrayList("filter.utils.extra.knowledge", knowledgeTemplates);
        outState.putSerializable("filter.utils.extra.lang", languages);
        outState.putSerializable("filter.utils.extra.type", this.filterType);
        outState.putSerializable("filter.utils.extra.model", this.criteria.getModel());

        // preset filters and selected position
        outState.putSerializable("filter.utils.extra.preset.filters", this.presetFilters);
        // The position is saved only when the dialog has search and a spinner; otherwise onCreate
        // restores a null position and no selection is applied.
        if (hasSearch() && presetSpinner != null) {
            // can be already detached from window
            outState.putSerializable("filter.utils.extra.selected.preset.position", presetSpinner.getSelectedItemPosition());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onServiceBound() {
        // show presets only where the configuration allows them
        if (!hasSearch()) {
            // Without search, presets appear only for an AssetConsoleConfiguration whose
            // isShowPreset is true; any other configuration returns here.
            if (!(criteria instanceof AssetConsoleConfiguration) || !((AssetConsoleConfiguration) criteria).isShowPreset()) {
                return;
            }
        } else if (hasSearch()) {
            // With search, only an AssetConsoleConfiguration with isShowPreset false returns, and
            // other configuration types go on to show presets. For example, a non-asset
            // configuration shows presets with search but not without it.
            if (criteria instanceof AssetConsoleConfiguration && !((AssetConsoleConfiguration) criteria).isShowPreset()) {
                return;
            }
        }

        // A null list means nothing was restored, so the list is seeded and a request is sent. A
        // restored list is reused and no request is made.
        if (presetFilters == null) {
            presetFilters = new ArrayList<>();

            // Add temp item
            final PreferenceResponseCI tempItem = new PreferenceResponseCI();
            // The first entry is a placeholder labelled with the select prompt that carries the
            // current model as its criteria; it starts at position 0.
            tempItem.setName(getString(R.string.dialog_select));
            tempItem.setCriteria(criteria.getModel());

            presetFilters.add(tempItem);

            // send request
            presetRequest = customPreferenceLoader.getProvider().getCustomPreferences(new CustomPreferenceCallback(this),
                    getString(R.string.filter_asset_console));
        }

        presetAdapter =
                new FilterPresetAdapter(getActivity(), R.layout.knowledge_console_dropdown_preset, presetFilters, presetSpinner);
        presetAdapter.footerDisabled = true;

        presetSpinner.setAdapter(presetAdapter);
        if (selectedPresetPosition != null) {
            // The restored position is applied before FilterTitleSelectListener is attached.
            presetSpinner.setSelection(selectedPresetPosition);
        }
        presetSpinner.setOnItemSelectedListener(new FilterTitleSelectListener(this));
    }

    @Override
    public void onFilterApplied(final FilterModel filterModel) {

        // This adapter reads blocks from the criteria on every call, so notifyDataSetChanged shows
        // the new model's titles and indicators.
        criteria.setModel(filterModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClearFilters() {
        // there is nothing to do now
    }

    @Override
    public void onSaveFilters() {
        // there is nothing to do now
    }

    /**
     * Adapter of current dialog
     */
    public class FilterTitlesAdapter extends ArrayAdapter {

        /**
         * Cached {@link LayoutInflater}
         */
        public final LayoutInflater inflater = LayoutInflater.from(FilterTitlesDialog.this.getActivity());

        /**
         * Constructor.
         */
        public FilterTitlesAdapter() {
            // Resource id 0 is passed because getView inflates its own layout. The list given to
            // super is only the initial one, since the overrides below read the criteria directly.
            super(FilterTitlesDialog.this.getActivity(), 0, FilterTitlesDialog.this.getCriteria().getFilterBlocks());
        }

        @Override
        public int getCount() {
            // Read live from the criteria on each call, so a replaced model is picked up on the
            // next redraw.
            return getCriteria().getFilterBlocks().size();
        }

        @Override
        public Object getItem(final int position) {
            return getCriteria().getFilterBlocks().get(position);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final ViewHolder viewHolder;
            View view = convertView;
            if (view == null) {
                view = this.inflater.inflate(R.layout.item_filter_dialog, parent, false);
                viewHolder = new ViewHolder(view);
            } else {
                // ViewHolder's constructor sets the tag when a row is first inflated, so rows
                // recycled from this adapter carry one.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ChoiceBlock block = (ChoiceBlock) getCriteria().getFilterBlocks().get(position);
            // A null block leaves the row unbound and returns it as it is.
            if (block == null) {
                return view;
            }

            viewHolder.titleView.setText(block.getTitle());
            // The indicator shows when getCheckedCriteria(false) returns any entry. When that list
            // is empty it is INVISIBLE, so it still keeps its space.
            viewHolder.indicator.setVisibility(block.getCheckedCriteria(false).isEmpty() ? View.INVISIBLE : View.VISIBLE);

            view.setOnClickListener(clicked -> {

                // Show second level dialog if on tablet, if not perform a query
                if (SmartItUtils.isTablet(getActivity())) {
                    final DialogFragment secondLevelDialog = block.generateDialog();
                    // Setting the target fragment with request code 1244 lets the child reach this
                    // fragment through getTargetFragment.
                    secondLevelDialog.setTargetFragment(FilterTitlesDialog.this, 1244);

                    // This dialog's own arguments Bundle is reused, not copied. The block id and
                    // current model are written into it, so the child also receives the type and
                    // extras, and this fragment's arguments change too.
                    final Bundle arguments = getArguments();
                    arguments.putString("filter.utils.extra.id", block.getId());
                    IntentDataHelper.put(arguments, criteria.getModel(), "filter.utils.extra.model");
                    secondLevelDialog.setArguments(arguments);

                    secondLevelDialog.show(getFragmentManager(), "Second level dialog");
                } else {
                    // On phones only the block id is reported, and nothing happens if no listener
                    // is set.
                    if (listener != null) {
                        listener.onQueryChanged(block.getId());
                    }
                }
            });

            return view;
        }

        private class ViewHolder {

            /**
             * Indicator that shows if any criteria are checked
             */
            public final View indicator;

            /**
             * Title of block
             */
            public final TextView titleView;

            /**
             * Stores itself as the view's tag so getView can recover it from a recycled row.
             */
            public ViewHolder(View view) {
                this.indicator = view.findViewById(R.id.indicator);
                this.titleView = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(this);
            }
        }
    }
}
