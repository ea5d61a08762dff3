/*
 * Abstract base for form field views that pair a label with either a read-only value or an editor
 * for one field of a ticket item. Subclasses supply the label, value and edit views and the value
 * access, and the base class drives their state. setData stores the field metadata and ticket
 * item, then derives the editable, required, hidden and label flags and the background from them
 * and from the item's access mappings. refresh later reapplies label visibility, the required
 * marker, enabled state and hiding from those flags. In edit mode, addTextWatcher attaches the
 * shared watcher, and onFieldTextChanged checks length and required rules before passing the new
 * text to a context that implements ValueListener, with lastValue suppressing repeats.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.ValueListener;
import app.ui.widget.listeners.FlyWidgetCallback;
import app.ui.widget.listeners.FlyWidgetTextWatcher;
import app.util2.TicketHelper;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ViewGroup that acts as a custom Widget and encapsulates Label + Value and or lable+Editfield
 * The getLabelView() getValueView() getEditView() must be implemented in the concrete class
 */
abstract public class FlyWidget extends ConstraintLayout {

    /*
     * user can edit - not same as edit mode, within edit mode you can have values that are not editable
     * like the ootb fields
     */
    public boolean editable = true;

    // a flyfield can be either in view mode or edit mode
    public boolean editMode;
    /**
     * Mirrors the last setHidden call; refresh feeds it back through setHidden to resync
     * visibility.
     */
    public boolean hidden;
    /**
     * Hides the label view only in view mode; in edit mode updateLabelVisibility always shows it.
     */
    public boolean hideLabel;

    /**
     * Plain label text; markRequired adds a red asterisk to it when the field is required in edit
     * mode.
     */
    public String label;
    public String name;
    /**
     * setData copies this from metadata only when no required condition is set; otherwise it keeps
     * whatever setRequired stored.
     */
    public boolean required;

    public boolean isNew;

    /**
     * Sent as extraId in the bundle built by onFieldTextChanged.
     */
    public String fieldId;

    /**
     * Passed through as extraType in value change bundles.
     */
    public String fieldType;
    /**
     * Stored by setListener; onFieldTextChanged notifies the hosting context instead of this
     * field.
     */
    public ValueListener listener;
    /**
     * Source of the access mappings read by canEditField and canEditWidget, so it must be set
     * before either runs; setData sets it first.
     */
    public TicketItem ticketItem;
    /**
     * Optional extra row whose visibility follows setHidden and, in view mode, the hideLabel flag.
     */
    public LinearLayout actionField;

    /**
     * Null until setData; getFieldName and getWidgetMembers handle null, while refresh and
     * onFieldTextChanged expect it to be set.
     */
    public CustomFieldMetadata customFieldMetadata;


    public boolean triggerValueChange = true;

    /**
     * Allows widget interaction. The last value is cached to keep track of value changes.
     */
    public TextWatcher textWatcher = new FlyWidgetTextWatcher(this);
    /**
     * Last text forwarded by onFieldTextChanged; an equal new text is dropped, so the context is
     * not notified twice in a row for the same value.
     */
    public String lastValue;
    /**
     * Bound to the main looper, so messages handled here run on the UI thread; also reachable
     * through the static getHandler.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new FlyWidgetCallback(this));

    /**
     * Hook for subclasses, does nothing by default.
     */
    public void onReset() {}

    /**
     * Return the new widget value. can be of any type that extends Object.
     * @return the new value
     */
    public abstract Object getValue();

    /**
     * determine if the value of the widget has changed from the initial value.
     * @param value the initial value of the widget.
     * @return true if the value changed, false otherwise.
     */
    public boolean isValueChanged(Object value) {
        // if both old and new values are null, they have not changed
        String newValue = value != null ? value.toString() : null;
        Object currentValue = getValue();
        String oldValue = currentValue != null ? currentValue.toString() : null;
        // Compares string forms, so Integer 5 against a current value of "5" returns false, as
        // does null against a null getValue.
        return !TextUtils.equals(newValue, oldValue);
    }

    public abstract void setValue(Object value);

    /**
     * validate the value of the widget.
     * @return true if the value is valid, false otherwise.
     */
    public boolean validate(Object value) {
        // The base implementation accepts every value.
        return true;
    }

    public abstract View getValueView();

    public abstract View getEditView();

    public abstract View getLabelView();

    /**
     * Only records the id and mode; no views exist yet, so subclasses inflate their layouts after
     * this returns, as GroupWidget and ImpactedAreaWidget do.
     */
    public FlyWidget(Context context, boolean isEditMode, String fieldId) {
        super(context);
        this.fieldId = fieldId;
        setEditMode(isEditMode);
    }

    public static Handler getHandler(FlyWidget widget) {
        return widget.handler;
    }

