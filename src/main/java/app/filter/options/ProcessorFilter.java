/*
 * Operator/value criteria block over AdvancedFilter entries whose id is "processor"; title and
 * visibility pass straight to the base class.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.response.AdvancedFilter;

import app.filter.base.OperatorValueCriteria;

public final class ProcessorFilter extends OperatorValueCriteria<AdvancedFilter> {
    public ProcessorFilter(int titleResId, boolean visible) {
        super(titleResId, visible);
    }

    @Override
    public String getId() {
        return "processor";
    }
}
