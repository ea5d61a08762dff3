/*
 * Lists relation types as rows of an icon and a title, both picked by position. Titles are string
 * resource ids passed in, icons come from the fixed ICONS array, and getItem returns null, so
 * callers work with positions only.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;

/**
 * {@link BaseAdapter} that loads layout from R.layout.relation_type_item.
 */
public class RelationTypeAdapter extends BaseAdapter {

    /**
     * Icon string resources paired with titles by index: position 0 gets the pin icon and position
     * 1 the check icon.
     */
    public static final int[] ICONS = {
            R.string.ic_pin_circle,
            R.string.ic_check_circle
    };

    public final int[] titles;

    public RelationTypeAdapter(int[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new view is inflated on every call; convertView is not reused.
        view = inflater.inflate(R.layout.relation_type_item, null);
        TextView iconTextView = (FontIconTextView) view.findViewById(R.id.icon);
        iconTextView.setText(ICONS[position]);
        iconTextView.setTextColor(context.getResources().getColor(R.color.dusty_gray));
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(titles[position]);
        return view;
    }
}
