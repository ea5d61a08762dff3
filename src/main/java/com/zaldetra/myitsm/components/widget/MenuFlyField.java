/*
 * Shows a ticket custom field whose value is picked from a menu loaded through a data service. In
 * view mode the chosen value is shown as text. In edit mode each setValue builds a new
 * MenuAdapter, which binds a DataServiceConnection and requests the menu items once bound. A
 * listener sends spinner selections to handleItemSelected. That method stores the chosen option's
 * value in selectedValue and reports it to the field listener in a Bundle. selectPrompt and
 * selectHint are static, so all instances share the strings last loaded by any constructor.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.MenuItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.text.UiHelpers;
import app.ui.widget.listeners.MenuFlyFieldDataListener;
import app.ui.widget.listeners.MenuFlyFieldItemSelectedListener;
import app.util2.DataServiceConnection;

/**
 * {@link FlyField} implementation showing a menu (selection) field.
 */
public class MenuFlyField extends FlyField {

    /**
     * Option value, not label; null when the prompt is selected or nothing is set.
     */
    public String selectedValue;      // value selected by user
    public Spinner spinner;
    /**
     * Shared across instances and rewritten by every constructor.
     */
    public static String selectPrompt = "", selectHint = "";
    public String logTag = MenuFlyField.class.getName();

    /**
     * Constructor
     *
     * @param editMode   whether the view should be displayed in edit mode
     */
    public MenuFlyField(final Context context, final boolean editMode, final String name) {
        super(context, editMode, -1, name);
        if (editMode) {
            inflateLayout(R.layout.menu_fly_field_edit);
        } else {
            inflateLayout(R.layout.menu_fly_field);
        }
        // Both layouts must provide these ids.
        labelView = (TextView) findViewById(R.id.textView);
        valueView = findViewById(R.id.textViewValue);
        spinner = (Spinner) findViewById(R.id.spinner);
        // An option whose value equals this string counts as the "nothing selected" prompt in
        // handleItemSelected and getView.
        selectPrompt = getResources().getString(R.string.select);
        selectHint = getResources().getString(R.string.select);
    }

    @Override
    public void addTextWatcher() {
        // do nothing
    }

    @Override
    public Object getValue() {
        return selectedValue;
    }

