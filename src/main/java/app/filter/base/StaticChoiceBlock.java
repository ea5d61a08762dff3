/*
 * Filter block whose criteria sit in two fixed lists, rows and extraRows; the checked ones of
 * both, rows first, make up its result. fillWithModelValues sets rows from a model's values, and
 * generateDialog returns a new MinMaxChoiceDialog without setting a target block.
 */
package app.filter.base;

import android.database.DataSetObservable;

import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MinMaxChoiceDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class StaticChoiceBlock<UnderlyingType> extends ChoiceBlock<UnderlyingType> {

    /**
     * Read by getCheckedCriteria along with rows, but never changed by fillWithModelValues.
     */
    public List<Criterion> extraRows;
    public List<Criterion> rows;
    public final DataSetObservable rowsObservable = new DataSetObservable();

    public StaticChoiceBlock(int titleRes, boolean showPrefix) {
        super(titleRes, showPrefix);

        rows = new ArrayList<>();
        extraRows = new ArrayList<>();
    }

    /**
     * Keeps checked rows in their original order.
     */
    public List<Criterion> getCheckedRows(List<Criterion> rowsToFilter) {
        List<Criterion> checkedRows = new ArrayList<>();
        for (Criterion criterion : rowsToFilter) {
            if (criterion.checked) {
                checkedRows.add(criterion);
            }
        }
        return checkedRows;
    }

    /**
     * An empty or null input unchecks every row. Otherwise a row is checked when all of its
     * values are in the input, and unchecked when they are not.
     */
    public void fillWithModelValues(Collection<UnderlyingType> objects) {
        if (objects == null || objects.isEmpty()) {
            for (Criterion criterion : rows) {
                criterion.checked = false;
            }
            return;
        }

        List<UnderlyingType> objectsBuffer = new ArrayList<>(objects);

        for (Criterion criterion : rows) {
            List<UnderlyingType> buffer = criterion.values;
            if (objectsBuffer.containsAll(buffer)) {
                criterion.checked = true;
                objectsBuffer.removeAll(buffer);
            } else {
                criterion.checked = false;
            }
        }

        // Any value no row covers clears all rows, matched ones included, and the rows become one
        // checked criterion per leftover value. Example: rows [A] and [B] with input {A, X} end as
        // a single checked row X.
        if (objectsBuffer.size() >= 1) {
            rows.clear();
        }

        for (UnderlyingType value : objectsBuffer) {
            Criterion criterion = new Criterion(value);
            criterion.checked = true;
            rows.add(criterion);
        }
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return new MinMaxChoiceDialog();
    }

    @Override
    public List<Criterion> getCheckedCriteria(boolean isDateRequest) {
        List<Criterion> checkedRows = getCheckedRows(rows);
        checkedRows.addAll(getCheckedRows(extraRows));
        return checkedRows;
    }
}
