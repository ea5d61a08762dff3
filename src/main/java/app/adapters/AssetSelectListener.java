/*
 * Toggles an asset row's selection when its select control is tapped, then tells the adapter's
 * selection listener. It updates the icon, the owning adapter's set of selected positions and the
 * item's own selected flag. In mode 2 only one item may be selected, so choosing a new one unflags
 * and clears every earlier choice and refreshes the list. In other modes a position the adapter
 * reports as disabled is refused with a toast.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;

public class AssetSelectListener implements View.OnClickListener{

    public final AssetRelatedAdapter owner;

    public AssetSelectListener(AssetRelatedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A null tag ends the click with no change.
        Integer position = (Integer) v.getTag();
        if (position == null)
            return;

        // mode 2 keeps only a single selected item
        if(owner.getMode()!=2) {
            if (!owner.isPositionEnabled(position)) {
                Toast.makeText(v.getContext(), R.string.duplication_not_allowed,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        TextView selectView = (TextView) v.findViewById(R.id.select);
        // The direction comes from the icon text itself: if the pinned-circle glyph is showing,
        // the tap deselects; otherwise it selects.
        boolean select = !selectView.getText().equals(owner.getContext()
                .getString(R.string.ic_pin_circle));
        if (select) {
            selectView.setText(R.string.ic_pin_circle);
            selectView.setTextColor(owner.getContext().getResources()
                    .getColor(R.color.teal_regular));
        } else {
            selectView.setText(R.string.ic_circle_thin_o);
            selectView.setTextColor(owner.getContext().getResources()
                    .getColor(R.color.dusty_gray));
        }
        if (select) {
            if (owner.getMode() == 2) {
                // Flags are reset before the set is cleared, so no earlier item stays marked
                // selected once a single choice replaces it.
                for (int pos : owner.getSelectedPositions()) {
                    owner.getItems().get(pos).setSelected(false);
                }
                owner.getSelectedPositions().clear();
            }
            owner.getSelectedPositions().add(position);
            owner.getAssetItem(position).setSelected(true);
            if (owner.getMode() == 2) {
                // Only the tapped view's icon was changed directly, so the whole list is redrawn
                // to reset the icons of the rows that were unselected.
                owner.notifyDataSetChanged();
            }
        } else {
            // Because position is an Integer object, this removes that value rather than an index.
            owner.getSelectedPositions().remove(position);
            owner.getAssetItem(position).setSelected(false);
        }
        if(owner.getSelectionListener() != null)
            owner.getSelectionListener().onSelectionChanged();


    }

}
