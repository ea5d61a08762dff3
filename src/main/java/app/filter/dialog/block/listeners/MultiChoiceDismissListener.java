/*
 * Commits a MultiChoiceDialog when its button is pressed. Any text still in the search view goes
 * to the filter block's submit listener. Then the block's search text and suggestions are cleared
 * and the dialog applies the selection.
 */
package app.filter.dialog.block.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class MultiChoiceDismissListener implements DialogInterface.OnClickListener {

    public final MultiChoiceDialog dialog;

    public MultiChoiceDismissListener(MultiChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A missing submit listener, missing search view or null query only skips the submit.
        // Clearing and applySelection still run.
        if (MultiChoiceDialog.getFilterBlock(this.dialog).getOnQueryTextSubmitListener() != null) {
            if (MultiChoiceDialog.getSearchView(this.dialog) != null) {
                if (MultiChoiceDialog.getSearchView(this.dialog).getQuery() != null) {
                    MultiChoiceDialog.getFilterBlock(this.dialog)
                            .getOnQueryTextSubmitListener()
                            .onSubmitted(
                                    MultiChoiceDialog
                                            .getSearchView(this.dialog)
                                            .getQuery()
                                            .toString());
                }
            }
        }
        MultiChoiceDialog.getFilterBlock(this.dialog).clearSearchText();
        MultiChoiceDialog.getFilterBlock(this.dialog).clearSuggestions();
        this.dialog.applySelection();
    }
}
