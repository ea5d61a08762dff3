/*
 * Shows one support group of a ticket, chosen by a key of assignee, coordinator or manager, as a
 * label and a value that opens group selection when the field is editable in edit mode.
 * bindWithKey reads the group name for that key from the ticket, writes the label and value text,
 * then applies editability. That adds or removes the click listener on both the widget and the
 * value view. setData and onReset both call bindWithKey with the key stored from the last binding,
 * so a key must be set through bindWithKey before setData alone selects a group.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.widget.listeners.SupportGroupWidgetClickListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * UI Component to Support Group Widget used in Smart IT.
 *
 */
public class SupportGroupWidget extends FlyWidget {

    public TextView labelView;
    public TextView valueView;
    public OnClickListener groupClickListener = new SupportGroupWidgetClickListener(this);

    /**
     * Null until bindWithKey runs; with a null key no branch matches, the layout's label text
     * stays and groupName stays null.
     */
    public String fieldKey;
    public String groupName;

    /**
     * To construct the widget.
     *
     * @param context        the context
     */
    public SupportGroupWidget(final Context context, final boolean editMode, final String fieldId) {
        super(context, editMode, fieldId);
        final int layoutId;

        if (isEditMode()) {
            layoutId = R.layout.support_group_widget_edit_layout;
        } else {
            layoutId = R.layout.support_group_widget_layout;
        }

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this);
        labelView = findViewById(R.id.label);
        valueView = findViewById(R.id.value);
    }

    @Override
    public View getLabelView() {
        return labelView;
    }

    @Override
    public void setData(final CustomFieldMetadata customFieldMetadata, final TicketItem ticketItem,
                        final String sourceType) {
        bindWithKey(customFieldMetadata, ticketItem, sourceType, fieldKey);
    }

    /**
     * Bind to support group widget.
     *
     * @param customFieldMetadata support group metadata
     * @param ticketItem               the ticket item
     * @param sourceType                 the source type
     * @param key                  The key indicates which field to be binded in the ticket, it can be one of
     *                             "manager", "assignee" or "coordinator"
     */
    public void bindWithKey(final CustomFieldMetadata customFieldMetadata, final TicketItem ticketItem,
                            final String sourceType, final String key) {
        super.setData(customFieldMetadata, ticketItem, sourceType);
        fieldKey = key;
        // Cleared first so an unknown key, or a key with no group on the ticket, shows none-set
        // rather than an earlier name.
        groupName = null;
        if ("assignee".equalsIgnoreCase(key)) {
            labelView.setText(R.string.support_group);
            if (ticketItem.getSupportGroup() != null) {
                groupName = ticketItem.getSupportGroup().getName();
            }
        } else if ("coordinator".equalsIgnoreCase(key)) {
            labelView.setText(R.string.coordinator_group);
            // Change tickets read the coordinator group from the support group, and other types
            // read it from the coordinator group. sourceType must be non-null here. Example: key
            // "coordinator" on a change ticket with support group "Network" shows "Network" under
            // the coordinator label.
            if (sourceType.equalsIgnoreCase(TicketType.CHANGE.getRaw())) {
                if (ticketItem.getSupportGroup() != null) {
                    groupName = ticketItem.getSupportGroup().getName();
                }
            } else {
                if (ticketItem.getCoordinatorGroup() != null) {
                    groupName = ticketItem.getCoordinatorGroup().getName();
                }
            }
        } else if ("manager".equalsIgnoreCase(key)) {
            labelView.setText(R.string.support_group);
            if (ticketItem.getManagerGroup() != null) {
                groupName = ticketItem.getManagerGroup().getName();
            }
        }

        // The stored label is taken from whatever the view now shows, including the layout's own
        // text when no key matched.
        setLabel(labelView.getText().toString());


        // Auto-assign takes precedence: an auto-assigned ticket shows the auto-assign text even
        // when a name was found, while getValue still returns that name.
        if (ticketItem instanceof TicketItem && ticketItem.isAutoAssign()) {
            valueView.setText(R.string.auto_assign);
        } else if (groupName != null) {
            valueView.setText(groupName);
        } else {
            valueView.setText(R.string.label_none_set);
        }

        // Only a first attachment; setEditable below removes it again when the field cannot be
        // edited.
        if (isEditMode()) {
            valueView.setOnClickListener(groupClickListener);
        }

        setEditable(canEditWidget(customFieldMetadata));


        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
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
        return groupName;
    }

    /**
     * Stores the name without touching valueView, so the shown text changes only on the next bind.
     */
    @Override
    public void setValue(final Object value) {
        if (value != null) {
            groupName = value.toString();
        } else {
            groupName = null;
        }
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);

        if (editable && isEditMode()) {
            // The click listeners are set on this widget and on the value view only when
            // editable and in edit mode, and cleared otherwise.
            setOnClickListener(groupClickListener);
            valueView.setOnClickListener(groupClickListener);
        } else {
            setOnClickListener(null);
            valueView.setOnClickListener(null);
        }
    }

    /**
     * Gets the group name.
     *
     * @param widget the widget
     * @return the group name
     */
    public static String getGroupName(final SupportGroupWidget widget) {
        return widget.groupName;
    }

    @Override
    public void onReset() {
        // Rebinds from the stored metadata, ticket and key, passing fieldType as the source type,
        // so a name stored through setValue is replaced by the ticket's group.
        bindWithKey(customFieldMetadata, ticketItem, fieldType, fieldKey);
    }

}
