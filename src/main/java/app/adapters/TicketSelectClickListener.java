/*
 * Handles taps on a row's select control in TicketRelatedAdapter. It reads the row index from the
 * view tag, flips the selection glyph and updates the adapter's selected set and pending position.
 * It keeps DUPLICATE_OF single-choice and then notifies the adapter's selection listener.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.RelationshipType;

public class TicketSelectClickListener implements View.OnClickListener {

    private final TicketRelatedAdapter owner;

    public TicketSelectClickListener(TicketRelatedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();

        if (position == null) {
            return;
        }

        final boolean positionEnabled = TicketRelatedAdapter.isPositionEnabled(owner, position);
        if (positionEnabled) {
            TextView textViewSelectable = (TextView) v.findViewById(R.id.select);
            boolean selected = false;
            // The state is taken from the glyph on screen: the pin glyph means the row was
            // selected and is now turned off.
            if (textViewSelectable.getText().equals(TicketRelatedAdapter.getContext(owner).getString(R.string.ic_pin_circle))) {
                textViewSelectable.setText(R.string.ic_circle_thin_o);
                textViewSelectable.setTextColor(TicketRelatedAdapter.getContext(owner).getResources().getColor(R.color.dusty_gray));
            } else {
                textViewSelectable.setText(R.string.ic_pin_circle);
                textViewSelectable.setTextColor(TicketRelatedAdapter.getContext(owner).getResources().getColor(R.color.teal_regular));
                selected = true;
            }

            if (selected) {


                TicketRelatedAdapter.getSelectedPositions(owner).add(position);

                // Only a newly selected index is recorded as pending; deselecting leaves the
                // previous value.
                TicketRelatedAdapter.setPendingPosition(owner, position);

                // Selecting a second row under DUPLICATE_OF resets the set to just this row,
                // turning {2,7} into {7}, and redraws the list so the old pin clears.
                boolean recreateList =
                        TicketRelatedAdapter.getRelationshipType(owner) == RelationshipType.DUPLICATE_OF && TicketRelatedAdapter.getSelectedPositions(owner).size() > 1;
                if (recreateList) {
                    TicketRelatedAdapter.getSelectedPositions(owner).clear();
                    TicketRelatedAdapter.getSelectedPositions(owner).add(position);
                    owner.notifyDataSetChanged();
                }
            } else {
                TicketRelatedAdapter.getSelectedPositions(owner).remove(position);
            }

            if (TicketRelatedAdapter.getSelectionListener(owner) != null) {
                TicketRelatedAdapter.getSelectionListener(owner).onSelectionChanged();
            }
        } else {
            // A row that fails the duplicate permission check keeps its state and only shows a
            // message.
            Toast.makeText(v.getContext(), R.string.duplication_not_allowed, Toast.LENGTH_SHORT).show();
        }
    }
}
