/*
 * Opens the add-note screen for the change-documents fragment's ticket, passing the ticket id, the
 * ticket type converted from its raw value, and a flag marking it as a change other note.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class ChangeDocumentsNoteClickListener implements View.OnClickListener {

	public final ChangeDocumentsFragment fragment;

	public ChangeDocumentsNoteClickListener(ChangeDocumentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(fragment.getActivity(), AddNoteActivity.class)
				.putExtra("Ticket id", fragment.ticketId)
				.putExtra("ticket type", TicketType.fromRaw(fragment.ticketType))
				.putExtra("Is Change Other Note", true);
		// The result comes back to the fragment under request code 273, so its result handling
		// must check for that code.
		fragment.startActivityForResult(i, 273);
	}

}
