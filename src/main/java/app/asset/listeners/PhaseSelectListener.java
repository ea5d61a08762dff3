/*
 * Keeps the selectedPhase of CreateTaskFromTemplateFragment in step with its task-phase spinner.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class PhaseSelectListener implements AdapterView.OnItemSelectedListener {

    public final CreateTaskFromTemplateFragment fragment;


    public PhaseSelectListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the spinner's selected item rather than using position, so the stored phase is the
        // adapter's object at that slot. Clearing the selection leaves the previous phase in
        // place.
        fragment.selectedPhase = (TaskPhaseItem) fragment.taskPhaseSpinner.getSelectedItem();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
