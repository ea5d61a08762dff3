/*
 * Shows the criteria that are currently checked in a filter and lets the user remove them one at a
 * time, clear all filters, or apply the edited filter. newInstance packs the filter model, filter
 * type, support group, knowledge templates and languages into arguments. onCreate unpacks them and
 * builds a FilterManager through SmartItUtils.createFilterConfiguration. If no manager results,
 * the fragment dismisses itself without showing a dialog. CriteriaAdapter reads the checked
 * criteria from that manager and edits them in place, so the OK button hands back the edited model
 * through the host activity's FilterDialog.FilterCallback.
 */
package com.zaldetra.myitsm.dialogs.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;
import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.dialog.listeners.ClearComputerFiltersListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.util.FilterUtils;

import java.util.ArrayList;

/**
 * This is a dialog that only lists active criteria in the filter.
 * If the given filter or activity is not applicable, this dialog will not be displayed.
 */
public class CheckedCriteriaDialog extends BaseDialogFragment {

    public static final String TAG = CheckedCriteriaDialog.class.getName();
    /**
     * Built in onCreate from the unpacked arguments; stays null when there are no arguments or the
     * configuration cannot be built, which suppresses the dialog.
     */
    public FilterManager criteriaSet;
    public FilterModel filterModel;
    /**
     * The default holds only when there are no arguments; otherwise onCreate overwrites it with
     * whatever the arguments hold, including null.
     */
    public FilterUtils.FilterType filterType = FilterUtils.FilterType.UPDATE_PANEL;
    public Person supportGroup;
    public ArrayList<KnowledgeTemplate> knowledgeTemplates;
    public ArrayList<String> languages;

    public static FilterManager getCriteriaSet(CheckedCriteriaDialog dialog) {
        return dialog.criteriaSet;
    }

