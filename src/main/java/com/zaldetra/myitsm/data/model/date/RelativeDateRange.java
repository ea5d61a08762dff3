/*
 * Defines preset time windows measured from the moment an instance is built: each nested subclass
 * creates a DateRange in its constructor, moving one end by whole calendar days (1, 2, 7 or 30),
 * back for the past presets or forward for the next presets, while the other end stays at the
 * current time. getDataRange returns that stored range, so the window stays fixed at construction
 * time and a new instance is needed for a current one. Equality and hashing depend only on the
 * subclass. toString returns the localized label from DateRange's constants.
 */
package com.zaldetra.myitsm.data.model.date;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class RelativeDateRange extends GeneralizedDateRange {

    /**
     * Set once by each subclass constructor; it is public and not final, so it can be replaced
     * from outside, and since getDataRange returns this same object, changes made through it (such
     * as DateRange's validateAndSet methods) are seen by every later caller.
     */
    public DateRange mDateRange;

    /**
     * @return Date range.
     */
    public abstract DateRange getDataRange();

    public static class Past24 extends RelativeDateRange {

        public Past24() {
            // creates DateRange from current moment to 24 hours ago
            Calendar startDate = GregorianCalendar.getInstance();
            // Adding to DAY_OF_YEAR keeps the local wall-clock time, so when a daylight-saving
            // change falls in between, the span is one calendar day rather than exactly 24 elapsed
            // hours.
            startDate.add(Calendar.DAY_OF_YEAR, -1);

            // Each end reads the clock on its own, so the end can be a few milliseconds later than
            // the moment the start was shifted from.
            Calendar endDate = GregorianCalendar.getInstance();
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            // Only the runtime type is compared; the stored range is ignored, so a Past24 built at
            // 09:00 equals one built at 17:00.
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof Past24;
        }

        @Override
        public DateRange getDataRange() {
            // No copy is made and nothing is recomputed: repeated calls return the same range,
            // frozen at construction.
            return mDateRange;
        }

        @Override
        public int hashCode() {
            // Like equals, the hash depends only on the subclass.
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            // The label comes from DateRange's static strings, which are read through
            // SmartItUtils.appContext when DateRange is first loaded.
            return DateRange.PAST_24_HOURS;
        }

    }

    public static class Next24 extends RelativeDateRange {

        public Next24() {
            // creates DateRange from current moment to 24 hours from now
            Calendar startDate = GregorianCalendar.getInstance();
            Calendar endDate = GregorianCalendar.getInstance();

            // For the future presets the start stays at now and only the end moves forward.
            endDate.add(Calendar.DAY_OF_YEAR, 1);
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof Next24;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            return DateRange.NEXT_24_HOURS;
        }

    }

    public static class Past48 extends RelativeDateRange {

        public Past48() {
            // creates DateRange from current moment to 48 hours ago
            Calendar startDate = GregorianCalendar.getInstance();
            // Two calendar days back, at the same local time of day.
            startDate.add(Calendar.DAY_OF_YEAR, -2);

            Calendar endDate = GregorianCalendar.getInstance();
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof Past48;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            return DateRange.PAST_48_HOURS;
        }

    }

    public static class Next48 extends RelativeDateRange {

        public Next48() {
            // creates DateRange from current moment to 48 hours from now
            Calendar startDate = GregorianCalendar.getInstance();
            Calendar endDate = GregorianCalendar.getInstance();

            // End moves two calendar days ahead, at the same local time of day.
            endDate.add(Calendar.DAY_OF_YEAR, 2);
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof Next48;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            return DateRange.NEXT_48_HOURS;
        }

    }

    public static class PastWeek extends RelativeDateRange {

        public PastWeek() {
            // creates DateRange from current moment to 7 days ago
            Calendar startDate = GregorianCalendar.getInstance();
            // Seven calendar days back, so the window covers a full week ending now.
            startDate.add(Calendar.DAY_OF_YEAR, -7);

            Calendar endDate = GregorianCalendar.getInstance();
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof PastWeek;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            return DateRange.PAST_WEEK;
        }

    }

    public static class NextWeek extends RelativeDateRange {

        public NextWeek() {
            // creates DateRange from current moment to 7 days ahead
            Calendar startDate = GregorianCalendar.getInstance();
            Calendar endDate = GregorianCalendar.getInstance();

            // End moves seven days ahead, at the same weekday and local time.
            endDate.add(Calendar.DAY_OF_YEAR, 7);
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof NextWeek;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            return DateRange.NEXT_WEEK;
        }

    }

    public static class PastMonth extends RelativeDateRange {

        public PastMonth() {
            // creates DateRange from current moment to 30 days ago
            Calendar startDate = GregorianCalendar.getInstance();
            // A fixed 30 days rather than one calendar month, so starting from 31 March the window
            // begins on 1 March, not on the last day of February.
            startDate.add(Calendar.DAY_OF_YEAR, -30);

            Calendar endDate = GregorianCalendar.getInstance();
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            return o instanceof PastMonth;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            return DateRange.PAST_MONTH;
        }

    }

    public static class NextMonth extends RelativeDateRange {

        public NextMonth() {
            // creates DateRange from current moment to 30 days ahead
            Calendar startDate = GregorianCalendar.getInstance();
            Calendar endDate = GregorianCalendar.getInstance();

            // Also 30 days rather than one calendar month: from 1 February, the end falls in early
            // March.
            endDate.add(Calendar.DAY_OF_YEAR, 30);
            mDateRange = new DateRange(startDate, endDate);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RelativeDateRange))
                return false;
            // Like the other presets, any two NextMonth instances are equal, whatever moment they
            // were built at.
            return o instanceof NextMonth;
        }

        @Override
        public DateRange getDataRange() {
            return mDateRange;
        }

        /**
         * Matches equals: every instance of one subclass gets the same hash, taken from its class.
         */
        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public String toString() {
            // Shows the preset's name rather than the dates it covers.
            return DateRange.NEXT_MONTH;
        }

    }

}
