/*
 * Marks the service type form as changed whenever a spinner item is selected. Clearing the
 * selection does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.ServiceTypeUpdateFragment;

public class ServiceTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ServiceTypeUpdateFragment fragment;

    public ServiceTypeSelectionListener(ServiceTypeUpdateFragment serviceTypeUpdateFragment) {
        this.fragment = serviceTypeUpdateFragment;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is never compared, so any selection counts as a change, even one equal to
        // the previous value.
        this.fragment.markDirty();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
