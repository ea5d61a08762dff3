package com.zaldetra.myitsm.data.model.date;

import app.resources.StringResources;
import app.util2.DateFormatUtils;
import app.util.SmartItUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds two mutable Calendar ends. The rule start <= end is checked only by the validateAndSet*
 * methods; the constructors and plain setters accept any order.
 */
public class DateRange extends GeneralizedDateRange implements Cloneable {

    /**
     * Names the end that get and validateAndSet work on.
     */
    public enum Edge {
        START, END
    }

    /**
     * These labels are read once, when the class is initialised. SmartItUtils.appContext must
     * already be set before DateRange is first used, and a later locale change does not update
     * them.
     */
    public static final String PAST_24_HOURS = SmartItUtils.appContext.getString(StringResources.past_24_hours);
    public static final String NEXT_24_HOURS = SmartItUtils.appContext.getString(StringResources.next_24_hours);

    public static final String PAST_48_HOURS = SmartItUtils.appContext.getString(StringResources.past_48_hours);
    public static final String NEXT_48_HOURS = SmartItUtils.appContext.getString(StringResources.next_48_hours);

    public static final String PAST_WEEK = SmartItUtils.appContext.getString(StringResources.past_week);
    public static final String NEXT_WEEK = SmartItUtils.appContext.getString(StringResources.next_week);

    public static final String PAST_MONTH = SmartItUtils.appContext.getString(StringResources.past_month);
    public static final String NEXT_MONTH = SmartItUtils.appContext.getString(StringResources.next_month);

    public Calendar startDate;
    public Calendar endDate;

    /**
     * Generates a default DateRange, with both ends at midnight.
     *
     * @param minusDays Number of days from now to start date range at. <br>8 => now + 8 days<br>-2 => now - 2 days
     * @param plusDays  Number of days from now to end date range at. <br>8 => now + 8 days<br>-2 => now - 2 days
     */
    public static DateRange generateDefault(int minusDays, int plusDays) {
        // Example: called at 15:30 on day D with (-2, 8), the range runs from D-2 00:00:00.000 to
        // D+8 00:00:00.000. If minusDays is greater than plusDays, the start lands after the end,
        // and nothing here rejects that.
        Calendar startDateRange = GregorianCalendar.getInstance();
        startDateRange.add(Calendar.DAY_OF_YEAR, minusDays);
        startDateRange.set(Calendar.HOUR_OF_DAY, 0);
        startDateRange.set(Calendar.MINUTE, 0);
        startDateRange.set(Calendar.SECOND, 0);
        startDateRange.set(Calendar.MILLISECOND, 0);

        Calendar endDateRange = GregorianCalendar.getInstance();
        endDateRange.add(Calendar.DAY_OF_YEAR, plusDays);
        endDateRange.set(Calendar.HOUR_OF_DAY, 0);
        endDateRange.set(Calendar.MINUTE, 0);
        endDateRange.set(Calendar.SECOND, 0);
        endDateRange.set(Calendar.MILLISECOND, 0);

        return new DateRange(startDateRange, endDateRange);
    }

    /**
     * Stores the given Calendar objects themselves, so later changes a caller makes to them show
     * up in this range.
     */
    public DateRange(Calendar startDate, Calendar endDate) {
        if (startDate == null)
            throw new IllegalArgumentException("startDate == null");
        if (endDate == null)
            throw new IllegalArgumentException("endDate == null");

        this.startDate = startDate;
        this.endDate = endDate;
    }

    public DateRange(DateRange dateRange) {
        // Shares the source's Calendar instances rather than copying them. Mutating one of those
        // Calendars affects both ranges.
        this(dateRange.startDate, dateRange.endDate);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy points at the same two Calendar instances.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a DateRange.
        // Calendar.equals also compares settings such as the time zone, not only the instant.
        if (o == null || DateRange.class != o.getClass())
            return false;

        DateRange dateRange = (DateRange) o;

        if (!endDate.equals(dateRange.endDate)
                || !startDate.equals(dateRange.startDate)) {
            return false;
        }

        return true;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public String getFormattedEndDate() {
        return DateFormatUtils.formatMillis(endDate.getTimeInMillis(), "MMM d, yyyy");
    }

    public String getFormattedEndTime() {
        return DateFormatUtils.formatMillis(endDate.getTimeInMillis(), "hh:mm aa");
    }

    public String getFormattedStartDate() {
        return DateFormatUtils.formatMillis(startDate.getTimeInMillis(), "MMM d, yyyy");
    }

    public String getFormattedStartTime() {
        return DateFormatUtils.formatMillis(startDate.getTimeInMillis(), "hh:mm aa");
    }

    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares.
        int result = startDate.hashCode();
        result = 31 * result + endDate.hashCode();
        return result;
    }

