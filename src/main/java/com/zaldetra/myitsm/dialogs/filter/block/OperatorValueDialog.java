/*
 * Provides a dialog for editing an operator/value filter criterion. Each row can hold a
 * manufacturer, a version or speed value, and a product name. onCreate looks up the filter block
 * by the inherited filterId, and the dialog dismisses itself when none is found. onActivityCreated
 * binds the search connection, registers the selection observer and builds one row per default and
 * addition criterion through createRow. Each row's FilterRowHolder and click listeners write
 * OperatorValueObject entries into the AdvancedFilter stored as the criterion's first value, and
 * switch the criterion on or off. onDestroyView undoes the observer registrations and the binding.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.OperatorValueCriteria;
import app.filter.dialog.block.listeners.CompanySelectionListener;
import app.filter.dialog.block.listeners.OperatorSpinnerListener;
import app.filter.dialog.block.listeners.OperatorValueLoadHandler;
import app.filter.dialog.block.listeners.OperatorValueObserver;
import app.filter.dialog.block.listeners.OperatorValueTextWatcher;
import app.filter.dialog.block.listeners.ValueCallbackObserver;
import app.filter.dialog.block.listeners.SearchQueryListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.OperatorValueObject;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.List;

/**
 * Dialog for editing operator/value filter criteria.
 */
public class OperatorValueDialog extends BaseChoiceDateRangeDialog
{

    /**
     * Resolved in onCreate from filterId; null means the dialog was dismissed at once, so the
     * lifecycle methods below check it before touching rows or observers.
     */
    public OperatorValueCriteria<?> filterBlock;
    /**
     * Set by createScrollView; populateDefaults, onActivityCreated and unregisterRowObservers find
     * the row containers inside it, so a layout must have been inflated before any of them runs.
     */
    public ScrollView scrollView;
    /**
     * Registered on the block's selectionObservable in onActivityCreated and unregistered in
     * onDestroyView, so the two calls stay paired.
     */
    public final DataSetObserver observer = new OperatorValueObserver(this);

    /**
     * Replaced with a new adapter by createRow for each AdvancedFilter row, so after the rows are
     * built it holds the last row's adapter.
     */
    public OperatorChoiceAdapter operatorAdapter;
    public OperatorChoiceAdapter typeOperatorAdapter;

    /**
     * Created in onCreate, bound in onActivityCreated only when a filter block exists, handed to
     * every row holder, and unbound in onDestroyView only if it is bound.
     */
    public DataServiceConnection searchManager;
    /**
     * Passed to every FilterRowHolder, so all rows share this one handler.
     */
    public final Handler handler = new OperatorValueLoadHandler(this);
    /**
     * Unsubscribed from the connection's provider before unbinding in onDestroyView.
     */
    public InProgress<?> inProgress;

