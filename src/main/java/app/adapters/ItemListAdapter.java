package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;

import java.util.List;

/**
 * In charge of wrapping some layout inflaters
 */
public abstract class ItemListAdapter<T> extends ArrayAdapter<T> {

    public ItemListAdapter(Context context, int layoutRes, List<T> objects) {
        super(context, layoutRes, objects);
    }

    /**
     * Drop-down rows use the layout that has a font icon; the closed view below uses a layout
     * without one.
     */
    @Override
    public View getDropDownView(int position, View cachedView, ViewGroup parent) {
        View view;
        ItemTextHolder holder;
        if (cachedView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.customer_edit_spinner_item_drop_down, null);

            holder = new ItemTextHolder();
            holder.label = (TextView) view.findViewById(R.id.spinner_item_name);
            holder.icon = (FontIconTextView) view.findViewById(R.id.font_icon_item);
            view.setTag(holder);
        } else {
            view = cachedView;
            holder = (ItemTextHolder) view.getTag();
        }

        // The icon is hidden before binding, so a subclass that wants it must make it visible in
        // bindViewHolder.
        holder.icon.setVisibility(View.GONE);

        bindViewHolder(holder, position);

        return view;
    }

    @Override
    public View getView(int position, View cachedView, ViewGroup parent) {
        View view;
        ItemTextHolder holder;
        if (cachedView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.customer_edit_spinner_item, null);

            // Holders built here never get an icon, so bindViewHolder must allow icon to be null
            // for the closed view.
            holder = new ItemTextHolder();
            holder.label = (TextView) view.findViewById(R.id.spinner_item_name);
            view.setTag(holder);
        } else {
            view = cachedView;
            holder = (ItemTextHolder) view.getTag();
        }

        bindViewHolder(holder, position);

        return view;
    }

    /**
     * Method to be implemented to do binding for drop down and spinner views with values from data set
     *
     * @param holder {@link ItemTextHolder} containing the different view items to bind
     * @param position position of data element corresponding to data
     */
    public abstract void bindViewHolder(ItemTextHolder holder, int position);

    /**
     * Used as an Embedded ViewHolder to hold references to elements in list items
     */
    public static class ItemTextHolder {
        public TextView label;
        public FontIconTextView icon;
    }

}
