package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.response.DocumentItem;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

/**
 * Opens the note editor prefilled with the other note's text, attachments, access and type.
 */
public class ChangePlanClickListener implements View.OnClickListener {
    private final ChangeDocumentsFragment fragment;

    public ChangePlanClickListener(ChangeDocumentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Looks up the description field under the clicked view and hides the keyboard before
        // another screen opens.
        fragment.hideKeyboard(v.findViewById(R.id.planDescription));

        // v is the note's row: its place in otherNotesLayout indexes TicketApi, and the 277
        // result replaces the note there and refills this row.
        fragment.currentRow = (LinearLayout) v;
        fragment.currentIndex = fragment.otherNotesLayout.indexOfChild(v);
        DocumentItem item = fragment.TicketApi.get(fragment.currentIndex);
        ChangePlanRequest data = new ChangePlanRequest();
        data.setText(item.getDesc());

        // Each stored attachment string is parsed as a Uri, keeping its order.
        for (String p : item.getAddedAttachments()) {
            data.getFileUris().add(Uri.parse(p));
        }
        data.setAccess(item.getAccess());
        data.setType(item.getType());
        Intent intent = new Intent(fragment.getActivity(), AddNoteActivity.class)
                .putExtra("Ticket id", fragment.ticketId)
                .putExtra("ticket type", TicketType.fromRaw(fragment.ticketType))
                .putExtra("Is Change Other Note", true)
                .putExtra("Change Other Note Data", data);
        // The result reaches the fragment with request code 277; the handler must use the same
        // number.
        fragment.startActivityForResult(intent, 277);
    }
}
