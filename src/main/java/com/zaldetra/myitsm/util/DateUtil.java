/*
 * Formats timestamps for display and applies date picks to the scheduled and actual date ranges of
 * a ticket. formatElapsedTime and formatRelativeTime turn durations or instants into localized
 * labels. formatDateOrRelative chooses between relative text and the shared dateTimeFormat based
 * on a global metadata setting. applyDateChange checks a picked or cleared date against a
 * DateRange, then writes the result to the ticket, the update object and the matching text field,
 * moving focus and error marks as it goes. computeDates runs a similar check but returns a
 * ReturnDates holder instead of touching views, and the picker helpers build an argument Bundle
 * via createPickerArguments before showing a DateTimePickerFragment.
 */
package com.zaldetra.myitsm.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.DateTimePickerFragment;

import app.text.UiHelpers;
import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The shared format instance from getInstance, and the helpers isEmptyDate, isMaxCalendar,
 * formatDate and formatCalendarDateTime used below, are not defined here and come from
 * DateFormatUtils.
 */
public class DateUtil extends DateFormatUtils {
    /**
     * Log tag passed to UiHelpers.logError when parsing or relative formatting fails.
     */
    public static final String TAG = DateUtil.class.getName();
    
    /**
     * Format a time interval between two timestamps
     */
    public static String formatElapsedTime(long millis) {
        // Only negative spans are rejected; zero is allowed and falls through to the few-seconds
        // text.
        if (millis < 0) {
            throw new IllegalArgumentException("Negative time difference is " + millis + " < 0");
        }
    
        String numVal;
        String label;
        
        // Each unit is cut down from the one before by integer division. For example, 119,999 ms
        // gives 119 secs and 1 min, and 5,400,000 ms (90 minutes) gives 90 mins, 1 hour and 0
        // days.
        final long secs = millis / 1000;
        final long mins = secs / 60;
        final int hours = (int) (mins / 60);
        final int days = hours / 24;

        // The branches run from the largest unit down, so the first match wins: 75 days gives 2
        // with the plural months label, 45 days gives 1 with the singular month label, and 20 days
        // gives 20 with the days label.
        if (days > 60) {
            // Months are counted as whole 30-day blocks, so 75 / 30 = 2 and any remainder is
            // dropped.
            numVal = String.format("%d", days / 30);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_months);
        }
        else if (days > 30) {
            // Only 31 to 60 days reach this branch, so days / 30 is always 1 here.
            numVal = String.format("%d", days / 30);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_month);
        }
        else if (days > 1) {
            // Only 2 to 30 days reach this branch.
            numVal = String.format("%d", days);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_days);
        }
        else if (days == 1) {
            numVal = String.format("%d", days);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_day);
        }
        else if (hours > 1) {
            // Reached only when days is 0, so hours here is 2 to 23. A 90-minute span has hours
            // equal to 1 and takes the singular branch below instead.
            numVal = String.format("%d", hours);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_hours);
        }
        else if (hours == 1) {
            numVal = String.format("%d", hours);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_hour);
        }
        else if (mins > 1) {
            // Days and hours are both 0 here, so mins runs from 2 to 59.
            numVal = String.format("%d", mins);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_minutes);
        }
        else if (mins == 1) {
            numVal = String.format("%d", mins);
            label = MyITSMApplication.instance.getString(R.string.sh_updated_minute);
        }
        else {
            // Anything under one minute, zero included, returns the few-seconds text on its own,
            // with no number.
            return MyITSMApplication.instance.getString(R.string.few_seconds); 
        }
        
        // The count and the label are joined with one space, for example "3", " " and the days
        // label.
        return UiHelpers.concatThree(numVal, " ", label);
    }

    /**
     * Formats the time of the given calendar with {@link #formatRelativeTime(Long)}.<br/>
     * return null if the <b>value</b> or its time is null <br/> 
     * 
     * @param value
     */
    public static String formatCalendar(Calendar value) {
        String date = null;
        // Both a null calendar and a null time are checked before the calendar is unwrapped to
        // epoch milliseconds for formatRelativeTime.
        if(value != null && value.getTime() != null) {
            date = formatRelativeTime(value.getTime().getTime());
        }
        // Stays null when either check fails, matching formatRelativeTime's result for null input.
        return date;
    }
    
    /** Format date or relative time based on the property in metadata */
    public static String formatDateOrRelative(Long value) {
        // The style is looked up in the global ticket metadata on every call rather than cached in
        // this class.
        String displayPref = MetadataRepository.getTicketMetadata(TicketType.GLOBAL).getConfigurationParameters()
                .getDateTimeStyleProperty();
        // Only the text "relative", in any letter case, selects relative formatting. Every other
        // value, an empty one included, uses the absolute date-time format.
        if(displayPref.equalsIgnoreCase("relative")) {
            return formatRelativeTime(value);
        } else {
            // Formats with the shared instance's dateTimeFormat, the field that initDateFormats
            // replaces with the "MMM d, yyyy h:mm a" pattern.
            return getInstance().dateTimeFormat.format(value);
        }
    }
    
    /**
     * Resets the shared date and date-time formats.
     */
    public static void initDateFormats() {
        //e.g. "Nov 19, 2014"
        getInstance().dateFormat = new SimpleDateFormat("MMM d, yyyy");
        //e.g. "Nov 19, 2014 1:00 PM"
        getInstance().dateTimeFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
    }
    
    /**
     * Returns a string in 3 ways:<br/>
     * if time difference between <b>now</b> and <b>value</b> is less than a minute, return <b>less_than_a_minute_ago<b><br/>
     * if time difference between <b>now</b> and <b>value</b> is < 1 week, return the relative time span in the String format <br/>
     * otherwise return the formatted date <br/> 
     * return null if the <b>value</b> is null <br/> 
     * 
     * @param value
     */
    public static String formatRelativeTime(Long value){
        // Null input yields null rather than a label.
        if(value == null) {
            return null;
        }
        
        // The current time is read once, so the difference and the relative span are both measured
        // from the same instant.
        long now = System.currentTimeMillis();
        // Taking the absolute value makes past and future times alike: a time 3 days ahead takes
        // the same branch as one 3 days ago.
        long diff = Math.abs(now - value.longValue());
        
        String relativeTimeStr = null;
        
        // Three bands: under 60,000 ms gives the fixed less-than-a-minute string; under one week
        // (604,800,000 ms) gives an Android relative span; anything older or further ahead is
        // printed as a plain date by the inherited formatDate.
        if(diff >= 0 && diff < DateUtils.MINUTE_IN_MILLIS){
            //"a few seconds ago"
            relativeTimeStr = MyITSMApplication.instance.getString(R.string.less_than_a_minute_ago);
        } else if(diff < DateUtils.WEEK_IN_MILLIS) {
            //relative dates
            try {
                // Uses minute resolution, so a value 3 days old gives text such as "3 days ago".
                // The date, year and abbreviated-month flags only matter where the framework
                // prints a date instead of a span.
                relativeTimeStr = DateUtils.getRelativeTimeSpanString(value, now, DateUtils.MINUTE_IN_MILLIS, 
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH).toString();
            } catch (Exception pe) {
                // Logging is gated by the global flag. Any exception falls back to the absolute
                // date, so the method still returns text.
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logError(new StringBuilder(), TAG, ", Failed to parse date. ",
                            SmartItUtils.logger, pe);
                }
                relativeTimeStr = formatDate(value);
            }
        } else {
            //regular (if gt week old)
            relativeTimeStr = formatDate(value);
        }
        return relativeTimeStr;
    }
    
    /**
     * Result holder for computeDates, carrying a start or end calendar and an error message.
     * errorMsg is empty after an accepted pick, holds localized text after a rejected one, and
     * stays null on paths that set neither.
     */
    public static class ReturnDates implements Serializable{

        public Calendar startDateCal;
        public Calendar endDateCal;
        public String errorMsg;
    }

    /**
     * Applies a picked date, or a clear when clearDate is true, to one of the four scheduled or
     * actual edges, updating the DateRange, the ticket, the update object and that edge's TextView
     * together. Returns true when the change is accepted. Returns false on a no-op clear of an
     * empty date, on a rejected pick, or on a clear of a start whose end is still set, which is
     * applied but still flagged. In every false case except the no-op, an error is set on the
     * offending field and focus moves to it. Any other DateType matches no case and returns true
     * without changes.
     */
    public static boolean applyDateChange(DateType currentOpenedDateOption,
                                          Calendar pickedUpCal,
                                          boolean clearDate,
                                          TicketItem ticket,
                                          UpdateIncidentObject updateIncidentObject,
                                          DateRange scheduledDateRange,
                                          DateRange actualDateRange,
                                          TextView etStartDate,
                                          TextView etEndDate,
                                          TextView etActualStartDate,
                                          TextView etActualEndDate,
                                          boolean isIncidentSubmitter) {

        // value stored when a date is cleared
        Long milliseconds;

        // A cleared date is stored as null for an incident submitter and as Long.MAX_VALUE for
        // everyone else. The ticket and the update object always receive the same value.
        if(isIncidentSubmitter)
            milliseconds = null;
        else
            milliseconds = Long.MAX_VALUE;

        // Resources are fetched once for the error strings built in the rejection branches.
        Resources res = MyITSMApplication.instance.getResources();

        switch (currentOpenedDateOption) {
            case SCHEDULED_START:
                // Clearing a start that is already empty changes nothing and reports false.
                if(clearDate && isEmptyDate(ticket.getScheduledStartDate())) {
                    return false;
                }
                // Saved before any branch runs. The clearing branches set it back on the range, so
                // the range keeps its previous start while the ticket and text field are emptied.
                Calendar oldScheduledStartDate = scheduledDateRange.getStartDate();
                //clearing the start while the end is empty
                if(clearDate && isEmptyDate(ticket.getScheduledEndDate())) {
                    scheduledDateRange.setStartDate(oldScheduledStartDate);
                    etStartDate.setText("");
                    ticket.setScheduledStartDate(milliseconds);
                    updateIncidentObject.setScheduledStartDate(milliseconds);
                } //first set - second will remain unset
                else if(!clearDate && isEmptyDate(ticket.getScheduledEndDate())) {
                    // With no end yet there is nothing to compare against, so the pick is stored
                    // directly without validateAndSetEdgeDateTime.
                    scheduledDateRange.setStartDate(pickedUpCal);
                    etStartDate.setText(formatCalendarDateTime(scheduledDateRange.getStartDate()));
                    ticket.setScheduledStartDate(scheduledDateRange.getStartDate().getTimeInMillis());
                    updateIncidentObject.setScheduledStartDate(scheduledDateRange.getStartDate().getTimeInMillis());
                    // After a start is accepted, focus moves to the end field and any earlier
                    // error on it is removed.
                    etEndDate.setFocusable(true);
                    etEndDate.setFocusableInTouchMode(true);
                    etEndDate.requestFocus();
                    etEndDate.setError(null);
                    etEndDate.requestLayout();
                } 
                //both are set - check start lt end
                else if (!clearDate && scheduledDateRange.validateAndSetEdgeDateTime(DateRange.Edge.START, pickedUpCal)) {
                    // validateAndSetEdgeDateTime returned true, and the start is then read back
                    // from the range rather than from pickedUpCal for the field, ticket and update
                    // object.
                    etStartDate.setText(formatCalendarDateTime(scheduledDateRange.getStartDate()));
                    ticket.setScheduledStartDate(scheduledDateRange.getStartDate().getTimeInMillis());
                    updateIncidentObject.setScheduledStartDate(scheduledDateRange.getStartDate().getTimeInMillis());
                    etEndDate.setFocusable(true);
                    etEndDate.setFocusableInTouchMode(true);
                    etEndDate.requestFocus();
                    etEndDate.setError(null);
                    etEndDate.requestLayout();
                } //trying to set a date that is incompatible with end date
                else {
                    // Two cases reach this branch: a rejected pick, or a clear while an end is
                    // still set. In the clear case the start is still emptied on the ticket and
                    // update object, but an error is shown and false is returned.
                    if (clearDate) {
                        scheduledDateRange.setStartDate(oldScheduledStartDate);
                        etStartDate.setText("");
                        updateIncidentObject.setScheduledStartDate(milliseconds);
                        ticket.setScheduledStartDate(milliseconds);
                    } else {
                        // For a rejected pick the field is rewritten with whatever start the range
                        // now holds.
                        etStartDate.setText(formatCalendarDateTime(scheduledDateRange.getStartDate()));
                    }
                    String scheduledStartLabel = res.getString(R.string.scheduled_start);
                    String invalidLabel = res.getString(R.string.invalid);
                    // The message fills the invalid_dates_msg format with two arguments, the word
                    // for invalid and this edge's label.
                    String invalidDateTimeMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, scheduledStartLabel);
                    etStartDate.setFocusable(true);
                    etStartDate.setFocusableInTouchMode(true);
                    etStartDate.requestFocus();
                    etStartDate.setError(invalidDateTimeMsg);
                    etStartDate.requestLayout();

                    return false;
                }
                break;
            case SCHEDULED_END:
                // As with the start, clearing an empty end does nothing and returns false.
                if(clearDate && isEmptyDate(ticket.getScheduledEndDate())) {
                    return false;
                }

                // Records whether the end edit itself succeeded. The missing-start check below
                // runs first and can return false with its own error before this flag is read.
                boolean scheduledEndAccepted = true;
                // Clearing the end needs no check. Focus moves to the start field and its error is
                // removed.
                if (clearDate) {
                    etEndDate.setText("");
                    etStartDate.setFocusable(true);
                    etStartDate.setFocusableInTouchMode(true);
                    etStartDate.requestFocus();
                    etStartDate.setError(null);
                    etStartDate.requestLayout();
                    ticket.setScheduledEndDate(milliseconds);
                    updateIncidentObject.setScheduledEndDate(milliseconds);
                } else if (scheduledDateRange.validateAndSetEdgeDateTime(DateRange.Edge.END, pickedUpCal)) {
                    etEndDate.setText(formatCalendarDateTime(scheduledDateRange.getEndDate()));
                    ticket.setScheduledEndDate(scheduledDateRange.getEndDate().getTimeInMillis());
                    updateIncidentObject.setScheduledEndDate(scheduledDateRange.getEndDate().getTimeInMillis());
                    etStartDate.setFocusable(true);
                    etStartDate.setFocusableInTouchMode(true);
                    etStartDate.requestFocus();
                    etStartDate.setError(null);
                    etStartDate.requestLayout();
                } else {
                    // For a rejected end, the field is reset to the range's current end and the
                    // error goes on the end field.
                    etEndDate.setText(formatCalendarDateTime(scheduledDateRange.getEndDate()));
                    String scheduledEndLabel = res.getString(R.string.scheduled_end);
                    String invalidLabel = res.getString(R.string.invalid);
                    String invalidDateTimeMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, scheduledEndLabel);
                    etEndDate.setFocusable(true);
                    etEndDate.setFocusableInTouchMode(true);
                    etEndDate.requestFocus();
                    etEndDate.setError(invalidDateTimeMsg);
                    etEndDate.requestLayout();
                    scheduledEndAccepted = false;
                }

                //an end date without a start date is invalid
                if(isEmptyDate(ticket.getScheduledStartDate()) && !isEmptyDate(ticket.getScheduledEndDate())) {
                    // This check runs after every end branch, so even an accepted end returns
                    // false when the ticket has no start, and in that case the error is placed on
                    // the start field.
                    String scheduledStartLabel = res.getString(R.string.scheduled_start);
                    String invalidLabel = res.getString(R.string.invalid);
                    String invalidDateTimeMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, scheduledStartLabel);
                    etStartDate.setFocusable(true);
                    etStartDate.setFocusableInTouchMode(true);
                    etStartDate.requestFocus();
                    etStartDate.setError(invalidDateTimeMsg);
                    etStartDate.requestLayout();
                    return false;
                }
                // Reached only when a start exists or the end is empty; a rejected end then
                // returns false here.
                if (!scheduledEndAccepted) {
                    return false;
                }

                break;

            case ACTUAL_START:
                // Same flow as the scheduled start, applied to actualDateRange, the actual start
                // field and the ticket's actual dates, with focus moving to the actual end field.
                if (clearDate && isEmptyDate(ticket.getActualStartDate())) {
                    return false;
                }

                // Saved so the clearing branches can set the same start back on actualDateRange.
                Calendar oldActualStartDate = actualDateRange.getStartDate();
                //clearing the start while the end is empty
                if(clearDate && isEmptyDate(ticket.getActualEndDate())) {
                    actualDateRange.setStartDate(oldActualStartDate);
                    etActualStartDate.setText("");
                    ticket.setActualStartDate(milliseconds);
                    updateIncidentObject.setActualStartDate(milliseconds);
                } //first set - end will remain unset
                else if (!clearDate && isEmptyDate(ticket.getActualEndDate())) {
                    // With no actual end yet, the pick is stored without validation.
                    actualDateRange.setStartDate(pickedUpCal);
                    etActualStartDate.setText(formatCalendarDateTime(actualDateRange.getStartDate()));
                    ticket.setActualStartDate(actualDateRange.getStartDate().getTimeInMillis());
                    updateIncidentObject.setActualStartDate(actualDateRange.getStartDate().getTimeInMillis());
                    etActualEndDate.setFocusable(true);
                    etActualEndDate.setFocusableInTouchMode(true);
                    etActualEndDate.requestFocus();
                    etActualEndDate.setError(null);
                    etActualEndDate.requestLayout();
                } //modifying existing date with compatible end date
                else if (!clearDate && actualDateRange.validateAndSetEdgeDateTime(DateRange.Edge.START, pickedUpCal)){
                    etActualStartDate.setText(formatCalendarDateTime(actualDateRange.getStartDate()));
                    ticket.setActualStartDate(actualDateRange.getStartDate().getTimeInMillis());
                    updateIncidentObject.setActualStartDate(actualDateRange.getStartDate().getTimeInMillis());
                    etActualEndDate.setFocusable(true);
                    etActualEndDate.setFocusableInTouchMode(true);
                    etActualEndDate.requestFocus();
                    etActualEndDate.setError(null);
                    etActualEndDate.requestLayout();
                } //trying to set invalid date
                else {
                    // A clear while an actual end is still present also lands here: the start is
                    // emptied, but false is returned with an error.
                    if (clearDate) {
                        actualDateRange.setStartDate(oldActualStartDate);
                        etActualStartDate.setText("");
                        updateIncidentObject.setActualStartDate(milliseconds);
                        ticket.setActualStartDate(milliseconds);
                    } else {
                        etActualStartDate.setText(formatCalendarDateTime(actualDateRange.getStartDate()));
                    }
                    String actualStartLabel = res.getString(R.string.actual_start);
                    String invalidLabel = res.getString(R.string.invalid);
                    String invalidDateTimeMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, actualStartLabel);
                    etActualStartDate.setFocusable(true);
                    etActualStartDate.setFocusableInTouchMode(true);
                    etActualStartDate.requestFocus();
                    etActualStartDate.setError(invalidDateTimeMsg);
                    etActualStartDate.requestLayout();
                    return false;
                }
                break;
            case ACTUAL_END:
                // The actual end mirrors the scheduled end, including the later check that rejects
                // an end set without a start.
                if(clearDate && isEmptyDate(ticket.getActualEndDate())) {
                    return false;
                }

                boolean actualEndAccepted = true;
                // Clearing needs no check. The actual end is emptied and focus moves to the actual
                // start field.
                if (clearDate) {
                    etActualEndDate.setText("");
                    ticket.setActualEndDate(milliseconds);
                    updateIncidentObject.setActualEndDate(milliseconds);

                    etActualStartDate.setFocusable(true);
                    etActualStartDate.setFocusableInTouchMode(true);
                    etActualStartDate.requestFocus();
                    etActualStartDate.setError(null);
                    etActualStartDate.requestLayout();

                } else if (actualDateRange.validateAndSetEdgeDateTime(DateRange.Edge.END, pickedUpCal)) {
                    etActualEndDate.setText(formatCalendarDateTime(actualDateRange.getEndDate()));
                    ticket.setActualEndDate(actualDateRange.getEndDate().getTimeInMillis());
                    updateIncidentObject.setActualEndDate(actualDateRange.getEndDate().getTimeInMillis());

                    etActualStartDate.setFocusable(true);
                    etActualStartDate.setFocusableInTouchMode(true);
                    etActualStartDate.requestFocus();
                    etActualStartDate.setError(null);
                    etActualStartDate.requestLayout();
                }
                else {
                    // For a rejected pick, the field shows the range's current end along with an
                    // error.
                    etActualEndDate.setText(formatCalendarDateTime(actualDateRange.getEndDate()));

                    String actualEndLabel = res.getString(R.string.actual_end);
                    String invalidLabel = res.getString(R.string.invalid);
                    String invalidDateTimeMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, actualEndLabel);
                    etActualEndDate.setFocusable(true);
                    etActualEndDate.setFocusableInTouchMode(true);
                    etActualEndDate.requestFocus();
                    etActualEndDate.setError(invalidDateTimeMsg);
                    etActualEndDate.requestLayout();
                    actualEndAccepted = false;
                }
                //an end date without a start date is invalid
                if (isEmptyDate(ticket.getActualStartDate()) && !isEmptyDate(ticket.getActualEndDate())) {
                    // This overrides the end result: even an accepted actual end returns false
                    // when the ticket's actual start is empty.
                    String actualStartLabel = res.getString(R.string.actual_start);
                    String invalidLabel = res.getString(R.string.invalid);
                    String invalidDateTimeMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, actualStartLabel);
                    etActualStartDate.setFocusable(true);
                    etActualStartDate.setFocusableInTouchMode(true);
                    etActualStartDate.requestFocus();
                    etActualStartDate.setError(invalidDateTimeMsg);
                    etActualStartDate.requestLayout();
                    return false;
                }
                if (!actualEndAccepted) {
                    return false;
                }
                break;
        }

        // Reached after any accepted edit, and for DateType values outside the four date edges.
        return true;
    }

    /**
     * Makes the same kind of decision as applyDateChange without touching views or the ticket,
     * returning a start or end calendar and an error text in a ReturnDates. Scheduled and actual
     * options share one path: emptiness is tested on scheduledDateRange with isMaxCalendar, while
     * updates and validation go through actualDateRange.
     */
    public static ReturnDates computeDates(DateType currentOpenedDateOption,
                                           Calendar pickedUpCal,
                                           boolean clearDate,
                                           DateRange scheduledDateRange,
                                           DateRange actualDateRange,
                                           boolean isIncidentSubmitter){

        ReturnDates dates = new ReturnDates();
        Long milliseconds;
        // A cleared date means the same as in applyDateChange: null for an incident submitter,
        // Long.MAX_VALUE otherwise.
        if(isIncidentSubmitter)
            milliseconds = null;
        else
            milliseconds = Long.MAX_VALUE;
        // The calendar returned for a cleared edge. For a submitter it stays at the current time,
        // because null skips setTimeInMillis; otherwise it is set to Long.MAX_VALUE milliseconds.
        Calendar calendarToReturn = Calendar.getInstance();
        if (milliseconds != null) {
            calendarToReturn.setTimeInMillis(milliseconds);
        }
        Resources res = MyITSMApplication.instance.getResources();
        
        switch(currentOpenedDateOption) {
            case SCHEDULED_START:
            case ACTUAL_START:
                // If the scheduled start already tests as the max calendar, a clear returns at
                // once with errorMsg left null.
                if (clearDate && isMaxCalendar(scheduledDateRange.getStartDate())) {
                    dates.startDateCal = calendarToReturn;
                    return dates;
                }

                // Saved so the clearing branches can put the same start back on actualDateRange.
                Calendar prevDate = actualDateRange.getStartDate();
                if (clearDate && isMaxCalendar(scheduledDateRange.getEndDate())) {
                    actualDateRange.setStartDate(prevDate);
                    dates.startDateCal = calendarToReturn;
                } else if (!clearDate && isMaxCalendar(scheduledDateRange.getEndDate())) {
                    // With no end to compare against, the pick is stored unchecked and accepted
                    // with an empty message.
                    actualDateRange.setStartDate(pickedUpCal);
                    dates.startDateCal = actualDateRange.getStartDate();
                    dates.errorMsg = "";
                } else if (!clearDate && actualDateRange.validateAndSetEdgeDateTime(DateRange.Edge.START, pickedUpCal)) {
                    dates.startDateCal = actualDateRange.getStartDate();
                    dates.errorMsg = "";
                } else {
                    // For a rejected pick, startDateCal stays null and only the error is returned.
                    // For a clear, the cleared calendar comes back along with the error.
                    if (clearDate) {
                        actualDateRange.setStartDate(prevDate);
                        dates.startDateCal = calendarToReturn;
                    }
                    String actualStartLabel = res.getString(R.string.actual_start);
                    String invalidLabel = res.getString(R.string.invalid);
                    dates.errorMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, actualStartLabel);
                }
                break;
            case SCHEDULED_END:
            case ACTUAL_END:
                // For end options, a clear always succeeds with the cleared calendar and an empty
                // message, and a pick is checked against actualDateRange.
                if (clearDate && isMaxCalendar(scheduledDateRange.getEndDate())) {
                    dates.endDateCal = calendarToReturn;
                    return dates;
                }
                if (clearDate) {
                    dates.endDateCal = calendarToReturn;
                    dates.errorMsg = "";
                } else if (actualDateRange.validateAndSetEdgeDateTime(DateRange.Edge.END, pickedUpCal)) {
                    dates.endDateCal = actualDateRange.getEndDate();
                    dates.errorMsg = "";
                } else {
                    String actualEndLabel = res.getString(R.string.actual_end);
                    String invalidLabel = res.getString(R.string.invalid);
                    dates.errorMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, actualEndLabel);
                }
                //an end date without a start date is invalid
                if (isMaxCalendar(scheduledDateRange.getStartDate()) && (!isMaxCalendar(scheduledDateRange.getEndDate()))) {
                    // This runs after the end branches and replaces any earlier message. When the
                    // scheduled start tests as max but the end does not, the actual-start error is
                    // returned, even after an accepted end.
                    String actualStartLabel = res.getString(R.string.actual_start);
                    String invalidLabel = res.getString(R.string.invalid);
                    dates.errorMsg = res.getString(R.string.invalid_dates_msg, invalidLabel, actualStartLabel);
                    return dates;
                }

                break;
        }
        // Any other DateType returns a holder with every field null.
        return dates;
    }
    
    /**
     * Show the date picker dialog fragment.
     * @param activity
     * @param time Input date and time used to initialize the UI.
     * @param pickerId The ID of the Date picker.
     * @param viewType <b>date</b> also shows the time view;
     * <b>time</b> hides the calendar view<br/>  
     */
    public static void showDatePicker(Activity activity, Calendar time, DateType pickerId, String viewType){
        // Arguments are attached before show, since the framework does not accept arguments on a
        // fragment that is already added.
        Bundle extras = createPickerArguments(time, pickerId, viewType);
        DialogFragment newFragment = new DateTimePickerFragment();
        newFragment.setArguments(extras);
        // Shown through the activity's fragment manager under the picker's TAG.
        newFragment.show(activity.getFragmentManager(), DateTimePickerFragment.TAG);
    }

    /**
     * Show the date picker dialog fragment with the given fragment as its target.
     * @param fragment
     * @param time Input date and time used to initialize the UI.
     * @param pickerId The ID of the Date picker.
     * @param viewType <b>date</b> also shows the time view;
     * <b>time</b> hides the calendar view<br/>
     */
    public static void showDatePickerForFragment(Fragment fragment, Calendar time, DateType pickerId, String viewType, int requestCode){
        Bundle extras = createPickerArguments(time, pickerId, viewType);
        DateTimePickerFragment newFragment = new DateTimePickerFragment();
        // Sets the calling fragment and requestCode as the picker's target before showing it.
        newFragment.setTargetFragment(fragment, requestCode);
        newFragment.setArguments(extras);
        // Uses the caller fragment's own fragment manager rather than an activity's.
        newFragment.show(fragment.getFragmentManager(), DateTimePickerFragment.TAG);
    }
    
    /**
     * Parse string representation into a {@link Calendar}
     */
    public static Calendar parseCalendar(String value) {
        // Starts at the current time. If parsing fails, this calendar is returned unchanged, so a
        // failure looks the same as parsing the present moment.
        Calendar tal = Calendar.getInstance();
        // The no-argument SimpleDateFormat uses the default locale's default pattern, so input
        // must match that pattern to parse.
        SimpleDateFormat df = new SimpleDateFormat();
        try {
            tal.setTime(df.parse(value));
        } catch (ParseException pe) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, ", Failed to parse date. ",
                        SmartItUtils.logger, pe);
            }
        }
        return tal;
    }
    
    /**
     * Packs the picker inputs into a Bundle under fixed string keys. The receiver must use exactly
     * the same spellings.
     */
    public static Bundle createPickerArguments(Calendar time, DateType pickerId, String viewType) {

        Bundle extras = new Bundle();

        // fall back to now if the input date is the max date
        if (DateFormatUtils.isMaxCalendar(time)) {
            // A calendar that isMaxCalendar flags is replaced by the current time, so the picker
            // does not open on that value.
            time = Calendar.getInstance();
        }

        // How viewType maps to the views: "date" turns on both the calendar and the time view,
        // "time" turns both flags off, and any other value, null included, shows only the
        // calendar.
        boolean showDate = true;
        boolean showTime = false;
        if ("date".equals(viewType)) {
            showTime = true;
        } else if ("time".equals(viewType)) {
            showDate = false;
        }

        extras.putString("extraEditOperationType", "getTime");
        extras.putSerializable("extra_calendar", time);
        extras.putSerializable("extra_date_picker_id", pickerId);
        extras.putBoolean("extra_show_calendar_view", showDate);
        extras.putBoolean("extra_show_time_view", showTime);
        return extras;
    }
    
    /**
     * Datatype enumeration
     */
    public enum DateType {
        /**
         * Only SCHEDULED_START, SCHEDULED_END, ACTUAL_START and ACTUAL_END have cases in
         * applyDateChange and computeDates. The other constants pass through both without changes.
         */
        SCHEDULED_START,
        SCHEDULED_END,
        ACTUAL_START,
        ACTUAL_END,
        NEEDED_BY,
        CUSTOM_FIELD,
        DYNAMIC_FIELD,
        ASSET,
        OTHER,
        TARGET,
        SR_REQUIRED
    }
}
