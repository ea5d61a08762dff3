/*
 * Passes the clicked index unchanged to the knowledge-options dialog as its position result, in
 * the same way as the choice listener.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.EditKnowledgeOptionsDialog;

public class EditKnowledgeOptionsSelectListener implements DialogInterface.OnClickListener {

    public final EditKnowledgeOptionsDialog dialog;

    public EditKnowledgeOptionsSelectListener(EditKnowledgeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the field, because the DialogInterface parameter shares its name.
        this.dialog.sendPositionResult(which);
    }
}
