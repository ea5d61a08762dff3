/*
 * Hands foundation objects from a foundations response to a multi-choice block as its suggestions.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FoundationSuggestionsListener extends DataListener<GetFoundationsResponse[]> {

    public final MultiChoiceBlock listener;

    public FoundationSuggestionsListener(final MultiChoiceBlock listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceived(final GetFoundationsResponse[] responses) {
        // Only the objects of the first item in the first response are used; a null or empty
        // response array or item array leaves the suggestions unchanged.
        if (responses != null && responses.length != 0 && responses[0].items != null
                && responses[0].items.length != 0) {
            final List<?> foundations = new ArrayList<>(Arrays.asList(responses[0].items[0].objects));
            listener.setSuggestions(foundations);
        }
    }
}
