/*
 * Lets the user edit a two-ended date range, or a single target date, and hands the result back to
 * the calling form. onCreate copies the DateRange from the arguments and uses the max-calendar
 * sentinel for any missing end. createContentView wires the start and end fields to a date picker,
 * and pickerOpen blocks a second picker while one is showing. The picker answers through onResult,
 * which goes through applyPickedDate to applyEdgeDates or the target-date setters; refreshDates
 * then redraws both fields. save packs the action type, operation type and range into a result
 * bundle.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.DateFormatUtils;

import app.callbacks.BundleCallback;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Edits the scheduled, actual or target dates of a ticket.
 */
public class ChangeDateUpdateFragment extends TicketUpdateBaseFragment
		implements BundleCallback {
	public static final String TAG = ChangeDateUpdateFragment.class.getName();
	/**
	 * Used only to format the earliest start date label in the scheduled-dates view; the range
	 * fields themselves go through DateFormatUtils.formatCalendarDateTime.
	 */
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
	/**
	 * The date range being edited.
	 */
	public DateRange dateRange;
	/**
	 * Tracks the "editing edge" of the datarange.
	 */
	public DateRange.Edge editingEdge;
	/**
	 * The "ticket" for the operation.
	 */
	public TicketItem ticket;
	/**
	 * The payload for the "update operation"
	 */
	public UpdateIncidentObject modifiedTicket;

	public TextView endDateView;
	public TextView startDateView;
	public String actionType;
	/**
	 * Set to true when a picker is launched and cleared in onResult, so further taps on either
	 * field are ignored until a result arrives.
	 */
	public boolean pickerOpen;

	/**
	 * Reset the date field to empty
	 **/
	public void resetDateField(TextView tv) {
		// Clears any error left by an earlier rejected pick and puts the calendar icon back in the
		// end position.
		tv.setError(null, null);
		tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
	}

	@Override
	public void markDirty() {
		saveEnabled = true;

		// Makes the activity rebuild its options menu, so the save action picks up the new
		// saveEnabled value.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		
		if (args != null) {
			ticketId = args.getString("extraId");
			ticketType = args.getString("extraType");

			DateRange editDates = (DateRange) args.getSerializable("extraParams");
			try {
				if (editDates != null) {
					// Edits go to the clone rather than to the object held in the arguments
					// bundle.
					dateRange = (DateRange) editDates.clone();
				} else {
					dateRange = null;
				}
			} catch (CloneNotSupportedException e) {
				// If cloning fails, dateRange keeps its earlier value (null on first creation),
				// and the null check below then supplies a sentinel range.
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.error(TAG + e.getLocalizedMessage(), e);
				}
			}
			isNewTicket = args.getBoolean("extraIsNewTicket");
			editOperationType = args.getString("extraEditOperationType");

			actionType = args.getString("ui_action_type");
			ticket = (TicketItem) IntentDataHelper.get(args, "extraTicket");
			modifiedTicket = (UpdateIncidentObject) IntentDataHelper.get(args, "extraModifiedTicket");

			// A missing range becomes start = end = maxCalendar(), which refreshDates shows as the
			// none string for both fields.
			if (dateRange == null) {
				Calendar maxCalendar = DateFormatUtils.maxCalendar();
				dateRange = new DateRange(maxCalendar, maxCalendar);
			}
			// Any end recognised as the sentinel is replaced with a value from maxCalendar().
			if (DateFormatUtils.isMaxCalendar(dateRange.getStartDate())) {
				dateRange.setStartDate(DateFormatUtils.maxCalendar());
			}
			if (DateFormatUtils.isMaxCalendar(dateRange.getEndDate())) {
				dateRange.setEndDate(DateFormatUtils.maxCalendar());
			}
		}
	}

	/**
	 * Submit the update as an intent back to the main form.
	 */
	@Override
	public void save() {
		try {
			Bundle returnExtras = new Bundle();

			// Uses the same keys that onCreate reads, so the caller can read the edited range back
			// under "extraParams".
			returnExtras.putString("ui_action_type", actionType);
			returnExtras.putString("extraEditOperationType", editOperationType);
			returnExtras.putSerializable("extraParams", dateRange);
			finishWithResult(returnExtras, true);

		//If an exception occurs during submission, stay on the screen and log the error
		} catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Builds the date editing view.
	 *
	 * @return the content view
	 */
	@Override
	public View createContentView() {
		View view = UiHelpers.inflateDialogLayout(this, R.layout.change_date_update_layout, null, false);
		// With no action type, the header and the earliest-date label keep their layout defaults;
		// unknown action types also leave the header unchanged.
		if (!TextUtils.isEmpty(actionType)) {
			TextView header = (TextView) view.findViewById(R.id.header);
			TextView earliestDate = (TextView) view.findViewById(R.id.earliest_date);
			// Hidden by default; only the scheduledDates case shows it, and only when the ticket
			// has an earliest start date.
			earliestDate.setVisibility(View.GONE);

			switch (actionType) {
				case "scheduledDates":
					if (ticket != null && ticket.getEarliestStartDate() != null) {
						earliestDate.setVisibility(View.VISIBLE);
						earliestDate.setText(getString(R.string.earliest_date, dateFormat.format(ticket.getEarliestStartDate())));
					}
					header.setText(R.string.scheduled);
					break;
				case "actualDates":
					header.setText(R.string.actual);
					break;
				case "targetDate":
					header.setText(R.string.target_date);
					// A target date is a single value, so the end-date row is hidden.
					view.findViewById(R.id.endDateLayout).setVisibility(View.GONE);
					break;
			}
		}

		startDateView = (TextView) view.findViewById(R.id.startDateValueTextView);
		endDateView = (TextView) view.findViewById(R.id.endDateValueTextView);

		//Setup the listeners that initiate the modification of either of the two dates.
		startDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!pickerOpen) {
					resetDateField(startDateView);
					editingEdge = DateRange.Edge.START;
					// Request code 1000 and the "datetime" mode go to the picker; the DateType
					// sent back in the result, not editingEdge, decides which end applyPickedDate
					// updates.
					DateUtil.showDatePickerForFragment(
							ChangeDateUpdateFragment.this,
							dateRange.getStartDate(),
							DateUtil.DateType.SCHEDULED_START,
							"datetime",
							1000);
					pickerOpen = true;
				}
			}
		});
		endDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!pickerOpen) {
					resetDateField(endDateView);
					editingEdge = DateRange.Edge.END;
					DateUtil.showDatePickerForFragment(
							ChangeDateUpdateFragment.this,
							dateRange.getEndDate(),
							DateUtil.DateType.SCHEDULED_END,
							"datetime",
							1000);
					pickerOpen = true;
				}
			}
		});
		refreshDates();
		return view;
	}

	/**
	 * Update the UI for range markers.
	 */
	public final void refreshDates() {
		// The max-calendar sentinel means no date is set, so the none string is shown instead of a
		// formatted time.
		if (DateFormatUtils.isMaxCalendar(dateRange.getStartDate())) {
			startDateView.setText(R.string.none);
		} else {
			startDateView.setText(DateFormatUtils.formatCalendarDateTime(dateRange.getStartDate()));
		}
		if (DateFormatUtils.isMaxCalendar(dateRange.getEndDate())) {
			endDateView.setText(R.string.none);
		} else {
			endDateView.setText(DateFormatUtils.formatCalendarDateTime(dateRange.getEndDate()));
		}
		// Runs after every redraw, so the save button always follows the current range.
		updateSaveButton();
	}

	/**
	 * Handles the result of the date picker.
	 */
	@Override
	public void onResult(String function, Bundle resultData) {
		// Cleared before any checks, so even an ignored result lets the fields open a picker
		// again.
		pickerOpen = false;
		if (resultData != null && "getTime".equals(function)) {
			boolean dateTimeCleared = resultData.getBoolean("extra_date_time_cleared");
			Calendar calendar = (Calendar) resultData.getSerializable("extraParams");
			DateUtil.DateType id = (DateUtil.DateType) resultData.getSerializable("extra_date_picker_id");

			// A result with neither a calendar nor the cleared flag leaves everything unchanged.
			if (calendar != null || dateTimeCleared) {
				applyPickedDate(calendar, dateTimeCleared, id);
			}
		}
	}

	public void applyPickedDate(Calendar calendar, boolean dateTimeCleared, DateUtil.DateType id) {
		// ordinals 0-3 edit the date range, ordinal 4 edits the target date
		switch (id.ordinal()) {
			case 0:
			case 1:
			case 2:
			case 3:
				// computeDates receives a fresh DateRange holding the current ends, plus the live
				// dateRange; only SCHEDULED_START and SCHEDULED_END results are applied below.
				DateUtil.ReturnDates returnDates = DateUtil.computeDates(id, calendar, dateTimeCleared,
						new DateRange(dateRange.getStartDate(), dateRange.getEndDate()),
						dateRange, isNewTicket);
				if (id == DateUtil.DateType.SCHEDULED_START) {
					applyEdgeDates(DateRange.Edge.START, returnDates);
				} else if (id == DateUtil.DateType.SCHEDULED_END) {
					applyEdgeDates(DateRange.Edge.END, returnDates);
				}
				break;
			case 4:
				// Clearing a target date that is already empty does nothing.
				if (!dateTimeCleared || !DateFormatUtils.isEmptyDate(ticket.getTargetDate())) {
					if (dateTimeCleared) {
						// On clear, a new ticket gets null and an existing ticket gets
						// Long.MAX_VALUE, e.g. isNewTicket false → both objects receive
						// Long.MAX_VALUE.
						Long targetDateWhenTicketIsNew = isNewTicket ? null : Long.valueOf(Long.MAX_VALUE);
						updateTargetDate(targetDateWhenTicketIsNew);
					} else {
						ticket.setTargetDate(calendar.getTimeInMillis());
						modifiedTicket.setTargetDate(calendar.getTimeInMillis());
					}
				}
				break;
		}
	}

	/**
	 * Refresh the dates' fields.
	 *
	 * @param returnDates the new editing dates
	 */
	public final void applyEdgeDates(DateRange.Edge editingEdge, DateUtil.ReturnDates returnDates) {
		this.editingEdge = editingEdge;

		if (this.editingEdge == DateRange.Edge.START) {
			// On an error the start date is not changed; the message stays on the field until
			// resetDateField clears it on the next tap.
			if (!TextUtils.isEmpty(returnDates.errorMsg)) {
				startDateView.setError(returnDates.errorMsg);
			} else {
				dateRange.setStartDate(returnDates.startDateCal);
				startDateView.setError(null);
			}
		} else {
			if (!TextUtils.isEmpty(returnDates.errorMsg)) {
				endDateView.setError(returnDates.errorMsg);
			} else {
				dateRange.setEndDate(returnDates.endDateCal);
				endDateView.setError(null);
			}
		}
		refreshDates();
	}

	public void updateTargetDate(Long targetDate) {
		// Writes to both the displayed ticket and the update payload, so the two stay in step.
		ticket.setTargetDate(targetDate);
		modifiedTicket.setTargetDate(targetDate);
	}
}
