/*
 * Shows a ticket's location as a field whose value opens a location picker through a click
 * listener when editable. setData picks the label from the metadata or from the field type, then
 * updateLocationText copies the ticket's location into the field. It shows the first printable
 * part of that location, falling back to the ticket's company name. Editability is applied last
 * and decides whether the value view keeps its click listener; onReset repeats only the text
 * update.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util2.TicketHelper;
import app.ui.widget.listeners.LocationFieldClickListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * TicketLocationFlyField derived from the FlyField used in Smart IT.
 *
 */
public class TicketLocationFlyField extends FlyField {
    private static final String TAG = TicketLocationFlyField.class.getName();
    public LocationInfo location;
    public OnClickListener locationClickListener = new LocationFieldClickListener(this);

    /**
     * {@inheritDoc}
     *
     * @param context the context
     */
    public TicketLocationFlyField(final Context context, final boolean editMode, final String fieldId) {
        super(context, editMode, -1, fieldId);
        if (editMode) {
            inflateLayout(R.layout.dynamic_menu_fly_field_edit);
        } else {
            inflateLayout(R.layout.dynamic_menu_fly_field);
        }
        labelView = findViewById(R.id.label);
        valueView = findViewById(R.id.value);

        // Set even in read mode. The setEditable call in setData clears it when the field is not
        // editable.
        valueView.setOnClickListener(locationClickListener);
    }

    public static LocationInfo getLocation(final TicketLocationFlyField field) {
        return field.location;
    }

    @Override
    public void setData(final CustomFieldMetadata customFieldMetadata, final TicketItem ticketItem,
                        final String sourceType) {
        super.setData(customFieldMetadata, ticketItem, sourceType);

        // Example: with no metadata label and fieldType "change", the label becomes the
        // change-location string; any other type, such as "incident", gets the generic location
        // string.
        String customFieldLabel = customFieldMetadata.getLabel();

        if (TextUtils.isEmpty(customFieldLabel)) {

            if ("release".equals(fieldType)) {
                customFieldLabel = getResources().getString(R.string.release_location);
            } else if ("change".equals(fieldType)) {
                customFieldLabel = getResources().getString(R.string.change_location);
            } else {
                customFieldLabel = getResources().getString(R.string.location);
            }
        }

        labelView.setText(customFieldLabel);
        setLabel(customFieldLabel);

        updateLocationText();

        // Same two-step editability as the other fields: canEditWidget first, then forced off when
        // the metadata is not editable and has no read-only condition.
        setEditable(canEditWidget(customFieldMetadata));

        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    @Override
    public TextView getLabelView() {
        return labelView;
    }

    @Override
    public View getEditView() {
        return valueView;
    }

    @Override
    public void addTextWatcher() {
    }

    @Override
    public Object getValue() {
        return location;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    /**
     * Only stores the value. updateLocationText, which runs from setData and onReset, replaces it
     * with the ticket's location.
     */
    @Override
    public void setValue(final Object value) {
        if (value instanceof LocationInfo) {
            this.location = (LocationInfo) value;
        } else {
            location = null;
        }

    }

    @Override
    public void onReset() {
        updateLocationText();
    }

    /**
     * Requires ticketItem from setData, and overwrites location with the ticket's location on
     * every call.
     */
    public final void updateLocationText() {
        location = ticketItem.getLocation();
        // The shown text is the first printable one, in this order: location name, site group,
        // region, location company name, then ticket company name. Example: a location whose name
        // TicketHelper rejects and whose site group is "East" shows "East". When none qualifies,
        // the empty string is shown in the description text style.
        if (ticketItem.getLocation() != null && !TicketHelper.isNotPrintable(ticketItem.getLocation().getName())) {
            ((TextView) valueView).setText(ticketItem.getLocation().getName());
        } else if (ticketItem.getLocation() != null && !TicketHelper.isNotPrintable(ticketItem.getLocation().getSiteGroup())) {
            ((TextView) valueView).setText(ticketItem.getLocation().getSiteGroup());
        } else if (ticketItem.getLocation() != null && !TicketHelper.isNotPrintable(ticketItem.getLocation().getRegion())) {
            ((TextView) valueView).setText(ticketItem.getLocation().getRegion());
        } else if (ticketItem.getLocation() != null && !TicketHelper.isNotPrintable(ticketItem.getLocation().getCompanyName())) {
            ((TextView) valueView).setText(ticketItem.getLocation().getCompanyName());
        } else if (ticketItem.getCompany() != null && !TicketHelper.isNotPrintable(ticketItem.getCompany().getName())) {
            ((TextView) valueView).setText(ticketItem.getCompany().getName());
        } else {
            ((TextView) valueView).setText(R.string.empty_string);
            ((TextView) valueView).setTextAppearance(getContext(), R.style.DescriptionTextView);
        }
    }

    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);
        // Keeps the click listener only while editable, which undoes the one the constructor
        // attached for non-editable fields.
        if (editable) {
            valueView.setOnClickListener(locationClickListener);
        } else {
            valueView.setOnClickListener(null);
        }
    }

}
