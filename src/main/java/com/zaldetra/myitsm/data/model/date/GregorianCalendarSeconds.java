/*
 * Adds no members, so it behaves exactly like GregorianCalendar itself.
 */
package com.zaldetra.myitsm.data.model.date;

import java.util.GregorianCalendar;

public class GregorianCalendarSeconds extends GregorianCalendar {

}
