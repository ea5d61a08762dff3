/*
 * String spinner adapter that draws both the closed spinner and each dropdown row by inflating
 * roboto_spinner_item and setting the item's text. Every call inflates a new view instead of
 * reusing convertView, and the fragment argument is not kept.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;

public class RobotoSpinnerAdapter extends ArrayAdapter<String> {

    public RobotoSpinnerAdapter(AssetRelationsCreateFragment fragment, Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.roboto_spinner_item, null);
        tv.setText(getItem(position));
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.roboto_spinner_item, null);
        tv.setText(getItem(position));
        return tv;
    }
}