    @Override
    public View getEditView() {
        return spinner;
    }

    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);
        spinner.setEnabled(editable);
    }

    @Override
    public void setLabel(final String label) {
        // Only stores the label; the label view itself is filled in setData.
        this.label = label;
    }

    @Override
    public void setValue(final Object text) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, setValue {} ", logTag, text);
        }
        if (text != null) {
            this.selectedValue = text.toString();
        } else
            this.selectedValue = null;

        // Each call in edit mode creates a new adapter, and the adapter binds its own service
        // connection in its constructor.
        if (isEditMode()) {
            final CustomFieldMetadata metadata = getCustomFieldMetadata();
            // Passed to the adapter and listener so the first automatic selection can be
            // recognised.
            final String curValue = selectedValue;
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{},  createMenuField curValue= {}", logTag, curValue);
            }

            final MenuAdapter adapter = new MenuAdapter(getContext(), metadata, spinner, curValue);
            spinner.setAdapter(adapter);

            // Selections reach handleItemSelected through dispatchItemSelected.
            spinner.setOnItemSelectedListener(new MenuFlyFieldItemSelectedListener(this,adapter,curValue,metadata));
        } else {
            ((TextView) valueView).setText(selectedValue);
        }
    }

    @Override
    public void setData(final CustomFieldMetadata metadata, final TicketItem ticketItem, final String ticketFieldType) {
        super.setData(metadata, ticketItem, ticketFieldType); // will set customFieldMetadata in FlyField
        // The resolved value is stored here and again by setValue below.
        selectedValue = resolveFieldValue(metadata);
        // Set directly, because setLabel in this class only stores the string.
        labelView.setText(metadata.getLabel());
        setLabel(metadata.getLabel());
        setValue(selectedValue);
        setEditable(canEditField(metadata));
        // a field that is not editable and has no read only condition stays read only
        if (!metadata.isEditable() && TextUtils.isEmpty(metadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }
    /**
     * Example with curValue "High": choosing "High", as happens when the adapter first selects it,
     * keeps "High". Choosing "Low" stores "Low". Choosing the prompt stores null.
     */
    public final void handleItemSelected(final int position, final ArrayAdapter<MenuOption> adapter, final String curValue, final CustomFieldMetadata metadata) {
        final MenuOption option = adapter.getItem(position);
        final String selVal = option != null ? option.value : null;
        if (selVal == null || selVal.equals(curValue)) {
            // when adapter is created and item 0 is verified we reach this code
            selectedValue = selVal;
        } else if (!selVal.equals(selectPrompt)) {
            selectedValue = selVal;
        } else {
            selectedValue = null;
        }

        // The listener hears every selection, including the first automatic one.
        if (listener != null) {
            final Bundle extras = UiHelpers.createSingleBundle("ui_action_type", "action_menu_selection");
            extras.putString("extraId", fieldId);
            extras.putSerializable("extra_field", metadata);
            extras.putString("extra_selected_value", selectedValue);
            listener.onValue(extras);
        }
    }

    /**
     * dataType must not be null.
     */
    public static boolean isMenuType(final String dataType) {
        return dataType.equals("menu");
    }

    /**
     * Adapter for Menu (aka selection) fields
     */
    public class MenuAdapter extends ArrayAdapter<MenuOption> implements DataServiceConnection.BindingCallback {
        /**
         * Owns the service binding for this adapter; bound as soon as the adapter is built.
         */
        public final DataServiceConnection helper;
        public final Spinner spinnerView;
        public final String currentValue;
        /**
         * Current menu subscription; replaced on each bind.
         */
        public InProgress<MenuItemResponse> menuItemsRequest;
        public final DataListener<MenuItemResponse> menuItemsListener = new MenuFlyFieldDataListener(this);
        public CustomFieldMetadata fieldMetadata;

        public MenuAdapter(final Context context, final CustomFieldMetadata metadata, final Spinner spinner, final String currentValue) {
            super(context, R.layout.simple_spinner_item);
            this.fieldMetadata = metadata;
            this.spinnerView = spinner;
            this.currentValue = currentValue;
            helper = new DataServiceConnection(context, this);
            // onServiceBound runs later, once the binding completes, and only then are items
            // requested.
            helper.bind();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                // Reuses convertView when given, so only the text and error mark change.
                v = UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent, false);
            }
            final TextView tv = (TextView) v.findViewById(android.R.id.text1);
            final MenuOption option = getItem(position);

            if (option != null) {
                tv.setText(option.label);
                // Marks the field as missing a required value while the prompt is shown;
                // option.value must not be null.
                showRequiredError(tv, option.value.equals(selectPrompt));
            }

            return v;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // The cast relies on the spinner item layout being a TextView; drop-down rows show
            // only the label, with no error mark.
            final TextView tv = (TextView) super.getView(position, convertView, parent);
            TextView textView = tv != null ? tv : new TextView(getContext());

            final MenuOption option = getItem(position);
            if (option != null) textView.setText(option.label);

            return textView;
        }

        @Override
        public void onServiceBound() {
            if (helper != null && helper.isBound()) {
                // The value field name, when set, is used instead of the menu name for the
                // request.
                String name = fieldMetadata.getMenu();
                if (!TextUtils.isEmpty(fieldMetadata.getValueField()))
                    name = fieldMetadata.getValueField();
                // The earlier request is dropped first, so a rebind does not leave two
                // subscriptions.
                if (menuItemsRequest != null)
                    helper.getProvider().unsubscribe(menuItemsRequest);
                // fieldType is the enclosing field's ticket type.
                menuItemsRequest = helper.getProvider().menuItems(menuItemsListener, fieldType, name);
            }
        }

        public MenuFlyField getOwner() {
            return MenuFlyField.this;
        }

    }

    /**
     * Static accessors that let the listener classes reach adapter and field members.
     */
    public static String getCurrentValue(final MenuAdapter adapter) {
        return adapter.currentValue;
    }

    public static void setSelection(final MenuAdapter adapter, final int position) {
        adapter.spinnerView.setSelection(position);
    }

    /**
     * simple data holder class for a menu option/selection
     */
    public static class MenuOption {

        public MenuOption(final String value, final String label) {
            this.value = value;
            this.label = label;
        }

        public String label;
        public String value;
    }

    public static String getSelectPrompt() {
        return selectPrompt;
    }


    /**
     * Takes a raw ArrayAdapter, which is passed on unchecked as an ArrayAdapter of MenuOption.
     */
    public static void dispatchItemSelected(final MenuFlyField flyField,
                                            final int position,
                                            final ArrayAdapter adapter,
                                            final String curValue,
                                            final CustomFieldMetadata metadata) {
        flyField.handleItemSelected(position,adapter,curValue,metadata);
    }

    public static String getLogTag(final MenuFlyField flyField) {
        return flyField.logTag;
    }
}
