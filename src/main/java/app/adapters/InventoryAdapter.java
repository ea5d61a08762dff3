/*
 * Shows Inventory entries as single-select rows, each with a name header, a company-and-site line
 * and a radio button. Taps on a row or a radio go to the two click listener fields. selectButton,
 * reached through selectFromButton, stores the checked radio's position, redraws every row and,
 * when a listener is set, has the host activity rebuild its options menu. selectedPosition is a
 * plain list position and starts at -1, meaning no selection.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Inventory;

import app.listeners.AssetInventoryListener;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter<T> extends BaseAdapter {

    public final View.OnClickListener rowClickListener = new RowToggleListener(this);
    public View.OnClickListener radioClickListener = new RadioToggleListener(this);
    /**
     * The constructor replaces this with the caller's own list rather than a copy, so changes to
     * that list show after a notify.
     */
    public List<T> items = new ArrayList<>();
    public int selectedPosition = -1;
    public InventorySelectionListener listener;
    public boolean compactMode;
    public String separator;

    public InventoryAdapter(List<T> items) {
        this.items = items;
        // compactMode holds ViewStyler's right-to-left flag and is passed to each
        // wrapBidiDirection call.
        this.compactMode = ViewStyler.isRtl();
        this.separator = ViewStyler.getRangeSeparator();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A fresh row is inflated on every call and convertView is never reused, so no view holder
        // is kept.
        convertView = inflater.inflate(R.layout.item_inventory, null);
        TextView headerText = (TextView) convertView.findViewById(R.id.headertext);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        RadioButton selectionRadioButton = (RadioButton) convertView.findViewById(R.id.selectionRadioButton);

        // Every item is cast to Inventory, whatever T is.
        Inventory selectable = (Inventory)items.get(position);

        // A null or empty name shows the none-selected label instead.
        if (selectable.getName() != null && ! TextUtils.isEmpty(selectable.getName())) {
            headerText.setText(((Inventory) items.get(position)).getName());
        } else {
            headerText.setText(R.string.label_none_selected);
        }
        // When both company and site names are present the title is "company + separator + site",
        // with each part wrapped for text direction. A company name alone is shown unwrapped, and
        // with no company name the title stays as inflated.
        if (selectable.getCompany() != null && !TextUtils.isEmpty(selectable.getCompany().getName()) && selectable.getSite() != null && !TextUtils.isEmpty(selectable.getSite().getName())) {
            title.setText(ViewStyler.wrapBidiDirection(((Inventory) items.get(position)).getCompany().getName(), compactMode) + separator + ViewStyler.wrapBidiDirection(((Inventory) items.get(position)).getSite().getName(), compactMode));
        } else if (selectable.getCompany() != null && !TextUtils.isEmpty(selectable.getCompany().getName()) ) {
            title.setText(((Inventory) items.get(position)).getCompany().getName());
        }

// selectButton stores this position tag as the selection.
selectionRadioButton.setTag(position);
selectionRadioButton.setChecked(selectedPosition == position);
selectionRadioButton.setOnClickListener(radioClickListener);
convertView.setOnClickListener(rowClickListener);
return convertView;
}

public static void selectFromButton(InventoryAdapter adapter, RadioButton radioButton) {
    adapter.selectButton(radioButton);
}

/**
 * Only a checked button changes selectedPosition, but the list is redrawn either way, so after an
 * unchecking tap the radios return to the stored selection.
 */
public final void selectButton(RadioButton button) {
    if (button.getTag() == null) {
        return;
    }
    if (button.isChecked()) {
        this.selectedPosition = (Integer) button.getTag();
    }
    notifyDataSetInvalidated();
    // The listener must be an AssetInventoryListener, because its activity field is read here.
    if (this.listener != null) {
        // the host screen rebuilds its menu to reflect the new selection
        ((AssetInventoryListener) this.listener).activity.invalidateOptionsMenu();
    }
}


    /**
     * An empty marker interface; the adapter only checks whether one is set.
     */
    public interface InventorySelectionListener {
    }
}
