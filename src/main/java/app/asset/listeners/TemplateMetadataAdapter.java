/*
 * Spinner adapter over TemplateMetadataObject items that shows each item's label in a TextView
 * inflated from simple_spinner_item. The collapsed spinner and the drop-down list use the same
 * rendering, and each call inflates a fresh view instead of reusing convertView.
 */
package app.asset.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.TemplateMetadataObject;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class TemplateMetadataAdapter extends ArrayAdapter<TemplateMetadataObject> {

    public TemplateMetadataAdapter(CreateTaskFromTemplateFragment fragment, Context context, int rowId, TemplateMetadataObject[] data) {
        super(context, rowId, data);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_spinner_item, null);
        text.setText(getItem(position).getLabel());
        return text;
    }

    /**
     * Matches getDropDownView, so the selected template type reads the same as its list entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_spinner_item, null);
        text.setText(getItem(position).getLabel());
        return text;
    }
}