    public static boolean isTriggerValueChange(FlyWidget widget) {
        return widget.triggerValueChange;
    }

    /**
     * Returns the value it just stored, so a call can be used inside an expression.
     */
    public static boolean setTriggerValueChange(FlyWidget widget, boolean triggerValueChange) {
        widget.triggerValueChange = triggerValueChange;
        return triggerValueChange;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isHideLabel() {
        return hideLabel;
    }

    public CustomFieldMetadata getCustomFieldMetadata() {
        return customFieldMetadata;
    }

    public String getFieldID() {
        return fieldId;
    }

    public String getFieldName() {
        // Returns an empty string instead of null before setData, so log lines never print or
        // compare a null name.
        return getCustomFieldMetadata() == null ? "" : getCustomFieldMetadata().getName();
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    /**
     * Collects the distinct member names of a composite field; the set is empty when there is no
     * metadata or no members, and duplicate names collapse into one.
     */
    public Set<String> getWidgetMembers() {
        Set<String> names = new HashSet<>();
        if (getCustomFieldMetadata() != null) {
            List<CustomFieldMetadata> members = getCustomFieldMetadata().getMembers();
            if (members != null && !members.isEmpty()) {
                for (CustomFieldMetadata member : members) {
                    names.add(member.getName());
                }
            }
        }
        return names;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Reapplies view state from the flags in order: label visibility, required marker, enabled
     * state, hidden state, then view-mode hiding of custom fields with nothing to show.
     */
    public void refresh() {
        updateLabelVisibility(getLabelView());
        markRequired(getLabelView());

        View valueEdit = getEditView();

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FlyWidget, FlyWidget.markEditable " + isEditable() + "  field - " + getFieldName());
        }
        // Both the edit view and the hierarchy's root view follow isEditable, and only in edit
        // mode; in view mode enabled state is left as it is.
        if (isEditMode() && valueEdit != null) {
            valueEdit.setEnabled(isEditable());
            getRootView().setEnabled(isEditable());
        }

        // Resyncs visibility with the stored flag before the view-mode checks below may change it.
        setHidden(isHidden());

        /*
         * hide non printable values of custom fields in view mode
         */
        View valueView = getValueView();
        // Only fields whose metadata reports isOotb false take part in the auto-hide; ootb fields
        // keep the visibility set above.
        if (valueView != null && !getCustomFieldMetadata().isOotb()) {

            String displayValue = null;
            if (valueView instanceof TextView) {
                displayValue = ((TextView) valueView).getText().toString();
            }
            if (!isEditMode()) {
                boolean shouldHide = TicketHelper.isNotPrintable(displayValue);

                // A menu field whose shown text is printable is still hidden when getValue is null
                // or blank. The final call keeps a field flagged hide with no printable hide
                // condition hidden; otherwise shouldHide decides, so a field with blank text
                // becomes hidden.
                if (!shouldHide && MenuFlyField.isMenuType(customFieldMetadata.getDataType())) {
                    shouldHide = TicketHelper.isNullOrBlank(this.getValue());
                }
                /*
                 * a field marked hidden without a hide condition stays hidden
                 */
                setHidden(customFieldMetadata.isHide() && TicketHelper.isNotPrintable(customFieldMetadata.getHideCondition()) ? true : shouldHide);
            }
        }
    }

    public void setActionField(LinearLayout actionField) {
        this.actionField = actionField;
    }

    public void setActionFieldVisibility(int visibility) {
        if (actionField != null) {
            actionField.setVisibility(visibility);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Dims the whole widget to 30% opacity only when it is read-only in edit mode; in view mode
     * full opacity is restored even when not editable. Enabled state of child views is left to
     * refresh.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable && isEditMode()) {
            setAlpha(.3f);
        } else {
            setAlpha(1f);
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FlyWidget, setEditable " + editable + ", field - " + getFieldName());
        }
    }

    public void setFieldID(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden field takes no layout space; the action field
     * follows the same state.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            this.setVisibility(GONE);
            setActionFieldVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            setActionFieldVisibility(VISIBLE);
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FlyWidget, setHidden - " + this.hidden + "  field - "
                    + getFieldName() + ", hidden=" + hidden);
        }
    }

    public void setHideLabel(boolean hideLabel) {
        this.hideLabel = hideLabel;
    }

    public void setLabel(String label) {
        this.label = label;
        // Assumes a present label view is a TextView and sets plain text without the asterisk, so
        // markRequired must run again to restore it.
        if (getLabelView() != null) {
            ((TextView) getLabelView()).setText(label);
        }
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(boolean required) {
        this.required = required;
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FlyWidget, setRequired:");
        }
        // Updates the asterisk at once; this has no visible effect outside edit mode because
        // markRequired returns early there.
        markRequired(getLabelView());
    }
    public void setTriggerValueChange(boolean triggerValueChange) {
        this.triggerValueChange = triggerValueChange;
    }

