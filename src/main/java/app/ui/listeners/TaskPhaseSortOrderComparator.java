/*
 * Orders task phases by ascending sort order. For sort orders 3 and 5, compare returns -2, which
 * places the first phase ahead.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.TaskPhaseItem;

import java.util.Comparator;

public class TaskPhaseSortOrderComparator implements Comparator {

    /**
     * The listener argument is not kept.
     */
    public TaskPhaseSortOrderComparator(ChangeTasksDataListener changeTasksDataListener) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        final TaskPhaseItem lhsTyped = (TaskPhaseItem) lhs;
        final TaskPhaseItem rhsTyped = (TaskPhaseItem) rhs;
        return lhsTyped.getSortOrder() - rhsTyped.getSortOrder();
    }

}
