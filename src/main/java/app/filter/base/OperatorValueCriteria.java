/*
 * Holds an operator-value filter block as two criterion lists, defaults and additions, plus a list
 * of suggested product categories. Two observables announce changes to the suggestions and to the
 * selection. fillWithModelValues matches the checked state of the defaults to a collection of
 * model values. getCheckedCriteria returns the checked rows of both lists, defaults first.
 * setSuggestions copies the given list and notifies suggestionsObservable so that registered
 * observers can refresh.
 */
package app.filter.base;

import android.database.DataSetObservable;

import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OperatorValueCriteria<UnderlyingType> extends ChoiceBlock<UnderlyingType> {

    public final DataSetObservable suggestionsObservable = new DataSetObservable();
    public final DataSetObservable selectionObservable = new DataSetObservable();

    public MultiChoiceBlock.SuggestionsLoader changeListener;

    public List<Criterion> defaultValues = new ArrayList<Criterion>();
    public List<Criterion> additionValues = new ArrayList<Criterion>();
    public List<ProductCategory> suggestions = new ArrayList<ProductCategory>();

    public List<Criterion> checkedRows(List<Criterion> criteria) {
        List<Criterion> result = new ArrayList<Criterion>();
        for (Criterion c : criteria) {
            if (c.checked)
                result.add(c);
        }
        return result;
    }

    public OperatorValueCriteria(int id, boolean showPrefix) {
        super(id, showPrefix);
    }

    public void fillWithModelValues(Collection<UnderlyingType> modelValues) {
        // A null or empty collection unchecks every default but keeps the list itself.
        if (modelValues == null || modelValues.isEmpty()) {
            Iterator<Criterion> iterator = defaultValues.iterator();
            while (iterator.hasNext()) {
                iterator.next().checked = false;
            }
        } else {
            // Works on a copy, so matched values can be removed without touching the caller's
            // collection.
            List<UnderlyingType> notUsedModelValues = new ArrayList<UnderlyingType>(modelValues);
            for (Criterion defaultValue : defaultValues) {
                List<UnderlyingType> values = defaultValue.values;
                // A default is checked only when all of its values are still unused, and those
                // values are then consumed, so two defaults that share a value cannot both claim
                // it. Example: model {A,B} with defaults [{A},{A,B}] checks the first default and
                // unchecks the second, because A is already used.
                if (notUsedModelValues.containsAll(values)) {
                    defaultValue.checked = true;
                    notUsedModelValues.removeAll(values);
                } else {
                    defaultValue.checked = false;
                }
            }
            // If any model value matched no default, the whole default list is dropped, including
            // defaults just marked checked. It is then rebuilt from the leftover values alone,
            // each as a checked single-value criterion. Example: model {A,C} with defaults
            // [{A},{B}] ends as [{C}].
            if (notUsedModelValues.size() >= 1) {
                defaultValues.clear();
            }
            for (UnderlyingType modelValue : notUsedModelValues) {
                Criterion newDefault = new Criterion(modelValue);
                newDefault.checked = true;
                defaultValues.add(newDefault);
            }
        }
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        return new OperatorValueDialog();
    }

    @Override
    public List<Criterion> getCheckedCriteria(boolean labeled) {
        List<Criterion> result = checkedRows(defaultValues);
        result.addAll(checkedRows(additionValues));
        return result;
    }

    public void setSuggestions(List<ProductCategory> suggestions) {
        // Copied, so later changes to the caller's list do not reach this block; a null argument
        // throws NullPointerException in the ArrayList constructor.
        this.suggestions = new ArrayList<ProductCategory>(suggestions);
        suggestionsObservable.notifyChanged();
    }

    @Override
    public String getId() {
        return null;
    }
}