    /**
     * Metadata and ticket item are stored before anything else because getFieldName, canEditField
     * and the log lines read them; with null metadata only these three fields change.
     */
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType) {
        this.customFieldMetadata = customFieldMetadata;
        this.fieldType = fieldType;
        this.ticketItem = ticketItem;

        if (customFieldMetadata == null) {
            return;
        }
        setId(customFieldMetadata.getItsmFieldId());

        //group hide the field separator
        if (isEditMode() && !"group".equalsIgnoreCase(customFieldMetadata.getDataType())) {
            setBackground(getResources().getDrawable(R.drawable.bottom_border));
        } else {
            setBackground(null);
        }

        // Permission from access mappings is applied first; the read-only check at the end can
        // only narrow it, never widen it.
        setEditable(canEditField(customFieldMetadata));

        if (TextUtils.isEmpty(customFieldMetadata.getRequiredCondition())) {
            required = customFieldMetadata.isRequired();
        }

        hideLabel = customFieldMetadata.isHideLabel();

        setName(customFieldMetadata.getName());

        // With a hide condition the hidden flag is left unchanged here, as with the required
        // condition above.
        if (TextUtils.isEmpty(customFieldMetadata.getHideCondition())) {
            setHidden(customFieldMetadata.isHide());
        }
        if (!isEditMode()) {
            // In view mode the action field's visibility is set from hideLabel after setHidden has
            // run.
            setActionFieldVisibility(hideLabel ? GONE : VISIBLE);
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FlyWidget, " +
                    "FlyWidget.setData now updating editable property based on field data");
        }
        // A non-editable field with no read-only condition is forced read-only; when a condition
        // exists, the permission-based result stands.
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }

    }

    public boolean canEditField(CustomFieldMetadata customFieldMetadata) {
        boolean canEdit = canEditFieldByName(customFieldMetadata
                .getName(), ticketItem, customFieldMetadata.isOotb());
        return canEdit;
    }


    /**
     * An ootb field's name maps to its own access mapping id, while custom fields all share the
     * DETAILS mapping; an ootb name with no matching AccessMappingId yields false. dbTicketItem
     * must not be null.
     */
    public static boolean canEditFieldByName(String fieldName, TicketItem dbTicketItem, boolean isOotb) {
        ArrayList<AccessMapping> accessMappings = dbTicketItem.getAccessMappings();
        boolean canEdit = false;
        if (isOotb) {
            AccessMappingId mappingId = AccessMappingId.fromRaw(fieldName);
            if (mappingId != null)
                canEdit = AccessMapping.hasWritePermissionDefaultYes(accessMappings,
                        mappingId, 1);
        } else {
            canEdit = AccessMapping.hasWritePermissionDefaultYes(accessMappings,
                    AccessMappingId.DETAILS);
        }

        if (SmartItUtils.loggingEnabled) {
            Log.i("FlyWidget", "can Edit field " + fieldName + " " + canEdit);
        }
        return canEdit;
    }

    /**
     * Starts at true, so a widget with null or no members counts as editable; otherwise it checks
     * each member and stops at the first without write permission. An ootb member whose name maps
     * to no id keeps the previous member's result, or true for the first member.
     */
    public boolean canEditWidget(CustomFieldMetadata widgetMetadata) {
        ArrayList<AccessMapping> accessMappings = ticketItem.getAccessMappings();
        List<CustomFieldMetadata> members = widgetMetadata.getMembers();

        boolean canEdit = true;
        if (members != null) {

            for (CustomFieldMetadata member : members) {

                if (widgetMetadata.isOotb()) {

                    AccessMappingId mappingId = AccessMappingId.fromRaw(member.getName());
                    if (mappingId != null)
                        canEdit = AccessMapping.hasWritePermissionDefaultYes(accessMappings,
                                mappingId, 1);
                }
                // non - ootb fields share same access mappidng
                else {
                    canEdit = AccessMapping.hasWritePermissionDefaultYes(accessMappings,
                            AccessMappingId.DETAILS);
                }

                // all the fields of a widget need to be editable for user to be able to edit the wiidget
                if (!canEdit) {
                    break;
                }
            }
        }
        if (SmartItUtils.loggingEnabled) {
            Log.i("FlyWidget", "can Edit widget " + widgetMetadata.getName() + " " + canEdit);
        }
        return canEdit;
    }

    /**
     * Shows a required message on a TextView; if the view is null or not a TextView, it returns false.
     *
     * @param requiredTextView
     * @param checkEmpty       A flag that performs an additional check for empty view values
     * @return True when a required error was shown, false else
     */
    public boolean showRequiredError(View requiredTextView, boolean checkEmpty) {

        if (requiredTextView == null) {
            return false;
        }

        if (!(requiredTextView instanceof TextView)) {
            return false;
        }

        // checkEmpty carries the caller's emptiness test, so the error appears only for a required
        // field that is empty; in every other case any earlier error is cleared.
        // onFieldTextChanged passes true for an empty string.
        boolean showError = isRequired() && checkEmpty;
        if (showError) {
            String requiredErrMsg = getResources().getString(R.string.required_field);
            ((TextView) requiredTextView).setError(requiredErrMsg);
        } else {
            ((TextView) requiredTextView).setError(null);
        }
        return showError;
    }

    public void markRequired(View labelView) {
        if (labelView == null || !(labelView instanceof TextView)
                // mark fields required in edit mode only
                || !isEditMode()) {
            return;
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FlyWidget, markRequired - " + isRequired());
        }
        TextView labelTextView = (TextView) labelView;
        String label = getLabel();
        if (label == null) {
            label = "";
        }
        Spannable spanText = null;
        if (isRequired()) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            int labelLength = label.length();
            spanText = new SpannableString(label + "*");
            // The span covers only the appended asterisk: for the label "Name" (length 4) the text
            // becomes "Name*" and red covers 4 to 5, exclusive at both ends so text inserted at
            // those edges is not colored.
            spanText.setSpan(fcs, labelLength, labelLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (spanText != null) {
            labelTextView.setText(spanText);
        } else {
            // The non-required branch resets to plain text, which removes any earlier asterisk.
            labelTextView.setText(label);
        }
    }

    /**
     * Informs the context about a changed text value of the widget.
     *
     * @param s the new widget value as string
     */
    public static void onFieldTextChanged(FlyWidget flyWidget, String s) {
        if ("summary".equalsIgnoreCase(flyWidget.getCustomFieldMetadata().getName())
                && TextUtils.isEmpty(s)) {
            // The Summary input can't be empty
            return;
        }
        if (TextUtils.equals(s, flyWidget.lastValue)) { // true if both are null
            return; // prevent duplicate notification
        }

        // A getMaxLength of 0 turns off the length check below.
        int maxListEntries = flyWidget.getCustomFieldMetadata().getMaxLength();

        // At or over the limit only the length error is set and nothing is sent; with a maximum of
        // 10, the tenth character already triggers it because the test is >=. Otherwise the
        // required check runs, and an empty required field shows its error and is not sent. s must
        // not be null.
        if (flyWidget.isEditable() && maxListEntries != 0 && s.length() >= maxListEntries) {
            ((EditText) flyWidget.getEditView()).setError(flyWidget.getResources().getString(R.string.field_max_length_reached));
        } else if (!flyWidget.showRequiredError(
                flyWidget.getEditView(), !(s.length() > 0))
        ) {
            // The receiver is the hosting Context, not the listener field; numberField types send
            // getValue() as a Serializable instead of the raw text.
            if (flyWidget.getContext() instanceof ValueListener) {
                ValueListener listener = (ValueListener) flyWidget.getContext();
                Bundle bundle = new Bundle();
                bundle.putString("ui_action_type", "action_field_edit");
                bundle.putString("extraId", flyWidget.fieldId);
                bundle.putBoolean("is_ootb_field", flyWidget.getCustomFieldMetadata().isOotb());
                if ("numberField".equalsIgnoreCase(flyWidget.getCustomFieldMetadata().getType())) {
                    bundle.putSerializable("extraData", (Serializable) flyWidget.getValue());
                } else {
                    bundle.putString("extraData", s);
                }
                bundle.putString("extraType", flyWidget.fieldType);
                bundle.putString("extraFldName", flyWidget.getCustomFieldMetadata().getName());
                // lastValue changes only when a notification goes out, so a rejected value is
                // checked again on the next change rather than dropped as a repeat.
                flyWidget.lastValue = s;
                listener.onValue(bundle);
            }
        }
    }

    public void updateLabelVisibility(View labelView) {
        if (labelView == null) {
            return;
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info( "FlyWidget, hideLabel - " + isHideLabel() + "  field - " +
                    getFieldName());
        }
        // Labels are hidden only in view mode; edit mode always shows them, even when hideLabel is
        // set.
        if (isHideLabel() && !isEditMode()) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
        }
    }

    /**
     * Attaches the shared textWatcher only in edit mode and only to an EditText; each call
     * registers it again, so call this once per edit view.
     */
    public void addTextWatcher() {
        if (isEditMode()) {
            View editView = getEditView();
            if (editView instanceof EditText) {
                ((EditText) editView).addTextChangedListener(textWatcher);
            }
        }
    }
}
