/*
 * List adapter that shows two strings per row, taking them from the pair list rather than from the
 * objects passed to the superclass.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StringPairAdapter extends ArrayAdapter<String[]> {
    public final List<String[]> items;

    /**
     * The listener argument is not stored. The row count comes from objects through ArrayAdapter
     * while items supplies the text, so the two lists must line up by index.
     */
    public StringPairAdapter(AssetSuggestListener listener, Context context, int resource,
                             int textViewResourceId, List objects, List<String[]> items) {
        super(context, resource, textViewResourceId, objects);

        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String[] pair = items.get(position);
        TextView t1 = (TextView) row.findViewById(android.R.id.text1);
        TextView t2 = (TextView) row.findViewById(android.R.id.text2);

        // The row layout must contain text1 and text2 views, and each pair needs at least two
        // elements.
        t1.setText(pair[0]);
        t2.setText(pair[1]);

        return row;
    }
}
