/*
 * Formats and parses dates with SimpleDateFormat. A lazily created singleton holds two shared
 * formats, and formatDate uses the date-only one. Most other methods build a new formatter on each
 * call and replace its AM/PM markers with the app's string resources. Long.MAX_VALUE marks a "no
 * date" calendar, and null, 0 and Long.MAX_VALUE count as empty millisecond values.
 */
package app.util2;

import android.util.Log;

import app.resources.StringResources;
import app.util.SmartItUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    public final static String LOG_TAG = "d.b.a.q.A";

    /**
     * Created by the first getInstance call and then reused.
     */
    public static DateFormatUtils instance;
    /**
     * Uses the default locale at construction; only formatDate reads this field.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");




    public static DateFormatUtils getInstance() {
        if (instance == null)
            instance = new DateFormatUtils();
        return instance;
    }

    /**
     * The AM/PM labels come from app resources, so SmartItUtils.appContext must be set before any
     * formatting method that calls this runs; a null format is ignored.
     */
    public static void applyAmPmStrings(SimpleDateFormat simpleDateFormat) {
        if (null == simpleDateFormat) {
            return;
        }
        DateFormatSymbols formatSymbols = new DateFormatSymbols(Locale.getDefault());
        formatSymbols.setAmPmStrings(new String[]{SmartItUtils.appContext.getString(StringResources.AM),
                SmartItUtils.appContext.getString(StringResources.PM)});
        simpleDateFormat.setDateFormatSymbols(formatSymbols);
    }


    /**
     * @return date formatted as Jun 30, 2013
     */
    public static String formatDate(Long millis) {
        try {
        return getInstance().dateFormat.format(millis);
        } catch (Exception e) {
            return "";
        }
    }



    /**
     * @param calendarDateTime : date and time in calendar object.
     * @return date formatted as "MMM d, yyyy h:mm a". eg. Jun 30, 2013 12:15 PM
     */
    public static String formatCalendarDateTime(Calendar calendarDateTime) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
            applyAmPmStrings(simpleDateFormat);
            return simpleDateFormat.format(calendarDateTime.getTimeInMillis());
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * A null calendar also counts as the maximum, so callers treat both as "no date".
     */
    public static boolean isMaxCalendar(Calendar date) {
        return null == date || date.getTimeInMillis() == Long.MAX_VALUE;
    }

    /**
     * Unlike formatDate, this has no catch, so a null argument throws to the caller.
     */
    public static String formatDateTime(Long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
        applyAmPmStrings(simpleDateFormat);
        return simpleDateFormat.format(millis);
    }

    /**
     * "hh" gives a zero-padded 12-hour clock, for example 09:05 AM.
     */
    public static String formatTime(Long millis) {
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm aa");
        applyAmPmStrings(simpleTimeFormat);
        return simpleTimeFormat.format(millis);
    }

    public static boolean isEmptyDate(Long millis) {
        return millis == null || millis == 0 || millis == Long.MAX_VALUE;
    }

    /**
     * Only Long values are checked, so an Integer 0 or a String is reported as not empty.
     */
    public static boolean isEmptyDateObject(Object dateObj) {
        if (dateObj != null && dateObj instanceof Long){
            Long date = (Long) dateObj;
            return isEmptyDate(date);
        }else{
            return false;
        }
    }

    /**
     * @return A Calendar object with maximum date/time
     */
    public static Calendar maxCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.MAX_VALUE);
        return cal;
    }

    /**
     * A null value gives null; a non-String value fails the cast and throws a ClassCastException
     * to the caller.
     */
    public static Date parseDate(String format, Object value) {
        if(value == null){
            return null;
        }
        String dateString = (String) value;
        // The format is compared ignoring case. A value such as "2013-06-30T12:15:00.000Z" becomes
        // "...000+0000", which the Z pattern letter accepts.
        if(format.equalsIgnoreCase("yyyy-MM-dd'T'HH:mm:ss.SSSZ")) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                // Model data received has a trailing Z but the SimpleDateFormat requires +0000 at the end,
                // so replacing.
                return dateFormat.parse(dateString.replaceAll("Z$", "+0000"));
            } catch (ParseException e) {
                // A parse failure is logged and returns null instead of throwing.
                Log.e(LOG_TAG, "Exception: " + e.getMessage());
                return null;
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            try {
                return dateFormat.parse(dateString);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "Expected format:"
                        + format + " , Actual date : " + dateString + " Exception: " + e.getMessage());
                return null;
            }
        }
    }


    /**
     * The ISO pattern is matched case-sensitively here, unlike in parseDate.
     */
    public static String formatMillis(long value, String format) {
        try {
        Date date= new Date(value);
        DateFormat dateFormat;
        // For this pattern the output is UTC with a literal Z, in Locale.US, for example 0 becomes
        // "1970-01-01T00:00:00.000Z"; other patterns use the device's zone.
        if(format.equals("yyyy-MM-dd'T'HH:mm:ss.SSSZ")){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            return dateFormat.format(date);
        }
            dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(date);
        } catch (Exception e) {
            // An invalid pattern or a null format ends up here, and the method returns null.
            Log.e(LOG_TAG,
                    "Failed to parse date. Exception: " + e.getMessage());
        }
        return null;
    }


}
