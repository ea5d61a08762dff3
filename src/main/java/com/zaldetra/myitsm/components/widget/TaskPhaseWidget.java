/*
 * Shows a task's phase as a label and a value that, when the metadata allows editing, sends a
 * task-phase action bundle to the listener on tap. The constructor inflates the shared label/value
 * edit layout in both modes and fixes the label to the phase string. bind stores the base data,
 * shows the phase name or the none-selected text, then applies editability, which always follows
 * the metadata's editable flag.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * UI component for task phase selection used in Smart IT.
 *

 */
public class TaskPhaseWidget extends FlyWidget {
    public static final String TAG = TaskPhaseWidget.class.getName();
    public ViewGroup editLayout;
    public TextView labelView;
    public TextView valueView;
    /**
     * Current phase; null when nothing is selected or the value set was not a TaskPhaseItem.
     */
    public TaskPhaseItem phase;
    /**
     * The bundle carries the action type, the edit operation type and this field's id. listener is
     * used directly, so it must be set before the value becomes tappable.
     */
    public OnClickListener phaseClickListener = view -> {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} TaskPhaseWidget ", TAG);
        }
        final Bundle bundle = new Bundle();
        bundle.putString("ui_action_type", "taskPhase");
        bundle.putString("extraEditOperationType", "taskPhase");
        bundle.putString("extraId", fieldId);
        listener.onValue(bundle);
    };

    /**
     * {@inheritDoc}
     *
     * @param context   the context
     */
    public TaskPhaseWidget(final Context context, final boolean editMode, final String fieldId) {
        super(context, editMode, fieldId);

        inflateLayout(R.layout.label_value_edit_layout);
    }

    /**
     * recycle a taskPhase data / fieldWidget data to widget.
     *
     * @param taskPhaseItem             TaskPhase use for taskPhase data
     * @param customFieldMetadata TaskPhase fieldWidget use for fieldWidget data
     */
    public void bind(final TaskPhaseItem taskPhaseItem, final CustomFieldMetadata customFieldMetadata,
                     final TicketItem ticketItem, final String sourceType) {
        // Base data must come first: setEditable reads customFieldMetadata, which setData
        // supplies.
        super.setData(customFieldMetadata, ticketItem, sourceType);
        setValue(taskPhaseItem);
        setEditable(customFieldMetadata.isEditable());
    }

    /**
     * Method for Inflate the layout.
     *
     * @param layoutId which to be inflate
     * @return View View
     */
    public View inflateLayout(final int layoutId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, this);

        editLayout = layout.findViewById(R.id.edit_view_layout);
        labelView = layout.findViewById(R.id.labelTextView);
        // The label is fixed here, so no metadata label replaces it later.
        labelView.setText(R.string.label_phase);
        setLabel(getResources().getString(R.string.label_phase));
        valueView = layout.findViewById(R.id.valueTextView);

        return layout;
    }

    @Override
    public View getLabelView() {
        return labelView;
    }

    @Override
    public void addTextWatcher() {
    }

    @Override
    public Object getValue() {
        return phase;
    }

    @Override
    public void setValue(final Object value) {

        // Example: a phase named "Review" shows "Review"; null or a plain String clears phase and
        // shows the none-selected text.
        if (value != null && value instanceof TaskPhaseItem) {
            phase = (TaskPhaseItem) value;
            valueView.setText(phase.getName());
        } else {
            phase = null;
            valueView.setText(getResources().getString(R.string.none_selected));
        }

    }

    @Override
    public View getEditView() {
        return editLayout;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    @Override
    public void setEditable(final boolean editable) {
        // The metadata decides editability; the argument is ignored.
        this.editable = customFieldMetadata.isEditable();
        super.setEditable(this.editable);

        if (valueView != null) {
            valueView.setEnabled(this.editable);
            // The tap listener follows the same flag, so a read-only phase cannot open the
            // selection.
            if (this.editable) {
                valueView.setOnClickListener(phaseClickListener);
            } else {
                valueView.setOnClickListener(null);
            }
        }
    }

}
