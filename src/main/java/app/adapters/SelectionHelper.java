/*
 * Lists ticket metadata items as checkbox rows and keeps the names of the checked ones in
 * selectedNames. Each row's checkbox carries its item name as its tag. A click on the box or on
 * the row reaches updateSelection through the two listeners. updateSelection adds or removes that
 * name and, when a listener is set, marks that listener's fragment dirty.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import app.ui.listeners.CapabilityListListener;

import java.util.ArrayList;

public class SelectionHelper<T> extends BaseAdapter {

    public ArrayList<TicketMetadataItem> items;    // contains item representations as Objects
    /**
     * Stored without copying, so the caller's list sees every addition and removal made here.
     */
    public ArrayList<String> selectedNames;    // contains MetadataItemNames as Strings
    public View.OnClickListener checkListener = new CheckBoxClickListener(this);
    public final View.OnClickListener rowListener = new RowClickListener(this);
    public SelectionListener listener;

    public SelectionHelper(ArrayList<TicketMetadataItem> items, ArrayList<String> selectedNames) {
        this.items = items;
        this.selectedNames = selectedNames;
    }

    public static void onCheckChanged(SelectionHelper helper, CheckBox cb) {
        helper.updateSelection(cb);
    }

    public final void updateSelection(CheckBox cb) {
        if (cb.getTag() == null) return;

        String selectedName = (String) cb.getTag();
        // add or remove entry
        if (cb.isChecked()) {
            // The contains check keeps a name from being added twice, so checking the same box
            // again adds nothing.
            if (!selectedNames.contains(selectedName)) {
                selectedNames.add(selectedName);
            }
        } else {
            selectedNames.remove(cb.getTag());
        }
        // notify listener
        if (listener != null) {
            ((CapabilityListListener) listener).fragment.markDirty();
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
        // A new row is inflated on every call and convertView is not reused, so each row gets a
        // fresh tag and its listeners set again.
        final View itemView = inflater.inflate(R.layout.item_capability, null);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.title);
        CheckBox cb = (CheckBox) itemView.findViewById(R.id.selectionCheckBox);
        tvTitle.setText(items.get(position).getLabel());
        String name = items.get(position).getName();
        cb.setTag(name);
        // The box state comes from selectedNames, so redrawn rows show the selections made before.
        cb.setChecked(selectedNames.contains(name));

        // register separate onClick listeners (toggle and selection update)
        cb.setOnClickListener(checkListener);
        itemView.setOnClickListener(rowListener);

        return itemView;
    }

    public interface SelectionListener {
    }

}
