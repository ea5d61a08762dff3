/*
 * Handles a click on the suggestion row at a fixed position. The suggestion moves into the filter
 * block's additional entries, the search query is cleared, and the dialog view is refreshed.
 */
package app.filter.dialog.block.listeners;

import android.view.View;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class SuggestionClickListener implements View.OnClickListener {

    public final int position;
    public final MultiChoiceDialog dialog;

    public SuggestionClickListener(MultiChoiceDialog dialog, int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MultiChoiceDialog.getFilterBlock(dialog).moveSuggestionToAdditional(position);
        // Passing true submits the empty query as well, so the search view's submit listener is
        // called with an empty string.
        MultiChoiceDialog.getSearchView(dialog).setQuery("", true);
        MultiChoiceDialog.refreshView(dialog);
    }
}
