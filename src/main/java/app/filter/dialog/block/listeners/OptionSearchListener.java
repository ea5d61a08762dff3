/*
 * Listens to a MultiChoiceWithOptionDialog's search view. Each change stores the text in the
 * filter block and hides the no-matches view. When a loader exists, the change cancels the running
 * load, clears the error and the suggestion list, and schedules a search for long enough text.
 * Submitting hands the query to the block's submit listener, if there is one, then empties the
 * search view and rebuilds the dialog's views.
 */
package app.filter.dialog.block.listeners;

import android.view.View;
import android.widget.SearchView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

public class OptionSearchListener implements SearchView.OnQueryTextListener {

    public final MultiChoiceWithOptionDialog dialog;

    public OptionSearchListener(MultiChoiceWithOptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        MultiChoiceWithOptionDialog.getFilterBlock(dialog).mSearchText = newText;
        MultiChoiceWithOptionDialog.getNoMatchesView(dialog).setVisibility(View.GONE);
        if (MultiChoiceWithOptionDialog.getFilterBlock(dialog).mSuggestionsLoader != null) {
            // The subscription saved by OptionSuggestionHandler is unsubscribed before anything
            // new is scheduled.
            MultiChoiceWithOptionDialog.getManager(dialog).getProvider().unsubscribe(MultiChoiceWithOptionDialog.getInProgress(dialog));
            MultiChoiceWithOptionDialog.getSearchText(dialog).setError(null);
            MultiChoiceWithOptionDialog.getFilterBlock(dialog).mSuggestions.clear();
            // For example, "ab" removes the suggestion views, while "abc" schedules a search. In
            // that case the old views are left in the layout, because only the suggestion list was
            // cleared.
            if (newText.length() >= 3) {
                MultiChoiceWithOptionDialog.scheduleSearch(dialog, newText);
            } else {
                MultiChoiceWithOptionDialog.getSuggestionsLayout(dialog).removeAllViews();
            }
        }
        // Returning false lets the SearchView also run its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (MultiChoiceWithOptionDialog.getFilterBlock(dialog).mOnQueryTextSubmitListener != null) {
            MultiChoiceWithOptionDialog.getFilterBlock(dialog).mOnQueryTextSubmitListener.onSubmitted(query);
            MultiChoiceWithOptionDialog.getSearchView(dialog).setQuery("", false);
            MultiChoiceWithOptionDialog.rebuildViews(dialog);
        }
        if (MultiChoiceWithOptionDialog.getFilterBlock(dialog).mSuggestionsLoader != null) {
            // A query shorter than three characters gets the three-characters error on the search
            // text. A longer one only clears focus.
            if (query.length() >= 3) {
                MultiChoiceWithOptionDialog.getSearchView(dialog).clearFocus();
            } else {
                MultiChoiceWithOptionDialog.getSearchText(dialog).setError(dialog.getString(R.string.three_plus_characters_needed));
            }
        }
        return true;
    }
}
