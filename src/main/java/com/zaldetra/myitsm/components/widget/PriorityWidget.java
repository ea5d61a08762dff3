/*
 * Shows a ticket's priority: in edit mode as a tappable value beside a priority label, in view
 * mode as a coloured badge whose text is the priority's display label. setData reads the priority
 * from the ticket through setValue, which translates the stored name via MetadataRepository for
 * the widget's fieldType, and then sets editability, which adds or removes the
 * PriorityWidgetClickListener on both text views. The raw priority string is kept in the priority
 * field, returned by getValue and by the static getPriority accessor.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.ui.widget.listeners.PriorityWidgetClickListener;
import app.util2.MetadataRepository;

public class PriorityWidget extends FlyWidget {

    public String priority;
    public TextView priorityLabelView;
    public TextView priorityValueView;
    /**
     * Single listener shared by the value and label views; attached by setEditable and by
     * edit-mode setValue.
     */
    public View.OnClickListener clickListener = new PriorityWidgetClickListener(this);

    public PriorityWidget(Context context, boolean isEditMode, String fieldType) {
        super(context, isEditMode, fieldType);
        if (isEditMode) {
            inflateLayout(R.layout.priority_widget_layout_edit);
        } else {
            inflateLayout(R.layout.priority_widget_layout);
        }
    }

    public View inflateLayout(int layout) {
        View root = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout,
                this);
        priorityLabelView = (TextView) findViewById(R.id.priorityTextView);
        priorityValueView = (TextView) findViewById(R.id.priorityValueTextView);
        // Set at inflate time so the widget has a label before setData runs.
        setLabel(getContext().getString(R.string.ticket_label_priority));
        return root;
    }

    @Override
    public View getEditView() {
        return priorityValueView;
    }

    @Override
    public View getLabelView() {
        // In view mode the label view is the coloured badge itself, so no separate label view is
        // reported.
        return isEditMode() ? priorityLabelView : null;
    }

    @Override
    public Object getValue() {
        return priority;
    }

    @Override
    public View getValueView() {
        return priorityValueView;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The value view is null-checked but the label view is not, so the inflated layout needs a
        // priorityTextView.
        if (priorityValueView != null) {
            priorityValueView.setEnabled(editable);
            if (editable) {
                priorityValueView.setOnClickListener(clickListener);
            } else {
                priorityValueView.setOnClickListener(null);
            }
        }
        if (editable) {
            priorityLabelView.setOnClickListener(clickListener);
        } else {
            priorityLabelView.setOnClickListener(null);
        }
    }

    @Override
    public void setValue(Object value) {
        // Null leaves the previous priority, label and views untouched.
        if (value == null) {
            return;
        }
        priority = value.toString();
        if (this.isEditMode()) {
            // This setValue attaches the click listener on every call. setData therefore calls
            // setEditable afterwards, which can remove it again.
            priorityValueView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(fieldType).getPriorities(), priority));
            priorityValueView.setOnClickListener(clickListener);
            setLabel(getContext().getString(R.string.ticket_label_priority));
        } else {
            priorityLabelView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(fieldType).getPriorities(), priority));

            // Colour follows the raw priority name, not its display label: "high" in any case
            // gives orange, and a name outside the four listed keeps the neutral alto background.
            int color = R.color.alto;
            if (priority.equalsIgnoreCase("Critical")) {
                color = R.color.red_regular;
            } else if (priority.equalsIgnoreCase("High")) {
                color = R.color.orange_regular;
            } else if (priority.equalsIgnoreCase("Medium")) {
                color = R.color.yellow_regular;
            } else if (priority.equalsIgnoreCase("Low")) {
                color = R.color.green_regular;
            }
            priorityLabelView.setBackgroundResource(color);

            // In view mode the widget label becomes the displayed priority text, so it matches the
            // badge.
            setLabel(priorityLabelView.getText().toString());
        }
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        super.setData(customFieldMetadata, ticketItem, fieldType);
        // Metadata and ticket item are used without null checks, so setData needs both; the
        // required flag comes from metadata only when no required condition is set, otherwise it
        // is left as it was.
        if (TextUtils.isEmpty(customFieldMetadata.getRequiredCondition())) {
            setRequired(customFieldMetadata.isRequired());
        }
        setValue(this.ticketItem.getPriority());
        setEditable(canEditWidget(customFieldMetadata));
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    @Override
    public void addTextWatcher() {
    }

    /**
     * Static accessor for the raw priority name last set by setValue.
     */
    public static String getPriority(PriorityWidget priorityWidget) {
        return priorityWidget.priority;
    }
}
