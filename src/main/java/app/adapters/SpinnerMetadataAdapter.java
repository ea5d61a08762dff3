/*
 * A spinner adapter over a raw list whose items may be TicketMetadataItem or TaskPhaseItem
 * objects. Each item shows its label or phase name, and a position can be found from an item's
 * key.
 */
package app.adapters;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import java.util.List;

public class SpinnerMetadataAdapter extends SpinnerArrayAdapter {

    public SpinnerMetadataAdapter(final Context context, final int spinnerItemLayout, final List objectsList,
                                  final Spinner dropdownSpinner) {
        super(context, spinnerItemLayout,objectsList, dropdownSpinner);
    }

    @Override
    public void bindLabel(final TextView labelView, final Object item) {
        if (item != null) {
            String label = null;
            if (item instanceof TicketMetadataItem) {
                label = ((TicketMetadataItem) item).getLabel();
            } else if (item instanceof TaskPhaseItem) {
                label = ((TaskPhaseItem) item).getName();
            }

            // Other item types, and items whose label is null, leave the view's text unchanged.
            if (label != null && labelView != null) {
                labelView.setText(label);
            }
        }
    }

    /**
     * Matching ignores case but uses a different key for each type: metadata items match on
     * getName and phase items on getGuid, not on the shown label. For example, "OPEN" matches a
     * metadata item named "open". Returns the first match, or -1 when nothing matches or the name
     * is null.
     */
    public int findPosition(final String name) {
        if (name != null) {
            for (int i = 0; i < getCount(); i++) {
                Object item = getItem(i);
                boolean isEqual = false;
                if (item instanceof TicketMetadataItem) {
                    isEqual = name.equalsIgnoreCase(((TicketMetadataItem) item).getName());
                } else if (item instanceof TaskPhaseItem){
                    isEqual = name.equalsIgnoreCase(((TaskPhaseItem) item).getGuid());
                }
                if (isEqual) return i;
            }
        }
        return -1;
    }
}
