/*
 * Marks the priority update form dirty whenever a spinner item is selected; losing the selection
 * does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.PriorityUpdateFragment;

public class PriorityItemSelectedListener implements AdapterView.OnItemSelectedListener {

	public final PriorityUpdateFragment fragment;

	public PriorityItemSelectedListener(PriorityUpdateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinners also call onItemSelected for selections set in code, including the first one,
		// and each call marks the form dirty.
		fragment.markDirty();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
