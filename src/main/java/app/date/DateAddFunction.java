/*
 * Implements a DateAdd expression function. It takes unit, amount and date as three
 * comma-separated arguments, resolves the unit and date through the helper with evaluator.d_4, and
 * converts the date with toDate. It then shifts the date with Calendar.add and returns the new
 * instant as epoch milliseconds in text. The public static toDate is also used by DateDiffFunction
 * for both of its dates.
 */
package app.date;

import android.text.TextUtils;

import app.util.SmartItUtils;

import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.sourceforge.jeval.function.FunctionException;

/**
eg. DateAdd(days,5,'2016-08-19T16:00:00.000-0500') or DateAdd(days,5,#CreateDate#})
 */
public class DateAddFunction extends a_2 {
    private static final String FUNCTION_TITLE = "DateAdd";
    /**
     * Fallback parse pattern for non-numeric dates, e.g. 2016-08-19T16:00:00.000-0500, where Z
     * reads an offset like -0500.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, execute: {}", FUNCTION_TITLE, arguments);
        ArrayList<String> args = d.e.a.a.d.d.a.a_2.b(arguments, ',');
        if(args.size() != 3){
            throw new FunctionException("Invalid parameters");
        } else {
            for (String val: args) {
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, val: {}", FUNCTION_TITLE, val);
            }

            // Unlike the date argument, the unit has no fallback, so a FunctionException here
            // propagates to the caller.
            String unit = d.e.a.a.d.d.a.a_2.d(args.get(0), evaluator.d_4);
            int dur = 0;
            try {
                // The amount is parsed literally, not resolved, and truncated toward zero, so 2.9
                // gives 2 and -1.5 gives -1. An unparsable amount is only logged and leaves dur at
                // 0, so the date comes back unchanged.
                dur = Double.valueOf(Double.parseDouble(args.get(1))).intValue();
            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error("DateAdd ", ex);
            }
            String dateStr;
            try {
                // If resolution throws FunctionException, the raw argument text is used as the
                // date.
                dateStr = d.e.a.a.d.d.a.a_2.d(args.get(2), evaluator.d_4);
            } catch (FunctionException fe) {
                dateStr = args.get(2);

            }

            if (TextUtils.isEmpty(unit) || TextUtils.isEmpty(dateStr)) {
                throw new FunctionException("Empty parameters");
            }
            Date date = toDate(dateStr);

            String resultString;
            if(date != null) {
                int dateUnit;
                // Unit names are case-sensitive: m means minutes while M means months.
                switch(unit) {
                    case "m":
                    case "mi":
                    case "minutes":
                        dateUnit = Calendar.MINUTE;
                        break;
                    case "y":
                    case "years":
                        dateUnit = Calendar.YEAR;
                        break;
                    case "M":
                    case "months":
                        dateUnit = Calendar.MONTH;
                        break;
                    case "w":
                    case "weeks":
                        dateUnit = Calendar.WEEK_OF_YEAR;
                        break;
                    case "d":
                    case "days":
                        dateUnit = Calendar.DATE;
                        break;
                    case "h":
                    case "hours":
                        dateUnit = Calendar.HOUR;
                        break;
                    case "s":
                    case "seconds":
                        dateUnit = Calendar.SECOND;
                        break;
                    case "ms":
                    case "milliseconds":
                        dateUnit = Calendar.MILLISECOND;
                        break;
                    default:
                        throw new FunctionException("Invalid parameter " + unit);
                }
                // Calendar.getInstance uses the default time zone. Calendar.add carries overflow
                // into larger fields, so 31 January plus 1 month lands on the last day of
                // February.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(dateUnit, dur);
                resultString = String.valueOf(c.getTimeInMillis());
            } else {
                resultString = "";
            }
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, execute: resultString={}", FUNCTION_TITLE, resultString);
            return new c_2(resultString, 1);
        }
    }

    /**
     * Numeric input is read as epoch milliseconds. Anything else, or a number that yields no date,
     * goes to DATE_PATTERN parsing.
     */
    public static Date toDate(String dateStr) {
        Date date = null;
        if(!TextUtils.isEmpty(dateStr) && MetadataRepository.isNumeric(dateStr)) {
            try {
                Double number = Double.valueOf(dateStr);
                // 86400000 fits an int exactly and takes this branch. 1471640400000 overflows int,
                // so intValue differs and the long branch runs. A fraction such as 1.5 matches
                // neither branch and leaves date null for the pattern parse.
                if (number.intValue() == number.doubleValue()) {
                    date = new Date(Integer.parseInt(Integer.toString(number.intValue())));
                } else if (number.longValue() == number.doubleValue()) {
                    date = new Date(Long.parseLong(Long.toString(number.longValue())));
                }
            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(FUNCTION_TITLE + " ", ex);
            }
        }

        if(date == null) {
            date = DateFormatUtils.parseDate(DATE_PATTERN, dateStr);
        }

        return date;
    }

    @Override
    public String getName() {
        // The upper-case name from getName differs from the DateAdd title used in log lines.
        return "DATEADD";
    }
}
