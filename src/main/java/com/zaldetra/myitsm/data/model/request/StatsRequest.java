/*
 * Asks for statistics over items matching a filter, listing each wanted statistic in the order it
 * was added.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

import java.util.ArrayList;

/**
 * Request for statistics matching the given filter criteria
 */
@SuppressWarnings("unused")
public class StatsRequest {

    public FilterModel filterCriteria;
    /**
     * Starts empty and grows through addStatsItem, which appends and keeps duplicates.
     */
    public ArrayList<StatsItem> stats = new ArrayList<>();

    public StatsRequest(FilterModel filter) {
        filterCriteria = filter;
    }

    public void addStatsItem(StatsItem value) {
        stats.add(value);
    }

}
