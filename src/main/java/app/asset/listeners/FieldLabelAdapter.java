/*
 * Spinner adapter over an array of FieldLabel items that shows each item's label in a TextView
 * inflated from the simple_spinner_item layout. The collapsed spinner and its drop-down list use
 * the same rendering, and each call inflates a fresh view instead of reusing convertView.
 */
package app.asset.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class FieldLabelAdapter extends ArrayAdapter<FieldLabel> {

    public FieldLabelAdapter(CreateTaskFromTemplateFragment fragment, Context context, int rowId, FieldLabel[] data) {
        super(context, rowId, data);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_spinner_item, null);
        text.setText(getItem(position).getLabel());
        return text;
    }

    /**
     * Same rendering as getDropDownView, so the selected item reads exactly like its entry in the
     * list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_spinner_item, null);
        text.setText(getItem(position).getLabel());
        return text;
    }
}