    public void setEndDate(Calendar endDate) {
        if (endDate == null)
            throw new IllegalArgumentException("endDate == null");
        this.endDate = endDate;
    }

    public void setStartDate(Calendar startDate) {
        if (startDate == null)
            throw new IllegalArgumentException("startDate == null");
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        // The fields are public, so they can still be null despite the checks in the constructor
        // and setters. In that case "?" is shown.
        String startDate = this.startDate == null
                ? "?"
                : DateFormatUtils.formatDateTime(this.startDate.getTimeInMillis());
        String endDate = this.endDate == null
                ? "?"
                : DateFormatUtils.formatDateTime(this.endDate.getTimeInMillis());
        return SmartItUtils.appContext.getString(StringResources.range_template, startDate, endDate);
    }

    /**
     * Check if we can set the date that should be at that end and then sets it.
     * <br>
     * The date for the other end stays the same.
     *
     * @param e     Which end we want to set.
     *
     * @return Whether the date has been set.
     */
    public boolean validateAndSetEdgeDate(Edge e, int year, int month, int day) {
        // Works on a clone, so a rejected value leaves the current end untouched. month is 0-based
        // as for Calendar.MONTH. With the default lenient calendar, out-of-range values roll over,
        // e.g. day 32 of a 31-day month becomes day 1 of the next month.
        Calendar newDate = (Calendar) get(e).clone();

        // we set the date values but leave the time values unchanged
        newDate.set(year, month, day);

        return validateAndSet(e, newDate);
    }

    public boolean validateAndSetEdgeDate(Edge e, Calendar c) {
        if (c == null) return false;

        // Fields are read in c's time zone and written into the edge's own Calendar. Only the
        // copied values are stored, never c itself.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Calendar newDate = (Calendar) get(e).clone();
        // we set the date, hour and minute but leave seconds and milliseconds unchanged
        newDate.set(year, month, day, hourOfDay, minute);

        return validateAndSet(e, newDate);
    }

    public boolean validateAndSetEdgeDateTime(Edge e, Calendar c) {
        // Behaves the same as validateAndSetEdgeDate(Edge, Calendar), including returning false
        // for a null c.
        return c != null && validateAndSetEdgeDate(e, c);
    }

    /**
     * Check if we can set the time that should be at that end and then sets it.
     * <br>
     * The time for the other end stays the same.
     *
     * @param e          Which end we want to set.
     *
     * @return Whether the time has been set.
     */
    public boolean validateAndSetEdgeTime(Edge e, int hourOfDay, int minute) {
        // hourOfDay is 0-23. Seconds and milliseconds keep their current values.
        Calendar newDate = (Calendar) get(e).clone();

        // we set the time values but leave the date values unchanged
        newDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newDate.set(Calendar.MINUTE, minute);

        return validateAndSet(e, newDate);
    }

    public boolean validateAndSetEdgeTime(Edge e, Calendar c) {
        if (c == null) return false;

        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Calendar newDate = (Calendar) get(e).clone();
        // we set the time values but leave the date values unchanged
        newDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newDate.set(Calendar.MINUTE, minute);

        return validateAndSet(e, newDate);
    }

    /**
     * Check if we can set the end date and then sets it.
     *
     * @return Whether the end date has been set.
     */
    public boolean validateAndSetEndDate(Calendar c) {
        // A null c throws NullPointerException here. An end equal to the start is accepted, so a
        // zero-length range is allowed. On success c itself is stored, not a copy.
        if (c.before(startDate))
            return false;
        setEndDate(c);
        return true;
    }

    /**
     * Check if we can set the start date and then sets it.
     *
     * @return Whether the start date has been set.
     */
    public boolean validateAndSetStartDate(Calendar c) {
        // A start equal to the end is accepted. On success c itself becomes the start.
        if (c.after(endDate))
            return false;
        setStartDate(c);
        return true;
    }

    private Calendar get(Edge e) {
        switch (e) {
            case START:
                return startDate;
            case END:
                return endDate;
            default:
                // Unreachable for the two constants. A null e fails before this, because switching
                // on a null enum throws NullPointerException.
                throw new IllegalArgumentException("" + e);
        }
    }

    private boolean validateAndSet(Edge e, Calendar newDate) {
        switch (e) {
            case START:
                return validateAndSetStartDate(newDate);
            case END:
                return validateAndSetEndDate(newDate);
            default:
                throw new IllegalArgumentException("" + e);
        }
    }

}
