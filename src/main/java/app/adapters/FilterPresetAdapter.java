/*
 * Backs a Spinner of filter presets. The closed spinner shows the preset name in black from a
 * fixed action-bar layout, with its home icon hidden. The drop-down inflates the layout given to
 * the constructor for each row, checks the row that matches the spinner's current selection, and
 * shows a badge for default presets. Unless footerDisabled is set, the last item is drawn as a
 * hidden zero-height view so it never appears in the drop-down.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import app.callbacks.FilterPreset;

import java.util.List;

public class FilterPresetAdapter extends ArrayAdapter<FilterPreset> {
    /**
     * The drop-down row layout; the ArrayAdapter itself gets 0 because both views inflate their
     * own rows.
     */
    public int layoutResId;
    public Spinner spinner;
    /**
     * False by default: the last item is hidden and default badges are updated. When true, every
     * item is listed and the badge is left as the layout defines it.
     */
    public boolean footerDisabled;

    public FilterPresetAdapter(Context context, int textViewResourceId,
                               List<FilterPreset> values, Spinner spinner) {
        super(context, 0, values);
        layoutResId = textViewResourceId;
        this.spinner = spinner;
    }

    @Override
    public View getDropDownView(int position,
                                View convertView, ViewGroup parent) {
        View row;
        // Example: with 4 presets and footerDisabled false, position 3 returns an invisible
        // TextView of height 0.
        if(!footerDisabled && (position == getCount() - 1)) {
            TextView separator = new TextView(getContext());
            separator.setVisibility(View.GONE);
            separator.setHeight(0);
            row = separator;
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A new row is inflated on every call and convertView is never reused, so the holder
            // set as the tag is not read back here.
            row = inflater.inflate(layoutResId, null);
            PresetItemHolder holder = new PresetItemHolder();
            holder.nameView = (TextView) row.findViewById(R.id.spinner_item_name);
            holder.checkedIconView = (ImageView) row.findViewById(R.id.checked_item);
            holder.defaultBadgeView = (TextView) row.findViewById(R.id.is_default);
            row.setTag(holder);
            // The check mark follows the spinner's selected position at the time the row is built;
            // with no spinner, no row is checked.
            if (spinner != null && position == spinner.getSelectedItemPosition()) {
                holder.checkedIconView.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIconView.setVisibility(View.GONE);
            }
            FilterPreset item = getItem(position);
            if (item != null) {
                holder.nameView.setText(item.getName());
                if (!footerDisabled && holder.defaultBadgeView != null) {
                    if (item.isDefaultpreset()) {
                        holder.defaultBadgeView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space, so names stay
                        // aligned across rows.
                        holder.defaultBadgeView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
        return row;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        PresetItemHolder holder;
        // The closed view recycles convertView and keeps only the name view in its holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.action_bar_navigation_list_item, null);
            holder = new PresetItemHolder();
            holder.nameView = ((TextView) convertView.findViewById(R.id.spinner_item_name));
            convertView.setTag(holder);
        } else {
            holder = (PresetItemHolder) convertView.getTag();
        }
        FilterPreset item = getItem(position);
        // The home icon in the shared action-bar layout is hidden on every bind.
        convertView.findViewById(R.id.icon_home_head).setVisibility(View.GONE);;
        holder.nameView.setText(item.getName());
        holder.nameView.setTextColor(Color.BLACK);
        return convertView;
    }

    private static class PresetItemHolder {
        public ImageView checkedIconView;
        public TextView defaultBadgeView;
        public TextView nameView;
    }
}
