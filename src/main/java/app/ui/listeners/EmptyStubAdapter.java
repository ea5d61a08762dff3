/*
 * Placeholder SelectableListAdapter2 backed by the given array that throws whenever a row label or
 * binding is requested, so it fits only where no rows are ever drawn.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import app.adapters.SelectableListAdapter2;

import java.util.Arrays;

public class EmptyStubAdapter extends SelectableListAdapter2<Object> {

    public EmptyStubAdapter(AddPeopleFragment fragment, Object[] peoples) {
        // Arrays.asList wraps the array without copying it.
        super(Arrays.asList(peoples));
    }

    @Override
    public String getLabel(int position) {
        throw new IllegalStateException("Accessing " + position + " from empty StubAdapter");
    }

    @Override
    public void bindItem(ItemHolder holder, Object object) {
        throw new IllegalStateException("Accessing bind() in empty StubAdapter");
    }
}
