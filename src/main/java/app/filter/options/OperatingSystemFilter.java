/*
 * Operator/value criteria block over AdvancedFilter entries that reports "operatingSystem" as its
 * id; the title resource and initial visibility go straight to the base class.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.response.AdvancedFilter;

import app.filter.base.OperatorValueCriteria;

public final class OperatingSystemFilter extends OperatorValueCriteria<AdvancedFilter> {
    public OperatingSystemFilter(int titleResId, boolean visible) {
        super(titleResId, visible);
    }

    @Override
    public String getId() {
        return "operatingSystem";
    }
}
