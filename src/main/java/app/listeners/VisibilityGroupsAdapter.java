/*
 * An ArrayAdapter of strings whose rows are enabled only while VisibilityGroupsEditActivity allows
 * editing. The activity's editable state is checked each time a row is drawn or queried.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zaldetra.myitsm.activities.VisibilityGroupsEditActivity;

/**
 * Adapter whose items are enabled only while the activity allows editing.
 */
public class VisibilityGroupsAdapter extends ArrayAdapter<String>{

    public final VisibilityGroupsEditActivity activity;

    public VisibilityGroupsAdapter(VisibilityGroupsEditActivity activity, Context context, int resource) {
        super(context, resource);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The view is greyed out to match isEnabled, so rows look disabled when they cannot be
        // selected.
        view.setEnabled(VisibilityGroupsEditActivity.isEditable(activity));
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position gets the same answer. When the activity is not editable, no row can be
        // clicked or selected.
        return VisibilityGroupsEditActivity.isEditable(activity);
    }
}
