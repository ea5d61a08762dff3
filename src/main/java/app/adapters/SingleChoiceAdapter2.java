/*
 * Shows items with one radio button each and remembers the single chosen row in selectedPosition,
 * which starts at the first item. Each button carries its row position as its tag, and
 * updateSelection reads it back when the button is checked.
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

public class SingleChoiceAdapter2<T> extends BaseAdapter {

    public List<T> items = new ArrayList<>();
    public int selectedPosition = 0;

    public final View.OnClickListener rowClickListener = new ItemRowClickListener(this);
    public View.OnClickListener checkClickListener = new RadioButtonClickListener(this);

    public SingleChoiceAdapter2(List<T> items) {
        this.items = items;
    }

    public static void onRadioButtonClicked(SingleChoiceAdapter2 adapter, RadioButton rb) {
        adapter.updateSelection(rb);
    }

    public final void updateSelection(RadioButton rb) {
        if (rb.getTag() == null) return;

        if (rb.isChecked()) {
            // Only the stored position changes here; other rows' buttons reflect it when getView
            // binds them again.
            selectedPosition = (Integer) rb.getTag();
        }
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
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each call inflates a new row instead of reusing convertView.
        final View itemView = inflater.inflate(R.layout.item_location, null);

        TextView tvTitle = itemView.findViewById(R.id.title);
        RadioButton rb = itemView.findViewById(R.id.selectionRadioButton);

        // Items whose toString returns null show the none-selected label instead.
        if (items.get(position).toString() != null) {
            tvTitle.setText(items.get(position).toString());

        } else {
            tvTitle.setText(R.string.label_none_selected);
        }

        // The tag is the position boxed as an Integer, which updateSelection casts back.
        rb.setTag(position);
        rb.setChecked(selectedPosition == position);
        rb.setOnClickListener(checkClickListener);
        itemView.setOnClickListener(rowClickListener);

        return itemView;
    }

}