    /**
     * Rejects a null model at once; the other values may be null and are stored under the same
     * keys that onCreate and onSaveInstanceState use.
     */
    public static CheckedCriteriaDialog newInstance(FilterModel filterModel, FilterUtils.FilterType type, Person supportGroup, ArrayList<KnowledgeTemplate> knowledgeTemplates, ArrayList<String> languages) {
        if (filterModel == null) throw new IllegalArgumentException("filterModel == null");
        CheckedCriteriaDialog fragment = new CheckedCriteriaDialog();
        Bundle arguments = new Bundle();
        IntentDataHelper.put(arguments, supportGroup, "filter.utils.extra.supportgroup");
        arguments.putParcelableArrayList("filter.utils.extra.knowledge", knowledgeTemplates);
        arguments.putSerializable("filter.utils.extra.lang", languages);
        arguments.putSerializable("filter.utils.extra.type", type);
        IntentDataHelper.put(arguments, filterModel, "filter.utils.extra.model");
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Keys must match those written by newInstance, or the values come back as null.
            filterModel = (FilterModel) IntentDataHelper.get(arguments, "filter.utils.extra.model");
            filterType = (FilterUtils.FilterType) arguments.getSerializable("filter.utils.extra.type");
            supportGroup = (Person) IntentDataHelper.get(arguments, "filter.utils.extra.supportgroup");
            knowledgeTemplates = arguments.getParcelableArrayList("filter.utils.extra.knowledge");
            languages = (ArrayList<String>) arguments.getSerializable("filter.utils.extra.lang");

            // All five values shape the criteria set; the dialog's list and buttons all work on
            // this one manager.
            criteriaSet = SmartItUtils.createFilterConfiguration(filterType, filterModel, supportGroup, knowledgeTemplates, languages);
        }
        // Hides and dismisses the fragment so no empty dialog is shown when there is nothing to
        // list.
        if (criteriaSet == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter is built only when criteriaSet exists; both buttons cast the activity to
        // FilterDialog.FilterCallback, so the host activity must implement it or a click throws
        // ClassCastException.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.icon_filter)
                .setTitle(R.string.applied_filters)
                .setAdapter(criteriaSet != null ? new CriteriaAdapter(true) : null, null)
                .setNegativeButton(R.string.clear_filters, (dialog, which) -> {
                    ((FilterDialog.FilterCallback) getActivity()).onClearFilters();
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    ((FilterDialog.FilterCallback) getActivity()).onFilterApplied(criteriaSet.getModel());
                }).create();

        // Rows are not highlighted on tap; removal happens through each row's own remove buttons.
        alertDialog.getListView().setSelector(android.R.color.transparent);

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys and values as newInstance.
        IntentDataHelper.put(outState, supportGroup, "filter.utils.extra.supportgroup");
        outState.putParcelableArrayList("filter.utils.extra.knowledge", knowledgeTemplates);
        outState.putSerializable("filter.utils.extra.lang", languages);
        outState.putSerializable("filter.utils.extra.type", filterType);
        IntentDataHelper.put(outState, filterModel, "filter.utils.extra.model");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Keeps the window's current height and fixes only the width to the narrow dialog
            // dimension.
            final int height = dialog.getWindow().getAttributes().height;
            dialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), height);
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    /**
     * List all criteria with ability to remove them individually on this given panel
     */
    public class CriteriaAdapter extends ArrayAdapter<ChoiceBlock.Criterion> {

        public final LayoutInflater inflater;

        /**
         * The items are those FilterManager.allChecked picks from the manager's filter blocks for
         * the given flag; the dialog passes true so only checked criteria appear. It relies on
         * criteriaSet being non-null.
         */
        public CriteriaAdapter(boolean checked) {
            super(getActivity(), 0, FilterManager.allChecked(getCriteriaSet(CheckedCriteriaDialog.this).getFilterBlocks(), checked));
            this.inflater = LayoutInflater.from(getActivity());
        }

        /**
         * Reuses recycled rows through the view holder stored in the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CriteriaViewHolder holder;
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.item_removable_criteria, parent, false);
                holder = new CriteriaViewHolder(view);
            } else {
                view = convertView;
                holder = (CriteriaViewHolder) view.getTag();
            }
            final ChoiceBlock.Criterion final_item = getItem(position);
            // A criterion whose first value is an AdvancedFilter is shown as up to three removable
            // rows. Manufacturer, product name and version or speed fill the first free row in
            // that order. For example, with no manufacturer, a product name and a version, the
            // product name goes into row 1 and the version into row 2.
            if (final_item.values.get(0) instanceof AdvancedFilter) {
                final AdvancedFilter item = (AdvancedFilter) final_item.values.get(0);
                boolean isSet = false; // Is something (Manufacturer, Product Name or Version) added
                boolean isSecondRowSet = false; // Is the second row already in use
                // Rows 2 and 3 are hidden first because a recycled view may still show them from
                // another item.
                holder.row2.setVisibility(View.GONE);
                holder.row3.setVisibility(View.GONE);
                if (item.getManufacturer() != null) {
                    isSet = true;
                    holder.row1.setVisibility(View.VISIBLE);
                    holder.primaryText.setText(((AdvancedFilter) final_item.values.get(0)).getManufacturer().getValue());
                    // Clears only this part of the shared AdvancedFilter and hides its row; once
                    // the filter is empty, the criterion is unchecked and removed from the
                    // adapter, which refreshes the list.
                    holder.primaryRemoveButton.setOnClickListener(v -> {
                        ((AdvancedFilter) final_item.values.get(0)).setManufacturer(null);
                        holder.row1.setVisibility(View.GONE);
                        if (item.isEmpty()) {
                            final_item.toggle();
                            remove(final_item);
                        }
                    });
                }
                if (item.getProductName() != null) {
                    if (isSet) {
                        isSecondRowSet = true;
                        holder.row2.setVisibility(View.VISIBLE);
                        holder.getSecondaryText().setText(((AdvancedFilter) final_item.values.get(0)).getProductName().getValue());
                        holder.getSecondaryRemoveButton().setOnClickListener(v -> {
                            ((AdvancedFilter) final_item.values.get(0)).setProductName(null);
                            holder.row2.setVisibility(View.GONE);
                            if (item.isEmpty()) {
                                final_item.toggle();
                                remove(final_item);
                            }
                        });
                    } else {
                        isSet = true;
                        holder.row1.setVisibility(View.VISIBLE);
                        holder.primaryText.setText(((AdvancedFilter) final_item.values.get(0)).getProductName().getValue());
                        holder.primaryRemoveButton.setOnClickListener(v -> {
                            ((AdvancedFilter) final_item.values.get(0)).setProductName(null);
                            holder.row1.setVisibility(View.GONE);
                            if (item.isEmpty()) {
                                final_item.toggle();
                                remove(final_item);
                            }
                        });
                    }
                }
                // Version wins over speed, so at most one of them is shown; when both are set,
                // only the version appears and gets cleared.
                if (item.getVersion() != null || item.getSpeed() != null) {
                    if (!isSet) {
                        // isSet is false here, so neither manufacturer nor product name took row
                        // 1.
                        String value = item.getVersion() != null ? item.getVersion().getValue() : item.getSpeed().getValue();
                        holder.row1.setVisibility(View.VISIBLE);
                        holder.primaryText.setText(value);
                        holder.primaryRemoveButton.setOnClickListener(v -> {
                            // Checked again at click time, so the clear still picks the version
                            // over the speed.
                            if (item.getVersion() != null)
                                ((AdvancedFilter) final_item.values.get(0)).setVersion(null);
                            else
                                ((AdvancedFilter) final_item.values.get(0)).setSpeed(null);

                            holder.row1.setVisibility(View.GONE);
                            if (item.isEmpty()) {
                                final_item.toggle();
                                remove(final_item);
                            }
                        });
                    } else if (!isSecondRowSet) {
                        // Row 1 is taken but row 2 is free, so the version or speed goes into row
                        // 2.
                        String value = item.getVersion() != null ? item.getVersion().getValue() : item.getSpeed().getValue();
                        holder.row2.setVisibility(View.VISIBLE);
                        holder.getSecondaryText().setText(value);
                        holder.getSecondaryRemoveButton().setOnClickListener(v -> {
                            if (item.getVersion() != null)
                                ((AdvancedFilter) final_item.values.get(0)).setVersion(null);
                            else
                                ((AdvancedFilter) final_item.values.get(0)).setSpeed(null);

                            holder.row2.setVisibility(View.GONE);
                            if (item.isEmpty()) {
                                final_item.toggle();
                                remove(final_item);
                            }
                        });
                    } else {
                        // Both rows 1 and 2 are in use, which happens only when manufacturer and
                        // product name are both set.
                        String value = item.getVersion() != null ? item.getVersion().getValue() : item.getSpeed().getValue();
                        holder.row3.setVisibility(View.VISIBLE);
                        holder.tertiaryText.setText(value);
                        holder.tertiaryRemoveButton.setOnClickListener(v -> {
                            if (item.getVersion() != null)
                                ((AdvancedFilter) final_item.values.get(0)).setVersion(null);
                            else
                                ((AdvancedFilter) final_item.values.get(0)).setSpeed(null);

                            holder.row3.setVisibility(View.GONE);
                            if (item.isEmpty()) {
                                final_item.toggle();
                                remove(final_item);
                            }
                        });
                    }
                }
            } else {
                // Plain criteria use a single row with their label; removal is handed to
                // ClearComputerFiltersListener along with this adapter.
                holder.row1.setVisibility(View.VISIBLE);
                holder.primaryText.setText(final_item.label);
                holder.row2.setVisibility(View.GONE);
                holder.row3.setVisibility(View.GONE);
                holder.primaryRemoveButton.setOnClickListener(new ClearComputerFiltersListener(this, final_item));
            }

            return view;
        }

        /**
         * Convenience class for ListView performance optimization
         */
        private class CriteriaViewHolder {
            public final TextView primaryText, secondaryText, tertiaryText;
            public final View primaryRemoveButton, secondaryRemoveButton, tertiaryRemoveButton;
            public LinearLayout row1, row2, row3;

            public CriteriaViewHolder(View view) {
                primaryText = (TextView) view.findViewById(R.id.text);
                secondaryText = (TextView) view.findViewById(R.id.text_2);
                tertiaryText = (TextView) view.findViewById(R.id.text_3);
                primaryRemoveButton = view.findViewById(R.id.remove_criteria);
                secondaryRemoveButton = view.findViewById(R.id.remove_criteria_2);
                tertiaryRemoveButton = view.findViewById(R.id.remove_criteria_3);
                row1 = (LinearLayout) view.findViewById(R.id.row_1);
                row2 = (LinearLayout) view.findViewById(R.id.row_2);
                row3 = (LinearLayout) view.findViewById(R.id.row_3);

                // Stores itself on the view so getView can get it back from convertView.
                view.setTag(this);
            }

            public TextView getSecondaryText() {
                return secondaryText;
            }

            public View getSecondaryRemoveButton() {
                return secondaryRemoveButton;
            }

        }
    }
}
