/*
 * Handles template-type spinner selections by repopulating the activity-type spinner, telling it
 * whether the type index changed, then recording the new index and refreshing the options menu.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class TemplateSelectListener implements AdapterView.OnItemSelectedListener {

    public final CreateTaskFromTemplateFragment fragment;


    public TemplateSelectListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The change flag is computed before templateTypeIndex is updated; swapping these steps
        // would always pass false.
        fragment.populateActivityTypeSpinner(fragment.templateTypeIndex != position);
        if (fragment.templateTypeIndex != position) {
            fragment.templateTypeIndex = position;
        }
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