    /**
     * On tablets the superclass supplies the view; otherwise the inflated scroll view becomes the
     * content. Each createScrollView call replaces the scrollView field, so later lookups use the
     * layout inflated last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(SmartItUtils.isTablet(getActivity()))
        {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        return createScrollView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The superclass runs first so its setup is in place before the rows below are built.
        super.onActivityCreated(savedInstanceState);

        // Binding and observer registration happen only with a filter block, which matches the
        // guard on unregistering in onDestroyView.
        if(filterBlock != null)
        {
            searchManager.bind();

            filterBlock.selectionObservable.registerObserver(observer);
        }

        if(filterBlock == null)
        {
            return;
        }

        // Both adapters must exist before populateDefaults. createRow replaces them with new
        // adapters for each row it builds, so rows do not share operator entries.
        operatorAdapter = new OperatorChoiceAdapter();
        typeOperatorAdapter = new OperatorChoiceAdapter();

        // Default criteria rows go into filter_defaults before the addition rows are built below.
        populateDefaults();

        LinearLayout additions = (LinearLayout) scrollView.findViewById(R.id.filter_additions);
        // Clearing first means that running this method again rebuilds the list without
        // duplicating rows.
        additions.removeAllViews();
        // Builds one row per addition criterion, in list order; an empty list leaves the container
        // empty.
        for (int index = 0; index < filterBlock.additionValues.size(); index++)
        {
            View rowView = createRow(additions, filterBlock.additionValues.get(index));
            additions.addView(rowView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The superclass is expected to set up filterBlockManager and filterId, which the lookup
        // below reads.
        super.onCreate(savedInstanceState);

        // The dialog can be closed with back or an outside tap; only the OK button applies the
        // filter.
        setCancelable(true);

        // Created before the lookup, so the field exists even when the dialog is dismissed at
        // once.
        searchManager = new DataServiceConnection(getActivity());

        if(getArguments() != null)
        {
            // The block is looked up only when arguments were supplied; the cast assumes the
            // stored block is an OperatorValueCriteria.
            filterBlock = (OperatorValueCriteria<?>) filterBlockManager.getFilterBlockById(this.filterId);
        }

        // With no block there is nothing to edit. Turning off showsDialog before dismissing keeps
        // the fragment from building a dialog, because onCreateDialog dereferences filterBlock.
        if(filterBlock == null)
        {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The title comes from the filter block and the body is a freshly inflated scroll view; OK
        // calls the inherited applyFilter, and there is no negative button.
        return new AlertDialog.Builder(getActivity()).setTitle(filterBlock.mTitle).setView(createScrollView())
                .setPositiveButton(R.string.ok, (dialog, which) -> applyFilter()).create();
    }

    public final View createScrollView()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null root, so the view gets no layout params from a parent; the field is
        // overwritten on every call.
        scrollView = (ScrollView) inflater.inflate(R.layout.dialog_type_value, null);

        return scrollView;
    }

    @Override
    public void applySelection()
    {

    }

    @Override
    public void onDestroyView()
    {
        // Observers are removed only when a block exists, because only then were they registered.
        if(filterBlock != null)
        {
            filterBlock.selectionObservable.unregisterObserver(observer);
            // Each row holder registered its own observer on suggestionsObservable in its
            // constructor, so both row containers are walked to remove them.
            unregisterRowObservers(R.id.filter_defaults);
            unregisterRowObservers(R.id.filter_additions);
        }

        // For a retained fragment, clearing the dismiss message stops the dialog's dismiss message
        // from being sent when the view is torn down.
        if(getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }

        // The pending request is unsubscribed through the provider while the connection is still
        // bound, and only then is it unbound.
        if(searchManager != null && searchManager.isBound())
        {
            searchManager.getProvider().unsubscribe(inProgress);
            searchManager.unbind();
        }

        // The superclass teardown runs last, after every reference into the views has been
        // released.
        super.onDestroyView();
    }

    /**
     * Rows are recognised by the FilterRowHolder that each holder constructor stores as its view
     * tag; children without that tag are skipped.
     */
    private void unregisterRowObservers(int containerId)
    {
        LinearLayout rows = (LinearLayout) scrollView.findViewById(containerId);
        for (int index = 0; index < rows.getChildCount(); index++)
        {
            Object tag = rows.getChildAt(index).getTag();
            if(tag instanceof FilterRowHolder)
            {
                filterBlock.suggestionsObservable.unregisterObserver(((FilterRowHolder) tag).observer);
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Both the dialog and its window can be missing, for example on tablets when the fragment
        // is shown without a dialog.
        if(getDialog() != null && getDialog().getWindow() != null)
        {
            // The window's current height is kept and only the width is fixed to the narrow dialog
            // dimension.
            int height = getDialog().getWindow().getAttributes().height;

            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width),
                    height);

            // Changing custom title color as well:
            final Dialog dialog = getDialog();
            if(dialog != null)
            {
                // The helper recolours the dialog title after the window is laid out.
                SmartItUtils.setAlertDialogTitleColor(dialog);
            }
        }
    }

