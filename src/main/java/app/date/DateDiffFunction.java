/*
 * Implements a DateDiff expression function that takes a unit and two dates. Each argument is
 * resolved through the helper with evaluator.d_4, falling back to its raw text on
 * FunctionException. Both dates are converted with DateAddFunction.toDate, and the result is date1
 * minus date2 in the requested unit, returned as a string. Month, year and week results are
 * approximated from the millisecond gap using fixed day counts.
 */
package app.date;

import app.util.SmartItUtils;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.sourceforge.jeval.function.FunctionException;

/**
 eg. DateDiff(days,'2016-08-19T16:00:00.000-0500','2016-08-24T16:00:00.000-0500') or DateDiff(days,CreateDate,ResultDate)
 */
public class DateDiffFunction extends a_2 {
    private static final String FUNCTION_TITLE = "DateDiff";

    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        System.out.println(FUNCTION_TITLE + ", arguments: " + arguments);
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(FUNCTION_TITLE + ", execute: " + arguments);
        ArrayList<String> args = d.e.a.a.d.d.a.a_2.b(arguments, ',');
        if(args.size() != 3){
            throw new FunctionException("Invalid parameters");
        } else {
            for (String val: args) {
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(FUNCTION_TITLE + ", val: " + val);
                System.out.println(FUNCTION_TITLE + ", val: " + val);
            }
            String unit;
            try {
                unit = d.e.a.a.d.d.a.a_2.d(args.get(0), evaluator.d_4);
            } catch (FunctionException fe) {
                unit = args.get(0);
            }

            String dateStr1;
            try {
                dateStr1 = d.e.a.a.d.d.a.a_2.d(args.get(1), evaluator.d_4);
            } catch (FunctionException fe) {
                dateStr1 = args.get(1);
            }

            String dateStr2;
            try {
                dateStr2 = d.e.a.a.d.d.a.a_2.d(args.get(2), evaluator.d_4);
            } catch (FunctionException fe) {
                dateStr2 = args.get(2);
            }


            Date date1 = DateAddFunction.toDate(dateStr1);
            Date date2 = DateAddFunction.toDate(dateStr2);

            String resultString;
            // If either date fails to convert, the result is an empty string rather than an error.
            if(date1 != null && date2 != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(date1);

                // The sign follows date1 minus date2. For the class example, 19 August minus 24
                // August gives -432000000 ms, so days is -5.
                long diff = date1.getTime() - date2.getTime();
                TimeUnit td = TimeUnit.DAYS;
                // Integer division truncates toward zero and % keeps the dividend's sign, so every
                // component shares diff's sign. For example, 90061001 ms gives 1 day, 1 hour, 1
                // minute, 1 second and 1 ms.
                long days = diff / (1000 * 60 * 60 * 24);
                // Months, years and weeks divide whole days by 30, 365 and 7. For example, 59 days
                // gives 1 month, 0 years and 8 weeks.
                long months = days / 30;
                long years = days / 365;
                long weeks = days / 7;
                long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = (diff % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (diff % (1000 * 60)) / (1000);
                long milliseconds = (diff % (1000));
                // Unit names match DateAddFunction's, including case-sensitive m for minutes and M
                // for months. An unknown unit throws.
                switch(unit) {
                    case "m":
                    case "mi":
                    case "minutes":
                        // Rebuilding from days and remainders equals diff divided by 60000,
                        // truncated. With 90061001 ms this is (24+1)*60+1 = 1501.
                        resultString = Long.toString( (days * 24 + hours) * 60 + minutes );
                        break;
                    case "y":
                    case "years":
                        resultString = Long.toString( years );
                        break;
                    case "M":
                    case "months":
                        resultString = Long.toString( months );
                        break;
                    case "w":
                    case "weeks":
                        resultString = Long.toString( weeks );
                        break;
                    case "d":
                    case "days":
                        resultString = Long.toString( days );
                        break;
                    case "h":
                    case "hours":
                        resultString = Long.toString( days * 24 + hours );
                        break;
                    case "s":
                    case "seconds":
                        resultString = Long.toString( ((days * 24 + hours) * 60 + minutes) * 60 + seconds );
                        break;
                    case "ms":
                    case "milliseconds":
                        // Fully recombined, this equals diff itself.
                        resultString = Long.toString( (((days * 24 + hours) * 60 + minutes) * 60 + seconds) * 1000 + milliseconds );
                        break;
                    default:
                        throw new FunctionException("Invalid parameter " + unit);
                }
                long dur = td.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);

            } else {
                resultString = "";
            }
            return new c_2(resultString, 0);
        }
    }

    @Override
    public String getName() {
        // The upper-case name from getName differs from the DateDiff title used in logs.
        return "DATEDIFF";
    }
}
