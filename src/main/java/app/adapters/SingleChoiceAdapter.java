/*
 * Shows any items as single-select rows, each titled by the item's toString() and carrying a radio
 * button. Radio taps go through RadioClickListener and row taps through RowToggleListener2, and
 * both end in selectButton. selectButton stores the tapped radio's position when it is checked and
 * redraws all rows. The selection starts at the first position, and indexOfItem finds a position
 * from a label.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter<T> extends BaseAdapter {

    public final View.OnClickListener rowClickListener = new RowToggleListener2(this);
    public View.OnClickListener radioClickListener = new RadioClickListener(this);
    public ArrayList<T> items = new ArrayList();
    /**
     * Starts at 0, so the first row shows checked before any tap.
     */
    public int selectedPosition = 0;

    public SingleChoiceAdapter(List<T> items) {
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter.
        this.items = new ArrayList<T>(items);
    }

    @Override
    public int getCount() {
        return this.items.size();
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
        // A new row is inflated on every call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.item_location, null);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        RadioButton selectionRadioButton = (RadioButton) convertView.findViewById(R.id.selectionRadioButton);

        // When toString() returns null, the row shows the none-selected label.
        if (items.get(position).toString() != null) {
            title.setText(items.get(position).toString());
        } else {
            title.setText(R.string.label_none_selected);
        }

        // selectButton reads this tag as the new selectedPosition.
        selectionRadioButton.setTag(position);
        selectionRadioButton.setChecked(selectedPosition == position);
        selectionRadioButton.setOnClickListener(radioClickListener);
        convertView.setOnClickListener(rowClickListener);
        return convertView;
    }

    public static void selectFromButton(SingleChoiceAdapter adapter, RadioButton radioButton) {
        adapter.selectButton(radioButton);
    }

    public final void selectButton(RadioButton button) {
        if (button.getTag() == null) {
            return;
        }
        // An unchecked button leaves the selection as it was, but the redraw below still runs and
        // checks the stored row again.
        if (button.isChecked()) {
            this.selectedPosition = (Integer) button.getTag();
        }
        notifyDataSetInvalidated();
    }

    public int indexOfItem(String selectedLabel) {
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                // Labels are compared with equals on toString(), so matching is case-sensitive and
                // the first match wins. A null label matches only an item whose toString() is
                // null.
                if ((selectedLabel != null && selectedLabel.equals(items.get(index).toString())) || (selectedLabel == null && items.get(index).toString() == null)) {
                    return index;
                }
            }
        }
        return -1;
    }
}