    /**
     * Rebuilds the filter_defaults container with one row per default criterion; scrollView and
     * filterBlock must already be set.
     */
    public final void populateDefaults()
    {
        LinearLayout defaults = (LinearLayout) scrollView.findViewById(R.id.filter_defaults);
        defaults.removeAllViews();
        for (int index = 0; index < filterBlock.defaultValues.size(); index++)
        {
            ChoiceBlock.Criterion data = null;
            if(filterBlock.defaultValues.size() > index)
            {
                data = filterBlock.defaultValues.get(index);
            }
            View rowView = createRow(defaults, data);
            defaults.addView(rowView);
        }
    }

    /**
     * Inflates one row and attaches its holder. Its fields are filled, and its listeners attached,
     * only when the criterion's first value is an AdvancedFilter; otherwise the bare row is
     * returned. filterData must be non-null, because its values list is read directly.
     */
    public final View createRow(LinearLayout parent, ChoiceBlock.Criterion filterData)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_filter_operator_value, parent, false);

        // The holder constructor registers the row's suggestions observer and stores itself as the
        // view's tag.
        FilterRowHolder holder = new FilterRowHolder(view, handler, filterBlock.changeListener, filterBlock,
                filterData);
        // All rows share the dialog's single search connection.
        holder.searchManager = searchManager;

        // Listener to get changes after a company is selected from the auto complete text view
        CompanySelectionListener companySelectionListener = new CompanySelectionListener(this, holder, filterData);

        // The listeners are built for each row, so each one edits only this row's criterion.
        OperatorValueTextWatcher textWatcher = new OperatorValueTextWatcher(this, filterData, holder);

        OperatorSpinnerListener spinnerListerner = new OperatorSpinnerListener(this, filterData);

        List<Object> list = filterData.values;
        if(list != null && !list.isEmpty())
        {
            // Only the first value is examined; further entries are ignored.
            Object object = list.get(0);
            if(object instanceof AdvancedFilter)
            {
                AdvancedFilter filter = (AdvancedFilter) object;

                // All four parts are read up front. Null means the part is not set and its
                // checkbox starts unchecked.
                OperatorValueObject companyValue = filter.getManufacturer();
                OperatorValueObject typeValue = filter.getVersion();
                OperatorValueObject speedValue = filter.getSpeed();
                OperatorValueObject productValue = filter.getProductName();

                // Setup the manufacturer (company) field:
                holder.manufacturerOperator.setEnabled(false);
                // The manufacturer and product spinners share this one-entry adapter, "is" with
                // operator code 1, and both stay disabled, so that operator cannot change.
                operatorAdapter = new OperatorChoiceAdapter();
                operatorAdapter.add(new ChoiceItem(getString(R.string.operator_is), 1));
                holder.manufacturerOperator.setAdapter(operatorAdapter);

                // Both queries default to empty, so an unset part shows a blank input.
                String manufacturerQuery = "";
                String productQuery = "";

                // A stored manufacturer checks the box and enables the company field; otherwise
                // both are cleared and disabled.
                if(companyValue != null)
                {
                    holder.manufacturerCheck.setChecked(true);
                    manufacturerQuery = companyValue.getValue();
                    holder.companyInput.setEnabled(true);
                }
                else
                {
                    holder.manufacturerCheck.setChecked(false);
                    holder.companyInput.setEnabled(false);
                }
                holder.manufacturerOperator.setEnabled(false);

                holder.productOperator.setAdapter(operatorAdapter);
                if(productValue != null)
                {
                    holder.productNameCheck.setChecked(true);
                    productQuery = productValue.getValue();
                    holder.productNameInput.setText(productQuery);
                }
                else
                {
                    holder.productNameCheck.setChecked(false);
                    holder.productNameInput.setEnabled(false);
                }

                // The company field searches companies of the manufacturer type, without an "all"
                // entry, and reports picks to companySelectionListener.
                holder.companyInput.setText(manufacturerQuery);
                holder.companyInput.setCompanyType("Manufacturer");
                holder.companyInput.setSearchType("company");
                holder.companyInput.setShowALL(false);
                holder.companyInput.setCompanyAutoCompleteListener(companySelectionListener);
                holder.companyInput.setLoadingIndicator((ProgressBar) view.findViewById(
                        R.id.company_loading_indicator));
                holder.companyInput.attachTextWatcher();
                holder.companyInput.setupClearButton();

                // Typing into the value field goes through the row's text watcher, and operator
                // changes go through the spinner listener below.
                holder.valueInput.addTextChangedListener(textWatcher);

                holder.valueOperator.setOnItemSelectedListener(spinnerListerner);
                // A fresh adapter for each row, so the version and speed operator lists are never
                // shared between rows.
                typeOperatorAdapter = new OperatorChoiceAdapter();

                // Two types are supported: 1 = Version, 2 = Speed
                int type = filter.getType();
                if(type == 1)
                {
                    holder.manufacturerCheck.setText(R.string.manufacturer);
                    holder.versionCheck.setText(R.string.version);
                    holder.valueInput.setInputType(InputType.TYPE_CLASS_TEXT);

                    // Setup the input value operator:
                    typeOperatorAdapter.add(new ChoiceItem(getString(R.string.operator_is), 1));
                    typeOperatorAdapter.add(new ChoiceItem(getString(R.string.operator_is_not), 6));
                    typeOperatorAdapter.add(new ChoiceItem(getString(R.string.operator_starts_with), 7));

                    holder.valueOperator.setAdapter(typeOperatorAdapter);

                    // Get the value for type/version if available
                    String versionText = "";
                    if(typeValue != null)
                    {
                        holder.versionCheck.setChecked(true);

                        // Select the stored operator, falling back to the first entry
                        int operator = typeValue.getOperator();
                        // Example: a stored operator 6 matches index 1 ("is not"); an unknown code
                        // such as 9 leaves selection at 0, which is "is".
                        int selection = 0;
                        for(int index = 0; index < typeOperatorAdapter.getCount(); index++)
                        {
                            if(typeOperatorAdapter.getItem(index).operator == operator)
                            {
                                selection = index;
                                break;
                            }
                        }
                        holder.valueOperator.setSelection(selection);
                        versionText = typeValue.getValue();

                        holder.valueInput.setText(versionText);

                        holder.valueInput.setEnabled(true);
                        holder.valueOperator.setEnabled(true);
                    }
                    else
                    {
                        holder.versionCheck.setChecked(false);
                        holder.valueInput.setText("");

                        holder.valueInput.setEnabled(false);
                        holder.valueOperator.setEnabled(false);
                    }
                }
                else if(type == 2)
                {
                    holder.manufacturerCheck.setText(R.string.manufacturer);
                    holder.versionCheck.setText(R.string.speed);

                    // Speed is numeric, so the keyboard is limited to digits.
                    holder.valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                    // Setup the input value operator:
                    typeOperatorAdapter.add(new ChoiceItem(getString(R.string.operator_equal_to), 1));
                    typeOperatorAdapter.add(new ChoiceItem(getString(R.string.operator_greater_than_equal_to), 3));
                    typeOperatorAdapter.add(new ChoiceItem(getString(R.string.operator_less_than_equal_to), 5));

                    holder.valueOperator.setAdapter(typeOperatorAdapter);

                    // Get the value for type/version if available
                    String speedText = "";
                    // Only the speed part is read for type 2; any stored version value is not
                    // shown.
                    if(speedValue != null)
                    {
                        holder.versionCheck.setChecked(true);
                        speedText = speedValue.getValue();
                        holder.valueInput.setText(speedText);
                        typeOperatorAdapter.selectOperator(speedValue.getOperator());

                        holder.valueInput.setEnabled(true);
                        holder.valueOperator.setEnabled(true);
                    }
                    else
                    {
                        holder.versionCheck.setChecked(false);
                        holder.valueInput.setText("");

                        holder.valueInput.setEnabled(false);
                        holder.valueOperator.setEnabled(false);
                    }
                }

                // Shared by the manufacturer checkbox and its container. It rereads the
                // AdvancedFilter from filterData at click time, so edits from other listeners are
                // kept.
                View.OnClickListener companyListener = clicked ->
                {
                    Object currentValue = filterData.values.get(0);
                    if(currentValue instanceof AdvancedFilter)
                    {
                        AdvancedFilter currentFilter = (AdvancedFilter) currentValue;

                        boolean isChecked = holder.manufacturerCheck.isChecked();
                        OperatorValueObject storageObject = null;
                        // A checked box with no company picked keeps the manufacturer already
                        // stored, which stays null until a company is selected.
                        if(isChecked && holder.selectedCompany != null)
                        {
                            // Operator 1 ("is") is stored because the manufacturer supports no
                            // other operator.
                            storageObject = new OperatorValueObject();
                            storageObject.setOperator(1);
                            storageObject.setValue(holder.selectedCompany.toString());
                        }
                        else if(isChecked)
                        {
                            storageObject = currentFilter.getManufacturer();
                        }

                        // We only need to grab the selected company. Operator doesn't change.
                        currentFilter.setManufacturer(storageObject);

                        holder.manufacturerCheck.setChecked(isChecked);
                        holder.companyInput.setCompanyType("Manufacturer");
                        holder.companyInput.setSearchType("company");
                        holder.companyInput.setEnabled(isChecked);
                        holder.companyInput.setShowALL(false);

                        // The edited filter is written back into the criterion's first slot.
                        filterData.values.set(0, currentFilter);
                        // The criterion follows the checkbox: checking switches it on, so a company
                        // picked afterwards is applied, and unchecking switches it off once no other
                        // field is set.
                        if(!filterData.checked && isChecked)
                        {
                            filterData.toggle();
                        }
                        else if(filterData.checked && !isChecked && currentFilter.isEmpty())
                        {
                            filterData.toggle();
                        }
                    }
                };

                // Shared by the version or speed checkbox and its container. A part is stored only
                // when the box is checked and the value text is non-empty; otherwise the part is
                // set to null.
                View.OnClickListener versionListener = clicked ->
                {
                    Object currentValue = filterData.values.get(0);
                    if(currentValue instanceof AdvancedFilter)
                    {
                        AdvancedFilter currentFilter = (AdvancedFilter) currentValue;

                        boolean isChecked = holder.versionCheck.isChecked();
                        OperatorValueObject storageObject = null;
                        try
                        {
                            String textValue = holder.valueInput.getText().toString();
                            if(isChecked && !TextUtils.isEmpty(textValue))
                            {
                                storageObject = new OperatorValueObject();
                                // getSelectedItemId goes through the adapter's getItemId, which
                                // returns the operator code rather than the position. For example,
                                // ">=" selected for speed yields 3.
                                int operatorIndex = (int) holder.valueOperator.getSelectedItemId();
                                storageObject.setValue(holder.valueInput.getText().toString());
                                storageObject.setOperator(operatorIndex);
                            }

                            // The captured row filter's type decides the target part: type 2
                            // writes speed, type 1 writes version, and any other type writes
                            // neither.
                            if(filter.getType() == 2)
                            {
                                currentFilter.setSpeed(storageObject);
                            }
                            else if(filter.getType() == 1)
                            {
                                currentFilter.setVersion(storageObject);
                            }

                            filterData.values.set(0, currentFilter);
                            holder.versionCheck.setChecked(isChecked);
                            holder.valueInput.setEnabled(isChecked);
                            holder.valueOperator.setEnabled(isChecked);

                            // This listener only switches the criterion on; unchecking clears the
                            // part but leaves the criterion's state alone.
                            if(!filterData.checked && isChecked && !TextUtils.isEmpty(holder.valueInput.getText()))
                            {
                                filterData.toggle();
                            }
                        }
                        catch(Exception e)
                        {
                            if(SmartItUtils.loggingEnabled)
                            {
                                SmartItUtils.logger.error(
                                        "OperatorValueDialog, " + e.getMessage(), e);
                            }
                        }
                    }
                };

                // Shared by the product name checkbox and its container. A checked box stores the
                // search view's current query with operator 1, even when the query is empty.
                View.OnClickListener productNameListener = clicked ->
                {
                    Object currentValue = filterData.values.get(0);
                    if(currentValue instanceof AdvancedFilter)
                    {
                        AdvancedFilter currentFilter = (AdvancedFilter) currentValue;

                        boolean isChecked = holder.productNameCheck.isChecked();
                        OperatorValueObject storageObject = null;
                        try
                        {
                            if(isChecked)
                            {
                                storageObject = new OperatorValueObject();
                                int operatorIndex = 1;

                                storageObject.setValue(holder.productNameSearch.getQuery().toString());
                                storageObject.setOperator(operatorIndex);
                            }

                            currentFilter.setProductName(storageObject);

                            filterData.values.set(0, currentFilter);
                            holder.productNameCheck.setChecked(isChecked);
                            holder.productNameInput.setEnabled(isChecked);

                            // The criterion is switched on only for a non-empty query; like the
                            // version listener, it never switches it off.
                            if(!filterData.checked && isChecked &&
                                    !TextUtils.isEmpty(holder.productNameSearch.getQuery().toString()))
                            {
                                filterData.toggle();
                            }
                        }
                        catch(Exception e)
                        {
                            if(SmartItUtils.loggingEnabled)
                            {
                                SmartItUtils.logger.error(
                                        "OperatorValueDialog, " + e.getMessage(), e);
                            }
                        }
                    }
                };

                // The container and the checkbox share one listener, so a tap on either re-syncs
                // the stored part with the box state.
                holder.part1.setOnClickListener(companyListener);
                holder.manufacturerCheck.setOnClickListener(companyListener);

                holder.part2.setOnClickListener(versionListener);
                holder.versionCheck.setOnClickListener(versionListener);

                holder.productNameCheck.setOnClickListener(productNameListener);
                holder.productNamePart.setOnClickListener(productNameListener);
            }
        }
        return view;
    }


    /**
     * Pairs a spinner label with the numeric operator code stored in OperatorValueObject.
     */
    public static class ChoiceItem
    {
        public String label;
        public int operator;

        public ChoiceItem(String label, int operation)
        {
            this.label = label;
            operator = operation;
        }
    }

    /**
     * An inner adapter built on getActivity(), so it can be created only while the fragment is
     * attached.
     */
    public class OperatorChoiceAdapter extends ArrayAdapter<ChoiceItem>
    {

        public OperatorChoiceAdapter()
        {
            super(getActivity(), R.layout.roboto_spinner_item);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            int selection;

            if(parent instanceof AdapterView)
            {
                selection = ((AdapterView) parent).getSelectedItemPosition();
            }
            else
            {
                selection = position;
            }

            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.asset_console_dropdown_preset, null);

            ChoiceViewHolder holder = new ChoiceViewHolder();
            holder.label = (RobotoTextView) convertView.findViewById(R.id.spinner_item_name);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.checked_item);
            convertView.setTag(holder);

            holder = (ChoiceViewHolder) convertView.getTag();

            // Set selection indicator
            if(position == selection)
            {
                holder.checkMark.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.checkMark.setVisibility(View.GONE);
            }

            ChoiceItem item = getItem(position);
            // A null item shows an empty label rather than failing.
            holder.label.setText(item != null ? item.label : "");

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ChoiceViewHolder holder;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_view, null);

                holder = new ChoiceViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.spinner_item_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChoiceViewHolder) convertView.getTag();
            }

            ChoiceItem item = getItem(position);
            holder.label.setText(item != null ? item.label : "");

            holder.label.setTextColor(Color.BLACK);

            return convertView;
        }

        @Override
        public long getItemId(int position)
        {
            ChoiceItem item = getItem(position);

            return (item != null ? item.operator : -1);
        }

        class ChoiceViewHolder
        {
            public TextView label;
            public ImageView checkMark;
        }

        public void selectOperator(int operator)
        {
        }
    }

    /**
     * Holds one row's views and selection state. The constructor registers the row's suggestions
     * observer and tags the row view with the holder, which unregisterRowObservers relies on to
     * unregister it later.
     */
    public class FilterRowHolder
    {
        /**
         * Reference to the enclosing dialog.
         */
        public final OperatorValueDialog dialog = OperatorValueDialog.this;
        public final ChoiceBlock.Criterion filterData;
        public final View part1;
        public final View part2;
        public final View productNamePart;

        public final CompanyAutoCompleteTextView companyInput;
        public final EditText valueInput;
        public final CheckBox manufacturerCheck;
        public final CheckBox versionCheck;
        public final CheckBox productNameCheck;

        public final Spinner manufacturerOperator;
        public final Spinner productOperator;
        public final Spinner valueOperator;

        public OperatorValueCriteria<?> filterBlock;
        /**
         * Read by the manufacturer listener; null means no company has been picked, and the stored
         * manufacturer is then kept as it is.
         */
        public Company selectedCompany;
        /**
         * Set when a product suggestion row is tapped in refreshProductNames.
         */
        public ProductCategory selectedProduct;
        public MultiChoiceBlock.SuggestionsLoader dataSource;

        public final DataSetObserver observer = new ValueCallbackObserver(this);
        public Handler handler;
        public SearchView productNameSearch;
        public DataServiceConnection searchManager;
        public AutoCompleteTextView productNameInput;
        public LinearLayout productNameSuggestions;

        /**
         * Locates every control by id in the inflated row. The three operator spinners start
         * disabled, and createRow later enables only the value spinner, when a version or speed
         * value exists.
         */
        public FilterRowHolder(View container, Handler handler, MultiChoiceBlock.SuggestionsLoader dataSource,
                               OperatorValueCriteria<?> filterBlock, ChoiceBlock.Criterion filterData)
        {
            this.handler = handler;
            this.dataSource = dataSource;
            this.filterBlock = filterBlock;
            this.filterData = filterData;

            // Registered before the views are looked up; every holder adds an observer to the
            // shared suggestionsObservable.
            this.filterBlock.suggestionsObservable.registerObserver(observer);

            part1 = container.findViewById(R.id.part1);
            part2 = container.findViewById(R.id.part2);
            productNamePart = container.findViewById(R.id.partProductName);

            companyInput = (CompanyAutoCompleteTextView) container.findViewById(R.id.companyAutocomplete);

            valueInput = (EditText) container.findViewById(R.id.editTextValue2);

            manufacturerCheck = (CheckBox) container.findViewById(R.id.checkBox1);
            versionCheck = (CheckBox) container.findViewById(R.id.checkBox2);
            productNameCheck = (CheckBox) container.findViewById(R.id.checkBox3);

            manufacturerOperator = (Spinner) container.findViewById(R.id.operatorSpinner1);
            manufacturerOperator.setEnabled(false);

            productOperator = (Spinner) container.findViewById(R.id.operatorSpinner2);
            productOperator.setEnabled(false);

            valueOperator = (Spinner) container.findViewById(R.id.operatorSpinner3);
            valueOperator.setEnabled(false);

            productNameSearch = (SearchView) container.findViewById(R.id.productName);
            productNameSuggestions = (LinearLayout) container.findViewById(R.id.productNameSuggestions);

            productNameSearch = (SearchView) container.findViewById(R.id.productName);
            // productNameInput is taken from the search view's inner text field, and only when the
            // search view exists.
            if(productNameSearch != null)
            {
                ViewStyler.hideSearchIcon(productNameSearch);
                productNameInput = ViewStyler.getSearchAutoCompleteText(productNameSearch);
                productNameSearch.clearFocus();
            }

            String query = "";

            if(TextUtils.isEmpty(query))
            {
                // setQuery with false replaces the text without submitting a search.
                this.productNameSearch.setQuery("", false);
            }
            else
            {
                if(!productNameSearch.getQuery().equals(""))
                {
                    productNameSearch.setQuery("", false);
                    productNameInput.setSelection(0);
                }
            }

            // Query changes go to SearchQueryListener; the initial suggestion list is then built
            // from the block's current suggestions.
            this.productNameSearch.setOnQueryTextListener(new SearchQueryListener(this));
            refreshProductNames();

            // The tag lets the dialog find this holder from the row view during teardown.
            container.setTag(this);
        }

        /**
         * Rebuilds the suggestion list from the block's shared suggestions, one row per entry.
         * Tapping a row selects that product, stores it in the filter and empties the list.
         */
        public final void refreshProductNames()
        {
            // Clean views:
            productNameSuggestions.removeAllViews();

            for(int index = 0; index < filterBlock.suggestions.size(); index++)
            {
                LayoutInflater inflater = LayoutInflater.from(productNameSuggestions.getContext());
                View rowView = inflater.inflate(R.layout.item_filter_checkable, productNameSuggestions,
                        false);

                MultiChoiceDialog.ItemViewHolder holder = new MultiChoiceDialog.ItemViewHolder(rowView);
                // A per-iteration copy of the index, so each click lambda captures its own
                // position.
                int position = index;
                holder.rootView.setOnClickListener((view) ->
                {
                    selectedProduct = filterBlock.suggestions.get(position);

                    productNameInput.setText(selectedProduct.getProductName());

                    // The cast assumes the criterion's first value is an AdvancedFilter, as in the
                    // rows createRow configures.
                    Object object = filterData.values.get(0);
                    AdvancedFilter filter = (AdvancedFilter) object;

                    OperatorValueObject productObject = filter.getProductName();
                    // An existing product part is reused and overwritten; otherwise a new one is
                    // created, always with operator 1.
                    if(productObject == null)
                    {
                        productObject = new OperatorValueObject();
                    }

                    productObject.setValue(selectedProduct.getProductName());
                    productObject.setOperator(1);

                    filter.setProductName(productObject);
                    filterData.values.set(0, filter);

                    // Picking a product always leaves the criterion switched on.
                    if(!filterData.checked)
                    {
                        filterData.toggle();
                    }

                    // The suggestions are cleared before the refresh, so the list collapses once a
                    // product is picked.
                    filterBlock.suggestions.clear();
                    refreshProductNames();
                });

                ProductCategory categoryItem = filterBlock.suggestions.get(index);
                holder.labelView.setText(categoryItem.toString());

                // The casts go through Object so the check compiles whatever the relation between
                // the two types; asset items also show their company name.
                if((Object) categoryItem instanceof AssetItemObject)
                {
                    AssetItemObject objectItem = (AssetItemObject) (Object) categoryItem;

                    holder.companyView.setVisibility(View.VISIBLE);
                    holder.companyView.setText(objectItem.getCompany().getName());
                }

                // The checkbox is hidden because each row acts as a plain pick button, not a
                // toggle.
                holder.checkBox.setVisibility(View.GONE);

                productNameSuggestions.addView(holder.rootView);
            }
        }
    }
}
