/*
 * Toggles an outage's selection when its select control is tapped. Rows the adapter reports as not
 * selectable are refused with a toast. Otherwise the icon text decides the direction, and the icon
 * and its colour flip. The position is then added to or removed from the adapter's selected
 * positions, and the selection listener, if set, is told. Several outages may stay selected, and
 * no flag is kept on the outage itself.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;

public class OutageSelectListener implements View.OnClickListener{

    public final OutageListAdapter outageAdapter;

    public OutageSelectListener(OutageListAdapter adapter) {
        outageAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        if (position == null) return;
        if(!outageAdapter.isSelectable(position)){
            Toast.makeText(v.getContext(), R.string.duplication_not_allowed, Toast.LENGTH_SHORT).show();
            return;
        }
        TextView selectView = (TextView) v.findViewById(R.id.select);
        // Text that does not already show the pinned-circle glyph means this tap selects.
        boolean select = !selectView.getText().equals(outageAdapter.getContext()
                .getString(R.string.ic_pin_circle));
        if (select) {
            selectView.setText(R.string.ic_pin_circle);
            selectView.setTextColor(outageAdapter.getContext().getResources()
                    .getColor(R.color.teal_regular));
        } else {
            selectView.setText(R.string.ic_circle_thin_o);
            selectView.setTextColor(outageAdapter.getContext().getResources()
                    .getColor(R.color.dusty_gray));
        }
        if (select) {
            outageAdapter.getSelectedPositions().add(position);
        } else {
            outageAdapter.getSelectedPositions().remove(position);
        }
        if(outageAdapter.getSelectionListener() != null)
        outageAdapter.getSelectionListener().onSelectionChanged();
    }


}
