/*
 * Lets the user pick one date range for a filter criterion: any time, the last or next 24 hours,
 * 48 hours or week, or a custom range edited through separate start and end date and time fields.
 * onCreate looks the criterion up through filterBlockManager and filterId and dismisses the dialog
 * when none is found. createView inflates the layout, chooses the past or next radio group from
 * the "date_range" argument, and wires the fields to two listener classes that call back through
 * the static helpers at the bottom. Those helpers set edge, store generalizedDateRange and open
 * the pickers, whose callbacks validate each edit against dateRange. Only the positive button
 * writes generalizedDateRange into the criterion and applies the filter.
 */
package com.zaldetra.myitsm.dialogs.filter.block;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.dialogs.DatePickerFragment;
import com.zaldetra.myitsm.dialogs.TimePickerFragment;

import app.text.UiHelpers;
import app.filter.dialog.block.listeners.DateRangeFieldClickListener;
import app.filter.dialog.block.listeners.DateRangeOptionClickListener;
import app.filter.base.SingleChoiceCriteria;
import app.util2.ViewStyler;

import java.util.Calendar;

public class SingleChoiceDateRangeDialog extends BaseChoiceDateRangeDialog implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Criterion being edited; when it stays null, onCreate dismisses the dialog and onCreateView
     * returns no view.
     */
    public SingleChoiceCriteria<GeneralizedDateRange> filterBlock;

    public ViewGroup dateRangeBlock;
    public TextView startDateView;
    public TextView startTimeView;
    public TextView endDateView;
    public TextView endTimeView;

    public RadioButton anyButton;
    public RadioButton hours24Button;
    public RadioButton hours48Button;
    public RadioButton weekButton;
    public RadioButton customRangeButton;

    /**
     * Edge being edited, set through setEdge before a picker opens; the picker callbacks read its
     * ordinal, with 0 meaning the start fields and 1 the end fields.
     */
    public DateRange.Edge edge;
    /**
     * Custom range that the picker callbacks change and updateDateTexts displays; createView gives
     * it a default whenever no custom range was selected.
     */
    public DateRange dateRange;
    /**
     * Range committed by the positive button; the listeners store it through
     * setGeneralizedDateRange, and createView reuses it instead of the criterion's value once the
     * view has been destroyed.
     */
    public GeneralizedDateRange generalizedDateRange;
    public boolean viewDestroyed;
    
    /**
     * Read from the "date_range" argument and left at 0 without one; 101 shows the next ranges,
     * and any other value shows the past ranges.
     */
    public int dateRangeType;
    
    
    /**
     * When false, createView hides the any button, so setAnyVisible has to be called before the
     * view is built.
     */
    public boolean anyVisible = true;

    public View.OnClickListener dateFieldClickListener = new DateRangeFieldClickListener(this);
    public View.OnClickListener radioClickListener = new DateRangeOptionClickListener(this);

    /**
     * Stores the type under "date_range", the key that createView reads back.
     */
    public static BaseChoiceDateRangeDialog newInstance(int type) {
        BaseChoiceDateRangeDialog dialog = new SingleChoiceDateRangeDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("date_range", type);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshViews needs the text views and dateRange that createView sets up, so it runs only
        // when a criterion was found.
        if (filterBlock != null) {
            refreshViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Unchecked cast: the block stored under filterId is assumed to hold a
            // GeneralizedDateRange selection.
            filterBlock = (SingleChoiceCriteria<GeneralizedDateRange>) filterBlockManager.getFilterBlockById(filterId);
        }

        // Turning off dialog mode and dismissing stops the dialog from being built, since
        // onCreateDialog reads filterBlock.mTitle.
        if (filterBlock == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(filterBlock.mTitle)
            .setView(createView())
            .setCancelable(true)
            .setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            })
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Commits whatever range the option listener last stored, then applyFilter
                    // applies it; cancelling leaves the criterion untouched.
                    filterBlock.setSelectedValue(generalizedDateRange);
                    applyFilter();
                }
            });
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (filterBlock == null) {
            return null;
        }
        // Tablets use the base class's view, and phones build the picker content directly.
        if (SmartItUtils.isTablet(getActivity())) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return createView();
        }
    }

    public void refreshViews() {
        updateDateTexts();
    }

    @Override
    public void applySelection() { }

    public final View createView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_single_date_range_picker, null);

        // Assign the buttons first then disable or hide 
        Bundle arguments = getArguments();
        if (arguments != null) {
            if(arguments.containsKey("date_range")){
                dateRangeType = arguments.getInt("date_range");
            }
            
        }
        // 101 selects the upcoming ("next") ranges, anything else the past ones
        if(dateRangeType == 101){
            anyButton = (RadioButton) UiHelpers.setVisibilityAndFindView(view, R.id.radio_group_next, View.VISIBLE, R.id.next_any);
            hours24Button = (RadioButton) view.findViewById(R.id.next_24_hours);
            hours48Button = (RadioButton) view.findViewById(R.id.next_48_hours);
            weekButton = (RadioButton) view.findViewById(R.id.next_week);
            customRangeButton = (RadioButton) view.findViewById(R.id.next_custom_range);
        }else{
            anyButton = (RadioButton) UiHelpers.setVisibilityAndFindView(view, R.id.radio_group_past, View.VISIBLE, R.id.any);
            hours24Button = (RadioButton) view.findViewById(R.id.past_24_hours);
            hours48Button = (RadioButton) view.findViewById(R.id.past_48_hours);
            weekButton = (RadioButton) view.findViewById(R.id.past_week);
            customRangeButton = (RadioButton) view.findViewById(R.id.custom_range);
        }
        
        dateRangeBlock = ((ViewGroup) view.findViewById(R.id.pick_date_range_block));

        // Setting up buttons
        if (!anyVisible) {
        	anyButton.setVisibility(View.GONE);
        } 
        
        anyButton.setOnClickListener(radioClickListener);
        hours24Button.setOnClickListener(radioClickListener);
        hours48Button.setOnClickListener(radioClickListener);
        weekButton.setOnClickListener(radioClickListener);
        customRangeButton.setOnClickListener(radioClickListener);
        // The custom-range block uses the radio listener too, so taps on it are handled the same
        // way as the option buttons.
        dateRangeBlock.setOnClickListener(radioClickListener);

        // Setting up text views
        startDateView = (TextView) view.findViewById(R.id.start_date);
        startTimeView = (TextView) view.findViewById(R.id.start_time);
        endDateView = (TextView) view.findViewById(R.id.end_date);
        endTimeView = (TextView) view.findViewById(R.id.end_time);

        startDateView.setOnClickListener(dateFieldClickListener);
        startTimeView.setOnClickListener(dateFieldClickListener);
        endDateView.setOnClickListener(dateFieldClickListener);
        endTimeView.setOnClickListener(dateFieldClickListener);

        // After onDestroyView the choice in progress is restored instead of the criterion's
        // committed value.
        GeneralizedDateRange range = viewDestroyed ? generalizedDateRange : filterBlock.getSelectedValue();
        RadioButton selectedButton;
        if (range != null) {
            // Choosing which button will be pre-checked
            if (range instanceof RelativeDateRange.Past24 || range instanceof RelativeDateRange.Next24) {
                selectedButton = hours24Button;
            } else if (range instanceof RelativeDateRange.Past48 || range instanceof RelativeDateRange.Next48) {
                selectedButton = hours48Button;
            } else if (range instanceof RelativeDateRange.PastWeek || range instanceof RelativeDateRange.NextWeek) {
                selectedButton = weekButton;
            } else if (range instanceof DateRange) {
                dateRange = new DateRange((DateRange) range);
                selectedButton = customRangeButton;
            } else {
                selectedButton = anyButton;
            }
        } else {
            selectedButton = anyButton;
        }
        // Clicking programmatically runs radioClickListener, so the same code that handles user
        // taps sets up the starting selection.
        selectedButton.performClick();

        // Gives the custom fields a range to show and edit even when a relative option or "any"
        // was selected.
        if (dateRange == null) {
            dateRange = DateRange.generateDefault(0, 0);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is checked because it can be null; the dialog keeps its current height and
        // takes the width of the narrow_dialog_width dimension.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int dFullHeight = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.narrow_dialog_width), dFullHeight);

            Dialog dialog = getDialog();
            if (dialog != null) {
                SmartItUtils.setAlertDialogTitleColor(dialog);
            }
        }
    }

    /**
     * Needs createView to have run first, because it writes into the four text views from
     * dateRange.
     */
    public final void updateDateTexts() {
        startDateView.setText(dateRange.getFormattedStartDate());
        startTimeView.setText(dateRange.getFormattedStartTime());
        endDateView.setText(dateRange.getFormattedEndDate());
        endTimeView.setText(dateRange.getFormattedEndTime());
    }

    public final void showDatePicker(Calendar date) {
        DatePickerFragment datePicker = DatePickerFragment.newInstance(date);
        // Makes this dialog the picker's target fragment so the picker can reach this dialog.
        datePicker.setTargetFragment(this, 0);
        datePicker.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    public final void showTimePicker(Calendar time) {
        TimePickerFragment timePicker = TimePickerFragment.newInstance(time);
        timePicker.setTargetFragment(this, 0);
        timePicker.show(getFragmentManager(), TimePickerFragment.TAG);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // If dateRange rejects the new time, nothing changes and the field for the current edge
        // has its background transition started; edge ordinals other than 0 and 1 do nothing.
        if (dateRange.validateAndSetEdgeTime(edge, hour, minute)) {
            updateDateTexts();
        } else {
            switch (edge.ordinal()) {
                case 0: // start edge
                    SmartItUtils.startBackgroundTransition(startTimeView);
                    break;
                case 1: // end edge
                    SmartItUtils.startBackgroundTransition(endTimeView);
                    break;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Dates reported while the picker's view is not shown are ignored; otherwise the date is
        // validated and handled the same way as times.
        if (view.isShown()) {
            if (dateRange.validateAndSetEdgeDate(edge, year, monthOfYear, dayOfMonth)) {
                updateDateTexts();
            } else {
                switch (edge.ordinal()) {
                    case 0: // start edge
                        SmartItUtils.startBackgroundTransition(startDateView);
                        break;
                    case 1: // end edge
                        SmartItUtils.startBackgroundTransition(endDateView);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Set before the superclass call so that the next createView restores generalizedDateRange
        // instead of the criterion's value.
        viewDestroyed = true;
        super.onDestroyView();
    }

	public void setAnyVisible(boolean anyVisible) {
		this.anyVisible = anyVisible;
	}

    // Static helpers used by the click listeners
    public static DateRange.Edge setEdge(SingleChoiceDateRangeDialog dialog, DateRange.Edge edge) {
        dialog.edge = edge;
        return edge;
    }

    public static void requestTimePicker(SingleChoiceDateRangeDialog dialog, Calendar calendar) {
        dialog.showTimePicker(calendar);
    }

    public static void requestDatePicker(SingleChoiceDateRangeDialog dialog, Calendar calendar) {
        dialog.showDatePicker(calendar);
    }

    public static GeneralizedDateRange getGeneralizedDateRange(SingleChoiceDateRangeDialog dialog) {
        return dialog.generalizedDateRange;
    }

    public static GeneralizedDateRange setGeneralizedDateRange(SingleChoiceDateRangeDialog dialog, GeneralizedDateRange range) {
        dialog.generalizedDateRange = range;
        return range;
    }

    public static SingleChoiceCriteria getFilterBlock(SingleChoiceDateRangeDialog dialog) {
        return dialog.filterBlock;
    }

    public static DateRange getDateRange(SingleChoiceDateRangeDialog dialog) {
        return dialog.dateRange;
    }

    public static RadioButton getCustomRangeButton(SingleChoiceDateRangeDialog dialog) {
        return dialog.customRangeButton;
    }

    /**
     * Enables or disables the whole view tree of the custom-range block, including its four date
     * and time fields.
     */
    public static void setDateRangeBlockEnabled(SingleChoiceDateRangeDialog dialog, boolean enabled) {
        ViewStyler.setViewTreeEnabled(dialog.dateRangeBlock, enabled);
    }
}
