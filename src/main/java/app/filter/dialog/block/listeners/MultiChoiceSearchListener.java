/*
 * Listens to a MultiChoiceDialog's search view. Each text change becomes the filter block's search
 * text and hides the no-matches view. When the block has a suggestions loader, the change also
 * cancels the running load, clears old suggestions and schedules a new search for long enough
 * text. Submitting hands the query to the block's submit listener, if there is one, then empties
 * the search view and refreshes the dialog.
 */
package app.filter.dialog.block.listeners;

import android.view.View;
import android.widget.SearchView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class MultiChoiceSearchListener implements SearchView.OnQueryTextListener {

    public final MultiChoiceDialog dialog;

    public MultiChoiceSearchListener(MultiChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        MultiChoiceDialog.getFilterBlock(dialog).setSearchText(newText);
        MultiChoiceDialog.getNoMatchesView(dialog).setVisibility(View.GONE);
        if (MultiChoiceDialog.getFilterBlock(dialog).getSuggestionsLoader() != null) {
            // The subscription stored by MultiChoiceSuggestionHandler is dropped first, so a load
            // started for earlier text is cancelled before a new one is scheduled.
            MultiChoiceDialog.getSubscriptionManager(dialog).getProvider().unsubscribe(MultiChoiceDialog.getSubscription(dialog));
            MultiChoiceDialog.getSearchInput(dialog).setError(null);
            MultiChoiceDialog.getFilterBlock(dialog).clearSuggestions();
            MultiChoiceDialog.getSuggestionsLayout(dialog).removeAllViews();
            // For example, "ab" schedules nothing and leaves the suggestions empty, while "abc"
            // schedules a search for "abc".
            if (newText.length() >= 3) {
                MultiChoiceDialog.scheduleSearch(dialog, newText);
            } else {
                MultiChoiceDialog.getSuggestionsLayout(dialog).removeAllViews();
            }
        }
        // Returning false lets the SearchView also run its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (MultiChoiceDialog.getFilterBlock(dialog).getOnQueryTextSubmitListener() != null) {
            MultiChoiceDialog.getFilterBlock(dialog).getOnQueryTextSubmitListener().onSubmitted(query);
            MultiChoiceDialog.getSearchView(dialog).setQuery("", false);
            MultiChoiceDialog.refreshView(dialog);
        }
        if (MultiChoiceDialog.getFilterBlock(dialog).getSuggestionsLoader() != null) {
            // With a loader, a query of three or more characters only clears focus. A shorter one
            // shows the three-characters error on the search input.
            if (query.length() >= 3) {
                MultiChoiceDialog.getSearchView(dialog).clearFocus();
            } else {
                MultiChoiceDialog.getSearchInput(dialog).setError(dialog.getString(R.string.three_plus_characters_needed));
            }
        }
        return true;
    }
}
