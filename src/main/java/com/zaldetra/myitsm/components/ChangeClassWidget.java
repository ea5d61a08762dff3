/*
 * Shows or edits one ticket change field, chosen by the metadata field name: change reason, change
 * class (the ticket's timing), or, in view mode only, timing reason. The constructor picks a
 * spinner-based edit layout or a text-based view layout, and inflateContent caches whichever child
 * views that layout has. setData fills the spinner from ticket-type metadata behind a blank first
 * entry, preselects the ticket's stored value, sets the label and then applies editability. For
 * change class in edit mode it also fills a second timing-reason spinner whose row is visible only
 * for "Expedited" timing; updateTimingReason toggles that row later, and isValid requires a
 * printable timing reason whenever the row is visible.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.adapters.SpinnerMetadataAdapter;
import app.icon.ChangeClassSelectionListener;
import app.icon.ChangeTimingSelectionListener;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

public class ChangeClassWidget extends FlyWidget {
    /**
     * Filled only in view mode for the changeClass field; setValue then shows the metadata label
     * for the stored name instead of the raw string.
     */
    public List<TicketMetadataItem> timings;
    public Spinner reasonSpinner;
    public Spinner timingSpinner;
    public TextView valueText;
    public TextView labelView;
    public TextView timingReasonValueView;
    public LinearLayout timingReasonLayout;
    /**
     * Set through setChangeReasonRequiredForRisk and OR-ed with the base required flag in
     * isRequired.
     */
    public boolean changeReasonRequired;

    /**
     * Both listeners hold this widget; the reason listener is attached only by addTextWatcher, the
     * timing listener in the edit branch of inflateContent.
     */
    public AdapterView.OnItemSelectedListener reasonSelectedListener = new ChangeClassSelectionListener(this);
    public AdapterView.OnItemSelectedListener timingSelectedListener = new ChangeTimingSelectionListener(this);

    public ChangeClassWidget(Context context, boolean editMode, String layout) {
        super(context, editMode, layout);
        // The layout is fixed here by edit mode, so views that only the other layout has stay null
        // (valueText in edit mode, reasonSpinner and timingSpinner in view mode); getValue,
        // setEditable and isValid branch on those nulls.
        inflateContent(this.isEditMode() ? R.layout.change_class_edit_layout : R.layout.change_class_view_layout);
    }

    public static Spinner getReasonSpinner(ChangeClassWidget widget) {
        return widget.reasonSpinner;
    }

    public static Spinner getTimingSpinner(ChangeClassWidget widget) {
        return widget.timingSpinner;
    }

    public View inflateContent(int breadFeedlayout) {
        LayoutInflater li = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(breadFeedlayout, this);
        if (layout.getParent() != null) {
            ((ViewGroup)layout.getParent()).removeView(layout);
        }
        if (isEditMode()) {
            this.labelView = (TextView)layout.findViewById(R.id.changeReasonLabel);
            TextView timingReasonLabel = (TextView)layout.findViewById(R.id.timingReasonLabel);
            String redAsterisk = getResources().getString(R.string.red_asterisk);
            // The red asterisk is appended through HTML because isValid demands a timing reason
            // whenever its row is visible.
            timingReasonLabel.setText(Html.fromHtml(getResources().getString(R.string.label_timing_reason) + redAsterisk));
            this.reasonSpinner = (Spinner)layout.findViewById(R.id.changeReasonSpinner);
            this.timingReasonLayout = (LinearLayout)layout.findViewById(R.id.timingReasonLayout);
            this.timingSpinner = (Spinner)layout.findViewById(R.id.timingReasonSpinner);
            this.timingSpinner.setOnItemSelectedListener(this.timingSelectedListener);
        } else {
            this.labelView = (TextView)layout.findViewById(R.id.label);
            this.valueText = (TextView)layout.findViewById(R.id.value);
            this.timingReasonLayout = (LinearLayout)layout.findViewById(R.id.timingReasonLayout);
            this.timingReasonValueView = (TextView)layout.findViewById(R.id.timingReasonLayout_value);
        }
        return layout;
    }

    @Override
    public View getEditView() {
        return this.reasonSpinner;
    }

    @Override
    public View getLabelView() {
        return this.labelView;
    }

    @Override
    public Object getValue() {
        // Edit mode returns the selected spinner item object, possibly the blank first entry; view
        // mode returns the displayed text as a String.
        return reasonSpinner != null ? reasonSpinner.getSelectedItem() : valueText.getText().toString();
    }

    @Override
    public View getValueView() {
        return this.valueText;
    }

    /**
     * Required if the field itself is required or
     * a change reason is required for the risk
     */
    @Override
    public boolean isRequired() {
        // Either flag is enough, e.g. required false with changeReasonRequired true gives true.
        return required || changeReasonRequired ? true : false;
    }

    @Override
    public void addTextWatcher() {
        // getEditView returns the reason spinner, so only the Spinner branch can match, and only
        // in edit mode.
        if (isEditMode() && getEditView() instanceof EditText)
            ((EditText)getEditView()).addTextChangedListener(textWatcher);
        if(isEditMode() && getEditView() instanceof Spinner)
            reasonSpinner.setOnItemSelectedListener(reasonSelectedListener);
    }

    public boolean isValid() {
        // Only a visible timing-reason row is checked; a hidden row, or view mode where
        // timingSpinner is null, passes.
        if (this.timingReasonLayout != null && timingReasonLayout.getVisibility() == VISIBLE) {
            return this.timingSpinner == null || !TicketHelper.isNullOrBlank(timingSpinner.getSelectedItem())
                    &&  !TicketHelper.isNotPrintable(((TicketMetadataItem)timingSpinner.getSelectedItem()).getName());
        }
        else {
            return true;
        }
    }

    /**
     * Set the change reason required or not
     */
    public void setChangeReasonRequiredForRisk(boolean changeReasonRequired) {
        this.changeReasonRequired = changeReasonRequired;
        // Refreshes the label's required marking right after the flag changes, so the label
        // follows isRequired.
        markRequired(getLabelView());
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // reasonSpinner is null in view mode, so only the base class handles editability there.
        if(reasonSpinner != null) {
            reasonSpinner.setEnabled(editable);
        }
    }

    @Override
    public void setValue(Object value) {
        // A null value stays null instead of becoming the text "null".
        String valStr = value != null ? value.toString() : null;

        if (isEditMode()) {
            // This expects setData to have installed a SpinnerMetadataAdapter first. The position
            // comes straight from findPosition, including for a null value.
            int postion = ((SpinnerMetadataAdapter) reasonSpinner.getAdapter()).findPosition(valStr);
            reasonSpinner.setSelection(postion);
        } else {
            if (timings != null) {
                // For change class, timings is set in setData, so the stored name is shown
                // through its metadata label. Otherwise the raw string is shown.
                String val = MetadataRepository.getLabelOrName(timings, valStr);
                valueText.setText(val);
            } else {
                valueText.setText(valStr);
            }
        }
    }

    @Override
    public void setData(CustomFieldMetadata metadata, TicketItem ticketItem, String ticketType) {
        super.setData(metadata, ticketItem, ticketType);
        // The field name, compared case-insensitively, decides which metadata list, which ticket
        // value and which default label are used.
        String fieldName = getCustomFieldMetadata().getName();
        String label = null;
        if (isEditMode()) {
            reasonSpinner.setTag(fieldName);
            TicketMetadata metadataByType = MetadataRepository.getTicketMetadataByType(ticketType);
            List<TicketMetadataItem> items = new ArrayList<TicketMetadataItem>();
            // The blank item sits at position 0 so the spinner can show no choice; metadata
            // entries start at position 1.
            items.add(TicketMetadataItem.EMPTYITEM);
            if (fieldName.equalsIgnoreCase("changeReason") && (metadataByType.getChangeReasons()) != null) {
                items.addAll(metadataByType.getChangeReasons());
            } else if (fieldName.equalsIgnoreCase("changeClass") && (metadataByType.getTimings()) != null) {
                items.addAll(metadataByType.getTimings());
            }
            SpinnerMetadataAdapter changeAdapter = new SpinnerMetadataAdapter(getContext(), android.R.layout.simple_spinner_item, items, reasonSpinner);
            reasonSpinner.setAdapter(changeAdapter);
            // Only printable stored values are preselected; otherwise the spinner stays at
            // position 0, the blank item.
            if (fieldName.equalsIgnoreCase("changeReason") && !TicketHelper.isNotPrintable(ticketItem.getChangeReason())) {
                reasonSpinner.setSelection(changeAdapter.findPosition(ticketItem.getChangeReason()));
            } else if (fieldName.equalsIgnoreCase("changeClass") && !TicketHelper.isNotPrintable(ticketItem.getTiming())) {
                reasonSpinner.setSelection(changeAdapter.findPosition(ticketItem.getTiming()));
            }
            label = getCustomFieldMetadata().getLabel();
            // Each label falls back to a string resource when the metadata supplies none.
            if (fieldName.equalsIgnoreCase("changeClass")) {
                if (label == null) {
                    label = getContext().getString(R.string.change_class);
                }
                List<TicketMetadataItem> timingReasons = new ArrayList<TicketMetadataItem>();
                timingReasons.add(TicketMetadataItem.EMPTYITEM);
                timingReasons.addAll(metadataByType.getTimingReasons());
                SpinnerMetadataAdapter timingReasonAdapter = new SpinnerMetadataAdapter(getContext(), android.R.layout.simple_spinner_item, timingReasons, timingSpinner);
                timingSpinner.setAdapter(timingReasonAdapter);
                timingSpinner.setSelection(timingReasonAdapter.findPosition(ticketItem.getTimingReason()));
                // The comparison ignores case, so "expedited" also shows the row; any other
                // timing, or null, hides it.
                timingReasonLayout.setVisibility("Expedited".equalsIgnoreCase(ticketItem.getTiming()) ? View.VISIBLE : View.GONE);
            } else {
                if (label == null) {
                    label = getContext().getString(R.string.label_change_reason);
                }
            }
            labelView.setText(label);
            setLabel(label);
        } else {
            label = getCustomFieldMetadata().getLabel();
            String value = null;
            if (fieldName.equalsIgnoreCase("changeReason")) {
                if (label == null) {
                    label = getContext().getString(R.string.label_change_reason);
                }
                value = ticketItem.getChangeReason();
            } else if (fieldName.equalsIgnoreCase("changeClass")) {
                TicketMetadata metadataByType = MetadataRepository.getTicketMetadataByType(fieldType);
                // Stored so the setValue call below maps the stored timing name to its label.
                timings = metadataByType.getTimings();
                if (label == null) {
                    label = getContext().getString(R.string.change_class);
                }
                value = ticketItem.getTiming();
            } else {
                if (label == null) {
                    label = getContext().getString(R.string.label_timing_reason);
                }
                value = ticketItem.getTimingReason();
            }
            labelView.setText(label);
            setLabel(label);
            // Runs after timings is assigned, so a change-class value is shown through its
            // metadata label.
            setValue(value);
        }
        // Field-level permission is checked when the metadata has no members and widget-level
        // otherwise; a non-editable metadata entry then forces the widget read-only, since that
        // call comes last.
        if (metadata.getMembers() == null) {
            setEditable(canEditField(metadata));
        } else {
            setEditable(canEditWidget(metadata));
        }
        if (!metadata.isEditable()) {
            setEditable(false);
        }
    }

    /**
     * Static so the selection listeners can toggle the row; in view mode it also copies the
     * ticket's timing reason into the value text, while in edit mode the spinner selection is left
     * as it is.
     */
    public static void updateTimingReason(ChangeClassWidget changeClassWidget, boolean showTimingReason, TicketItem ticketItem) {
        if (showTimingReason) {
            changeClassWidget.timingReasonLayout.setVisibility(VISIBLE);
            if (!changeClassWidget.editMode) {
                changeClassWidget.timingReasonValueView.setText(ticketItem.getTimingReason());
            }

        } else {
            changeClassWidget.timingReasonLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns true only when the spinner's current position differs from the adapter position of value.
     * When both values are null, or in view mode, it returns false.
     */
    @Override
    public boolean isValueChanged(Object value) {
        Object newValue = getValue();
        boolean isSame = true;
        // In view mode reasonSpinner is null, so isSame stays true and the result is false.
        if (value != null || newValue != null) {
            if (reasonSpinner != null) {
                // A null old value maps to -1, which cannot match a selected position, e.g. old
                // value null with the spinner at 0 counts as changed.
                int valuePosition = (value != null && reasonSpinner.getAdapter() != null) ? ((SpinnerMetadataAdapter) reasonSpinner.getAdapter()).getPosition(value) : -1;
                isSame = valuePosition == reasonSpinner.getSelectedItemPosition();
            }
        }
        return !isSame;
    }
}
