/*
 * Shows a list of LabelValue rows, either as an embedded view or inside an AlertDialog, as
 * read-only text or as inputs that edit the values. onCreate reads the list and flags from the
 * arguments. createContentView (called from onCreateDialog or onCreateView) builds the container,
 * and onActivityCreated then fills it with one row per value in list order. In editable mode each
 * row's input is set up by its edit view type: date, numeric, numeric with a currency spinner,
 * query menu or metadata spinner. Saving (dialog OK or the save menu item) runs validateInput and
 * then saveValues, which writes the texts back and reports them to the listener and to a hosting
 * LabelValueViewActivity. Results from pickers arrive through onResult and land in groupField or
 * dateField.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LabelValueViewActivity;
import com.zaldetra.myitsm.callbacks.LabelValueActionListener;
import com.zaldetra.myitsm.data.model.local.LabelValue;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.UnitPrice;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.adapters.ItemListAdapter;
import app.adapters.TicketMetadataAdapter;
import app.callbacks.BundleCallback;
import app.ui.listeners.CostCenterClickListener;
import app.ui.listeners.CurrencyFilterSpinnerListener;
import app.ui.listeners.DateTimePickerClickListener;
import app.ui.listeners.MetadataItemSelectedListener;
import app.util2.MenuIconHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LabelValueViewFragment extends BaseDialogFragment implements BundleCallback {

    /**
     * Dialog title, resolved in onCreate from a string resource id passed in the arguments.
     */
    public String title;

    /**
     * Chooses between read-only text rows and input rows; when false, validation always passes and
     * saving copies nothing back.
     */
    public boolean isEditable;

    /**
     * Passed back unchanged to the listener in saveValues.
     */
    public String recordId;

    /**
     * Rows are matched to this list purely by position, so container child i must belong to
     * element i.
     */
    public ArrayList<LabelValue> labelValues;

    /**
     * Replaced each time createContentView runs, so it always refers to the most recently built
     * row container.
     */
    public LinearLayout container;

    /**
     * Set only by onCreateDialog, which runs before onCreateView in dialog mode and makes
     * onCreateView leave the content to the dialog.
     */
    public boolean isDialog;

    public LabelValueActionListener listener;

    /**
     * Receives the query-menu choice in onResult; in the shown code it is assigned only through
     * setGroupField.
     */
    public EditText groupField;

    /**
     * Receives the formatted date in updateDateField; in the shown code it is assigned only
     * through setDateField.
     */
    public EditText dateField;

    public Calendar selectedDate;

    /**
     * One instance serves every query-menu row, so any per-row data must come from the clicked
     * view itself, such as its tag.
     */
    public final View.OnClickListener queryClickListener = new CostCenterClickListener(this);

    public final View.OnClickListener dateClickListener = new DateTimePickerClickListener(this);

    /**
     * Checks rows in order and stops at the first editable mandatory field that is empty: it puts
     * the error on that field and returns false. For example, if row 2 of 3 is mandatory and
     * empty, row 2 shows the error and row 3 is not checked. Requires the container to hold one
     * row per value.
     */
    public final boolean validateInput() {
        for (int i = 0; i < labelValues.size(); i++) {
            View view = container.getChildAt(i);
            EditText value = view.findViewById(R.id.edit_value);
            if (isEditable && labelValues.get(i).isMandatory() && TextUtils.isEmpty(value.getText().toString())) {
                value.setError(getResources().getString(R.string.missing_required_fields));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing first keeps the child index lined up with labelValues if rows are built again
        // into a container that already has children.
        if (labelValues != null) {
            container.removeAllViews();
            for (int i = 0; i < labelValues.size(); i++) {
                // The row layout always contains both the read-only TextView and the edit_value
                // EditText; the mode only decides which one is visible.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.label_value_layout, null);
                final LabelValue value = labelValues.get(i);

                TextView label = view.findViewById(R.id.labelTextView);
                TextView readOnlyValue = view.findViewById(R.id.valueTextView);

                // A clickable row reports only its own value: first to the listener, then, inside
                // LabelValueViewActivity, as the activity result. Under the same "key_data" key
                // saveValues puts the whole list instead.
                if (value.isClickable()) {
                    readOnlyValue.setTextColor(getResources().getColor(R.color.teal_regular));
                    readOnlyValue.setGravity(Gravity.START);
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onValueSelected(value);
                        }
                        if (getActivity() instanceof LabelValueViewActivity) {
                            Intent intent = new Intent();
                            // The arguments bundle itself is extended and returned, so the caller
                            // gets back its original extras along with the chosen value.
                            Bundle bundle = getArguments();
                            bundle.putSerializable("key_data", value);
                            intent.putExtras(bundle);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    });
                }

                if (!value.isHideLabel()) {
                    label.setText(value.getLabel());
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }

                if (isEditable) {
                    readOnlyValue.setVisibility(View.GONE);
                    view.findViewById(R.id.edit_value).setVisibility(View.VISIBLE);
                    // The asterisk is appended to the label text and the whole string is parsed as
                    // HTML, so the asterisk resource can carry its red markup.
                    if (value.isMandatory()) {
                        String mandatoryField = getString(R.string.red_asterisk);
                        label.setText(Html.fromHtml(label.getText().toString() + mandatoryField));
                    }

                    ViewGroup viewGroup = (ViewGroup) view;
                    final EditText editText = viewGroup.findViewById(R.id.edit_value);

                    // Date fields can't be typed into: with no key listener and no focus, a tap
                    // goes only to the shared date picker listener, and the calendar icon is drawn
                    // on the end side.
                    if (value.getEditViewType() == MyITSMConstants.EditViewType.EDIT_VIEW_DATE) {
                        editText.setKeyListener(null);
                        editText.setFocusable(false);
                        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
                        editText.setMaxLines(2);
                        editText.setSingleLine(false);
                        editText.setOnClickListener(dateClickListener);
                    } else if (value.getEditViewType() == MyITSMConstants.EditViewType.EDIT_VIEW_NUMERIC) {
                        // Accepts signed decimals, for example "-12.5".
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else if (value.getEditViewType() == MyITSMConstants.EditViewType.EDIT_VIEW_NUMERIC_WITH_UNIT) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

                        // The spinner is added after the EditText in the same row. It stays empty
                        // if the value has no UnitPrice extra.
                        Spinner currencySpinner = new Spinner(getActivity());
                        UnitPrice unitPrice = (UnitPrice) value.getExtra();
                        if (unitPrice != null) {
                            currencySpinner.setAdapter(new CurrencyAdapter(getActivity(), new ArrayList<>(unitPrice.getCurrencyOptions() != null
                                    ? Arrays.asList(unitPrice.getCurrencyOptions()) : new ArrayList<UnitPrice.CurrencyOption>())));
                            // The spinner carries its EditText as a tag so its selection listener
                            // can reach the amount field of the same row.
                            currencySpinner.setTag(editText);
                            // The first option whose code equals the current UnitPrice code is
                            // preselected, falling back to 0. With options [USD, EUR] and current
                            // code EUR, index 1 is selected.
                            int selectedCurrencyIndex = 0;
                            if (unitPrice.getCurrencyOptions() != null) {
                                for (int idx = 0; idx < unitPrice.getCurrencyOptions().length; idx++) {
                                    if (unitPrice.getCurrencyOptions()[idx].getCurrencycode().equals(unitPrice.getCurrencycode())) {
                                        selectedCurrencyIndex = idx;
                                        break;
                                    }
                                }
                            }
                            currencySpinner.setSelection(selectedCurrencyIndex);
                            currencySpinner.setOnItemSelectedListener(new CurrencyFilterSpinnerListener(this, currencySpinner));
                        }
                        viewGroup.addView(currencySpinner);
                    } else if (value.getEditViewType() == MyITSMConstants.EditViewType.EDIT_VIEW_QUERYMENU) {
                        // Query-menu fields are also picked, not typed. Without an extra the field
                        // is disabled; otherwise the extra's string form travels on the view's
                        // tag, since the shared listener receives only the clicked view.
                        editText.setKeyListener(null);
                        editText.setFocusable(false);
                        editText.setHint(R.string.linked_items_search_hint);

                        if (value.getExtra() == null) {
                            editText.setEnabled(false);
                        } else {
                            editText.setTag(value.getExtra().toString());
                        }

                        editText.setOnClickListener(queryClickListener);
                    } else if (value.getEditViewType() == MyITSMConstants.EditViewType.EDIT_VIEW_SPINNER_METADATA) {
                        // The EditText is hidden but kept. Its text is still what saveValues
                        // reads, which is why the selection listener is handed that EditText.
                        editText.setVisibility(View.GONE);

                        Spinner spinner = new Spinner(getActivity());
                        ArrayList perspectives = (ArrayList) value.getExtra();
                        TicketMetadataAdapter adapter = new TicketMetadataAdapter(getActivity(), perspectives);
                        spinner.setAdapter(adapter);
                        // The spinner starts on the entry whose name matches the current value.
                        spinner.setSelection(adapter.indexOfName(value.getValue()));
                        spinner.setOnItemSelectedListener(new MetadataItemSelectedListener(this, editText, perspectives));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.ticket_edit_row_height));
                        params.weight = 1.0f;
                        viewGroup.addView(spinner, params);
                    }

                    // Only non-empty values are prefilled, so empty ones leave the hint showing.
                    // For metadata rows this fills the hidden EditText.
                    if (!TextUtils.isEmpty(value.getValue())) {
                        EditText text = view.findViewById(R.id.edit_value);
                        text.setText(value.getValue());
                    }
                } else {
                    readOnlyValue.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.edit_value).setVisibility(View.GONE);
                    readOnlyValue.setText(value.getValue());
                }

                // Rows are appended in list order, which keeps the index pairing used by
                // validateInput and saveValues.
                container.addView(view);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only this request code is handled; its result is routed to onResult with the
            // operation name taken from the extras.
            if (requestCode == 60301) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && data.hasExtra("extraOperation")) {
                        onResult(extras.getString("extraOperation"), extras);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expected arguments are the value list under "extraParams", a string resource id
            // under "extraTitle", the editable flag and the record id.
            labelValues = (ArrayList<LabelValue>) bundle.get("extraParams");
            title = getString(bundle.getInt("extraTitle"));
            isEditable = bundle.getBoolean("key_is_editable");
            recordId = bundle.getString("key_id");
        }

        // Retaining the instance keeps the edited list, listener and picker fields across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isDialog = true;
        // a hack to add functionality on clicking Positive Button. In case of validation error, do not dismiss an alert. Dismiss it only when the value errors
        // are fixed and positive button is clicked.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .setTitle(title).setView(createContentView())
                .create(); // positive button's click listener is overridden below

        // The button exists only once the dialog is shown, so its click listener is replaced here.
        alertDialog.setOnShowListener(dialog -> {
            AlertDialog shownDialog = (AlertDialog) dialog;
            Button button = shownDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                if (validateInput()) {
                    saveValues();
                    dialog.dismiss();
                }
            });
        });

        // With resize mode the keyboard shrinks the window, letting the ScrollView bring lower
        // fields into view.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return alertDialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated through the activity's inflater, and the icons are tinted to the action bar
        // text colour.
        getActivity().getMenuInflater().inflate(R.menu.view_save, menu);
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside a dialog the fragment's view is the ScrollView itself. In dialog mode that view
        // is already set on the AlertDialog.
        if (!isDialog) {
            return createContentView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_save:
                // When validation fails, the screen stays open with the error shown on the first
                // offending field.
                if (validateInput()) {
                    saveValues();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Save is offered only in editable mode, and the cancel item is always hidden.
        if (!isEditable) {
            menu.findItem(R.id.action_save).setVisible(false);
        }
        menu.findItem(R.id.action_cancel).setVisible(false);
    }

    /**
     * Copies every row's text into its LabelValue and counts the non-empty ones. For texts "5", ""
     * and "x", all three values are set and the count is 2. In read-only mode nothing is copied
     * and the count is 0. The listener is told first, and then a hosting LabelValueViewActivity
     * gets the list and count as its result and finishes.
     */
    public final void saveValues() {
        int selectedCount = 0;
        for (int i = 0; i < labelValues.size(); i++) {
            View view = container.getChildAt(i);
            EditText text = view.findViewById(R.id.edit_value);
            if (text != null && isEditable) {
                if (text.getText() != null) {
                    if (!TextUtils.isEmpty(text.getText().toString())) {
                        selectedCount++;
                    }
                    labelValues.get(i).setValue(text.getText().toString());
                    // The tag is cast only for numeric-with-unit rows, because query-menu rows
                    // keep a String in the same tag. If no currency tag is set, the UnitPrice
                    // stays unchanged.
                    if (labelValues.get(i).getEditViewType() == MyITSMConstants.EditViewType.EDIT_VIEW_NUMERIC_WITH_UNIT) {
                        UnitPrice.CurrencyOption currencyOption = (UnitPrice.CurrencyOption) text.getTag();
                        if (currencyOption != null && labelValues.get(i).getExtra() instanceof UnitPrice) {
                            UnitPrice unitPrice = (UnitPrice) labelValues.get(i).getExtra();
                            unitPrice.setCurrencycode(currencyOption.getCurrencycode());
                            unitPrice.setPrecision(currencyOption.getPrecision());
                        }
                    }
                }
            }
        }
        if (listener != null) {
            listener.onValuesSelected(recordId, labelValues, selectedCount);
        }
        if (getActivity() instanceof LabelValueViewActivity) {
            Intent intent = new Intent();
            Bundle bundle = getArguments();
            // Here "key_data" holds the whole list, unlike the single value returned by a clicked
            // row.
            bundle.putSerializable("key_data", labelValues);
            bundle.putInt("key_selected_count", selectedCount);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Used for both dialog and embedded modes: a vertical LinearLayout with default-margin padding
     * inside a ScrollView, so long lists scroll.
     */
    public final View createContentView() {
        View mainContainer;
        mainContainer = new ScrollView(getActivity());
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.default_margin);
        container.setPadding(padding, padding, padding, padding);
        ((ScrollView) mainContainer).addView(container);
        return mainContainer;
    }

    public void setListener(LabelValueActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String extraOperation, Bundle extras) {
        if (extras != null) {
            // A query-menu result replaces the group field text only when the chosen item has a
            // non-empty value.
            if ("group_field".equals(extraOperation)) {
                QueryMenuItem queryMenuItem = (QueryMenuItem) extras.getSerializable("extraParams");

                if (groupField != null && queryMenuItem != null)
                    if (!TextUtils.isEmpty(queryMenuItem.getValue()) && !queryMenuItem.getValue().equals("")) {
                        groupField.setText(queryMenuItem.getValue());
                    }
            }

            // A date result updates selectedDate only when a time arrives and the field was not
            // cleared. Clearing empties the text but keeps the earlier selectedDate.
            if ("getTime".equals(extraOperation)) {
                Calendar time = (Calendar) extras.getSerializable("extraParams");
                boolean isCleared = extras.getBoolean("extra_date_time_cleared");
                DateUtil.DateType dateType = (DateUtil.DateType) extras.getSerializable("extra_date_picker_id");
                if (time != null && !isCleared) {
                    selectedDate = time;
                }
                updateDateField(selectedDate, isCleared, dateType);
                // Forces the options menu to be prepared again after the date changes.
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Null or hidden views count as empty; a visible view is empty only when its text is exactly
     * "".
     */
    public final boolean isTextEmpty(TextView textView) {
        if (textView != null && textView.isShown()) {
            return textView.getText().toString().equals("");
        }
        return true;
    }

    /**
     * Needs dateField to be set, and a non-null time unless cleared. The pattern gives an
     * abbreviated month, an unpadded day, a 12-hour time and AM/PM, in the default locale.
     */
    public void updateDateField(Calendar time, boolean isCleared, DateUtil.DateType type) {
        if (isCleared) {
            dateField.setText("");
        } else {
            selectedDate = time;
            String formattedDate = new SimpleDateFormat("MMM d, yyyy h:mm a").format(selectedDate.getTime());
            dateField.setText(formattedDate);
        }
    }

    /**
     * Spinner adapter that shows each currency option by its code on one black, end-ellipsized
     * line.
     */
    public static class CurrencyAdapter extends ItemListAdapter<UnitPrice.CurrencyOption> {

        /**
         * Built in the constructor in the same order as the options, so index i gives the code of
         * option i.
         */
        public final List<String> currencyCodes;

        public CurrencyAdapter(Context context, List<UnitPrice.CurrencyOption> currencyOptions) {
            super(context, 0, currencyOptions);

            this.currencyCodes = new ArrayList<>();
            for (int i = 0; i < currencyOptions.size(); i++) {
                this.currencyCodes.add(currencyOptions.get(i).getCurrencycode());
            }
        }

        @Override
        public void bindViewHolder(ItemListAdapter.ItemTextHolder holder, int position) {
            UnitPrice.CurrencyOption currencyOption = getItem(position);
            if (currencyOption != null) {
                holder.label.setText(currencyOption.getCurrencycode());
            }
            holder.label.setSingleLine(true);
            holder.label.setEllipsize(TextUtils.TruncateAt.END);
            holder.label.setTextColor(Color.BLACK);
        }
    }

    /**
     * Static accessors give code that holds only a fragment reference access to the picker fields,
     * the selected date and the emptiness check.
     */
    public static EditText getDateField(LabelValueViewFragment fragment) { return fragment.dateField; }
    public static EditText getGroupField(LabelValueViewFragment fragment) { return fragment.groupField; }
    public static Calendar getSelectedDate(LabelValueViewFragment fragment) { return fragment.selectedDate; }
    public static boolean isFieldEmpty(LabelValueViewFragment fragment, TextView textView) { return fragment.isTextEmpty(textView); }
    public static void setDateField(LabelValueViewFragment fragment, EditText value) { fragment.dateField = value; }
    public static void setGroupField(LabelValueViewFragment fragment, EditText value) { fragment.groupField = value; }
    public static void setSelectedDate(LabelValueViewFragment fragment, Calendar value) { fragment.selectedDate = value; }
}
