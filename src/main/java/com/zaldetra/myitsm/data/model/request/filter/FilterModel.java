/*
 * Serializable base for filter models; subclasses decide emptiness, while count, default filters
 * and title have fallback values.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.R;

import java.io.Serializable;

public abstract class FilterModel implements Serializable {
    public abstract boolean isEmpty();

    public int getCheckedItemCount() {
        return 0;
    }

    public void addDefaultFilters() {

    }

    public int getTitle() {
        return R.string.filter;
    }
}
