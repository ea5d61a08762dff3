/*
 * Base for single-choice lists that use the person-selection row layout. Subclasses supply each
 * item's label and fill the row through bindItem. The base checks the box of the row whose
 * position equals selectedIndex, and after binding it hides the organization block when the
 * organization value is empty. ItemHolder caches the row's views and stores itself as the row tag,
 * so recycled rows skip the view lookups.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import java.util.List;

public abstract class SelectableListAdapter2<ItemType> extends BaseAdapter {

    public final List<ItemType> items;
    /**
     * -1 means nothing is selected; getSelectedLabel passes it to getLabel unchanged.
     */
    public int selectedIndex = -1;

    public SelectableListAdapter2(List<ItemType> items) {
        this.items = items;
    }

    public String getSelectedLabel() {
        return getLabel(selectedIndex);
    }

    public abstract String getLabel(int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemType getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even with zero items, so an AdapterView never switches to its
        // empty view.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_person, null);
            holder = new ItemHolder(convertView);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ItemType item = items.get(position);

        boolean isSelected = selectedIndex == position;
        // Set on every bind, because a recycled row carries the previous row's check state.
        holder.selectCheckBox.setChecked(isSelected);

        bindItem(holder, item);
        //hide organization block to not to leave gap if there's no organization
        boolean visibleOrganization = holder.organizationValueView.getText().length() > 0;
        int organizationVisibility = visibleOrganization ? View.VISIBLE : View.GONE;
        holder.organizationBlock.setVisibility(organizationVisibility);
        return convertView;
    }

    public abstract void bindItem(ItemHolder holder, ItemType item);

    public class ItemHolder {
        public final TextView nameView, statusView;
        public final View organizationBlock;
        public final TextView organizationKeyView;
        public final TextView organizationValueView;
        public final CheckBox selectCheckBox;

        public ItemHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.select_person_item_name);
            statusView = (TextView) view.findViewById(R.id.status_text);

            organizationBlock = view.findViewById(R.id.select_person_item_organization_block);
            organizationKeyView = (TextView) view.findViewById(R.id.select_person_item_organization_key);
            organizationValueView = (TextView) view.findViewById(R.id.select_person_item_organization_value);

            selectCheckBox = (CheckBox) view.findViewById(R.id.select_person_item_checkbox);

            // Storing the holder as the tag lets getView read it back from convertView.
            view.setTag(this);
        }
    }
}
