/*
 * Turns the tapped update option into a minor-edit flag and sends it to the dialog's resolved
 * target as an OK result. It then closes the alert dialog if the dialog still holds one.
 */
package app.dialog.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.dialogs.UpdateKnowledgeOptionsDialog;

public class UpdateKnowledgeOptionsItemClickListener implements AdapterView.OnItemClickListener {

    public final UpdateKnowledgeOptionsDialog dialog;

    public UpdateKnowledgeOptionsItemClickListener(UpdateKnowledgeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position 0 sets "is minor edit result" to false and position 1 sets it to true. Any
        // other position adds no extra, so the receiver finds no value under that key.
        switch (position) {
            case 0:
                intent.putExtra("is minor edit result", false);
                break;
            case 1:
                intent.putExtra("is minor edit result", true);
                break;
        }
        // The result is always RESULT_OK, even when no flag was set.
        dialog.resolveTargetFragment().onActivityResult(dialog.resolveTargetRequestCode(), Activity.RESULT_OK, intent);
        if (UpdateKnowledgeOptionsDialog.getAlertDialog(dialog) != null) {
            UpdateKnowledgeOptionsDialog.getAlertDialog(dialog).dismiss();
        }
    }
}
