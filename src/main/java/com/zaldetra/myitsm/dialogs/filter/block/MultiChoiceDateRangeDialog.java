/*
 * Dialog for a MultiChoiceBlock of date ranges that lists the block's default and additional
 * criteria as checkboxes and lets the user build one custom range with date and time pickers. Each
 * picker is opened after the edge field records which end of dateRange it targets. onDateSet and
 * onTimeSet pass the picked value to dateRange's validating setters; on success they rebuild both
 * lists and the date texts, and on failure they flash the field for that edge. The custom range is
 * added to the block through addAdditional and toggled only when its checkbox is checked. That
 * happens on the positive button, followed by applyFilter, or in applySelection on phones.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.dialogs.DatePickerFragment;
import com.zaldetra.myitsm.dialogs.TimePickerFragment;

import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.util2.ViewStyler;
import app.text.UiHelpers;

public class MultiChoiceDateRangeDialog extends BaseChoiceDateRangeDialog implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /** The edge of the date range that is being picked by the user. */
    public DateRange.Edge edge;
    /**
     * Replaced by a fresh default each time createDialogView runs, so a custom range is not kept
     * across view recreation.
     */
    public DateRange dateRange;
    public ViewGroup pickDateRangeBlock;
    public TextView startDateView;
    public TextView startTimeView;
    public TextView endDateView;
    public TextView endTimeView;
    public CheckBox customRangeCheckBox;
    public View contentView;
    public MultiChoiceBlock<GeneralizedDateRange> dateRangeBlock;

    /**
     * Sets the block directly without arguments; onCreate then keeps it, because the lookup only
     * runs when arguments exist, and filterBlockManager stays null.
     */
    public static BaseChoiceDateRangeDialog newInstance(MultiChoiceBlock<GeneralizedDateRange> dateRangeBlock) {
        MultiChoiceDateRangeDialog dialog = new MultiChoiceDateRangeDialog();
        dialog.dateRangeBlock = dateRangeBlock;
        return dialog;
    }

    @Override
    public void applySelection() {
        // On phones, add the custom range when it is checked
        if (!SmartItUtils.isTablet(getActivity()) && customRangeCheckBox.isChecked()) {
            // addAdditional returns the criterion created for the range, and that criterion is
            // toggled right away.
            dateRangeBlock.addAdditional(dateRange).toggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Unchecked cast: the block's element type is not verified at runtime, while a block
            // that is not a MultiChoiceBlock throws here.
            dateRangeBlock = (MultiChoiceBlock<GeneralizedDateRange>) filterBlockManager.getFilterBlockById(filterId);
        }

        // A missing block disables and dismisses the dialog; onActivityCreated checks the same
        // field before touching views.
        if (dateRangeBlock == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On phones the picker layout is the fragment's own view, while tablets use the base view.
        return SmartItUtils.isTablet(getActivity())? super.onCreateView(inflater, container, savedInstanceState) : createDialogView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(dateRangeBlock.getTitle())
                .setView(createDialogView())
                .setCancelable(true)
                .setNegativeButton(R.string.menu_cancel, (dialog, id) -> {
                })
                .setPositiveButton(R.string.confirm, (dialog, buttonId) -> {
                            // The custom range is added before applyFilter so the callback runs
                            // after the block has it.
                            if (customRangeCheckBox.isChecked()) {
                                dateRangeBlock.addAdditional(dateRange).toggle();
                            }
                            applyFilter();
                        }
                ).create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dateRangeBlock == null) {
            return;
        }
        // Needs the views set by createDialogView, since refreshViews writes to the date texts and
        // both row lists.
        refreshViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog, the window sizing below does not apply.
        if (getDialog() == null) return;

        Window window = getDialog().getWindow();
        if (window != null) {
            int height = window.getAttributes().height;
            // Keeps the window's height and fixes only the width to narrow_dialog_width.
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), height);

            Dialog dialog = getDialog();
            if (dialog != null) {
                SmartItUtils.setAlertDialogTitleColor(dialog);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // With a retained instance, clearing the dismiss message keeps it from being sent
            // while the view is destroyed.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // edge was set by the click that opened the picker, so the time is applied to that end of
        // the range.
        boolean valid = dateRange.validateAndSetEdgeTime(edge, hourOfDay, minute);
        if (valid) {
            populateDefaults();
            populateAdditions();
            updateDateTexts();
        } else {
            // On an invalid time only the field of the edited edge is flashed, and dateRange's
            // result decides whether anything changed.
            if (edge == DateRange.Edge.START) {
                SmartItUtils.startBackgroundTransition(startTimeView);
            } else if (edge == DateRange.Edge.END) {
                SmartItUtils.startBackgroundTransition(endTimeView);
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Callbacks from a picker view that is not shown are ignored.
        if (view.isShown()) {
            boolean valid = dateRange.validateAndSetEdgeDate(edge, year, monthOfYear, dayOfMonth);
            if (valid) {
                populateDefaults();
                populateAdditions();
                updateDateTexts();
            } else {
                if (edge == DateRange.Edge.START) {
                    SmartItUtils.startBackgroundTransition(startDateView);
                } else if (edge == DateRange.Edge.END) {
                    SmartItUtils.startBackgroundTransition(endDateView);
                }
            }
        }
    }

    /**
     * Texts first, then both row lists; all three read the current dateRange and block.
     */
    public void refreshViews() {
        updateDateTexts();
        populateDefaults();
        populateAdditions();
    }

    /**
     * Populates the customs block of the dialog with checkable rows.
     */
    public final void populateAdditions() {
        //Setup customs view
        final LinearLayout customsView = (LinearLayout) contentView.findViewById(R.id.filter_additions_check_box);
        // Cleared first because this runs again after every valid date or time change.
        customsView.removeAllViews();
        for (int i = 0; i < dateRangeBlock.getAdditionalSize(); i++) {
            // Inflated against customsView for layout parameters but not attached until addView
            // below.
            View view = app.text.UiHelpers.inflateDialogLayout(this, R.layout.item_filter_checkable, customsView, false);
            CheckableViewHolder holder = new CheckableViewHolder(view);

            final ChoiceBlock.Criterion additionalValue = dateRangeBlock.getAdditionalAt(i);
            holder.label.setText(additionalValue.label);
            holder.checkBox.setChecked(additionalValue.checked);

            // The box is set from the criterion's current flag rather than its own state, so a tap
            // on the row and a tap on the box itself give the same result before toggle() runs.
            View.OnClickListener clickListener = (v) -> {
                holder.checkBox.setChecked(!additionalValue.checked);
                additionalValue.toggle();
            };

            view.setOnClickListener(clickListener);
            holder.checkBox.setOnClickListener(clickListener);

            customsView.addView(view);
        }
    }

    /**
     * Inflates the date range picker view of the dialog and wires up its controls.
     */
    public final View createDialogView() {
        final Activity activity = getActivity();

        // Each call inflates a new view and replaces every view field, so those fields always
        // refer to the latest layout.
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_multi_date_range_picker, null);

        customRangeCheckBox = (CheckBox) contentView.findViewById(R.id.custom_range_ckeckbox);
        pickDateRangeBlock = (ViewGroup) contentView.findViewById(R.id.pick_date_range_block);

        dateRange = DateRange.generateDefault(0, 0);
        // The picker block starts disabled and is enabled only while the custom-range checkbox is
        // checked.
        app.util2.ViewStyler.setViewTreeEnabled(pickDateRangeBlock, false);

        customRangeCheckBox.setOnClickListener((view) -> {
            boolean checked = ((CheckBox) view).isChecked();
            app.util2.ViewStyler.setViewTreeEnabled(pickDateRangeBlock, checked);
        });

        pickDateRangeBlock.setOnClickListener((view) -> {
            // Forwards the tap to the checkbox, which runs its own listener above.
            customRangeCheckBox.performClick();
        });

        startDateView = (TextView) contentView.findViewById(R.id.start_date);
        startTimeView = (TextView) contentView.findViewById(R.id.start_time);
        endDateView = (TextView) contentView.findViewById(R.id.end_date);
        endTimeView = (TextView) contentView.findViewById(R.id.end_time);

        startDateView.setOnClickListener(view -> {
            // The edge must be set before the picker opens so that onDateSet and onTimeSet update
            // the right end.
            edge = DateRange.Edge.START;

            DatePickerFragment fragment = DatePickerFragment.newInstance(dateRange.getStartDate());
            // This dialog becomes the picker's target fragment, and it implements the date and
            // time set listeners.
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), DatePickerFragment.TAG);
        });

        startTimeView.setOnClickListener(view -> {
            edge = DateRange.Edge.START;

            // The time picker is seeded from the start date value, which also carries the start
            // time.
            TimePickerFragment fragment = TimePickerFragment.newInstance(dateRange.getStartDate());
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), TimePickerFragment.TAG);
        });

        endDateView.setOnClickListener(view -> {
            edge = DateRange.Edge.END;

            DatePickerFragment fragment = DatePickerFragment.newInstance(dateRange.getEndDate());
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), DatePickerFragment.TAG);
        });

        endTimeView.setOnClickListener(view -> {
            edge = DateRange.Edge.END;

            // Seeded from the end date value, like the end date picker.
            TimePickerFragment fragment = TimePickerFragment.newInstance(dateRange.getEndDate());
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), TimePickerFragment.TAG);
        });

        return contentView;
    }

    /**
     * Populates the defaults block of the dialog with checkable rows.
     */
    public final void populateDefaults() {
        //Setup defaults view
        final LinearLayout defaultsView = (LinearLayout) contentView.findViewById(R.id.filter_defaults_check_box);
        defaultsView.removeAllViews();
        // One checkable row per default criterion, wired the same way as the additional rows.
        for (int i = 0; i < dateRangeBlock.getDefaultsSize(); i++) {
            View view = app.text.UiHelpers.inflateDialogLayout(this, R.layout.item_filter_checkable, defaultsView, false);
            CheckableViewHolder holder = new CheckableViewHolder(view);
            final ChoiceBlock.Criterion defaultValue = dateRangeBlock.getDefaultAt(i);
            holder.label.setText(defaultValue.label);
            holder.checkBox.setChecked(defaultValue.checked);

            View.OnClickListener clickListener = (v) -> {
                holder.checkBox.setChecked(!defaultValue.checked);
                defaultValue.toggle();
            };

            view.setOnClickListener(clickListener);
            holder.checkBox.setOnClickListener(clickListener);

            defaultsView.addView(view);
        }
    }

    /**
     * Called after each valid change and from refreshViews so all four fields match dateRange.
     */
    public final void updateDateTexts() {
        startDateView.setText(dateRange.getFormattedStartDate());
        startTimeView.setText(dateRange.getFormattedStartTime());
        endDateView.setText(dateRange.getFormattedEndDate());
        endTimeView.setText(dateRange.getFormattedEndTime());
    }

    /**
     * Looks up one checkable row's label and checkbox; a new holder is built for every row and is
     * not stored on the view.
     */
    private static class CheckableViewHolder {
        public final TextView label;
        public final CheckBox checkBox;

        public CheckableViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.filter_item_default_text);
            checkBox = (CheckBox) view.findViewById(R.id.filter_item_default_checkbox);
        }
    }
}
