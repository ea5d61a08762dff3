/*
 * Keeps at most one selected criterion for a single-choice filter block and exposes that
 * criterion's first value as the selected value.
 */
package app.filter.base;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleChoiceCriteria<UnderlyingType> extends ChoiceBlock<UnderlyingType> {

    public Criterion selection;

    public SingleChoiceCriteria(int id, boolean single) {
        super(id, single);
    }

    @Override
    public List<Criterion> getCheckedCriteria(boolean labeled) {
        List<Criterion> result = new ArrayList<Criterion>();
        if (getSelectedValue() != null)
            result.add(selection);
        return result;
    }

    public UnderlyingType getSelectedValue() {
        // A selection that exists but is not checked counts as no value.
        return selection != null && selection.checked
                ? selection.values.get(0)
                : null;
    }

    public void setSelectedValue(UnderlyingType value) {
        if (value == null)
            selection = null;
        else {
            selection = new Criterion(value);
            // The new criterion is toggled once; getSelectedValue returns its value only if this
            // leaves it checked. Observers are notified for both setting and clearing.
            selection.toggle();
        }
        notifyChanged();
    }
}
