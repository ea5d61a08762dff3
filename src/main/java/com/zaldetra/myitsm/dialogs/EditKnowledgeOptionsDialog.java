/*
 * Asks whether to continue with or discard an auto-saved knowledge draft, showing when it was last
 * modified, taken from the TempKnowledgeContent in the arguments. Each button goes to its own
 * listener class that is given this fragment, and sendPositionResult hands an int back to the
 * target fragment through onActivityResult with RESULT_OK.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.dialog.listeners.EditKnowledgeOptionsSelectListener;
import app.dialog.listeners.EditKnowledgeOptionsChoiceListener;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class EditKnowledgeOptionsDialog extends BaseDialogFragment {

    public static final String TAG = EditKnowledgeOptionsDialog.class.getSimpleName();

    public void sendPositionResult(int position) {
        Intent intent = new Intent().putExtra("position result", position);
        // Calls the target's onActivityResult directly, so a target must be set; the value arrives
        // under the position result extra.
        resolveTargetFragment().onActivityResult(resolveTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TempKnowledgeContent content = (TempKnowledgeContent) getArguments().getSerializable(
                "temp knowledge content");
        GregorianCalendar modifiedDate = content.getModifiedDate();
        // The date uses a fixed pattern: abbreviated month, unpadded day and four-digit year, in
        // the default locale. The time uses the default locale's time format.
        String dateString = new SimpleDateFormat("MMM d, yyyy").format(modifiedDate.getTime());
        String timeString = SimpleDateFormat.getTimeInstance().format(modifiedDate.getTime());
        String message = getString(
                R.string.you_were_working_on_auto_save, dateString, timeString);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(
                R.string.you_have_auto_saved_copy).setView(
                        SmartItUtils.createSectionLabelText(getActivity(), message)).setPositiveButton(
                                R.string.continue_text, new EditKnowledgeOptionsChoiceListener(this)).setNegativeButton(
                                        R.string.discard, new EditKnowledgeOptionsSelectListener(this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }
}
