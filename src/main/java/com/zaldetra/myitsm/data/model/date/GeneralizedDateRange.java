package com.zaldetra.myitsm.data.model.date;

import java.io.Serializable;

/**
 * A date range a filter can hold: either fixed ends (DateRange) or one relative to now
 * (RelativeDateRange).
 */
public abstract class GeneralizedDateRange implements Serializable {
}
