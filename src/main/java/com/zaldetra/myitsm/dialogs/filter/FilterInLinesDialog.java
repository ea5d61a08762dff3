/*
 * Shows filter criteria as a list of checkable rows backed by a static FilterManager shared by the
 * whole class. newInstance builds that configuration from the type and model and packs both into
 * the arguments. onCreate reads them back, rebuilds the configuration if it is still null, and
 * passes them to updateCriteria. onCreateView installs FilterBlockAdapter, which takes a snapshot
 * of the configuration's blocks through FilterManager.allDefaults when it is constructed.
 * onFilterApplied pushes a new model into the shared configuration and asks the adapter to redraw;
 * because the field is static, each newInstance call replaces the configuration for every live
 * instance.
 */
package com.zaldetra.myitsm.dialogs.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.filter.dialog.listeners.MultiChoiceItemClickListener;
import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.List;

/**
 * Filter dialog that shows the filter criteria as a list of checkable lines.
 */
public class FilterInLinesDialog extends FilterDialog implements FilterDialog.FilterCallback {

    /**
     * Set from the arguments in onCreate and written out in onSaveInstanceState; it stays null
     * when the arguments hold no model.
     */
    public FilterModel filterModel;
    /**
     * This default is overwritten in onCreate by the arguments' value, which is null when the type
     * key is absent.
     */
    public FilterUtils.FilterType filterType = FilterUtils.FilterType.UPDATE_PANEL;

    /**
     * Filter configuration created in {@link #newInstance}, used by the adapter.
     */
    public static FilterManager<?> filterConfiguration;

    static {
        FilterInLinesDialog.class.getSimpleName();
    }

    /**
     * Create new instance of {@link FilterInLinesDialog}.
     *
     * @param type        the filter type
     * @param filterModel filter model
     * @return new instance of {@link FilterInLinesDialog}
     */
    public static FilterInLinesDialog newInstance(final FilterUtils.FilterType type, final FilterModel filterModel) {

        // create filter configuration model
        filterConfiguration = SmartItUtils.createFilterConfiguration(type, filterModel, null, null, null);
        // Failing here means no dialog is created whose adapter would read its blocks from a null
        // configuration.
        if (filterConfiguration == null) {
            throw new IllegalArgumentException("configuration == null");
        }

        final FilterInLinesDialog dialog = new FilterInLinesDialog();
        final Bundle arguments = new Bundle();

        // set filter type
        arguments.putSerializable("filter.utils.extra.type", type);

        // The model is written through IntentDataHelper rather than a plain put; onCreate and
        // onSaveInstanceState use the same helper and key.
        IntentDataHelper.put(arguments, filterModel, "filter.utils.extra.model");
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {

            // get filter model for this query
            final Object object = IntentDataHelper.get(arguments, "filter.utils.extra.model");
            if (object != null) {
                this.filterModel = (FilterModel) object;
            }

            this.filterType = (FilterUtils.FilterType) arguments.getSerializable("filter.utils.extra.type");

            // rebuild the shared configuration when the dialog was restored without newInstance
            if (filterConfiguration == null) {
                // Passes the same three null extras as newInstance, so a rebuilt configuration is
                // built from the same inputs as the original.
                filterConfiguration = SmartItUtils.createFilterConfiguration(this.filterType, this.filterModel, null, null, null);
            }

            // update criteria with the model and type from the arguments
            updateCriteria(this.filterModel, this.filterType, null, null, null);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // set adapter
        setAdapter(new FilterBlockAdapter());

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stores type and model under the same keys that newInstance uses for the arguments.
        outState.putSerializable("filter.utils.extra.type", this.filterType);
        IntentDataHelper.put(outState, this.filterModel, "filter.utils.extra.model");
    }

    @Override
    public void onFilterApplied(final FilterModel filterModel) {

        // The configuration is static, so every instance sees the new model; notifyDataSetChanged
        // then makes the list rebind its rows through getView.
        filterConfiguration.setModel(filterModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClearFilters() {
        // nothing happens now
    }

    @Override
    public void onSaveFilters() {
        // nothing happens now
    }

    /**
     * Adapter of current dialog
     */
    public class FilterBlockAdapter extends BaseAdapter {

        /**
         * Cached {@link LayoutInflater}
         */
        public final LayoutInflater inflater = LayoutInflater.from(FilterInLinesDialog.this.getActivity());

        /**
         * Cached input blocks List.
         */
        public List<ChoiceBlock.Criterion> filterBlocks = FilterManager.allDefaults((List) filterConfiguration.getFilterBlocks());

        @Override
        public int getCount() {
            // Counts the list captured when the adapter was constructed, not the configuration's
            // current blocks.
            return filterBlocks.size();
        }

        @Override
        public Object getItem(final int position) {
            return filterBlocks.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final MultiChoiceDialog.ItemViewHolder viewHolder;
            if (convertView == null) {
                // New rows inflate item_filter_checkable. Recycled rows must carry their holder as
                // the view's tag, which the else branch casts back.
                viewHolder = new MultiChoiceDialog.ItemViewHolder(this.inflater.inflate(R.layout.item_filter_checkable, parent, false));
            } else {
                viewHolder = (MultiChoiceDialog.ItemViewHolder) convertView.getTag();
            }

            // get current filter block item
            final ChoiceBlock.Criterion filterBlockItem = filterBlocks.get(position);

            // setup label
            viewHolder.labelView.setText(filterBlockItem.label);

            // check / uncheck
            viewHolder.checkBox.setChecked(filterBlockItem.checked);

            // setup click listener
            final MultiChoiceItemClickListener itemClickListener = new MultiChoiceItemClickListener(this, viewHolder, filterBlockItem);
            // A new listener is made on every bind, so a recycled row acts on the criterion it now
            // shows, not the one it was first bound to. The checkbox and the whole row share this
            // listener.
            viewHolder.checkBox.setOnClickListener(itemClickListener);
            viewHolder.rootView.setOnClickListener(itemClickListener);

            return viewHolder.rootView;
        }
    }
}
