/*
 * Reacts to selections in the activity-type spinner of CreateTaskFromTemplateFragment by storing
 * the chosen position and re-filtering the templates.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class ChangeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final CreateTaskFromTemplateFragment fragment;


    public ChangeSelectionListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is stored first so that the filterTemplates call that follows sees the new
        // value.
        fragment.activityTypeIndex = position;
        fragment.filterTemplates();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
